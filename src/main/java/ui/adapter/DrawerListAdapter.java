/*
 * Feeds a list view with rows that each show one ItemBean's icon and name. A row is inflated only
 * when the list has none to recycle; its ViewHolder is stored in the view's tag so recycled rows
 * skip the view lookups.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.entity.ItemBean;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import java.util.List;

public class DrawerListAdapter extends BaseAdapter {

	List<ItemBean> items;

	Context context;

	public DrawerListAdapter(Context context, List<ItemBean> items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent; the list view attaches it after getView
			// returns.
			convertView = layoutInflater.inflate(R.layout.drawer_list_item,
					null);
			holder = new ViewHolder();

			holder.icon  = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById is not repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		// Both views are set on every call, because a recycled row still shows the previous item's
		// icon and text.
		holder.icon.setImageResource(items.get(position).getResId());
		holder.name.setText(items.get(position).getName());

		return convertView;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty and getView and getItem are
		// never asked for a position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView name;

	}

}
