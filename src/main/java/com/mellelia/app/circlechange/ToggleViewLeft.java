/*
 * Builds a two-column picker from the database. The left list holds a leading "全城" entry followed
 * by one entry per line, and the right list shows the site names of the chosen left entry. A left
 * click copies that position's names from children into childrenItem, the list behind the right
 * adapter, and then notifies it. A right click stores the tapped name in showString, which
 * getShowText returns, and passes it to the OnSelectListener.
 */
package com.mellelia.app.circlechange;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellelia.app.R;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ToggleViewLeft extends LinearLayout implements ViewBaseAction {

	private ArrayList<String> groups = new ArrayList<String>();

	/**
	 * Backing data for the right list; it is cleared and refilled in place rather than reassigned,
	 * and the right adapter is notified after each change.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * Keyed by left-list position: key 0 holds an empty list for the leading entry and key i + 1
	 * holds the site names of the i-th line, so with n lines size() is n + 1.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private ListView leftListView;
	private ListView rightListView;
	private TextAdapter leftListViewAdapter;
	private TextAdapter rightListViewAdapter;

	public ToggleViewLeft(Context context) {
		super(context);
		init(context);
	}

	public ToggleViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.popup_left, this, true);
		leftListView = (ListView) findViewById(R.id.listView);
		rightListView = (ListView) findViewById(R.id.listView2);

		groups.add("全城");
		LinkedList<String> linkedListString = new LinkedList<String>();
		children.put(0, linkedListString);
		List<Line> allLine = AppUtil.getDBHelper().getAllLines();
		for (int i = 0; i < allLine.size(); i++) {
			// The label comes from the loop index, not the line's id: i = 0 gives (0 + 1) + "号线" =
			// "1号线", because the addition runs before the string concatenation.
			groups.add(i + 1 + "号线");
			LinkedList<String> linkedListString2 = new LinkedList<String>();
			List<Site> lineOneSites = MetroMapUtil.getSitesByLineId(allLine.get(i).getId());
			LinkedList<String> lineOneSitesString = new LinkedList<String>();
			for (int j = 0; j < lineOneSites.size(); j++) {
				lineOneSitesString.add(lineOneSites.get(j).getName());
			}
			children.put(i + 1, lineOneSitesString);
		}
		leftListViewAdapter = new TextAdapter(context, groups, R.drawable.green_check, R.drawable.left_item_selector);
		leftListViewAdapter.setTextSize(15);
		// tEaraPosition and tBlockPosition are already 0 here even though they are declared
		// further down, since field initializers run before the constructor body.
		leftListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);

		leftListView.setAdapter(leftListViewAdapter);
		leftListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// For the leading entry this clears the right list, because key 0 maps to an empty
				// list.
				if (position < children.size()) {
					childrenItem.clear();
					childrenItem.addAll(children.get(position));
					rightListViewAdapter.notifyDataSetChanged();
				}
				if (position == 0) {
					showString = "全部站点";
					hide();
				}
			}
		});

		// With the default position 0 this adds nothing, so the right list starts empty.
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}

		rightListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.green_check2, R.drawable.right_selector);
		rightListViewAdapter.setTextSize(15);
		rightListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		rightListView.setAdapter(rightListViewAdapter);
		rightListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// The name comes from childrenItem, so it belongs to the group picked last on the
				// left.
				showString = childrenItem.get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString);
				}
			}
		});

		// Only true when the preselected group has sites; with both positions at 0, showString
		// keeps its default.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		setDefaultSelect();

	}

	public void setDefaultSelect() {
		leftListView.setSelection(tEaraPosition);
		rightListView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}

	private String showString = "全部站点";

	private OnSelectListener mOnSelectListener;
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}

	@Override
	public void show() {


	}

	@Override
	public void hide() {

	}
}
