/*
 * Records which product batch a basket line drew on, by uid and batch number, and how much of it
 * was used; each value is set separately through the setters.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 消费行所用商品批次及数量
 */
public class ProductBatchCostVo {
	private long batchUid;
	private String batchNo;
	private BigDecimal quantity;

	public String getBatchNo() {
		return batchNo;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setBatchUid(long batchUid) {
		this.batchUid = batchUid;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
}
