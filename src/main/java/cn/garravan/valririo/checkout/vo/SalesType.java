/*
 * Two plain constants, SALE and REFUND, with no fields or methods.
 */
package cn.garravan.valririo.checkout.vo;

public enum SalesType {
	SALE,
	REFUND
}
