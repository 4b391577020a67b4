/*
 * Shows a looping, auto-advancing banner of ad images in a ViewPager, with a row of dot indicators
 * under it. On view creation it rebuilds slides from up to five ad slots cached in preferences and
 * image files, pads them to three with bundled default images, sets up the pager and starts a
 * 5-second auto-scroll, then requests the current ad list. When the list arrives, ads whose images
 * are cached become slides at once and the rest are downloaded. Each download is saved and packed
 * on a background thread, then inserted on the UI thread. The shared views list is what the
 * adapter pages through, and each rebuild rewrites the preference slots and the dots.
 */
package com.mellelia.app.common;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitavio.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetHomeAdImageAgent;
import com.mellelia.app.agent.GetHomePageAdAgent;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class SwitchPicFrag extends Fragment implements ViewPager.OnPageChangeListener {
	private View root;
	private LinearLayout vg;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private RelativeLayout mRelativeLayout;
	/**
	 * Live slide list; the adapter holds this same list object, so changes here followed by
	 * notifyDataSetChanged update the pager.
	 */
	private ArrayList<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Ads from the server that have a non-empty image name; it only grows, and the order carried
	 * by each download is an index into it.
	 */
	private List<StaticAdv> adInfoList = new ArrayList<StaticAdv>();
	/**
	 * One indicator dot per slide, rebuilt by initSmallCirle whenever the slide list changes.
	 */
	private ImageView[] imageViews;
	private LayoutInflater inflater;
	/**
	 * Key prefixes for five preference slots; the slot index is appended, so slot 2 uses
	 * HOME_AD_NAME2, HOME_AD_URL2 and HOME_AD_ID2.
	 */
	private static final String HOME_AD_NAME = "HOME_AD_NAME";
	private static final String HOME_AD_URL = "HOME_AD_URL";
	private static final String HOME_AD_ID = "HOME_AD_ID";

	private GetHomeAdImageAgent getHomeAdImageAgent = new GetHomeAdImageAgent();
	private GetHomePageAdAgent getAdInfoAgent = new GetHomePageAdAgent();
	private AgentListener<ImageStream> imageAgent = new AgentListener<ImageStream>() {

		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(final ImageStream result, long seq) {
			if (result != null) {
				// Reading the image stream and writing the file happen off the main thread; only
				// the resulting Message is taken back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Message msg = saveImageAgentResult(result);
						// If the fragment has been detached by now, the image is still saved to a
						// file but no slide is added.
						if (getActivity() != null) {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {//回到ui线程刷新界面
									handlerImage(msg);

								}
							});
						}

					}
				}).start();
			} else {
				LogUtil.e("result为null");
			}

		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			LogUtil.e(ErrorUtil.format(errMsg, errCode));
		}

	};
	private AgentListener<List<StaticAdv>> adInfoAgent = new AgentListener<List<StaticAdv>>() {

		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(List<StaticAdv> result, long seq) {
			// A null or empty ad list leaves the current slides untouched.
			if (result != null && result.size() > 0) {
				for (StaticAdv adInfo : result) {
					if (!StringUtil.isEmpty(adInfo.getImageName())) {
						adInfoList.add(adInfo);
					}
				}
				
				Log.d("adInfoList", "  "+adInfoList.toString());
				int size = adInfoList.size();
				// Clears the slots past the last ad so stale ads are not reloaded on the next
				// start; with 2 ads, slots 2, 3 and 4 are emptied.
				for (int i = size; i < 5; i++) {
					AppUtil.setPreference(HOME_AD_NAME+ i, "");
					AppUtil.setPreference(HOME_AD_URL+ i, "");
					AppUtil.setPreference(HOME_AD_ID+ i, "");
				}
				if (size != 0) {
					ArrayList<ImageView> views2 = new ArrayList<ImageView>();
					// An ad whose image file exists and decodes becomes a slide now; otherwise it
					// is downloaded with its list index i as the order, which handlerImage later
					// uses to place it.
					for (int i = 0; i < size; i++) {
						StaticAdv adInfo = adInfoList.get(i);
						final String imageId = adInfo.getImageName();

						if (getActivity() != null) {
							boolean isExist = FileUtil.selectAdImage(
									getActivity().getApplicationContext(),
									imageId);
							if (isExist) {
								Bitmap bitmap = FileUtil
										.readAdImageFile(
												getActivity()
														.getApplicationContext(),
												imageId);
								if (bitmap != null) {
									final ImageView imageView = (ImageView) inflater
											.inflate(R.layout.switch_pic, null);
									imageView.setTag(adInfo);
									Bitmap b = zoomImage(bitmap);
									imageView.setImageBitmap(b);
									views2.add(imageView);

								} else {
									// A new agent for each download lets several run at once; all
									// of them report to the shared imageAgent listener.
									GetHomeAdImageAgent getHomeAdImageAgent = new GetHomeAdImageAgent();
									getHomeAdImageAgent.addListener(imageAgent);
									Log.d("count", "  2");
									getHomeAdImageAgent.setParams(imageId, i);
									getHomeAdImageAgent.start();

								}
							} else {
								GetHomeAdImageAgent getHomeAdImageAgent = new GetHomeAdImageAgent();
								getHomeAdImageAgent.addListener(imageAgent);
								Log.d("count", "  3");
								getHomeAdImageAgent.setParams(imageId, i);
								getHomeAdImageAgent.start();
							}
						}
					}
					// Only ads that are already displayable get their slots written here, at their
					// index in adInfoList; downloaded ads get theirs in handlerImage.
					for (int i=0;i<views2.size();i++) {
						StaticAdv adImage = (StaticAdv) views2.get(i).getTag();
						int index = adInfoList.indexOf(adImage);
						if(index!=-1){
						 AppUtil.setPreference(HOME_AD_NAME + index,
									adInfoList.get(index).getImageName());
							AppUtil.setPreference(HOME_AD_URL+ index,
									adInfoList.get(index).getLink());
							AppUtil.setPreference(HOME_AD_ID+ index,
									adInfoList.get(index).getId());
						}
					}
					Log.d("views2_string", "  "+views2.toString());
					// Counts pairs of old and new slides with equal, non-empty id, image name and
					// link; it is only counted when both lists are the same size, otherwise it
					// stays 0.
					int same = 0;
					if (views2.size()==views.size()) {
						for (View view : views2) {
							if(view.getTag()!=null){
								StaticAdv staticAdv = (StaticAdv) view.getTag();
								for (View viewIn : views) {
									StaticAdv staticAdvIn = (StaticAdv) viewIn.getTag();
									if(staticAdvIn!=null&&!StringUtil.isEmpty(staticAdv.getId())
											&&!StringUtil.isEmpty(staticAdvIn.getId())
											&&staticAdv.getId().equals(staticAdvIn.getId())
											&&!StringUtil.isEmpty(staticAdv.getImageName())
											&&!StringUtil.isEmpty(staticAdvIn.getImageName())
											&&staticAdv.getImageName().equals(staticAdvIn.getImageName())
											&&!StringUtil.isEmpty(staticAdv.getLink())
											&&!StringUtil.isEmpty(staticAdvIn.getLink())
											&&staticAdv.getLink().equals(staticAdvIn.getLink())){
										same+=1;
									}
								}
							}
						}
					}
					// Slides are replaced unless the match count equals the old slide count or
					// reaches 3; with three old and three new identical ads, same is 3 and nothing
					// changes.
					if (same!=views.size()&&same<3) {
						// One or two new slides are padded with defaults up to three; with zero
						// new slides nothing is replaced and the downloads fill in later.
						if (views2.size() < 3&&views2.size()>0) {
							// The list is cleared and refilled in place so the adapter's reference
							// to it stays valid.
							views.clear();
							showDefaultPics(views2, 3 - views2.size());
							views.addAll(views2);
							if (mPagerAdapter != null) {
								mPagerAdapter.notifyDataSetChanged();
							}
							initSmallCirle(views);
						} else if (views2.size() >= 3) {
							views.clear();
							views.addAll(views2);
							if (mPagerAdapter != null) {
								mPagerAdapter.notifyDataSetChanged();
							}
							initSmallCirle(views);
						}
					}
				}
			}  

		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so the agent callbacks can inflate slides after this method returns.
		this.inflater = inflater;
		root = inflater.inflate(R.layout.switch_layout, null);
		initViewAndAgent();
		// Cached slides, then defaults, then the pager, then the network request, so callbacks
		// find mPagerAdapter and the dot container ready.
		loadPreViews(views);
		if (views.size() < 3) {
			showDefaultPics(views, 3 - views.size());
		}
		initPager(views, "onCreateView");
		//--------控制自动滑动
				if (mHandler != null) {
					// First auto-advance comes after 5 seconds; the handler then schedules each
					// following one itself.
					mHandler.sendEmptyMessageDelayed(0, 5000);
				}
		getAdInfoAgent.start();
		return root;
	}

	private void initViewAndAgent() {
		vg = ViewUtil.find(root, R.id.viewGroup, LinearLayout.class);
		mViewPager = ViewUtil.find(root, R.id.whatsnew_viewpager, ViewPager.class);
		mRelativeLayout = ViewUtil.find(root, R.id.bottomImages,
				RelativeLayout.class);
		// The bottom area stays hidden until initPager shows it.
		mRelativeLayout.setVisibility(View.INVISIBLE);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		// Replaces ViewPager's private mScroller field by reflection with a ViewPagerScroller; if
		// the field cannot be found or set, the stack trace is printed and the pager keeps its own
		// scroller.
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					mViewPager.getContext());
			mScroller.set(mViewPager, scroller);

		} catch (Exception e) {

			e.printStackTrace();
		}
		// Removing listeners before adding them keeps one registration each when the view is
		// created again, since these agents are fields that outlive the view.
		getHomeAdImageAgent.removeAllListeners();
		getHomeAdImageAgent.addListener(imageAgent);
		getAdInfoAgent.removeAllListeners();
		getAdInfoAgent.addListener(adInfoAgent);

	}

	/**
	 * 加载首页广告页
	 */
	private void loadPreViews(ArrayList<ImageView> views) {
		// A slot becomes a slide only when its name is non-empty, its file exists and the decoded
		// bitmap is larger than 10 bytes; the slide's tag is rebuilt from the stored link, id and
		// name.
		for (int i = 0; i < 5; i++) {
			String name = AppUtil.getPreference(HOME_AD_NAME + i);
			String url = AppUtil.getPreference(HOME_AD_URL + i);
			String id = AppUtil.getPreference(HOME_AD_ID + i);

			if (!StringUtil.isEmpty(name)) {
				boolean isExist = FileUtil.selectAdImage(
						getActivity().getApplicationContext(), name);
				if (isExist) {
					Bitmap bitmap = FileUtil.readAdImageFile(getActivity()
							.getApplicationContext(), name);
					if (bitmap != null&&bitmap.getByteCount()>10) {
						ImageView viewPre = (ImageView) inflater.inflate(
								R.layout.switch_pic, null);
						StaticAdv staticAdv = new StaticAdv();
						staticAdv.setLink(url);
						staticAdv.setId(id);
						staticAdv.setImageName(name);
						viewPre.setTag(staticAdv);
						viewPre.setImageBitmap(zoomImage(bitmap));
						views.add(viewPre);
					}else{
						// A file that exists but does not decode is requested again on the shared
						// agent, with the stored id and the slot index as order.
						getHomeAdImageAgent.setParams(id, i);
						getHomeAdImageAgent.start();
					}
				}
			}

		}
		Log.d("list_loadPreViews", "  "+views.toString());
	}

	private void initPager(ArrayList<ImageView> okViews, String fromTag) {
		Log.d("method", "  initPager  fromTag: " + fromTag);
		mRelativeLayout.setVisibility(View.VISIBLE);
		mPagerAdapter = new MyPagerAdapter(okViews);
		initSmallCirle(okViews);
		mViewPager.setAdapter(mPagerAdapter);
		// Starts near the middle of the 1000 pages on a multiple of the slide count, so the first
		// slide shows; with 3 slides, 500 - 500 % 3 = 498.
		int position = 500 - 500 % okViews.size();
		mViewPager.setCurrentItem(position);

	}

	/**
	 * Dots are 12 by 12 pixels, spaced 10 dp apart after the first, and the first one starts
	 * focused.
	 */
	private void initSmallCirle(ArrayList<ImageView> okViews) {
		vg.removeAllViews();

		imageViews = new ImageView[okViews.size()];
		for (int i = 0; i < okViews.size(); i++) { // 每张图对应一个小圆点
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
			if (i != 0) {
				params.leftMargin = ViewUtil.dip2px(getActivity(), 10.0F);
			}
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageView
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			vg.addView(imageView); // 向ViewGroup中添加小圆点
		}

	}

	/**
	 * Fakes endless paging by mapping 1000 positions onto the shared slide list with a modulo.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<ImageView> views;

		MyPagerAdapter(ArrayList<ImageView> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			// A fixed count; onPageSelected jumps back toward the middle before either end is
			// reached.
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are left in the container here; instantiateItem detaches a reused slide before
		 * adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// With 3 slides, position 501 maps to slide 0; the negative guard keeps any negative
			// remainder in range.
			int index = position % views.size();

			if (index < 0) {
				index = index + views.size();
			}
			final View view = views.get(index);
			// 先判断此View之前是否已经被加载处理过，
			// 防止“The specified child already has a parent. You must call removeView() on the child's parent first.”
			ViewParent vp = view.getParent();
			// The same ImageView serves many positions, so it must leave its old parent before
			// addView, or addView throws.
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Returning false lets the touch go on to the click listener.
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = view.getTag();
					if (obj != null && obj instanceof StaticAdv) {

						StaticAdv staticAdv = (StaticAdv) obj;
						String s = staticAdv.getLink();
						if (!StringUtil.isEmpty(s)) {
							// A link starting with "jump:" names an activity class to open inside
							// the app; any other link is parsed as a URI, opened with ACTION_VIEW
							// and counted as an "ad" analytics event.
							if (s.startsWith("jump:")) {
								String className = s.substring(5);
								try {
									@SuppressWarnings("rawtypes")
									Class targetClass = Class
											.forName(className);

									Intent intent = new Intent(
											getActivity(), targetClass);
									startActivity(intent);
								} catch (ClassNotFoundException e) {
									// An unknown class name shows a failure toast instead of
									// opening anything.
									ViewUtil.showToast("打开失败");

								}
							} else {

								Uri uri = Uri.parse(s);
								Intent viewIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(viewIntent);
								MobclickAgent.onEvent(getActivity(), "ad");
							}
						}

					}
				}

			});
			return view;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Near either end of the 1000 pages the pager jumps back to 500 - n; with 3 slides,
		// position 900 gives n = 0 and page 500.
		if (position >= 900 || position <= 100) {
			int n = position % views.size();
			int itemPosition = 500 - n;
			mViewPager.setCurrentItem(itemPosition);
		}
		// The focused dot is the page position modulo the slide count.
		setImageBackground(position % views.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < imageViews.length; i++) {
			if (i == selectItems) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Runs on the worker thread: it saves the bytes under the result's id, then packs them with
	 * the result's order into a Message for handlerImage.
	 */
	private Message saveImageAgentResult(ImageStream result) {

		ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result
				.getInputStream());
		FileUtil.saveAdImageFile(getActivity(), byteArrayBuffer.toByteArray(),
				result.getId());

		final Message msg = new Message();
		Bundle data = new Bundle();

		data.putByteArray("bR", byteArrayBuffer.toByteArray());
		data.putInt("order", result.getOrder());
		Log.d("order", "  "+result.getOrder());
		msg.setData(data);
		return msg;
	}

	/**
	 * Adds at most num bundled images, each only if its file decodes: num 1 adds image 1, num 2
	 * adds images 1 and 2, and num 3 adds images 3, 2 and 1. Any other num adds nothing.
	 */
	private void showDefaultPics(ArrayList<ImageView> views, int num) {
		if (num == 1) {

			Bitmap default1 = FileUtil
					.readImageFile("default_home_ad_1.jpg");
			ImageView default1view1 = (ImageView) inflater.inflate(
                    R.layout.switch_pic, null);
            StaticAdv staticAdv = new StaticAdv();
            // Default slides carry a tag with only a jump link, so their image name is empty and
            // handlerImage can tell them from real ads.
            staticAdv.setLink("jump:com.mellelia.app.richscan.ScanMainAct");
            default1view1.setTag(staticAdv);
			if (default1 != null) {
				Bitmap b = zoomImage(default1);
				default1view1.setImageBitmap(b);
				views.add(default1view1);
			}
		} else if (num == 2) {

			Bitmap default1 = FileUtil
					.readImageFile("default_home_ad_1.jpg");
			ImageView default1view1 = (ImageView) inflater.inflate(
                    R.layout.switch_pic, null);
            StaticAdv staticAdv = new StaticAdv();
            staticAdv.setLink("jump:com.mellelia.app.richscan.ScanMainAct");
            default1view1.setTag(staticAdv);
			if (default1 != null) {
				Bitmap b = zoomImage(default1);
				default1view1.setImageBitmap(b);
				views.add(default1view1);
			}

			Bitmap default2 = FileUtil
					.readImageFile("default_home_ad_2.jpg");
			ImageView default1view2 = (ImageView) inflater.inflate(
                    R.layout.switch_pic, null);
            StaticAdv staticAdv2 = new StaticAdv();
            staticAdv2.setLink("jump:com.mellelia.app.card.CardMainAct");
            default1view2.setTag(staticAdv2);
			if (default2 != null) {
				default1view2.setImageBitmap(zoomImage(default2));
				views.add(default1view2);
			}
		} else if (num == 3) {

			Bitmap default3 = FileUtil
					.readImageFile("default_home_ad_3.jpg");
			// Image 3 gets no tag, so tapping it does nothing.
			ImageView default1view3 = (ImageView) inflater.inflate(
					R.layout.switch_pic, null);
			if (default3 != null) {
				default1view3.setImageBitmap(zoomImage(default3));
				views.add(default1view3);
			}
			Bitmap default2 = FileUtil
					.readImageFile("default_home_ad_2.jpg");
			ImageView default1view2 = (ImageView) inflater.inflate(
                    R.layout.switch_pic, null);
            StaticAdv staticAdv2 = new StaticAdv();
            staticAdv2.setLink("jump:com.mellelia.app.card.CardMainAct");
            default1view2.setTag(staticAdv2);

			if (default2 != null) {
				default1view2.setImageBitmap(zoomImage(default2));
				views.add(default1view2);
			}

			Bitmap default1 = FileUtil
					.readImageFile("default_home_ad_1.jpg");
			ImageView default1view1 = (ImageView) inflater.inflate(
                    R.layout.switch_pic, null);
            StaticAdv staticAdv = new StaticAdv();
            staticAdv.setLink("jump:com.mellelia.app.richscan.ScanMainAct");
            default1view1.setTag(staticAdv);
			if (default1 != null) {
				Bitmap b = zoomImage(default1);
				default1view1.setImageBitmap(b);
				views.add(default1view1);
			}
		}

	}

	// 动态缩放图片
	// bgimage是传入进去需要改变的图片，按屏幕宽度等比缩放
	private Bitmap zoomImage(Bitmap bgimage) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 设置想要的大小，计算缩放比例
		Matrix matrix = new Matrix();

		int newWidth = AppUtil.getScreenWidth();
		// One factor, screen width over bitmap width, scales both axes and keeps the aspect ratio;
		// a 540x270 image on a 1080-pixel-wide screen becomes 1080x540.
		float scaleWidth = ((float) newWidth) / width;
		matrix.postScale(scaleWidth, scaleWidth);
		// 获取新的图片
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);

		return bitmap;
	}
	  //--------------------------------------控制自动轮播-----------------------
		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Each message moves one page forward and schedules the next one 5 seconds later,
				// so the loop keeps running until onDestroy removes pending messages.
				if (mViewPager != null) {
					int position = mViewPager.getCurrentItem() + 1;
					 mViewPager.setCurrentItem(position);
				}

				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(0, 5000);
				}

			}
		};
		
		@Override
		public void onDestroy() {
		
			if (mHandler != null) {

				// Passing null removes every pending message and callback, which stops the
				// auto-scroll.
				mHandler.removeCallbacksAndMessages(null);
			}
			
			super.onDestroy();
		}
 private void handlerImage(Message msg){
	 Bundle data = msg.getData();//使用Bundle取数据
		byte[] bytes = data.getByteArray("bR");
		int order = data.getInt("order");
		Bitmap mBitmap = null;
		if (bytes != null) {
			mBitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length);
		}
		// Bytes that do not decode, or an order outside adInfoList, are dropped without changing
		// the slides.
		if (mBitmap == null || order >= adInfoList.size()) {
			return;
		}
		Bitmap b = zoomImage(mBitmap);
		final ImageView view = (ImageView) inflater.inflate(
				R.layout.switch_pic, null);
		view.setImageBitmap(b);
		StaticAdv staticAdv = adInfoList.get(order);//设置广告tag 发送 Intent
		view.setTag(staticAdv);
		if (views.size()!=0) {
			// Removes tagged slides whose image name is empty, which are default images 1 and 2;
			// the untagged image 3 survives this pass.
			Iterator<ImageView> it=views.iterator();
			while(it.hasNext()){
				ImageView imgv=it.next();
				Object object=imgv.getTag();
				if (object!=null&&object instanceof StaticAdv) {
					if(StringUtil.isEmpty(((StaticAdv) object).getImageName())){
						it.remove();
					}
				}
			}
		}
		
		// Inserts at the ad's list position; when order is past the end, add throws and the slide
		// is appended instead, so with one slide, order 3 lands at index 1.
		try {
			views.add(order, view);
		} catch (Exception e) {
			e.printStackTrace();
			views.add(view);
		}
		Log.d("list_imageHandler", "  "+views.size()+"  order: "+order);
		// Drops each slide whose tag is not found in adInfoList, including the untagged default;
		// i-- makes the loop check the element that moved into the removed index.
		for (int i = 0; i < views.size(); i++){
			StaticAdv adInfo = (StaticAdv) views
					.get(i).getTag();
			int index = adInfoList.indexOf(adInfo);
			if (index == -1) {
				views.remove(i);
				i--;
			}
		}
		// Writes each remaining ad into the slot at its adInfoList index, so the next start can
		// rebuild these slides from files.
		for (int i = 0; i < views.size(); i++){
			StaticAdv adInfo = (StaticAdv) views
					.get(i).getTag();
			int index = adInfoList.indexOf(adInfo);
			Log.d("list_imageHandler", "  size: "+adInfoList.size()+"  index: "+index+"  i: "+i);
			if (index != -1) {
				Log.d("list_imageHandler", "  "+adInfoList.get(index).getImageName() +" imgId: "+adInfoList.get(index).getId());
                 AppUtil.setPreference(HOME_AD_NAME + index,
							adInfoList.get(index).getImageName());
					AppUtil.setPreference(HOME_AD_URL + index,
							adInfoList.get(index).getLink());
					AppUtil.setPreference(HOME_AD_ID + index,
							adInfoList.get(index).getId());
			}
		}
		// Pads back up to three slides with defaults if needed, then refreshes the adapter and
		// rebuilds the dots to match the new count.
		if (views.size() < 3) {
			showDefaultPics(views, 3 - views.size());
			if (mPagerAdapter != null) {
				mPagerAdapter.notifyDataSetChanged();
			}
			initSmallCirle(views);
		} else if (views.size() >= 3) {
			if (mPagerAdapter != null) {
				mPagerAdapter.notifyDataSetChanged();
			}
			initSmallCirle(views);
		}
}
}
