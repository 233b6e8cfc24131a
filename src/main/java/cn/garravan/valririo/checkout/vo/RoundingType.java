/*
 * Fourteen modes, each paired with a fixed int code from 0 to 13 in declaration order, read
 * through getTypeValue. Nothing here maps a code back to a mode.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 尾数处理方式，typeValue 为抹零设置（balanceWipeMode）的编码
 */
public enum RoundingType {
	NONE(0),
	ROUNDING_FEN(1),
	ROUNDING_JIAO(2),
	ROUNDING_YUAN(3),
	WIPE_ZERO_LI(4),
	WIPE_ZERO_FEN(5),
	WIPE_ZERO_JIAO(6),
	WIPE_ZERO_YUAN(7),
	WIPE_ZERO_TENYUAN(8),
	MEDIAN_DOWN(9),
	MEDIAN_DOWN_JIAO(10),
	MEDIAN(11),
	MEDIAN_UP(12),
	THREE_HALF_DOWN(13);

	private final int typeValue;

	RoundingType(int typeValue) {
		this.typeValue = typeValue;
	}

	public int getTypeValue() {
		return typeValue;
	}
}
