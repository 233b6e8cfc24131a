/*
 * Declares no fields or methods; instances hold no data.
 */
package cn.valririo.www.mo.warehose;

public class PurchaseOrder {
}
