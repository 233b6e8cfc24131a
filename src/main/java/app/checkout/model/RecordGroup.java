package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

public class RecordGroup {
    private Integer isIncludeAll;
    private long uid;
    private List<RecordEntry> records = new ArrayList<>();

    /**
     * Returns true at the first entry with includeType 2 and a non-null group. Entries with a null
     * group are ignored, and an empty record list gives false.
     */
    public boolean hasTypeTwoRecord() {
        for (RecordEntry record : records) {
            if (record.getIncludeType() == 2 && record.getGroup() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasTypeTwoRecord, but for includeType 1.
     */
    public boolean hasTypeOneRecord() {
        for (RecordEntry record : records) {
            if (record.getIncludeType() == 1 && record.getGroup() != null) {
                return true;
            }
        }
        return false;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public List<RecordEntry> getRecords() {
        return records;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
