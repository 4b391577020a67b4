/*
 * Screen that lists all stores page by page, with two filter tabs above the list. onCreate builds
 * the views, adapter and tabs, then prepares a page-1 request that onPostResume starts while the
 * list is empty. The scroll listener requests the next page when scrolling stops at the bottom.
 * getStoresAgent appends each result and sets the footer to "load more", "no more", hidden or an
 * error state. A failure turns the footer into a retry button that requests the current page
 * again. Tapping a store opens its coupon list.
 */
package com.mellelia.app.circlechange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavio.sql.PageResult;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.circle.CouponListAct;
import com.mellelia.app.enums.StoreSortOrderType;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;

public class ConsortiumActivity extends Activity implements AdapterView.OnItemClickListener {
    
    private RefreshableView refreshableView;
    private CircleListAdapter listAdapter;
    private View footer;
    private ListView listView;
    private TextView footerText;
    private RelativeLayout footerLayout;
    private ProgressBar footerProgressBar;
    
    private ExpandTabView expandTabView;
    private ToggleViewLeft toggleViewLeft;
    private ToggleViewRight toggleViewRight;  
    private ArrayList<View> mViewArray = new ArrayList<View>();
    
    /**
     * Set by onScroll when the last row is on screen and consumed once in onScrollStateChanged, so
     * each arrival at the bottom triggers at most one request.
     */
    private boolean isLastRow = false;
    private boolean showMore = false;
    private Site clickSite = null;
    /**
     * Number of the last page requested. It advances only on a scroll-triggered load, so a retry
     * asks for the same page again.
     */
    private int page = 1;
    private GetAllStoresAgent getAllStoresAgent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consortium_popup);
        ViewUtil.initCommonTitleBar(this, R.string.main_business, R.color.circle, null, 0);

        // Order matters: initView creates the toggle views that initValue puts into the tabs, and
        // initDate creates listAdapter, which onPostResume checks.
        initView();
        initDate();
        initValue();
        initListener();
        getAllStoresAgent = new GetAllStoresAgent();
        getAllStoresAgent.addListener(getStoresAgent);
        // The first request is page 1 with AppUtil.FETCH_SIZE rows; it is started in onPostResume
        // while the list is still empty.
        getAllStoresAgent.setParams(null, StoreSortOrderType.INTELLIGENCE, 1, AppUtil.FETCH_SIZE);
    }
    
    @Override
	protected void onPostResume() {

		super.onPostResume();
		// Only an empty list triggers a fetch, so coming back to a list that already has rows does
		// not reload it.
		if (listAdapter.isEmpty()) {
			getAllStoresAgent.start();
		}
	}
    
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer added in initDate, so "> 1" requires at least one
            // store row besides it. For example, first 5 plus 6 visible equals a total of 11,
            // which means the bottom is reached.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
                //屏幕处于ListView底部且有underlying数据
                isLastRow = true;
            }
        }
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
                //需要让listView满屏否则无法拖动触发
                if(!listAdapter.isEmpty()){
                    // The prefix increment advances page before the request. After page 2,
                    // reaching the bottom asks for page 3. An empty list asks for the same page
                    // again.
                    getAllStoresAgent.setParams(null, StoreSortOrderType.INTELLIGENCE, ++page, AppUtil.FETCH_SIZE);
                } else {//listView底部view没有消失时
                    getAllStoresAgent.setParams(null, StoreSortOrderType.INTELLIGENCE, page, AppUtil.FETCH_SIZE);
                }
                getAllStoresAgent.start();
                // From the first scroll-triggered load onward, a short or empty page shows the "no
                // more" footer instead of hiding it.
                showNoMore = true;
            }
        }
    };
        
    /**
     * Retry after a failure: keeps the loaded rows, brings back the scroll listener and requests
     * the current page again.
     */
    View.OnClickListener footerClickLis = new View.OnClickListener() {
        public void onClick(View v) {
            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            getAllStoresAgent.setParams(null, StoreSortOrderType.INTELLIGENCE, page, AppUtil.FETCH_SIZE);
            getAllStoresAgent.start();
        }
    };
    
    private boolean showNoMore = false;
    private AgentListener<PageResult<StoreWrap>> getStoresAgent = new AgentListener<PageResult<StoreWrap>>()
    {
        public void onStarted(long seq){
        }
        // A page smaller than AppUtil.FETCH_SIZE is treated as the last one. The footer then shows
        // "no more" or is hidden, and the scroll listener is removed so no further pages are
        // requested. A full page keeps "load more".
        public void onSucceeded(PageResult<StoreWrap> result, long seq){
            refreshableView.finishRefreshing();
            if(!result.getPageList().isEmpty()) {
            	ViewUtil.showToast("获取了"+result.getPageList().size()+"个店铺");
                if(result.getPageList().size() != AppUtil.FETCH_SIZE) {
                    if(showNoMore) {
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
                listAdapter.appendLast(result.getPageList());
                // With fewer than nine rows in total the footer is hidden, overriding whatever was
                // set above.
                if(listAdapter.getCount() < 9) {
                    footerLayout.setVisibility(View.GONE);
                }
                if(showMore){
                    ViewUtil.showToast("刷新成功");
                    showMore = false;
                }
            } 
            else
            {//列表无数据
                if(showNoMore)
                {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.nomore);
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                    ViewUtil.showToast(R.string.no_new_msg);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
            }
            // Runs after both branches, so an empty adapter always ends with the footer visible
            // and showing the empty-list text.
            if(listAdapter.getCount() == 0)
            {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无优惠券信息");
            }
        }
        // page was advanced before the failed request was made, so footerClickLis retries that
        // same page. The scroll listener stays as it was, and the footer becomes the retry button.
        public void onFailed(String errMsg, int errCode, long seq){
            refreshableView.finishRefreshing();
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            footerLayout.setVisibility(View.VISIBLE);
            // Code 500 shows the formatted network-failure string with the code. Any other code
            // shows the generic clickable failure text.
            if(500 == errCode)
            {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
            }
            else
            {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };
    
    private void initDate() {
        // The footer is added to the list before setAdapter, which ListView requires on older
        // Android versions.
        footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        listView = (ListView) findViewById(R.id.list_view);
        listAdapter = new CircleListAdapter(this,R.layout.layout_item);
        listView.setOnScrollListener(onScrollLis);
        listView.setOnItemClickListener(this);
        listView.addFooterView(footer);
        footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(this, R.id.footerLayout, RelativeLayout.class);
        listView.setAdapter(listAdapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows with the adapter's current data each time the screen resumes.
        listAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
       
        // The footer sits right after the last store, so with 12 rows a tap at position 12 is the
        // footer and is ignored.
        if(pos < listAdapter.getCount()){//避免点击到footer
            StoreWrap storeWrap = listAdapter.getItem(pos);
            //商圈优惠券信息
            Intent intent = new Intent(this, CouponListAct.class);
            intent.putExtra("store", storeWrap);//店铺信息
            intent.putExtra("vis", "visible");
            startActivity(intent);
        }
    }
    
    private void initView() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        toggleViewLeft = new ToggleViewLeft(this);
        toggleViewRight = new ToggleViewRight(this);        
    }
    
    private void initValue() {
        // Tab index follows this order: 0 is the left toggle and 1 is the right. getPosition and
        // the titles set below rely on it.
        mViewArray.add(toggleViewLeft);
        mViewArray.add(toggleViewRight);
        
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部站点");
        mTextArray.add("智能排序");  
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle(toggleViewLeft.getShowText(),0);
        expandTabView.setTitle(toggleViewRight.getShowText(),1);
    }
    
    private void initListener() {
        toggleViewLeft.setOnSelectListener(new ToggleViewLeft.OnSelectListener() {
            
            @Override
            public void getValue(String showText) {
                onRefresh(toggleViewLeft, showText);
            }
        });
        
        toggleViewRight.setOnSelectListener(new ToggleViewRight.OnSelectListener() {
            
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(toggleViewRight,showText);
            }
        });       
    }
    
    /**
     * Closes the open tab, updates its title only if the text changed, and shows the chosen text
     * as a toast.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPosition(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Compares by identity and returns -1 for a view that is not a tab, which onRefresh checks
     * before setting a title.
     */
    private int getPosition(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public void onBackPressed() {
        // The activity finishes only when onPressBack returns false. Otherwise the back press is
        // left to the tab view.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }
}
