/*
 * Supplies the three-cell share grid, each cell an icon and a label read from two parallel arrays
 * by position. The mode given at construction only picks which cell layout is inflated.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;

/**
 * 分享菜单（GridView）：位置0微信朋友圈，1微信好友，2新浪微博；点击处理在各调用界面。
 * mode 0用普通格子布局，1用充值完成页的格子布局
 */
public class ShareMenuAdapter extends BaseAdapter {

	/**
	 * ICONS and NAMES are indexed together and getCount reads ICONS, so both arrays must keep the
	 * same length and order.
	 */
	private static final int[] ICONS = {R.drawable.share_friend, R.drawable.share_weixin, R.drawable.share_weibo};
	private static final String[] NAMES = {"朋友圈", "微信好友", "新浪微博"};

	private Context context;
	private int mode;

	public ShareMenuAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Mode 1 selects the charge layout and any other value falls back to the plain one.
			// Both layouts must contain share_icon and share_desc for the lookups below.
			convertView = LayoutInflater.from(context).inflate(
					mode == 1 ? R.layout.item_gv_share_charge : R.layout.item_gv_share, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.share_desc)).setText(NAMES[position]);
		return convertView;
	}
}
