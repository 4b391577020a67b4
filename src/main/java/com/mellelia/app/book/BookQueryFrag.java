/*
 * Runs a paged book search by category and keyword and lists the results, loading further pages as
 * the user scrolls to the end. The query button, the footer retry and the scroll listener each set
 * the agent's parameters and start it. The single agent listener then appends each returned page,
 * advances the shared offset and decides whether the footer shows loading, end-of-list or error
 * text. Panels found through the hosting activity switch between the welcome view, the result list
 * and an empty-result panel, and item clicks open the book detail screen.
 */
package com.mellelia.app.book;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.adapter.GetBookByAdvancedQueryAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetBookByAdvancedQueryAgent;
import com.mellelia.app.model.Book;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class BookQueryFrag extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Offset of the next page, counted in books already fetched rather than in pages; it grows by
     * each page's size and is reset to 0 on every new query or retry. Being static, it is shared
     * by every instance of this fragment.
     */
    static int pageNum = 0;
    private GetBookByAdvancedQueryAdapter listAdp = null;
    private GetBookByAdvancedQueryAgent getBookByAdvancedQueryAgent = new GetBookByAdvancedQueryAgent();
    private View rootView;
    private ListView listView;
    private RelativeLayout footerLayout;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private View footer;
    /**
     * Stays false until the first scroll-triggered load, so a short first page hides the footer
     * instead of showing the end-of-list text.
     */
    private boolean showNoMore = false;
    /**
     * Category and keyword of the current query, kept so scroll loads fetch further pages of the
     * same search.
     */
    private String category;
    private String keyword;

    /**
     * One listener receives the results of queries, retries and scroll loads alike.
     */
    private AgentListener<List<Book>> queryBookLis = new AgentListener<List<Book>>() {

        @Override
        public void onStarted(long timestamp) {
            // Starting any fetch hides the activity's welcome and empty-result panels and shows
            // the list panel.
            ViewUtil.find(getActivity(), R.id.welcomePanel, LinearLayout.class)
                    .setVisibility(View.GONE);
            ViewUtil.find(getActivity(), R.id.bookListPanel, LinearLayout.class)
                    .setVisibility(View.VISIBLE);
            ViewUtil.find(getActivity(), R.id.footerPanel, LinearLayout.class)
                    .setVisibility(View.GONE);
        }

        @Override
        public void onSucceeded(List<Book> list, long timestamp) {
            if (!list.isEmpty()) {
                // A page shorter than FETCH_SIZE is treated as the last, so scroll loading is
                // switched off; a full page keeps the loading footer and scroll listener on, even
                // if the next page then comes back empty.
                if (list.size() != AppUtil.FETCH_SIZE) {
                    if (showNoMore) {
                        footerLayout.setVisibility(View.VISIBLE);
                        footerText.setText(R.string.nomore);
                    } else {
                        footerLayout.setVisibility(View.GONE);
                    }
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.loadmore);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    listView.setOnScrollListener(onScrollLis);
                }
                listAdp.appendLast(list);
                // Advances by the number of books received: two full pages followed by one of 7
                // leave pageNum at 2 × FETCH_SIZE + 7.
                pageNum = pageNum + list.size();
            } else {
                // An empty first page means the query matched nothing, so the list panel is
                // swapped for the empty-result panel; an empty later page only ends scrolling.
                if (pageNum == 0) {
                    ViewUtil.find(getActivity(), R.id.welcomePanel, LinearLayout.class)
                            .setVisibility(View.GONE);
                    ViewUtil.find(getActivity(), R.id.bookListPanel, LinearLayout.class)
                            .setVisibility(View.GONE);
                    ViewUtil.find(getActivity(), R.id.footerPanel, LinearLayout.class)
                            .setVisibility(View.VISIBLE);
                }
                if (showNoMore) {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.nomore);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);

                ViewUtil.showToast(R.string.no_new_book_log);
            }

            // Checked after both branches, so an empty adapter always ends with a visible footer
            // holding this fixed message.
            if (listAdp.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("该站点暂无图书信息");
            }
        }

        @Override
        public void onFailed(String message, int code, long timestamp) {
            // Turns the footer into a retry button; code 500 gets a formatted network message that
            // includes the code, any other code a generic one.
            footerLayout.setVisibility(View.VISIBLE);
            if (500 == code) {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, code));
            } else {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.book_query_frag, container, false);
        listAdp = new GetBookByAdvancedQueryAdapter(container.getContext(), R.layout.cell_book_query_list);
        footer = inflater.inflate(R.layout.cell_list_footer, null);
        listView = (ListView) rootView.findViewById(R.id.listView);
        /*图书界面不需要显示onclick_area*/
        LinearLayout onclick_area = ViewUtil.find(getActivity(), R.id.onclick_area, LinearLayout.class);
        if (onclick_area!=null){
            onclick_area.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(this);
        // As a list footer it sits at position getCount() and is counted in the scroll listener's
        // totalItemCount.
        listView.addFooterView(footer);
        footerText = ViewUtil.find(rootView,
                R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil
                .find(rootView, R.id.footerProgressBar,
                        ProgressBar.class);
        footerLayout = ViewUtil.find(rootView,
                R.id.footerLayout, RelativeLayout.class);
        listView.setAdapter(listAdp);
        listView.setOnItemClickListener(this);
        getBookByAdvancedQueryAgent.addListener(queryBookLis);
        ViewUtil.find(rootView, R.id.QueryBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offset and list are reset before the input is checked, so even a rejected empty
                // query clears the previous results.
                pageNum = 0;
                listAdp.clear();
                category = ViewUtil.find(rootView, R.id.bookCategory, EditText.class).getText().toString();
                keyword = ViewUtil.find(rootView, R.id.bookClaimOrName, EditText.class).getText().toString();
                // At least one field must be filled; otherwise only a toast is shown and no
                // request is made.
                if (StringUtil.isEmpty(category) && StringUtil.isEmpty(keyword)) {
                    ViewUtil.showToast("请输入要检索的内容");
                } else {
                    getBookByAdvancedQueryAgent.setParams(category, keyword, pageNum);
                    getBookByAdvancedQueryAgent.start();
                }
            }
        });
        ViewUtil.find(rootView, R.id.clearBookCategoryBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.find(rootView, R.id.bookCategory, EditText.class).setText("");
            }
        });
        ViewUtil.find(rootView, R.id.clearBookNameBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.find(rootView, R.id.bookClaimOrName, EditText.class).setText("");
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count belong to the footer and are ignored.
        if (position < listAdp.getCount()) {
            Book book = listAdp.getItem(position);
            Intent intent = new Intent(getActivity(), BookDetailAct.class);
            // isRank tells the detail screen the book came from search rather than from the
            // ranking list.
            intent.putExtra("isRank", "unRank");
            intent.putExtra("book", book);
            startActivity(intent);
        }
    }

    /**
     * 加载失败后点击重新查询
     */
    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry restores scroll loading, removes this click handler so the footer stops acting
            // as a button, and reruns the query from offset 0 with the fields' current text.
            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);
            listAdp.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            pageNum = 0;
            category = ViewUtil.find(rootView, R.id.bookCategory, EditText.class).getText().toString();
            keyword = ViewUtil.find(rootView, R.id.bookClaimOrName, EditText.class).getText().toString();
            getBookByAdvancedQueryAgent.setParams(category, keyword, pageNum);
            getBookByAdvancedQueryAgent.start();
        }
    };

    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        // Set when the last row comes into view and consumed when scrolling stops, so one scroll
        // to the end triggers one load.
        boolean isLastRow = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer, so more than 1 means at least one book is
            // listed.
            if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount > 1) {
                isLastRow = true;
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                isLastRow = false;
                // With books already listed the next page starts at pageNum; with none, the query
                // restarts from 0.
                if (!listAdp.isEmpty()) {
                    getBookByAdvancedQueryAgent.setParams(category, keyword, pageNum);
                } else {
                    getBookByAdvancedQueryAgent.setParams(category, keyword, 0);
                }
                getBookByAdvancedQueryAgent.start();
                // From now on a short or empty page shows the end-of-list footer text.
                showNoMore = true;
            }
        }
    };
}
