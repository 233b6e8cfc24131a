/*
 * Holds a line's extra values in two sorted maps: plain properties, which can be read back with a
 * default or a type check, and match data, from which getMatchKey builds and caches a string key
 * out of the non-null entries. putMatchData clears that cache so the next getMatchKey rebuilds it,
 * while putProperty leaves the key untouched.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.Map;
import java.util.TreeMap;

/**
 * 消费行的附加属性。匹配数据参与消费行的匹配键，属性只随行携带。
 */
public class PropertyBag {
	/**
	 * As a TreeMap, it throws NullPointerException for a null key on put or get.
	 */
	private Map<String, Object> properties = new TreeMap<String, Object>();
	// 按键排序，使匹配键与加入顺序无关
	private Map<String, Object> matchDatas = new TreeMap<String, Object>();
	/**
	 * Cached result of getMatchKey; null means it must be rebuilt on the next call.
	 */
	private String matchKey;

	public void putProperty(String key, Object value) {
		this.properties.put(key, value);
	}

	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	/**
	 * 没有该属性或值为 null 时返回 defaultValue
	 */
	public Object getProperty(String key, Object defaultValue) {
		Object value = this.properties.get(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * 值不是 type 类型时返回 null
	 */
	public <T> T getProperty(String key, Class<T> type) {
		Object value = this.properties.get(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	public Object getMatchData(String key) {
		return this.matchDatas.get(key);
	}

	public void putMatchData(String key, Object value) {
		this.matchDatas.put(key, value);
		// The key depends on every match entry, so any change to the entries invalidates the
		// cached key.
		this.matchKey = null;
	}

	public String getMatchKey() {
		if (this.matchKey == null) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, Object> entry : this.matchDatas.entrySet()) {
				if (entry.getValue() != null) {
					// Entries with a null value are skipped, so they match a bag that lacks that
					// key. For example, {a=1, b=null, c=x} gives "a=1,c=x," with the trailing
					// comma kept.
					builder.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
				}
			}
			this.matchKey = builder.toString();
		}
		return this.matchKey;
	}
}
