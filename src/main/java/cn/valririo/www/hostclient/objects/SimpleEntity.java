/*
 * Small serializable, cloneable entity with an id, a serial, text fields and a start and end time
 * pair; equality and hashing use entityId alone, so mutating any other field never changes how the
 * object compares.
 */
package cn.valririo.www.hostclient.objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class SimpleEntity implements Serializable, Cloneable {
    private static final long serialVersionUID = -7736087580933498328L;

    private long entityId;
    private long serial;
    private String title;
    private String unit;
    private long startTime;
    private long endTime;
    private String code;
    private String label;
    private String note;

    public SimpleEntity() {
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Only entityId counts: two instances with different titles or times but the same id are
        // equal, and null or any other type gives false.
        return (o instanceof cn.valririo.www.hostclient.objects.SimpleEntity) && entityId == ((SimpleEntity) o).entityId;
    }

    @Override
    public int hashCode() {
        // XOR of the high and low 32 bits of entityId, matching Long.hashCode; entityId 5 hashes
        // to 5. Changing entityId while the object sits in a hash set breaks lookups until it is
        // re-inserted.
        return (int) (entityId ^ (entityId >>> 32));
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy through Object.clone; since the class implements Cloneable the declared
        // CloneNotSupportedException is not thrown here, yet callers must still catch it and cast
        // the Object result.
        return super.clone();
    }

    public String getUnit() {
        return unit;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getEntityId() {
        return entityId;
    }

    public String getNote() {
        return note;
    }

    public long getSerial() {
        return serial;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    /** The table's number (column tableNo); same as title. */
    public String getTableNo() {
        return title;
    }

    /**
     * Writes the same field as setTitle, so whichever of the two runs last decides what both
     * getters return.
     */
    public void setTableNo(String tableNo) {
        this.title = tableNo;
    }
}
