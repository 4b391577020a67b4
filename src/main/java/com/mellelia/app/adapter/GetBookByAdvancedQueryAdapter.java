/*
 * Renders book search results with the book name, shelf number, the name of the book's site, and a
 * line badge whose text and background come from the first character of the site id.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.MetroMapUtil;
import com.mellelia.app.util.ViewUtil;

public class GetBookByAdvancedQueryAdapter extends
		AbstractSimpleListAdapter<Book> {

	public GetBookByAdvancedQueryAdapter(Context context, int resource) {

		super(context, resource);
	}

	@Override
	public View renderView(int pos, Book item, View view) {

		String line = item.getSiteId();

		// The site is looked up with the full id before line is cut to its first character;
		// reversing the order would pass only that one character to getSiteById.
		Site site = MetroMapUtil.getSiteById(line);

		line = line.substring(0, 1);

		ViewUtil.find(view, R.id.bookName, TextView.class).setText(item.getName());

		ViewUtil.find(view, R.id.shelfNum, TextView.class).setText(item.getShelfNum());
		
		ViewUtil.find(view, R.id.siteName, TextView.class).setText(site.getName());
		
		ViewUtil.find(view, R.id.lineNumber, TextView.class).setText(line);
		
		// Lines "1" and "2" get their own backgrounds; every other first character, e.g. "3" or
		// "4", falls back to line4_bg.
		if ("1".equals(line)) {
			
			ViewUtil.find(view, R.id.lineNumber, TextView.class).setBackgroundResource(R.drawable.line1_bg);
			
		} else if ("2".equals(line)){
			
			ViewUtil.find(view, R.id.lineNumber, TextView.class).setBackgroundResource(R.drawable.line2_bg);
			
		} else {
			
			ViewUtil.find(view, R.id.lineNumber, TextView.class).setBackgroundResource(R.drawable.line4_bg);
			
		}

		return view;
	}

}
