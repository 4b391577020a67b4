/*
 * Drives pull-to-refresh by moving the header's top margin. The margin starts at minus the header
 * height (hidden), follows half the finger distance while the list is at its top, and sits at 0
 * while refreshing. The status goes from finished to pull or release during a drag, to refreshing
 * on a release past the threshold, and back to finished through hideHeader. The last refresh time
 * is stored per screen id in preferences and shown as a relative time.
 */
package com.mellelia.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.app.R;

/**
 * 下拉刷新：包住一个ListView，列表在顶部时下拉超过头部高度后松开，调用onRefresh（UI线程）；
 * 数据取回后调用finishRefreshing收起头部。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * updateHeaderView picks its text and icons from these states, and onTouch passes every event
	 * to the list while the state is REFRESHING.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * Key prefix with the screen id appended: id 5 gives "updated_at5", and without a listener the
	 * id stays -1, giving "updated_at-1".
	 */
	private static final String UPDATED_AT = "updated_at";
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;

	private PullToRefreshListener mListener;
	private SharedPreferences preferences;
	private View header;
	private ListView listView;
	private ProgressBar progressBar;
	private ImageView arrow;
	private TextView description;
	private TextView updateAt;
	private LinearLayout.LayoutParams headerLayoutParams;
	private int mId = -1;
	/**
	 * Negative header height; the top margin that hides the header exactly.
	 */
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Raw screen Y where the current pull started.
	 */
	private float yDown;
	private int touchSlop;
	/**
	 * Makes the one-time setup in onLayout run only once.
	 */
	private boolean loadOnce;
	/**
	 * Records whether the list was at its top on the previous event, so yDown resets when the list
	 * first reaches the top mid-gesture.
	 */
	private boolean ableToPull;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = context.getSharedPreferences("whrttvapp", Context.MODE_PRIVATE);
		// Inflated without a parent and added as child 0, so the list declared in the layout
		// becomes child 1.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Waits for a changed layout that has a second child, because the header height is known
		// only after measuring and the list exists only once the layout's children are added.
		if (changed && !loadOnce && getChildCount() > 1) {
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			// Child 1 must be a ListView, or the cast throws.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean atTop = isListAtTop();
		if (atTop && !ableToPull) {
			// When the list reaches its top during a drag, the pull is measured from this point,
			// not from where the finger went down.
			yDown = event.getRawY();
		}
		ableToPull = atTop;
		// Events go to the list while it is scrolled or while a refresh runs, so the header cannot
		// be pulled again until finishRefreshing.
		if (!atTop || currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With a 150px header, a 200px pull gives margin 200/2 - 150 = -50, half hidden; only
			// past 300px does the margin rise above 0.
			int distance = (int) (event.getRawY() - yDown);
			// 向上滑动或移动距离太小时交给列表处理
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// A move shorter than the system touch slop counts as a tap or a small jitter.
			if (distance < touchSlop) {
				return false;
			}
			// The state is taken from the margin set by the previous move, before this move
			// updates it.
			currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			headerLayoutParams.topMargin = distance / 2 + hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			updateHeaderView();
			// Clearing pressed and focus stops the list from showing a row as pressed while the
			// header is dragged.
			listView.setPressed(false);
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(false);
			// Consuming the move keeps the list from scrolling at the same time.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				currentStatus = STATUS_REFRESHING;
				// Margin 0 shows the whole header in its natural place for the length of the
				// refresh.
				headerLayoutParams.topMargin = 0;
				header.setLayoutParams(headerLayoutParams);
				updateHeaderView();
				if (mListener != null) {
					// Called on the UI thread. The listener must later call finishRefreshing, or
					// the header stays REFRESHING and every touch keeps going to the list.
					mListener.onRefresh();
				}
				return true;
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				// Released before the threshold, the header snaps back to hidden without a
				// refresh.
				hideHeader();
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * @param id 区分不同界面的上次刷新时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	public void finishRefreshing() {
		if (currentStatus == STATUS_REFRESHING) {
			// The time is saved only when a refresh actually ran, so a call after a cancelled pull
			// leaves the shown time unchanged.
			preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
		}
		hideHeader();
	}

	private void hideHeader() {
		currentStatus = STATUS_REFRESH_FINISHED;
		// The layout params are null until the first layout with a list, so a call before then
		// only resets the state and the text.
		if (headerLayoutParams != null) {
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
		}
		updateHeaderView();
	}

	private boolean isListAtTop() {
		if (listView == null) {
			return false;
		}
		View first = listView.getChildAt(0);
		// An empty list counts as at the top; otherwise the first row must be position 0 with its
		// top flush against the list's top.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() == 0);
	}

	private void updateHeaderView() {
		if (currentStatus == STATUS_REFRESHING) {
			description.setText(R.string.refreshing);
			progressBar.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
		} else {
			description.setText(currentStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
			// The arrow turns 180 degrees once a release would refresh.
			arrow.setRotation(currentStatus == STATUS_RELEASE_TO_REFRESH ? 180 : 0);
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
		// A stored -1 means never refreshed, and a negative difference means the clock is now
		// earlier than the saved time.
		long passed = System.currentTimeMillis() - lastUpdateTime;
		String text;
		if (lastUpdateTime == -1) {
			text = getResources().getString(R.string.not_updated_yet);
		} else if (passed < 0) {
			text = getResources().getString(R.string.time_error);
		} else if (passed < ONE_MINUTE) {
			text = getResources().getString(R.string.updated_just_now);
		} else if (passed < ONE_HOUR) {
			// Integer division truncates: 90 s shows 1 minute, and 150 minutes shows 2 hours.
			text = getResources().getString(R.string.updated_at, (passed / ONE_MINUTE) + "分钟");
		} else if (passed < ONE_DAY) {
			text = getResources().getString(R.string.updated_at, (passed / ONE_HOUR) + "小时");
		} else {
			text = getResources().getString(R.string.updated_at, (passed / ONE_DAY) + "天");
		}
		updateAt.setText(text);
	}
}
