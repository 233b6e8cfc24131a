/*
 * Gathers the basket items that an expected rule item assigns, with one entry per batch uid.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 期望规则项指定的商品，按批次 uid 保存
 */
public class ExpectedMatchingAssignItem {
	private SortData<Long, ExpectedMatchingBasketItem> basketItems = new SortData<Long, ExpectedMatchingBasketItem>();

	/**
	 * 同一批次的数量相加
	 */
	public void addBasketItem(ExpectedMatchingBasketItem basketItem) {
		ExpectedMatchingBasketItem same = this.basketItems.getData(basketItem.getBatchUid());
		// The item stored first keeps the running quantity, and later items for its batch are not
		// kept; for example, batch 3 added with 2 and then 1 leaves one item with quantity 3.
		if (same != null) {
			same.setQuantity(same.getQuantity().add(basketItem.getQuantity()));
		} else {
			this.basketItems.addData(basketItem.getBatchUid(), basketItem);
		}
	}

	public SortData<Long, ExpectedMatchingBasketItem> getBasketItems() {
		return basketItems;
	}
}
