/*
 * Pages a fixed list of ready-made views through a ViewPager, with one title per page taken from
 * the parallel titles list. Each view serves as its own page key, so adding, matching and removing
 * a page all work on the same object.
 */
package com.mellelia.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页适配器：每页一个View，标题与View一一对应
 */
public class MyPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private ArrayList<String> titles;

	public MyPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity is the whole match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles is indexed like views, so it needs at least as many entries as there are pages.
		return titles.get(position);
	}
}
