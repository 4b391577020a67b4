/*
 * Shows a paged list of Prevue items. The list grows at the bottom when a scroll to the end comes
 * to rest, and gains items at the top on pull-to-refresh. Every list load goes through the one
 * getPrevueListAgent, and its success listener uses isAfter() to choose between prepending and
 * appending and to set the footer to loading, no-more, empty or a clickable error. Pictures are
 * then fetched one at a time: the list listener starts the first download from the shared
 * fetchImageList queue, and each image callback, on success or failure, starts the next. Tapping
 * an item asks for confirmation, then records the read state, logs points for a signed-in user and
 * opens its link in WebViewCommonAct.
 */
package com.mellelia.app.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.PrevueListAdapter;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPrevueBitmapAgent;
import com.mellelia.app.agent.GetPrevueListAgent;
import com.mellelia.app.common.WebViewCommonAct;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Prevue;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视台首页
 */
public class TVAct extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh container; both list callbacks call finishRefreshing, so the refresh
     * animation ends whether the request succeeds or fails.
     */
    private RefreshableView refreshableView;
    private ListView listView;
    /**
     * Created in onCreate before any agent starts, since every listener below reads it.
     */
    private PrevueListAdapter listAdp = null;
    /**
     * One agent serves the first load, paging, pull-to-refresh and the retry tap; setParams must
     * come before each start, and the success handler reads isAfter() to tell which kind of
     * request finished.
     */
    private GetPrevueListAgent getPrevueListAgent = new GetPrevueListAgent();
    private GetPrevueBitmapAgent getPrevueBitmapAgent = new GetPrevueBitmapAgent();
    private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();

    // 底部加载更多布局
    private View footer;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    /**
     * Visibility of this layout hides or shows the whole footer, while footerText and
     * footerProgressBar only change its message and spinner.
     */
    private RelativeLayout footerLayout;

    /**
     * Queue of items whose pictures still have to be downloaded; it is consumed from index 0, so
     * pictures load in list order with at most one request started per callback.
     */
    private List<Prevue> fetchImageList = new ArrayList<Prevue>();
    private boolean isLastRow = false;

    /**
     * 标识是否来自下拉刷新，若是则需要有一个刷新成功的提示
     */
    private boolean showMore = false;

    /**
     * Retry handler, attached to the footer only after a failed list request. It restores paging
     * and detaches itself so repeated taps do not start parallel loads, then empties the list and
     * reloads from the current time.
     */
    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);
            listAdp.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            getPrevueListAgent.setParams(AppUtil.getCurrentTime().getTime(),
                    false, AppUtil.FETCH_SIZE);
            getPrevueListAgent.start();
        }
    };

    /**
     * Requests the next page when a scroll that reached the end comes to rest; it is removed once
     * a page shows nothing more is available, and reattached by the retry handler.
     */
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {

        boolean isLastRow = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer row, so with 15 items plus the footer, first 10
            // plus 6 visible equals 16 and marks the end; the total > 1 test ignores a list
            // holding only the footer.
            if ((firstVisibleItem + visibleItemCount == totalItemCount)
                    && totalItemCount > 1) {
                isLastRow = true;
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Waiting for SCROLL_STATE_IDLE sends one request per scroll instead of one per
            // onScroll call; the flag is cleared first, so the next request needs a new scroll to
            // the end.
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
                if (!listAdp.isEmpty()) {
                    // The last item's modify time is the paging cursor; with an empty list paging
                    // starts from the current time instead.
                    getPrevueListAgent.setParams(listAdp.getLast()
                            .getModifyTime(), false, AppUtil.FETCH_SIZE);
                } else {
                    getPrevueListAgent.setParams(AppUtil.getCurrentTime()
                            .getTime(), false, AppUtil.FETCH_SIZE);
                }
                getPrevueListAgent.start();
            }
        }
    };

    /**
     * Points logging needs no feedback on success; only a failure is reported, as a toast with the
     * error code.
     */
    private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {

        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(Object result, long seq) {
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(
                    R.string.err_save_points_failed, errCode));
        }
    };

    private AgentListener<List<Prevue>> lis = new AgentListener<List<Prevue>>() {

        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<Prevue> result, long seq) {
            //刷新结束
            refreshableView.finishRefreshing();

            if (!result.isEmpty()) {
                // 存入到ID列表中去的图片项
                fetchImageList.clear();
                fetchImageList.addAll(result);
                // Paging and first-load results go to the end of the list; a page smaller than
                // FETCH_SIZE means nothing more is available, so the scroll listener is removed to
                // stop further page requests.
                if (!getPrevueListAgent.isAfter()) {
                    // 不足FETCH_SIZE，设置其底部为‘没有更多’
                    if (result.size() != AppUtil.FETCH_SIZE) {
                        // 判断当前条目是否需要显示footer
                        if (listAdp.getCount() > 8) {
                            footerLayout.setVisibility(View.VISIBLE);
                            footerText.setText(R.string.nomore);
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        footerProgressBar.setVisibility(View.GONE);
                        listView.setOnScrollListener(null);
                    } else {
                        footerText.setText(R.string.loadmore);
                    }
                    // 追加到列表末尾
                    listAdp.appendLast(result);
                    // Rechecked after appending: if the list now holds 5 rows, 5 < 9 hides the
                    // footer even though it was just set to the loading text.
                    if (listAdp.getCount() < 9) {
                        footerLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 现在的请求的清单，将会继续显示插入到前面的清单
                    listAdp.insertBefore(result);
                    if (listAdp.getCount() < 9) {
                        footerLayout.setVisibility(View.GONE);
                    }
                }

                // 需要获取图片的id放在一个队列中，控制网络访问的并发，防止ANR
                for (Prevue p : result) {
                    fetchImageList.add(p);
                }

                // showMore is set only by onRefresh, so this success toast appears after a
                // pull-to-refresh and not after paging.
                if (showMore) {
                    ViewUtil.showToast("刷新成功");
                    showMore = false;
                }

                // 加载第一图片项
                Prevue prevue = fetchImageList.remove(0);
                while (prevue.getPicture() == null && fetchImageList.size() > 0) {
                    prevue = fetchImageList.remove(0);
                }
                if (prevue.getPicture() != null) {
                    getPrevueBitmapAgent.setParams(prevue);
                    getPrevueBitmapAgent.start();
                }
            } else {
                // An empty refresh only means nothing is new, so paging stays as it is.
                if (getPrevueListAgent.isAfter()) {
                    ViewUtil.showToast(R.string.no_new_msg);
                } else if (listAdp.getCount() > 8) {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.nomore);
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                    ViewUtil.showToast(R.string.no_new_msg);
                } else {
                    footerLayout.setVisibility(View.GONE);
                    ViewUtil.showToast("刷新成功");
                }
            }

            // Runs after both branches, so an empty adapter always ends with a visible footer
            // showing the no-data text, overriding any GONE set above.
            if (listAdp.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无电视信息");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            refreshableView.finishRefreshing();
            footerLayout.setVisibility(View.VISIBLE);
            // Code 500 gets the network-failure text with the code, and any other code gets the
            // generic text; in both cases footerClickLis is attached so tapping the footer
            // retries.
            if (500 == errCode) {
                footerText.setText(ErrorUtil.format(
                        R.string.err_network_failed_clickable, errCode));
            } else {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed,
                    errCode));
        }
    };

    AgentListener<Bitmap> getImageLis = new AgentListener<Bitmap>() {

        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(Bitmap result, long seq) {
            // The callback carries only the Bitmap, so the item is read back from the agent and
            // the bitmap is stored in the adapter under the item's id.
            Prevue prevue = getPrevueBitmapAgent.getPrevue();
            listAdp.setBitmap(prevue.getId(), result);

            // Unlike the list handler, the queue may be empty here, so it is checked before
            // remove(0); an empty queue ends the download chain.
            if (!fetchImageList.isEmpty()) {
                // 需要获取图片的id放在一个队列中，控制网络访问的并发，防止ANR
                prevue = fetchImageList.remove(0);
                while (prevue.getPicture() == null && fetchImageList.size() > 0) {
                    prevue = fetchImageList.remove(0);
                }
                if (prevue.getPicture() != null) {
                    getPrevueBitmapAgent.setParams(prevue);
                    getPrevueBitmapAgent.start();
                }
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // A failed picture shows only a toast, and the queue still advances so one bad image
            // does not stop the rest.
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_pic_failed,
                    errCode));
            if (!fetchImageList.isEmpty()) {
                Prevue prevue = fetchImageList.remove(0);
                while (prevue.getPicture() == null && fetchImageList.size() > 0) {
                    prevue = fetchImageList.remove(0);
                }
                if (prevue.getPicture() != null) {
                    getPrevueBitmapAgent.setParams(prevue);
                    getPrevueBitmapAgent.start();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_titled_list_frag);
        ViewUtil.initCommonTitleBar(this, R.string.main_tv, R.color.tv, null, 0);

        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(
                MainAct.CLOSEME_LISTENER);

        // footer
        footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);

        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);

        listView = (ListView) findViewById(R.id.list_view);
        listAdp = new PrevueListAdapter(this, R.layout.cell_prevue_list);
        listView.setOnScrollListener(onScrollLis);
        listView.setOnItemClickListener(this);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(footer);

        footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar,
                ProgressBar.class);
        footerLayout = ViewUtil.find(this, R.id.footerLayout,
                RelativeLayout.class);

        listView.setAdapter(listAdp);

        // “下拉刷新”的容器组件事件是定义为2（代码定义）
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the items newer than the first item's modify time, or
                // pages from now when the list is empty.
                isLastRow = false;
                if (!listAdp.isEmpty()) {
                    getPrevueListAgent.setParams(listAdp.getItem(0)
                            .getModifyTime(), true, AppUtil.FETCH_SIZE);
                } else {
                    getPrevueListAgent.setParams(AppUtil.getCurrentTime()
                            .getTime(), false, AppUtil.FETCH_SIZE);
                }
                getPrevueListAgent.start();

                showMore = true;
            }
        }, 2);

        // Listeners are registered before the first start so that the callbacks of the initial
        // load are received.
        addPointsLogAgent.addListener(addPointsLogLis);
        getPrevueBitmapAgent.addListener(getImageLis);
        getPrevueListAgent.addListener(lis);
        getPrevueListAgent.setParams(AppUtil.getCurrentTime().getTime(), false,
                AppUtil.FETCH_SIZE);
        getPrevueListAgent.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows whenever the activity returns to the foreground, for example after the
        // video page opened from onItemClick closes.
        listAdp.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos,
                            long id) {

        // The footer sits at position getCount(), so this check ignores taps on the footer row.
        if (pos < listAdp.getCount()) {
            final Prevue i = (Prevue) listAdp.getItem(pos);

            new AlertDialog.Builder(this)
                    .setTitle("确认")
                    .setMessage("即将跳转到视频页面，播放视频将会产生流量费用，是否确定打开？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        // On "是", the read state is stored and points are logged first; then
                        // either a notice dialog or the video page follows.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 设置阅读状态为已阅读这个公告
                            AppUtil.getDBHelper().setReadStateReadedById(i.getId());

                            // 存入积分日志
                            if (!StringUtil.isEmpty(AppUtil.getUserId())) {
                                addPointsLogAgent.setParams(PointsRuleType.prevue
                                        .name(), AppUtil.getUserId(), i.getId());
                                addPointsLogAgent.start();
                            } else {
                                ViewUtil.showToast(R.string.no_points_got);
                            }

                            String url = i.getLinkURL();
                            // An empty link opens a notice dialog instead of the page, and that
                            // dialog closes through its own button.
                            if (StringUtil.isEmpty(url)) {
                                new AlertDialog.Builder(TVAct.this)
                                        .setTitle("提示")
                                        .setMessage("视频地址不存在，请尝试其他的视频")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                            } else {
                                Intent intent = new Intent(TVAct.this, WebViewCommonAct.class);
                                // The link is passed to WebViewCommonAct under the "url" extra.
                                intent.putExtra("url", url);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
        }
    }
}
