/*
 * Offers a two-item sort choice in a list, with the first item marked on creation. A tap updates
 * the shown text and reports the matching StoreSortOrderType name together with that text to the
 * select listener.
 */
package com.mellelia.app.circlechange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellelia.app.R;
import com.mellelia.app.enums.StoreSortOrderType;

import java.util.Arrays;

/**
 * 排序方式选择列表，选中后回调排序值和显示文字
 */
public class ToggleViewRight extends LinearLayout implements ViewBaseAction {

	/**
	 * items and itemsValue are parallel: the list position picks both the label and the value, so
	 * position 1 pairs the second label with MODIFY_TIME.
	 */
	private final String[] items = {"智能排序", "最近更新"};
	private final String[] itemsValue = {StoreSortOrderType.INTELLIGENCE.name(), StoreSortOrderType.MODIFY_TIME.name()};
	/**
	 * Starts as the first label to match the row preselected in init.
	 */
	private String showText = items[0];
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		public void getValue(String distance, String showText);
	}

	public ToggleViewRight(Context context) {
		super(context);
		init(context);
	}

	public ToggleViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.popup_right, this, true);
		// Looked up after popup_right is inflated into this view, so that layout must contain a
		// ListView with id listView.
		ListView listView = (ListView) findViewById(R.id.listView);
		TextAdapter adapter = new TextAdapter(context, Arrays.asList(items), R.drawable.green_check, R.drawable.right_selector);
		adapter.setTextSize(15);
		adapter.setSelectedPositionNoNotify(0);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showText = items[position];
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(itemsValue[position], showText);
				}
			}
		});
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * ExpandTabView calls show and hide around displaying this panel, and this view has nothing to
	 * do at either point.
	 */
	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
