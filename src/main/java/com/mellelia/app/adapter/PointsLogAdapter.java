/*
 * Renders one points-log row with its date, formatted as a four-digit year, month and day
 * separated by dots, and its description.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.PointsLog;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;

public class PointsLogAdapter extends AbstractSimpleListAdapter<PointsLog> {

	public PointsLogAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos, PointsLog l, View view) {
		// A new formatter is made for each row; a null log date makes format throw.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String logDateStr = sdf.format(l.getLogDate());
		
		ViewUtil.find(view, R.id.date, TextView.class).setText(logDateStr);
		ViewUtil.find(view, R.id.logContent, TextView.class).setText(l.getDescription());

		return view;
	}

}
