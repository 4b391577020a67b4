/*
 * Turns a list of titles and views into a row of toggle tabs, each owning one dropdown panel.
 * setValue wraps every panel in a shaded RelativeLayout and wires its tab, and checking a tab
 * shows that wrapper in one shared PopupWindow anchored below the bar. Unchecking the tab, tapping
 * the shade or onPressBack dismisses it, and onDismiss then tells the panel to hide and unchecks
 * the current tab, so the tab state follows the popup.
 */
package com.mellelia.app.circlechange;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.mellelia.app.R;

import java.util.ArrayList;

/**
 * 筛选标签栏：每个标签一个ToggleButton，点击在标签栏下方弹出对应的选择视图，再点或返回键收起
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	/**
	 * mToggleButton, mViews and mViewArray are filled together in setValue, so one index addresses
	 * a tab, its panel and its wrapper.
	 */
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ToggleButton selectedButton;
	private int selectPosition;
	private PopupWindow popupWindow;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Panels get 70% of the screen height, for example 1344 px on a 1920 px display, and the
		// rest of the full-screen wrapper shows its background as shade.
		int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
		// textArray is read with the same index, so it needs at least as many entries as
		// viewArray.
		for (int i = 0; i < viewArray.size(); i++) {
			RelativeLayout r = new RelativeLayout(getContext());
			r.addView(viewArray.get(i), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
			r.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
			// 点选择视图以外的阴影区域收起
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();
				}
			});
			mViews.add(viewArray.get(i));
			mViewArray.add(r);

			final ToggleButton tButton = (ToggleButton) inflater.inflate(
					i == 0 ? R.layout.toggle_button_left : R.layout.toggle_button_right, this, false);
			addView(tButton);
			mToggleButton.add(tButton);
			// Runs after the button has been added to mToggleButton, so the bounds check in
			// setTitle passes.
			setTitle(textArray.get(i), i);
			final int position = i;
			tButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unchecking the previous tab keeps at most one tab checked when the user
					// moves straight from one tab to another.
					if (selectedButton != null && selectedButton != tButton) {
						selectedButton.setChecked(false);
					}
					selectedButton = tButton;
					selectPosition = position;
					if (tButton.isChecked()) {
						showPopup();
					} else if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	private void showPopup() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getContext());
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// With a background drawable set, touches outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
		}
		if (popupWindow.isShowing()) {
			// selectPosition and selectedButton already point at the new tab here, so letting
			// onDismiss run would hide the new panel and uncheck the new tab; the listener is
			// detached for this one dismiss and then restored.
			popupWindow.setOnDismissListener(null);
			popupWindow.dismiss();
			popupWindow.setOnDismissListener(this);
		}
		View v = mViews.get(selectPosition);
		if (v instanceof ViewBaseAction) {
			((ViewBaseAction) v).show();
		}
		popupWindow.setContentView(mViewArray.get(selectPosition));
		popupWindow.showAsDropDown(this);
	}

	@Override
	public void onDismiss() {
		View v = mViews.get(selectPosition);
		if (v instanceof ViewBaseAction) {
			((ViewBaseAction) v).hide();
		}
		if (selectedButton != null) {
			selectedButton.setChecked(false);
		}
	}

	/**
	 * 收起弹出的选择视图；原本已收起则返回false
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	public void setTitle(String valueText, int position) {
		if (position < mToggleButton.size()) {
			ToggleButton tButton = mToggleButton.get(position);
			// Setting both the on and off text keeps the label unchanged when the tab toggles.
			tButton.setTextOn(valueText);
			tButton.setTextOff(valueText);
			tButton.setText(valueText);
		}
	}

	public String getTitle(int position) {
		if (position < mToggleButton.size()) {
			return mToggleButton.get(position).getText().toString();
		}
		// Positions past the last tab give an empty string rather than throwing.
		return "";
	}
}
