/*
 * Lists the books held at one site, chosen by the siteId intent extra and changeable through a
 * site dialog, in pages fetched by GetBookBySiteIdAgent. Every request, whether first load, site
 * change, scroll paging or retry, answers through the single listener lis, which appends rows to
 * listAdp and sets the footer's text, spinner and scroll or click listener. Two flags carry state
 * from a request to its answer: changeSite makes the answer replace the list instead of extending
 * it, and showNoMore decides whether a short page shows a no-more footer or hides it.
 */
package com.mellelia.app.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.BookBrowseListBySiteIdAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetBookBySiteIdAgent;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.Site;
import com.mellelia.app.navi.SiteSelectionListener;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.MetroMapUtil;
import com.mellelia.app.util.ViewUtil;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 根据站点显示图书
 *
 */
public class BookBySiteAct extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private String siteId;
    private BookBrowseListBySiteIdAdapter listAdp = null;
    private GetBookBySiteIdAgent getBookBySiteIdAgent = new GetBookBySiteIdAgent();
    private View footer;
    private ProgressBar footerProgressBar;
    private TextView footerText;
    private RelativeLayout footerLayout;

    /**
     * Set by a site pick and cleared when its answer arrives, so the old site's rows are dropped
     * only once the new answer is in.
     */
    private boolean changeSite = false;
    /**
     * Stays false until the first scroll-triggered request, so a short first page just hides the
     * footer while a short later page tells the user there is nothing more.
     */
    private boolean showNoMore = false;

    private AgentListener<List<Book>> lis = new AgentListener<List<Book>>() {

        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<Book> result, long seq) {
            if (!result.isEmpty()) {
                // A page of exactly FETCH_SIZE rows is taken to mean more may exist and keeps
                // scroll paging on; any smaller non-empty page is treated as the end.
                if (result.size() != AppUtil.FETCH_SIZE) {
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
                // Clearing before appending makes the new site's first page the whole list.
                if (changeSite) {
                    listAdp.clear();
                    changeSite = false;
                }
                listAdp.appendLast(result);
            } else {
                if (changeSite) {
                    listAdp.clear();
                }
                // An empty answer ends paging; old rows are cleared only when it answers a site
                // change, and the flag is reset either way.
                changeSite = false;
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText(R.string.nomore);
                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
                ViewUtil.showToast(R.string.no_new_book_log);
            }
            // Checked after both branches, so an empty first page or a site with no books shows a
            // notice that this site has none.
            if (listAdp.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("该站点暂无图书信息");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            if (changeSite) {
                listAdp.clear();
                changeSite = false;
            }
            footerLayout.setVisibility(View.VISIBLE);
            // Status 500 shows a message carrying the code, any other failure a generic one;
            // either way the footer becomes a retry button handled by footerClickLis.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == errCode) {
                footerText
                        .setText(ErrorUtil.format(
                                R.string.err_network_failed_clickable, errCode));
            } else {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_by_site_act);
        ViewUtil.initCommonTitleBar(this, R.string.book_browse, R.color.book,
                null, 0);
        footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
        listView = ViewUtil.find(this, R.id.listView, ListView.class);
        listAdp = new BookBrowseListBySiteIdAdapter(this,
                R.layout.cell_book_browse_list);
        listView.addFooterView(footer);
        footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar,
                ProgressBar.class);
        footerLayout = ViewUtil.find(this, R.id.footerLayout,
                RelativeLayout.class);
        listView.setAdapter(listAdp);
        listView.setOnItemClickListener(this);
        // The title comes from MetroMapUtil's site for this id; paging starts from the cursor
        // string "0".
        siteId = getIntent().getStringExtra("siteId");
        ViewUtil.find(this, R.id.title, TextView.class).setText(
                MetroMapUtil.getSiteById(siteId).getName());
        getBookBySiteIdAgent.addListener(lis);
        getBookBySiteIdAgent.setParams(siteId, "0");
        getBookBySiteIdAgent.start();
        // The title text and the selector image open the same site dialog with the same handler,
        // which flags a site change and restarts from "0" for the picked site; the two copies must
        // be kept in step.
        ViewUtil.find(this,R.id.title,TextView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDialog dialog = new SiteDialog(BookBySiteAct.this,
                        new SiteSelectionListener() {

                            @Override
                            public void onSiteSelected(Site site) {
                                changeSite=true;
                                TextView titleBtn=(TextView)findViewById(R.id.title);
                                titleBtn.setText(site.getName());
                                siteId=site.getId();
                                getBookBySiteIdAgent.setParams(site.getId(),"0");
                                getBookBySiteIdAgent.start();
                            }

                        });
                dialog.show();
            }
        });
        ViewUtil.find(this,R.id.bookListSelectImg,ImageView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDialog dialog = new SiteDialog(BookBySiteAct.this,
                        new SiteSelectionListener() {

                            @Override
                            public void onSiteSelected(Site site) {
                                changeSite=true;
                                TextView titleBtn=(TextView)findViewById(R.id.title);
                                titleBtn.setText(site.getName());
                                siteId=site.getId();
                                getBookBySiteIdAgent.setParams(site.getId(),"0");
                                getBookBySiteIdAgent.start();
                            }

                        });
                dialog.show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position getCount(), so this check keeps taps on it from reaching
        // getItem.
        if (position < listAdp.getCount()) {
            Book item = listAdp.getItem(position);
            Intent intent = new Intent(BookBySiteAct.this, BookDetailAct.class);
            intent.putExtra("book", item);
            // Passing "unRank" makes BookDetailAct look the book up by its claim number rather
            // than its id.
            intent.putExtra("isRank", "unRank");
            startActivity(intent);

        }
    }

    /**
     * Installed only while the last page was full; it waits for the list to come to rest at the
     * bottom before asking for more.
     */
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        boolean isLastRow = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
                if (!listAdp.isEmpty()) {
                    // The next page is requested after the last shown book's shelf number; with an
                    // empty list it starts again from "0".
                    getBookBySiteIdAgent.setParams(siteId, ((Book) listAdp.getLast()).getShelfNum());
                } else {
                    getBookBySiteIdAgent.setParams(siteId, "0");
                }
                getBookBySiteIdAgent.start();
                showNoMore = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The footer counts in totalItemCount, so requiring more than one item keeps a list
            // holding only the footer from triggering a load.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
                isLastRow = true;
            }
        }
    };

    /**
     * Retry after a failure: it drops all rows, shows the loading footer and reloads the current
     * site from the start, reinstalling scroll paging and removing itself so one tap sends one
     * request.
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
            getBookBySiteIdAgent.setParams(siteId, "0");
            getBookBySiteIdAgent.start();
        }
    };
}
