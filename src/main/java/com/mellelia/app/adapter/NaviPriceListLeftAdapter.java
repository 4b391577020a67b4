/*
 * Renders the left-hand list of metro lines for the navigation price screen and highlights one
 * row. Setting the selected index triggers a redraw. renderView gives the selected row a white
 * background and its line's color, and every other row a list_select background with black text.
 * While nothing is selected, line "1" is highlighted by default.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Line;
import com.mellelia.app.util.ContextUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class NaviPriceListLeftAdapter extends AbstractSimpleListAdapter<Line> {

	/**
	 * -1 means no row has been picked yet, which turns on the default highlight of line "1" in
	 * renderView.
	 */
	private int selectedIdx=-1;
	public NaviPriceListLeftAdapter(Context context, int resource) {
		super(context, resource);
	}
	
	public void setSelectedIndex(int idx) {
		// Any int is accepted; an index that matches no row leaves every row unselected, and -1
		// brings back the default.
		this.selectedIdx = idx;
		this.notifyDataSetChanged();
	}
	
	@Override
	public void appendLast(List<Line> appendList) {
		super.appendLast(appendList);
	}
	
	@Override
	public View renderView(int pos, Line value, View view) {
		ViewUtil.find(view, R.id.line_name, TextView.class).setText(value.getName());
		if (this.selectedIdx == pos) {
			view.setBackgroundResource(R.drawable.white);
			// Only ids "1" to "4" set a text color; a selected line with any other id keeps the
			// text color it already had.
			switch (value.getId()) {
				case "1":
					TextView textView1=(TextView)view.findViewById(R.id.line_name);
					textView1.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.line_1));
					break;
				case "2":
					TextView textView2=(TextView)view.findViewById(R.id.line_name);
					textView2.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.line_2));
					break;
				case "3":
					TextView textView3=(TextView)view.findViewById(R.id.line_name);
					textView3.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.line_3));
					break;
				case "4":
					TextView textView4=(TextView)view.findViewById(R.id.line_name);
					textView4.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.line_4));
					break;
			}
		} else {
			view.setBackgroundResource(R.color.list_select);
			TextView textView=(TextView)view.findViewById(R.id.line_name);
			textView.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.black));
		}
		// 尚未选择时默认高亮1号线
		if (this.selectedIdx == -1) {
			// Runs after the else branch above, so the row for line "1" is first painted gray and
			// black and then repainted white with the line_1 color. With selectedIdx -1 and line
			// "1" at position 0, the result is a white row.
			switch (value.getId()) {
				case "1":
					view.setBackgroundResource(R.drawable.white);
					TextView textView1=(TextView)view.findViewById(R.id.line_name);
					textView1.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.line_1));
					break;
			}
		}
		return view;
	}
	
}
