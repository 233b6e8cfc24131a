/*
 * Ties a privilege card item to the card holding it and a use count. Both references are fixed by
 * the constructor and only the count has a setter, so the count is the single value that can
 * change.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 可用的会员权益卡子项及剩余可用次数
 */
public class SelectPrivilegeCardItem {
	private CustomerPrivilegeCard card;
	private CustomerPrivilegeCardItem cardItem;
	private int useTimes;

	public SelectPrivilegeCardItem(CustomerPrivilegeCard card, CustomerPrivilegeCardItem cardItem, int useTimes) {
		this.card = card;
		this.cardItem = cardItem;
		this.useTimes = useTimes;
	}

	public CustomerPrivilegeCard getCard() {
		return card;
	}

	public CustomerPrivilegeCardItem getCardItem() {
		return cardItem;
	}

	public int getUseTimes() {
		return useTimes;
	}

	public void setUseTimes(int useTimes) {
		this.useTimes = useTimes;
	}
}
