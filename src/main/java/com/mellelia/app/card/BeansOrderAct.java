/*
 * Shows two order lists in a ViewPager, with unfinished orders at page 0 and finished orders at
 * page 1, below two tab areas. Tapping a tab moves the pager there and asks that page's fragment
 * to refresh. Each page change repaints both tabs: resetTextView greys them, then the selected one
 * is painted white with its selected background. The order of mFragmentList must match the page
 * indices used by the tab clicks and the switch.
 */
package com.mellelia.app.card;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.BaseFragmentActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.feedback.FragmentAdapter;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BeansOrderAct extends BaseFragmentActivity {

	/**
	 * Pages are read from this list in order: index 0 is notFinishOrderFrag and index 1 is
	 * finishOrderFrag.
	 */
	private List<Fragment> mFragmentList = new ArrayList();
	@Bind(R.id.mPageVp)
	ViewPager mPageVp;

	@Bind(R.id.notFinishTv)
	TextView notFinishTv;
	@Bind(R.id.finishTv)
	TextView finishTv;

	private FragmentAdapter mFragmentAdapter;

	FinishOrderFrag finishOrderFrag;
	NotFinishOrderFrag notFinishOrderFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beans_order_act);

		// Must run after setContentView so the @Bind fields find their views, because mPageVp is
		// used just below.
		ButterKnife.bind(this);

		View view = ViewUtil.find(this, R.id.back_order, LinearLayout.class);
		view.setOnClickListener(MainAct.CLOSEME_LISTENER);

		finishOrderFrag = new FinishOrderFrag();
		notFinishOrderFrag = new NotFinishOrderFrag();
		mFragmentList.add(notFinishOrderFrag);
		mFragmentList.add(finishOrderFrag);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);

		// The page listener is registered only further down, so this selection does not repaint
		// the tabs; their first look comes from the layout.
		mPageVp.setCurrentItem(0);

		findViewById(R.id.id_tab_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// Taps that ViewUtil.isFastClick reports as fast are ignored, so they neither
				// switch pages nor refresh.
				if(!ViewUtil.isFastClick()) {
					mPageVp.setCurrentItem(0);
					// A refresh happens only on a tab tap; swiping to a page goes through
					// onPageSelected, which repaints the tabs but refreshes nothing.
					notFinishOrderFrag.refreshList();
				}
			}
		});

		findViewById(R.id.id_tab_mine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if(!ViewUtil.isFastClick()){
					mPageVp.setCurrentItem(1);
					finishOrderFrag.refreshList();
				}
			}
		});


		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//当ViewPager中页面的状态发生改变时调用
			public void onPageScrollStateChanged (int state) {
			}

			//当前页面被滑动时调用
			public void onPageScrolled (int position, float offset, int offsetPixels) {
			}

			//当新的页面被选中时调用
			public void onPageSelected (int position) {
				// Clearing both tabs first leaves only the chosen one highlighted. For example,
				// moving to page 1 greys the left tab, then paints the right one white with
				// order_right_bg_select.
				resetTextView();
				switch(position) {
					case 0:
						notFinishTv.setTextColor(Color.WHITE);
						findViewById(R.id.id_tab_all).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.order_left_bg_select));
						break;
					case 1:
						finishTv.setTextColor(Color.WHITE);
						findViewById(R.id.id_tab_mine).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.order_right_bg_select));
						break;
				}
			}
		});
	}

	/**
	 * Puts both tabs in the unselected state, with text_gray text and the left and right deselect
	 * backgrounds.
	 */
	private void resetTextView() {
		notFinishTv.setTextColor(getResources().getColor(R.color.text_gray));
		findViewById(R.id.id_tab_all).setBackgroundDrawable(
		getResources().getDrawable(R.drawable.order_left_bg_deselect));
		finishTv.setTextColor(getResources().getColor(R.color.text_gray));
		findViewById(R.id.id_tab_mine).setBackgroundDrawable(
		getResources().getDrawable(R.drawable.order_right_bg_deselect));
	}
}
