/*
 * Event whose type is fixed by the constructor, while the kitchen order and printer are attached
 * later through setters, so a subscriber can find either one null.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

/**
 * A kitchen order for the baking KDS, with the printer it is routed to.
 */
public class BakeKdsEvent {
    /**
     * No setter, so a different type needs a new event.
     */
    private int type;
    private KitchenOrder kitchenOrder;
    private LocalUserPrinter localUserPrinter;

    public BakeKdsEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }

    public void setKitchenOrder(KitchenOrder kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    public void setLocalUserPrinter(LocalUserPrinter localUserPrinter) {
        this.localUserPrinter = localUserPrinter;
    }
}
