/*
 * Groups TimedEntry objects under a code and a name. The constructor creates the list empty, and
 * getEntries hands out that same list, so callers add entries through it.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup {
    private Long code;
    private String name;
    private List<TimedEntry> entries;


    public EntryGroup() {
        entries = new ArrayList<>(1);
    }

    public List<TimedEntry> getEntries() {
        return entries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(Long code) {
        this.code = code;
    }
}
