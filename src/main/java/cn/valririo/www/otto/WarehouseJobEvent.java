/*
 * Carries the result of a warehouse job as a mutable value object. An int type code names the
 * operation it reports, and list fields hold the orders, materials or transport items that
 * operation produced. The sender creates the event with a type and fills only the fields that type
 * needs through the setters. The receiver checks getType() before reading anything. Fields that
 * were never filled stay null.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.warehose.PickingOrder;
import cn.valririo.www.mo.warehose.PurchaseOrder;
import cn.valririo.www.mo.warehose.PurchaseReturnOrder;
import cn.valririo.www.mo.warehose.ReceiveMaterial;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import cn.valririo.www.mo.warehose.TransportItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * The 40 type codes run without gaps from -881 down to -920, so the next free code is -921.
 * Because they are negative, they never collide with SettingEvent codes, which run from -1 to 137.
 */
public class WarehouseJobEvent {
    public static final int TYPE_GET_PURCHASE_LIST_SUCCESS = -881;
    public static final int TYPE_GET_PICKING_ORDER_WORK_SUCCESS = -882;
    public static final int TYPE_SAVE_PICKING_SUCCESS = -883;
    public static final int TYPE_COMMIT_PICKING_SUCCESS = -884;
    public static final int TYPE_SAVE_PURCHASE_SUCCESS = -885;
    public static final int TYPE_COMMIT_PURCHASE_SUCCESS = -886;
    public static final int TYPE_GET_PRODUCT_AREA_RULES = -887;
    public static final int TYPE_GET_RETURNS_ORDER_COUNT = -888;
    public static final int TYPE_GET_RETURNS_SAVE = -889;
    public static final int TYPE_GET_RETURNS_CREATE = -890;
    public static final int TYPE_GET_UPDATE_ALLOCATE_CASHIER_LIST = -891;
    public static final int TYPE_GET_SALES_ORDER_COUNT = -892;
    public static final int TYPE_SALES_ORDER_SAVE = -893;
    public static final int TYPE_SALES_ORDER_UNCLAIMED_LIST = -894;
    public static final int TYPE_RETURNS_ORDER_UNCLAIMED_LIST = -895;
    public static final int TYPE_STORE_RETURNS_ORDER = -896;
    public static final int TYPE_SALES_ORDER_LIST = -897;
    public static final int TYPE_RETURNS_ORDER_LIST = -898;
    public static final int TYPE_GET_STORE_RETURNS_CREATE = -899;
    public static final int TYPE_CREATE_SALES_ORDER = -900;
    public static final int TYPE_SAVE_SOW_PICKING_SUCCESS = -901;
    public static final int TYPE_COMMIT_SOW_PICKING_SUCCESS = -902;
    public static final int TYPE_GET_SOW_UPDATE_ALLOCATE_CASHIER_LIST = -903;
    public static final int TYPE_GET_SOW_PICKING_ORDER_WORK_SUCCESS = -904;
    public static final int TYPE_RECEIVE_MATERIAL_UNCLAIMED_LIST = -905;
    public static final int TYPE_RECEIVE_MATERIAL_LIST = -906;
    public static final int TYPE_GET_RECEIVE_MATERIAL_SAVE = -907;
    public static final int TYPE_RETURNS_MATERIAL_UNCLAIMED_LIST = -908;
    public static final int TYPE_RETURNS_MATERIAL_LIST = -909;
    public static final int TYPE_GET_RETURNS_MATERIAL_SAVE = -910;
    public static final int TYPE_TRANSPORT_UNCLAIMED_LIST = -911;
    public static final int TYPE_TRANSPORT_LIST = -912;
    public static final int TYPE_GET_TRANSPORT_SAVE = -913;
    public static final int TYPE_GET_CAR_LIST = -914;
    public static final int TYPE_TRANSPORTING_LIST = -915;
    public static final int TYPE_TRANSPORT_DONE = -916;
    public static final int TYPE_CHANGE_QUERY_ORDER_INDEX = -917;
    public static final int TYPE_TRANSPORT_UPDATE_DRIVER = -918;
    public static final int TYPE_LOAD_STOCK_FLOW_LIST = -919;
    public static final int TYPE_COMMIT_PURCHASE_RETURN_SUCCESS = -920;

    /**
     * Holds one of the TYPE_ codes. The no-argument constructor leaves it at 0, which matches none
     * of them until setType is called.
     */
    private int type;
    /**
     * Decimal count payload; it is null until setCount runs, so readers must handle null rather
     * than expect zero.
     */
    private BigDecimal count;
    private List<PurchaseReturnOrder> purchaseReturnOrders;
    private List<PurchaseOrder> purchaseOrders;
    private List<PickingOrder> pickingOrders;
    private List<ReturnsOrder> returnsOrders;
    private List<ReceiveMaterial> receiveMaterials;
    private List<TransportItem> transportItems;
    /**
     * Integer status codes that go with the result; like the other lists, it is null until set.
     */
    private List<Integer> statusList;
    /**
     * Free-form label attached by the sender; nothing in this class reads it.
     */
    private String tag;

    /**
     * Sets the type at creation; every payload field stays null.
     */
    public WarehouseJobEvent(int type) {
        this.type = type;
    }

    public WarehouseJobEvent() {
    }

    public BigDecimal getCount() {
        return count;
    }

    public List<PickingOrder> getPickingOrders() {
        return pickingOrders;
    }

    public List<PurchaseOrder> getPurchaseOrders() {
        return purchaseOrders;
    }

    public List<PurchaseReturnOrder> getPurchaseReturnOrders() {
        return purchaseReturnOrders;
    }

    public List<ReceiveMaterial> getReceiveMaterials() {
        return receiveMaterials;
    }

    public List<ReturnsOrder> getReturnsOrders() {
        return returnsOrders;
    }

    public List<Integer> getStatusList() {
        return statusList;
    }

    public String getTag() {
        return tag;
    }

    public List<TransportItem> getTransportItems() {
        return transportItems;
    }

    public int getType() {
        return type;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getPickingOrders(). Every list setter in this class works the same way.
     */
    public void setPickingOrders(List<PickingOrder> pickingOrders) {
        this.pickingOrders = pickingOrders;
    }

    public void setPurchaseOrders(List<PurchaseOrder> purchaseOrders) {
        this.purchaseOrders = purchaseOrders;
    }

    public void setPurchaseReturnOrders(List<PurchaseReturnOrder> purchaseReturnOrders) {
        this.purchaseReturnOrders = purchaseReturnOrders;
    }

    public void setReceiveMaterials(List<ReceiveMaterial> receiveMaterials) {
        this.receiveMaterials = receiveMaterials;
    }

    public void setReturnsOrders(List<ReturnsOrder> returnsOrders) {
        this.returnsOrders = returnsOrders;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTransportItems(List<TransportItem> transportItems) {
        this.transportItems = transportItems;
    }

    /**
     * Gives a no-argument instance its type, or reuses an existing instance for another type; the
     * old payload fields stay in place unless they are overwritten.
     */
    public void setType(int type) {
        this.type = type;
    }
}
