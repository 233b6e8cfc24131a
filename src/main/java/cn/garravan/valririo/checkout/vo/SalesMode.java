/*
 * Two lower-case constants, and name() and valueOf use those exact spellings.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 销售模式：零售 / 批发
 */
public enum SalesMode {
	retail,
	wholesale
}
