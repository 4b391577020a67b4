/*
 * Adapter that binds each Site to a list row: the shared site-name component is filled by
 * ViewUtil, and the startTime and endTime text views both receive the item's
 * getFirstLastTrainsInfo() string.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.ViewUtil;

public class SiteDetailControlsAdapter extends AbstractSimpleListAdapter<Site> {


	public SiteDetailControlsAdapter(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public View renderView(int pos, Site item, View cell) {
		ViewUtil.initSiteNameComponent(cell, item);
		ViewUtil.find(cell, R.id.startTime, TextView.class).setText(item.getFirstLastTrainsInfo());
		ViewUtil.find(cell, R.id.endTime, TextView.class).setText(item.getFirstLastTrainsInfo());
		return cell;
	}

}
