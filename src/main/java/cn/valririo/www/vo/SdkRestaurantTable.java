/*
 * Holds one dining table as a serializable bean: its uid, area uid and name, table name, seats,
 * seat fee, sort value, enable flag and a Bill that records its current status. Tables order by
 * sort value, then by uid, and compare equal by uid alone. A table can be deep-copied through Java
 * serialization, so a copy's Bill can change without touching the original.
 */
package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.Bill;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A dining table, with its area and its current status.
 */
public class SdkRestaurantTable implements Serializable, Comparable<SdkRestaurantTable> {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long restaurantAreaUid;
    private String restaurantAreaName;
    private String name;
    // a second name shown after the table's name
    private String showName;
    private int seatingCapacity;
    // the fee per seat charged when the table is opened
    private BigDecimal seatingFee;
    private int sortValue;
    private int enable;
    // the table's current status record (people, order, cashier)
    private Bill tableStatus;

    public SdkRestaurantTable() {
    }

    public SdkRestaurantTable(long uid) {
        this.uid = uid;
    }

    /** A copy that shares nothing with this table, its status included. */
    public SdkRestaurantTable deepCopy() {
        // Writes this table to an in-memory byte stream and reads it back. The Bill and everything
        // it reaches must be Serializable, or writeObject throws NotSerializableException, which
        // lands in the catch below.
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the object stream, so toByteArray holds the whole object.
            out.close();
            return (SdkRestaurantTable) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            // Checked failures become an unchecked IllegalStateException that keeps the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Area name and table name, e.g. "Hall A3". */
    public String getTableFullName() {
        // Null parts count as empty: area null with name "A3" gives "A3", and both null give "".
        return (restaurantAreaName == null ? "" : restaurantAreaName) + (name == null ? "" : name);
    }

    public String getShowName() {
        return showName;
    }

    /** Table order: by sort value, then by uid. */
    @Override
    public int compareTo(SdkRestaurantTable other) {
        // Compares explicitly rather than subtracting: sort values 2 and 5 give -1. Equal sort
        // values fall through to uid, which Long.compare orders without overflow.
        if (sortValue != other.sortValue) {
            return sortValue < other.sortValue ? -1 : 1;
        }
        return Long.compare(uid, other.uid);
    }

    @Override
    public boolean equals(Object o) {
        // Only the uid decides equality, in step with hashCode, so two tables with the same uid
        // but different names or status are equal.
        return o instanceof SdkRestaurantTable && ((SdkRestaurantTable) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Bill getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(Bill tableStatus) {
        this.tableStatus = tableStatus;
    }

}
