/*
 * Holds the items of one order needing allocation; the list is null until set.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

public class NeedAllocationOrder {

    private List<NeedAllocationOrderItem> items;

    public List<NeedAllocationOrderItem> getItems() {
        return items;
    }
}
