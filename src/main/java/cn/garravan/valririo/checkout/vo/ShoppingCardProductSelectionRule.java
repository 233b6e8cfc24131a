/*
 * Stores a card's product rule as an includeAll flag plus include and except uid lists for
 * products, categories, tags and brands. No method here tests a product against these lists; the
 * class only holds them.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物卡的商品选择规则：排除优先于包含
 */
public class ShoppingCardProductSelectionRule {
	private long uid;
	/**
	 * Defaults to false.
	 */
	private boolean includeAll;
	/**
	 * The eight lists start empty and have getters but no setters, so they are filled by adding to
	 * the lists the getters return.
	 */
	private List<Long> includeProductUids = new ArrayList<Long>();
	private List<Long> includeCategoryUids = new ArrayList<Long>();
	private List<Long> includeTagUids = new ArrayList<Long>();
	private List<Long> includeBrandUids = new ArrayList<Long>();
	private List<Long> exceptProductUids = new ArrayList<Long>();
	private List<Long> exceptCategoryUids = new ArrayList<Long>();
	private List<Long> exceptTagUids = new ArrayList<Long>();
	private List<Long> exceptBrandUids = new ArrayList<Long>();

	public List<Long> getExceptBrandUids() {
		return exceptBrandUids;
	}

	public List<Long> getExceptCategoryUids() {
		return exceptCategoryUids;
	}

	public List<Long> getExceptProductUids() {
		return exceptProductUids;
	}

	public List<Long> getExceptTagUids() {
		return exceptTagUids;
	}

	public List<Long> getIncludeBrandUids() {
		return includeBrandUids;
	}

	public List<Long> getIncludeCategoryUids() {
		return includeCategoryUids;
	}

	public List<Long> getIncludeProductUids() {
		return includeProductUids;
	}

	public List<Long> getIncludeTagUids() {
		return includeTagUids;
	}

	public long getUid() {
		return uid;
	}

	public boolean isIncludeAll() {
		return includeAll;
	}

	public void setIncludeAll(boolean includeAll) {
		this.includeAll = includeAll;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
