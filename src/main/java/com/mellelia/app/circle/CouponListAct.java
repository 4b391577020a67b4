/*
 * Lists the coupons of one store, passed as the "store" extra, loading them page by page with a
 * list agent and then downloading their pictures one at a time with a bitmap agent. A page arrives
 * in getAgentLis, is appended to the adapter and queued for images; getImageLis hands each
 * finished bitmap to the adapter and calls fetchNextImage, so only one image request runs at once,
 * guarded by fetchingImage. Scrolling to the bottom and stopping requests the next page after the
 * last coupon's sort order. A short or empty page ends paging by removing the scroll listener, and
 * a failed load turns the footer into a retry button.
 */
package com.mellelia.app.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.CouponListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetCouponBitmapAgent;
import com.mellelia.app.agent.GetCouponListAgent;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponListAct extends BaseActivity implements OnItemClickListener {

	private ListView listView;
	private CouponListAdapter listAdp = null;
	private GetCouponListAgent getCouponListAgent = new GetCouponListAgent();
	private GetCouponBitmapAgent getCouponBitmapAgent = new GetCouponBitmapAgent();
	private StoreWrap storeWrap;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private View footer;
	private boolean isLastRow = false;
	/**
	 * Queue of coupons waiting for their picture; the head is removed when its request starts.
	 */
	private List<Coupon> fetchImageList = new ArrayList<Coupon>();
	/**
	 * True while a bitmap request is in flight; a new page starts an image chain only when this is
	 * false.
	 */
	private boolean fetchingImage = false;

	private RelativeLayout footerLayout;
	/**
	 * Becomes true once a page has been requested by scrolling, so a short first page hides the
	 * footer instead of showing "no more".
	 */
	private boolean showNoMore = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.simple_titled_list_nofresh_frag);
		ViewUtil.initCommonTitleBar(this, R.string.circle_list, R.color.business, null, 0);

		footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
		
		if (getIntent().getSerializableExtra("store") != null)
		{
			storeWrap = (StoreWrap) getIntent().getSerializableExtra("store");
			storeWrap.setId(storeWrap.getId());
			ViewUtil.find(this, R.id.title, TextView.class).setText(storeWrap.getName());		
			listView = ViewUtil.find(this , R.id.listView , ListView.class);
			listAdp = new CouponListAdapter(this, R.layout.cell_coupon_list);
			// The footer is added before setAdapter, and its views are then found by id through
			// the activity.
			listView.addFooterView(footer);
			footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
			footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
			footerLayout = ViewUtil.find(this, R.id.footerLayout, RelativeLayout.class);
			
			listView.setAdapter(listAdp);
			listView.setOnScrollListener(onScrollLis);
			listView.setOnItemClickListener(this);
			getCouponListAgent.addListener(getAgentLis);
			getCouponBitmapAgent.addListener(getImageLis);
			
			// -1 as the second argument asks for the first page; later pages pass the last
			// coupon's sort order instead.
			getCouponListAgent.setParams(storeWrap.getId(), -1, true, AppUtil.FETCH_SIZE);
			getCouponListAgent.start();
		}
		else
		{
			// Without a store, no list, adapter or agent is set up, so listAdp stays null.
			ViewUtil.showToast("该商铺没有优惠券信息");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes rows on return, for example after the detail screen has marked a coupon read.
		if (listAdp != null)
			listAdp.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions at or past the adapter count belong to the footer and are ignored; with 10
		// coupons, position 10 is the footer.
		if (pos < listAdp.getCount()) {			
			Coupon coupon = listAdp.getItem(pos);

			Intent intent = new Intent(CouponListAct.this, CouponDetailAct.class);
			intent.putExtra("coupon", coupon);
			// "vis" set to "visible" makes the detail screen show its share toolbar.
			intent.putExtra("vis", "visible");
			startActivity(intent);
		}
	}
	
	OnScrollListener onScrollLis = new OnScrollListener()
	{
		boolean isLastRow = false;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			// Marks the bottom when the last visible row is the last item, e.g. first 5 + visible
			// 6 = total 11; the total > 1 test stops a list holding only the footer from
			// triggering.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) 
			{
				isLastRow = true;
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Loading waits until scrolling stops at the bottom, so a fling loads one page rather
			// than one per scroll callback.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
			{
				isLastRow = false;
				if (!listAdp.isEmpty()) 
					getCouponListAgent.setParams(storeWrap.getId(), ((Coupon)listAdp.getLast()).getSortOrder(), true, AppUtil.FETCH_SIZE);
				else 
					getCouponListAgent.setParams(storeWrap.getId(), -1, true, AppUtil.FETCH_SIZE);
				getCouponListAgent.start();
				showNoMore = true;
			}
		}
	};
	
	AgentListener<List<Coupon>> getAgentLis = new AgentListener<List<Coupon>>() {
		
		@Override
		public void onStarted(long seq) {}
		
		@Override
		public void onSucceeded(List<Coupon> result, long seq) {
			if (!result.isEmpty()) 
			{	
				if (!fetchingImage)
					fetchImageList.clear();
				fetchImageList.addAll(result);	
				// A page smaller than FETCH_SIZE is taken as the last one: the spinner is hidden
				// and the scroll listener removed, so no further pages are requested.
				if (result.size() != AppUtil.FETCH_SIZE) {
					if (showNoMore) 
					{
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText(R.string.nomore);
					}
					else
						footerLayout.setVisibility(View.GONE);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
				}
				listAdp.appendLast(result);
				
				Coupon coupon = null;
				for (Coupon coup : result) {
					fetchImageList.add(coup);
				}
				// Starts the image chain with the first coupon unless a chain is already running; each
				// later image is requested from getImageLis when the previous one finishes.
				if (!fetchingImage) {
					// The first queued coupon is requested without checking its picture; later
					// ones go through the skip loop in fetchNextImage.
					coupon = fetchImageList.remove(0);
					fetchingImage = true;
					getCouponBitmapAgent.setParams(coupon);
				    getCouponBitmapAgent.start();
				}
			} 
			else
			{
				// An empty page also ends paging and tells the user there is nothing new.
				if (showNoMore) 
				{
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(R.string.nomore);
				}
				else
					footerLayout.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.GONE);
				listView.setOnScrollListener(null);
				ViewUtil.showToast(R.string.no_new_msg);
			}			
			
			// After either branch, an adapter with no coupons shows a "no coupon information" text
			// in the footer.
			if (listAdp.getCount() == 0) 
			{
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("暂无优惠券信息");
			}
		}
		
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
			footerLayout.setVisibility(View.VISIBLE);
			// Error 500 shows a clickable network-failure text and other codes a generic failure
			// text; both make the footer a retry button.
			if (500 == errCode) 
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
			else
				footerText.setText(R.string.err_get_failed);
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};
	
	OnClickListener footerClickLis = new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Retry restores the scroll listener, removes itself from the footer, empties the list
			// and reloads from the first page.
			listView.setOnScrollListener(onScrollLis);
			footerLayout.setOnClickListener(null);
			listAdp.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);
			getCouponListAgent.setParams(storeWrap.getId(), -1, true, AppUtil.FETCH_SIZE);
			getCouponListAgent.start();
		}
	};
	
	AgentListener<Bitmap> getImageLis = new AgentListener<Bitmap>() {

		@Override
		public void onStarted(long seq) {
			
		}

		@Override
		public void onSucceeded(Bitmap result, long seq) {
			// The bitmap is matched to its coupon through the agent's current coupon, which holds
			// because only one image request runs at a time.
			Coupon coupon = getCouponBitmapAgent.getCoupon();

			listAdp.setBitmap(coupon.getId(), result);

			fetchNextImage();
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {			
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			// A failed image still advances the chain, so one bad picture does not stop the rest.
			fetchNextImage();
		}
	};

	/**
	 * Clears fetchingImage, then removes coupons from the head until one has a picture or the
	 * queue runs out; e.g. queue [A without picture, B with picture, C] removes A and B, starts B
	 * and leaves [C]. If the last coupon removed has no picture, no request starts and the chain
	 * stays stopped until a new page arrives.
	 */
	private void fetchNextImage() {
		Coupon coupon = null;
		fetchingImage = false;
		if (!fetchImageList.isEmpty()) {				
			// skip queued coupons that have no picture
			while (true) {										
				coupon = fetchImageList.remove(0);
				if (coupon.getPicture() != null || fetchImageList.size() <= 0) {						
					break;
				}										
			}
									
			if (coupon.getPicture() != null) {
				fetchingImage = true;
				getCouponBitmapAgent.setParams(coupon);
				getCouponBitmapAgent.start();
			}
		}
	}
	
}
