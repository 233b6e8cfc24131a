package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

public class RecordGroup {
    private Integer groupType;
    private long groupId;
    private List<RecordEntry> records = new ArrayList<>();

    /**
     * Returns true at the first entry with kind 2 and a non-null reference. Entries with a null
     * reference are ignored, and an empty group gives false.
     */
    public boolean hasTypeTwoRecord() {
        for (RecordEntry record : records) {
            if (record.getKind() == 2 && record.getReference() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasTypeTwoRecord, but for kind 1.
     */
    public boolean hasTypeOneRecord() {
        for (RecordEntry record : records) {
            if (record.getKind() == 1 && record.getReference() != null) {
                return true;
            }
        }
        return false;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public List<RecordEntry> getRecords() {
        return records;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
