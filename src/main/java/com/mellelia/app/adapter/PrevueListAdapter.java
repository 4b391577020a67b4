/*
 * Fills each Prevue row with its title, its broadcast time formatted by FormatUtil.formatForTitle,
 * a left marker that is gray when ViewUtil.check accepts the id and green otherwise, and a bitmap
 * looked up by id. Bitmaps arrive separately through setBitmap, which stores them and calls
 * notifyDataSetChanged, so the list runs renderView again and the matching row shows its image.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Prevue;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class PrevueListAdapter extends AbstractSimpleListAdapter<Prevue>{
	
	//位图缓存
	private Map<String,Bitmap> picMap = 
		new HashMap<String,Bitmap>();

	public PrevueListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos,Prevue p, View view) {
		
		ViewUtil.find(view, 
				R.id.title, 
				TextView.class).setText(p.getTitle());
		ViewUtil.find(view, 
				R.id.publishTime, 
				TextView.class).setText(
						FormatUtil.
						formatForTitle(p.getBroadcastTime()));
		
		if(ViewUtil.check(p.getId())) {
			ViewUtil.find(view, 
					R.id.leftImg, 
					ImageView.class).setImageResource(
					R.drawable.list_item_gray);
		} else {
			ViewUtil.find(view, 
					R.id.leftImg, 
					ImageView.class).setImageResource(
					R.drawable.list_item_green);
		}
		
		//设置位图
		Bitmap m = picMap.get(p.getId());
		// A recycled row has its previous image cleared when no bitmap is cached for this id yet.
		if(m != null) {
			ViewUtil.find(view, R.id.realBottomImg, ImageView.class)
			.setImageBitmap(m);
		} else {
			ViewUtil.find(view, R.id.realBottomImg, ImageView.class)
			.setImageDrawable(null);
		}
		
		return view;
	}
	
	public void setBitmap(String prevueId,Bitmap bitmap) {
		picMap.put(prevueId,bitmap);
		this.notifyDataSetChanged();
	}

}
