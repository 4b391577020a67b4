/*
 * Fetches the borrowing ranking as soon as the view is created and shows it in a list, with a
 * progress dialog while the agent runs. The agent listener either fills the adapter and the
 * activity's title, or hides the list and shows an error page with a message. That page is the
 * activity's onclick_area when present, otherwise a newly inflated page added to the activity's
 * frame container. Clicking the error page starts the same fetch again, and clicking a ranked book
 * opens its detail screen.
 */
package com.mellelia.app.book;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.BookRankListAdapter;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetBookRankWrapAgent;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.wrap.BookRankWrap;
import com.mellelia.app.util.ViewUtil;

public class BookRankFrag extends Fragment implements AdapterView.OnItemClickListener {
    private BookRankListAdapter listAdp = null;
    private GetBookRankWrapAgent getBookRankWrapAgent = new GetBookRankWrapAgent();
    private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;
    private View rootView;
    private ListView listView;
    private ProgressDialog pd;
    private View errorPage = null;
    private FrameLayout frameContainer = null;
    /**
     * Callbacks may arrive after the fragment is detached, so the activity title is only touched
     * when getActivity() is non-null.
     */
    private AgentListener<BookRankWrap> lis = new AgentListener<BookRankWrap>() {

        @Override
        public void onStarted(long timestamp) {
            pd.show();
        }

        @Override
        public void onSucceeded(BookRankWrap bookRankWrap, long timestamp) {
            pd.dismiss();
            rootView.setVisibility(View.VISIBLE);
            errorPage.setVisibility(View.GONE);
            // A null wrap and an empty list both count as an unpublished ranking: the list is
            // hidden and the error page shows a fixed notice under a default title.
            if (null != bookRankWrap && !bookRankWrap.getList().isEmpty()) {
                if (getActivity() != null) {
                    ViewUtil.find(getActivity(), R.id.title, TextView.class).setText(
                            bookRankWrap.getTitle());
                    listAdp.setList(bookRankWrap.getList());
                }
            } else {
                if (getActivity() != null) {
                    ViewUtil.find(getActivity(), R.id.title, TextView.class).setText(
                            "借阅排行榜");
                }
                rootView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("榜单尚未发布，敬请期待:)");
            }
        }

        @Override
        public void onFailed(String error, int code, long timestamp) {
            pd.dismiss();
            rootView.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            // Code 500 gets the network-failure text, any other code a generic retry prompt; both
            // stay clickable through the error page's click handler.
            if (500 == code) {
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
                        .setText((R.string.err_network_failed_clickable));
            } else {
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
                        .setText("抱歉，加载失败，请点击这里重试！");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.book_rank_frag, container, false);
        /*有onclick_area时复用为错误页，否则新建错误页*/
        LinearLayout onclick_area = ViewUtil.find(getActivity(), R.id.onclick_area, LinearLayout.class);
        if (onclick_area != null) {
            errorPage = onclick_area;
            errorPage.setVisibility(View.GONE);
        } else {
            // Without onclick_area the page is inflated and attached to the activity's
            // fram_container.
            errorPage = inflater.inflate(R.layout.common_error_page, container, false);
            frameContainer = ViewUtil.find(getActivity(), R.id.fram_container,
                    FrameLayout.class);
            frameContainer.addView(errorPage);
            errorPage.setVisibility(View.GONE);
        }
        // The icon is hidden on either kind of error page.
        ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class).setVisibility(View.GONE);
        listView = ViewUtil.find(rootView, R.id.listView, ListView.class);
        listAdp = new BookRankListAdapter(getActivity(), R.layout.cell_book_rank_list);
        listView.setAdapter(listAdp);
        listView.setOnItemClickListener(this);
        getBookRankWrapAgent.addListener(lis);
        // pd is created before start() because onStarted shows it, and the listener is registered
        // before start() so the first result reaches it.
        pd = ViewUtil.initProgressDialog(getActivity(), R.string.waiting);
        getBookRankWrapAgent.start();
        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the same agent and listener, so its result goes through the same
                // success and failure paths.
                getBookRankWrapAgent.start();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < listAdp.getCount()) {
            Book book = listAdp.getItem(position);
            Intent intent = new Intent(getActivity(), BookDetailAct.class);
            intent.putExtra("book", book);
            // isRank marks the book as coming from the ranking list for the detail screen.
            intent.putExtra("isRank", "rank");
            startActivity(intent);
        }
    }

}
