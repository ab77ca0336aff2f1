/*
 * Supplies the rows of a list view from a list of SlidingMenu entries, each row showing the
 * entry's icon, name and background colour. getView inflates single_list_item only when no
 * recycled view is passed in, caching its three child views in a ViewHolder stored as the view's
 * tag so reused rows skip the lookups. The list is kept by reference, not copied.
 */
package com.calvazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvazo.classes.SlidingMenu;
import com.calvazo.en2de.free.R;

import java.util.ArrayList;

public class SlidingMenuAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only holds the current row's views during that call.
	 */
	ViewHolder holder;
	ArrayList<SlidingMenu> arrSlidingMenu;
	Context mContext;

	public SlidingMenuAdapter(Context context, ArrayList<SlidingMenu> list) {
		this.mContext = context;
		this.arrSlidingMenu = list;
	}

	public int getCount() {
		return arrSlidingMenu.size();
	}

	public Object getItem(int position) {
		return arrSlidingMenu.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if entries are inserted or reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.single_list_item, parent, false);
			holder.llContainer = convertView.findViewById(R.id.container);
			holder.imgIcon = convertView.findViewById(R.id.image_icon);
			holder.txtMenuItem = convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// All three values are set on every call, fresh or recycled, so a reused row never keeps
		// its previous entry's icon, text or colour.
		holder.imgIcon.setImageResource(arrSlidingMenu.get(position).getItemIcon());
		holder.txtMenuItem.setText(arrSlidingMenu.get(position).getItemName());
		holder.llContainer.setBackgroundColor(arrSlidingMenu.get(position).getBgColor());

		return convertView;
	}

	public static class ViewHolder {

		ImageView imgIcon;
		TextView txtMenuItem;
		LinearLayout llContainer;
	}

}
