/*
 * Shows each menu string in the row's text1 view on a fixed gray background, with rows supplied by
 * the shared list adapter base class.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class MenuAdapter extends AbstractSimpleListAdapter<String> {

	private Context context;
	public MenuAdapter(Context context, int resource) {
		super(context, resource);
		this.context = context;
	}

	@Override
	public View renderView(int pos, String n, View view) {
		// The color is applied on every render, so each row gets it regardless of its layout.
		view.setBackgroundColor(context.getResources().getColor(R.color.menu_gray_1));
		ViewUtil.find(view, R.id.text1, TextView.class).setText(n);
		return view;
	}

}
