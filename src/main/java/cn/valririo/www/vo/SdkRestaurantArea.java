/*
 * Holds one dining area as a serializable bean: uid, name, sort value, an enable flag and the list
 * of its SdkRestaurantTable objects.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dining area (hall, floor) that holds tables.
 */
public class SdkRestaurantArea implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private int sortValue;
    private int enable;
    // the area's tables, filled when the tables are loaded
    private List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();

    public SdkRestaurantArea() {
    }

    /**
     * Sets only the uid; the tables list still starts empty, not null, as it does with the no-arg
     * constructor.
     */
    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Returns the live list, so adding to it adds tables to this area.
     */
    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    /**
     * Replaces the list outright; passing null drops the empty default, and the getter then
     * returns null.
     */
    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
}
