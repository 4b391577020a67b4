/*
 * Shows the stores of the site passed in the hosting activity's intent as a grid, then loads their
 * logos one at a time. onCreateView picks or builds an error page, starts the grid agent and
 * registers both listeners. lis fills the grid and queues every store in fetchImageList, then
 * starts the bitmap agent on the first entry. Each bitmap success hands the image to the adapter
 * and starts the next queued store, so only one logo fetch is in flight at a time. Tapping the
 * error page repeats the grid request with the same parameters.
 */
package com.mellelia.app.circle;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.StoreGridAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetStoreBitmapAgent;
import com.mellelia.app.agent.GetStoreGridAgent;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.Store;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.util.ViewUtil;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CouponStoreFrag extends Fragment{
	
	URL url = null;
	private List<Store> list = new ArrayList<Store>();
	private GetStoreGridAgent getStoreGridAgent = new GetStoreGridAgent();
	private StoreGridAdapter adapter = null;
	private View rootView = null;
	private ViewGroup parent = null;
	
	private GetStoreBitmapAgent getStoreBitmapAgent = new GetStoreBitmapAgent();
	/**
	 * Queue of stores whose logos are still to be fetched. It is refilled on each grid success and
	 * drained from the front by getImageLis.
	 */
	private List<StoreWrap> fetchImageList = new ArrayList<StoreWrap>();
	private View errorPage = null;
	private FrameLayout frameContainer = null;
	private Site site;
	private ProgressDialog pd4store;
	
	/**
	 * Receives the store list. pd4store must already exist when this runs, because onStarted shows
	 * it.
	 */
	private AgentListener<List<StoreWrap>> lis = new AgentListener<List<StoreWrap>>()
	{
		public void onStarted(long seq)
		{
			pd4store.show();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSucceeded(List<StoreWrap> result, long seq)
		{
			pd4store.dismiss();
			// Starts from the grid-visible state, and the empty branch reverses it. A retry that
			// succeeds after an error therefore hides the error page again.
			rootView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			
			if(!result.isEmpty())
			{
				fetchImageList.clear();
				fetchImageList.addAll((List<StoreWrap>)result);
				// A new adapter is built for each successful load, using the parent saved in
				// onCreateView for its context. getImageLis writes bitmaps into whichever adapter
				// is current.
				adapter = new StoreGridAdapter(parent.getContext(), R.layout.cell_store_grid);
				adapter.setList((List<StoreWrap>)result);
				GridView grid = ViewUtil.find(rootView, R.id.mainGrid, GridView.class);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int pos, long rowId)
					{
						Intent intent = new Intent(getActivity(), CouponListAct.class);
						intent.putExtra("store", (Serializable) adapter.getItem(pos));
						startActivity(intent);
					}
				});
				
				//获取第一个图片
				StoreWrap store = fetchImageList.remove(0);
				getStoreBitmapAgent.setParams(store);
				getStoreBitmapAgent.start();
			}
			else
			{
				rootView.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("此处商圈尚未发布，敬请期待:)");
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq)
		{
			pd4store.dismiss();
			rootView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			if(500 == errCode)
			{
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
			}
			else
			{
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
			}
		}
	};
	
	AgentListener<Bitmap> getImageLis = new AgentListener<Bitmap>()
	{
		public void onStarted(long seq)
		{
			
		}

		@Override
		public void onSucceeded(Bitmap result, long seq)
		{
			// The agent still holds the store it was last given. Since the next fetch starts only
			// after this one succeeds, that store matches the bitmap in result.
			StoreWrap store = getStoreBitmapAgent.getStore();
			adapter.setBitmap(store.getId() , result);
			
			if(!fetchImageList.isEmpty())
			{
				StoreWrap fetchingStore = fetchImageList.remove(0);
				getStoreBitmapAgent.setParams(fetchingStore);
				getStoreBitmapAgent.start();
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq)
		{
			ViewUtil.showToast(R.string.err_get_pic_failed);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) 
	{
		// Kept so lis can build the adapter with the container's context later.
		this.parent = parent;
		rootView = inflater.inflate(R.layout.circle_coupon_store_frag, parent, false);
		// Reuses an error area from the activity layout if it exists. Otherwise a common error
		// page is inflated and added to the activity's frame container.
		LinearLayout onclick_area = ViewUtil.find(getActivity(), R.id.onclick_area, LinearLayout.class);
		if (onclick_area != null) {
			errorPage = onclick_area;
			errorPage.setVisibility(View.GONE);
		} else {
			errorPage = inflater.inflate(R.layout.common_error_page, parent, false);
			frameContainer = ViewUtil.find(getActivity(), R.id.fram_container, FrameLayout.class);
			frameContainer.addView(errorPage);
			errorPage.setVisibility(View.GONE);
		}
		
		ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class).setVisibility(View.GONE);
		
		// Created before the agent starts, because lis.onStarted calls show on it.
		pd4store = ViewUtil.initProgressDialog(getActivity(), R.string.query_waiting);
		Intent intent = getActivity().getIntent();
		// The activity must have been started with a "site" extra, since getId is called on it
		// directly below.
		site = (Site) intent.getSerializableExtra("site");
		// The listener is added before start, so it receives the started and result callbacks for
		// this first request.
		getStoreGridAgent.addListener(lis);
		getStoreGridAgent.setParams(site.getId(), -1, true, Integer.MAX_VALUE);
		getStoreGridAgent.start();
		
		// Registered here, before lis can start the first logo fetch.
		getStoreBitmapAgent.addListener(getImageLis);
		
		errorPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				getStoreGridAgent.setParams(site.getId(), -1, true, Integer.MAX_VALUE);
				getStoreGridAgent.start();
			}
		});

		return rootView;
	}
}
