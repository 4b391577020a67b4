/*
 * Renders coupon rows with a title, a formatted time, a gray or blue marker, and an optional
 * picture taken from a cache keyed by coupon id.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠卡列表
 */
public class CouponListAdapter extends AbstractSimpleListAdapter<Coupon> {
    /**
     * Filled only through setBitmap; a key that is set again replaces the earlier bitmap.
     */
    private Map<String, Bitmap> picMap = new HashMap<String, Bitmap>();
    public CouponListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View renderView(int pos, Coupon coupon, View view) {
        
        ViewUtil.find(view, R.id.title, TextView.class).setText(coupon.getTitle());
        ViewUtil.find(view, R.id.publishTime, TextView.class).setText(FormatUtil.formatForTitle(coupon.getModifyTime()));
        // The gray marker is used when ViewUtil.check returns true for the coupon id, and the blue
        // one otherwise.
        if (ViewUtil.check(coupon.getId())){
            ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_gray);
        }else{
            ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_blue);
        }

        Bitmap picture = picMap.get(coupon.getId());
        // Without a cached picture the image view is not touched.
        if(picture != null){
            ViewUtil.find(view, R.id.couponImg, ImageView.class).setImageBitmap(picture);
        }
        return view;
    }
    /**
     * Stores the picture, then refreshes the list so any visible row for that coupon is drawn
     * again with it.
     */
    public void setBitmap(String couponId,Bitmap bitmap){
        picMap.put(couponId,bitmap);
        notifyDataSetChanged();
    }
    

}
