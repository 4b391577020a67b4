/*
 * Fills each grid cell for a StoreWrap with its name, its coupon count in parentheses, and a
 * bitmap cached by store id. setBitmap stores the bitmap under its store id and calls
 * notifyDataSetChanged, so the grid renders again and the matching cell picks up the image.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class StoreGridAdapter extends AbstractSimpleListAdapter<StoreWrap> {
	/**
	 * Keyed by store id; a repeated id replaces the earlier bitmap, and no entry is ever removed.
	 */
	private Map<String,Bitmap> picMap = 
		new HashMap<String,Bitmap>();

	public StoreGridAdapter(Context context, int resource) {
		super(context, resource);
	}
	
	public void setBitmap(String storeId,Bitmap bitmap) {
		picMap.put(storeId,bitmap);
		this.notifyDataSetChanged();
	}

	@Override
	public View renderView(int pos, StoreWrap storeWrap, View view) {
		ViewUtil.find(view, 
				R.id.buttonTitle, 
				TextView.class).setText(storeWrap.getName());
		// A count of 3 shows as (3).
		ViewUtil.find(view,
				R.id.buttonIndex,
				TextView.class).setText("("+
						String.valueOf(storeWrap.
								getCouponCount())+")");
		
		//设置位图
		Bitmap m = picMap.get(storeWrap.getId());
		// With no cached bitmap, the cell's image is cleared.
		if(m != null) {
			ViewUtil.find(view, R.id.buttonImg, ImageView.class)
			.setImageBitmap(m);
		} else {
			ViewUtil.find(view, R.id.buttonImg, ImageView.class)
			.setImageDrawable(null);
		}		
		return view;
	}

}
