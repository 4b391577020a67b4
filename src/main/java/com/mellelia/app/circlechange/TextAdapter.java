/*
 * Shows a list of strings as single TextView rows, marking the one selected row with a check
 * drawable and the selected state. A row tap records its position, redraws the list so the mark
 * moves, and then passes the tap on to the listener. setSelectedPositionNoNotify lets a caller
 * preset the mark before the list is shown.
 */
package com.mellelia.app.circlechange;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.app.R;

import java.util.List;

/**
 * 下拉筛选的文字列表：选中项带勾选图标，点击通过OnItemClickListener回调
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	private int checkDrawableId;
	private int selectorDrawableId;
	private float textSize;
	/**
	 * -1 means no row is marked, since no position equals it.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public TextAdapter(Context context, List<String> listData, int checkDrawableId, int selectorDrawableId) {
		mContext = context;
		mListData = listData;
		this.checkDrawableId = checkDrawableId;
		this.selectorDrawableId = selectorDrawableId;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * 设置选中项，不刷新列表
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The choose_item layout must have a TextView as its root for this cast.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false));
		view.setText(mListData.get(position));
		// A size of zero or below leaves the layout's own text size in place.
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		view.setBackgroundResource(selectorDrawableId);
		view.setSelected(position == selectedPos);
		// The check drawable goes in the right-hand slot, and 0 clears it on unselected rows,
		// which matters because row views are recycled.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == selectedPos ? checkDrawableId : 0, 0);
		// A new listener is attached on every bind so that a recycled row reports its current
		// position, not the one it was first created for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
