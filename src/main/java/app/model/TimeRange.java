/*
 * Read-only pair of long start and end values, with no setters.
 */
package app.model;

public class TimeRange {
    private long start;
    private long end;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
