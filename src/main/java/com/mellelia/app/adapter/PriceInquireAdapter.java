/*
 * Renders each Site row: ViewUtil.initSiteNameByLineComponent fills the name part, and the
 * transferSite icon is visible only for SiteType.transfer.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.app.R;
import com.mellelia.app.enums.SiteType;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.ViewUtil;

public class PriceInquireAdapter extends AbstractSimpleListAdapter<Site> {

	public PriceInquireAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos,Site site, View view) {
		ViewUtil.initSiteNameByLineComponent(view, site);
		// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned; both branches
		// set visibility because a recycled row keeps its previous setting.
		if(site.getSiteType().equals(SiteType.transfer))
		ViewUtil.find(view, R.id.transferSite, 
				ImageView.class)
				.setVisibility(View.VISIBLE);
		else  ViewUtil.find(view, R.id.transferSite, 
				ImageView.class)
				.setVisibility(View.INVISIBLE);

		return view;
	}

}
