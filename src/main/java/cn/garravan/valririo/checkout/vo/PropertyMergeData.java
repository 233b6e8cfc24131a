/*
 * Serializable holder of one list; the getter returns the list object itself and the setter
 * replaces it as given.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 随商品携带的一组数据，商品合并时两边的数据合在一起
 */
public class PropertyMergeData<T> implements Serializable {
	private List<T> data = new ArrayList<T>();

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
