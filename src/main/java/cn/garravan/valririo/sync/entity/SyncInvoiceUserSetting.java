package cn.garravan.valririo.sync.entity;

/**
 * Whether invoices are on and how they print when an order is placed.
 */
public class SyncInvoiceUserSetting extends Entity {

    private Integer invoiceEnable;
    private Integer placeOrderPrintType;

    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }
}
