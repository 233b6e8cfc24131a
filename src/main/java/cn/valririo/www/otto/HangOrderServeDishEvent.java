/*
 * Holds one serve or put-back as a fixed value. The constructor sets all five fields and the class
 * has only getters, so the event cannot change after it is posted. dishesStatus is kept exactly as
 * passed, null included.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hostclient.objects.DishesStatus;

/**
 * A hang order item was served or put back (dishesStatus) from another device.
 */
public class HangOrderServeDishEvent {
    private boolean fromSync;
    private DishesStatus dishesStatus;
    private long hangOrderUid;
    private long hangOrderItemUid;
    private long orderBatchUid;

    /**
     * The three trailing long uids share a type, so passing them in the wrong order still
     * compiles; callers must keep the order hangOrderUid, hangOrderItemUid, orderBatchUid.
     */
    public HangOrderServeDishEvent(boolean fromSync, DishesStatus dishesStatus, long hangOrderUid, long hangOrderItemUid, long orderBatchUid) {
        this.fromSync = fromSync;
        this.dishesStatus = dishesStatus;
        this.hangOrderUid = hangOrderUid;
        this.hangOrderItemUid = hangOrderItemUid;
        this.orderBatchUid = orderBatchUid;
    }

    public boolean isFromSync() {
        return fromSync;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }
}
