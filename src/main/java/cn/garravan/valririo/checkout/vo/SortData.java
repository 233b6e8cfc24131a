/*
 * Keeps a hash map for lookup alongside two parallel lists, keys and values, that record insertion
 * order. Every change must update all three structures so that position i in the keys list matches
 * position i in the values list.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按加入顺序保存的键值集合：按键查找，按顺序遍历
 */
public class SortData<K, V> {
	private Map<K, V> dict = new HashMap<K, V>();
	private List<K> keys = new ArrayList<K>();
	private List<V> datas = new ArrayList<V>();

	/**
	 * 已有的键替换其值，位置不变
	 */
	public void addData(K key, V value) {
		if (this.dict.containsKey(key)) {
			// indexOf is a linear search over the keys. An existing key keeps its first position:
			// adding a, b and then a again leaves a first with its new value.
			this.datas.set(this.keys.indexOf(key), value);
		} else {
			this.keys.add(key);
			this.datas.add(value);
		}
		this.dict.put(key, value);
	}

	public V getData(K key) {
		return this.dict.get(key);
	}

	public V removeData(K key) {
		if (!this.dict.containsKey(key)) {
			return null;
		}
		// Removing the same index from both lists keeps them parallel.
		int index = this.keys.indexOf(key);
		this.keys.remove(index);
		this.datas.remove(index);
		return this.dict.remove(key);
	}

	/**
	 * 按加入顺序的值列表（即内部列表）
	 */
	public List<V> getDatas() {
		return this.datas;
	}

	public int size() {
		return this.datas.size();
	}
}
