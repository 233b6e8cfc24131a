/*
 * Callback that passes on the uid of a product whose delete control was tapped.
 */
package ui.adapter;

public interface OnProductDeleteListener {
	// 商品删除点击回调接口
	public void onDelete(long productUid);
}
