/*
 * Names one customer pass product by uid and carries two mutable lists that the caller fills
 * through the getters: the basket lines the pass may cover and the rule items it takes part in.
 * Both lists start empty.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银员指定使用的会员次卡，可限定所抵扣的商品和参与的规则
 */
public class ExpectedCustomerPassProduct {
	private long customerPassProductUid;
	private List<BasketItem> basketItems = new ArrayList<BasketItem>();
	private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<ExpectedMatchingRuleItem>();

	public ExpectedCustomerPassProduct(long customerPassProductUid) {
		this.customerPassProductUid = customerPassProductUid;
	}

	public List<BasketItem> getBasketItems() {
		return basketItems;
	}

	public long getCustomerPassProductUid() {
		return customerPassProductUid;
	}

	public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
		return expectedRuleItems;
	}
}
