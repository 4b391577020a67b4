/*
 * Feeds an auto-complete dropdown from a list the caller fills directly, and its filter never
 * narrows that list but only triggers a redraw. A caller updates mList, and the next filtering
 * pass shows exactly those entries, whatever was typed.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱自动补全下拉列表：列表内容由调用方直接填入mList，不再另行过滤
 */
public class AutoTextViewAdapter extends BaseAdapter implements Filterable {

	public List<String> mList = new ArrayList<String>();
	private Context mContext;

	public AutoTextViewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The platform one-line dropdown layout has a TextView as its root, which the cast
			// below relies on.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is ignored: every pass hands back the whole current list, so an
				// empty list yields zero suggestions.
				results.values = mList;
				results.count = mList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
