/*
 * Shows each subway station name string in the row's site TextView.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;

import java.util.List;

/**
 * 搜索地铁站适配器
 * @ClassName: SubwaySiteListAdapter
 */
public class SubwaySiteListAdapter extends AbstractSimpleListAdapter<String> {

	public SubwaySiteListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos,
			String value, View view) {
		TextView site = (TextView)(view.findViewById(R.id.site));
		site.setText(value);
		return view;
	}
	
	/**
	 * Only delegates to the superclass, so replacing the list works exactly as in
	 * AbstractSimpleListAdapter.
	 */
	@Override
	public void setList(List<String> newList) {
		super.setList(newList);
	}
	
}
