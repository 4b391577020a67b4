/*
 * Lets the user pick a start and an end metro station, queries the route price asynchronously and
 * renders the result. Each station dialog, the swap arrow and the error layout call setParam and
 * then start on PriceQueryAgent once both stations are set and differ. The agent listener either
 * caches the schemes and renders them with successLogic, or shows the error layout. The radio
 * group flips isLessDuration and re-renders the cached list without a new query. successLogic
 * builds line icons, totals and one row per ride or walking segment. The fields startSite,
 * endSite, resultList, isLessDuration and pd are shared by all these handlers.
 */
package com.mellelia.app.navi;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellelia.app.R;
import com.mellelia.app.adapter.SubwaySiteListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.PriceQueryAgent;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.wrap.TransferDetail;
import com.mellelia.app.model.wrap.TransferScheme;
import com.mellelia.app.util.ContextUtil;
import com.mellelia.app.util.MetroMapUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用查询
 */
public class PriceFrag extends Fragment implements SiteSelectionListener {

    // 获取布局填充器
    private LayoutInflater layoutInflater;

    /**
     * 存放每次查询后的结果
     */
    @Bind(R.id.panel_layout)
    LinearLayout layoutPanel;

    @Bind(R.id.startSite)
    TextView startSiteText;

    @Bind(R.id.endSiteEdTx)
    TextView endSiteText;

    @Bind(R.id.line_icon_panel)
    LinearLayout lineIconPanel;

    @Bind(R.id.radio_group)
    RadioGroup radioGroup;

    @Bind(R.id.errorLayout)
    LinearLayout errorLayout;

    //花费总金额
    @Bind(R.id.price)
    TextView priceAll;

    //换乘次数
    @Bind(R.id.transfertimes)
    TextView transferTimes;

    //时长
    @Bind(R.id.duration)
    TextView duration;

    //乘车距离
    @Bind(R.id.distance)
    TextView distance;


    /**
     * Holds the current waiting dialog from showDialog, so the success path, the failure path and
     * onResume can dismiss it.
     */
    private ProgressDialog pd;

    /**
     * 详情里面显示2个子
     */
    private int SITE_TWO = 1;

    /**
     * 详情里面显示3个子
     */
    private int SITE_THREE = 2;

    /*
    *小于两个子就不展示
     */
    private int MIN_TAKE_SITE = 2;

    /**
     * 默认显示时间最短的路线
     */
    private boolean isLessDuration = true;

    /**
     * Set in onCreateView; the ViewUtil.find lookups throughout the class search inside this view.
     */
    private View rootView = null;

    //起始站
    private Site startSite = null;

    //到站
    private Site endSite = null;

    //查询结果
    private List<TransferScheme> resultList;

    //价格查询代理
    private PriceQueryAgent priceQueryAgent;

    /**
     * Receives the agent's results. Success caches the schemes and renders them. Failure clears
     * the cache and switches the screen to the clickable error layout.
     */
    private AgentListener<List<TransferScheme>> priceQueryAgentLis = new AgentListener<List<TransferScheme>>() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<TransferScheme> result, long seq) {
            // Cached so that toggling between shortest time and fewest transfers can re-render
            // without querying again.
            resultList = result;
            successLogic(resultList);
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            if (pd != null) {
                pd.dismiss();
            }
            // Clearing the cache stops the radio listener from re-rendering results that belong to
            // an earlier station pair.
            resultList = null;
            System.out.println(errMsg);
            ViewUtil.showToast(errMsg);
            ViewUtil.find(rootView, R.id.descPane, View.class).setVisibility(View.GONE);
            ViewUtil.find(rootView, R.id.price_query_layout, View.class).setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.navi_price_frag, container, false);
        // Binding must happen before any field is used below; every bound view is dereferenced
        // later in this method.
        ButterKnife.bind(this, rootView);
        priceQueryAgent = new PriceQueryAgent();
        priceQueryAgent.addListener(priceQueryAgentLis);

        // Inflater is taken from the application context through the standard layout inflater
        // service name; it is used for every row built in successLogic.
        layoutInflater = (LayoutInflater) ContextUtil.getInstance().getSystemService("layout_inflater");

        // Checked before the listener is attached, so this initial selection does not trigger a
        // render; it matches the default isLessDuration = true.
        radioGroup.check(R.id.radio_btn_1);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // Either button only re-renders from resultList; nothing is fetched, and nothing
                // happens when no result is cached.
                switch (id) {
                    case R.id.radio_btn_1:
                        isLessDuration = true;
                        if (isValid(startSite, endSite) && resultList != null) {
                            successLogic(resultList);
                        }
                        break;
                    case R.id.radio_btn_2:
                        isLessDuration = false;
                        if (isValid(startSite, endSite) && resultList != null) {
                            successLogic(resultList);
                        }
                        break;
                }
            }
        });

        startSiteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created on every click; its callback, not this fragment's own
                // onSiteSelected, receives the chosen station.
                PriceDialog priceDialog = new PriceDialog(PriceFrag.this.getActivity(), new SiteSelectionListener() {
                    @Override
                    public void onSiteSelected(Site site) {
                        startSite = site;
                        ViewUtil.find(rootView, R.id.startSite, TextView.class).setText(site.getName().toString());

                        // Previous rows are cleared before the query starts, so the panels stay
                        // empty while the wait dialog shows.
                        if (isValid(startSite, endSite)) {
                            priceQueryAgent.setParam(startSite, endSite);
                            layoutPanel.removeAllViews();
                            lineIconPanel.removeAllViews();
                            showDialog(getResources().getString(R.string.waiting));
                            priceQueryAgent.start();
                        } else {
                            // The toast appears only when both stations are set, which with
                            // isValid means they share an id; with a station still missing the
                            // description pane just returns quietly.
                            if (startSite != null && endSite != null) {
                                ViewUtil.showToast("起始站点无效，请重新选择");
                            }
                            ViewUtil.find(rootView, R.id.descPane, View.class).setVisibility(View.VISIBLE);
                            ViewUtil.find(rootView, R.id.price_query_layout, View.class).setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                });

                priceDialog.show();
            }
        });

        endSiteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PriceDialog endSiteDialog = new PriceDialog(PriceFrag.this.getActivity(), new SiteSelectionListener() {

                    @Override
                    public void onSiteSelected(Site site) {
                        // Mirrors the start-station handler, but stores the choice as the
                        // destination.
                        endSite = site;
                        ViewUtil.find(rootView, R.id.endSiteEdTx, TextView.class).setText(site.getName().toString());
                        if (isValid(startSite, endSite)) {
                            priceQueryAgent.setParam(startSite, endSite);
                            layoutPanel.removeAllViews();
                            lineIconPanel.removeAllViews();
                            showDialog(getResources().getString(R.string.waiting));
                            priceQueryAgent.start();
                        } else {
                            if (startSite != null && endSite != null) {
                                ViewUtil.showToast("起始站点无效，请重新选择");
                            }
                            ViewUtil.find(rootView, R.id.descPane, View.class).setVisibility(View.VISIBLE);
                            ViewUtil.find(rootView, R.id.price_query_layout, View.class).setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);

                        }
                    }
                });

                endSiteDialog.show();
            }
        });

        return rootView;
    }

    @OnClick(R.id.change_site_arrow)

    // 反转起始站和终点站的信息
    void changeSite() {
        // The labels are swapped from the current fields before the fields themselves are
        // exchanged through trans; doing it afterwards would show each name in its old place.
        if (isValid(startSite, endSite)) {
            startSiteText.setText(endSite.getName());
            endSiteText.setText(startSite.getName());
            Site trans = endSite;
            endSite = startSite;
            startSite = trans;

            priceQueryAgent.setParam(startSite, endSite);
            layoutPanel.removeAllViews();
            lineIconPanel.removeAllViews();
            //重新启动
            priceQueryAgent.start();
            //提示
            showDialog(getResources().getString(R.string.waiting));
        }

    }

    @OnClick(R.id.errorLayout)
    void reLoad() {
        // The panels are not cleared here, because successLogic clears them itself before it
        // renders.
        if (isValid(startSite, endSite)) {

            // An extra fast-click guard on top of the binder's debouncing; a rapid repeat click
            // starts no second query.
            if (ViewUtil.isFastClick()) {
                return;
            }

            priceQueryAgent.setParam(startSite, endSite);
            priceQueryAgent.start();
            showDialog(getResources().getString(R.string.waiting));
        } else {
            ViewUtil.showToast("起始站点无效，请重新选择");
            ViewUtil.find(rootView, R.id.descPane, View.class).setVisibility(View.VISIBLE);
            ViewUtil.find(rootView, R.id.price_query_layout, View.class).setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders one scheme. It dismisses the wait dialog, shows the result pane and clears both
     * panels. It then picks the shortest-duration or fewest-transfer scheme and fills the line
     * icons, the totals, and one ride or walking row per detail.
     */
    private void successLogic(List<TransferScheme> result) {
        if (pd != null) {
            pd.dismiss();
        }

        ViewUtil.find(rootView, R.id.descPane, View.class).setVisibility(View.GONE);
        ViewUtil.find(rootView, R.id.price_query_layout, View.class).setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        ViewUtil.find(rootView, R.id.price_query_layout, View.class).setVisibility(View.VISIBLE);
        layoutPanel.removeAllViews();
        lineIconPanel.removeAllViews();
        TransferScheme lessDurationTransferScheme = null;
        TransferScheme lessTransferTransferScheme = null;


        // If several schemes share a type, the one that comes last in the list wins.
        for (int i = 0; i < result.size(); i++) {
            switch (result.get(i).getSchemeType()) {
                case LESS_DURATION:
                    lessDurationTransferScheme = result.get(i);
                    break;
                case LESS_TRANSFER:
                    lessTransferTransferScheme = result.get(i);
                    break;
            }
        }


        TransferScheme transferScheme = null;

        if (isLessDuration) {
            transferScheme = lessDurationTransferScheme;
        } else {
            transferScheme = lessTransferTransferScheme;
        }

        //线路数随transfer方式的不同而变化
        List<String> transferLines = transferScheme.getTransferLines();

        // One icon per line, with an arrow between neighbours: lines ["1","3"] give icon 1, arrow,
        // icon 3. An arrow is inflated each pass but is added only when this is not the last line.
        for (int i = 0; i < transferLines.size(); i++) {

            View lineICon = layoutInflater.inflate(R.layout.line_icon, null);
            TextView lineNum = (TextView) lineICon.findViewById(R.id.line_icon_tx);
            lineNum.setText(transferLines.get(i));

            //设置不同线路的背景色
            switch (transferLines.get(i)) {

                case "1":
                    lineNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.line1_bg));
                    break;
                case "2":
                    lineNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.line2_bg));
                    break;
                case "3":
                    lineNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.line3_bg));
                    break;
                case "4":
                    lineNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.line4_bg));
                    break;
            }

            View arrow = layoutInflater.inflate(R.layout.arrow, null);
            lineIconPanel.addView(lineICon);
            if (i != transferLines.size() - 1) {
                lineIconPanel.addView(arrow);
            }
            lineIconPanel.invalidate();
        }

        // The cast to int truncates the price, so 3.9 is shown as "¥3".
        priceAll.setText("¥" + String.valueOf((int) transferScheme.getPrice()));

        transferTimes.setText("换乘" + transferScheme.getTotalTransferTimes() + "次" + "    |    ");


        // Duration is in seconds and minutesAll counts total minutes. For 5400 s this gives 1 hour
        // and 90 minutes, shown as "约1小时30分钟". 1500 s gives "约25分钟", and exactly 3600 s gives
        // "约1小时" without the trailing separator.
        double mssAll = transferScheme.getTotalDuration();
        int hoursAll = (int) (mssAll / 3600);
        int minutesAll = (int) (mssAll / 60);

        if (hoursAll < 1) {
            duration.setText("约" + minutesAll + "分钟    |    ");
        } else {
            if (minutesAll - hoursAll * 60 == 0) {
                duration.setText("约" + hoursAll + "小时");
            } else {
                duration.setText("约" + hoursAll + "小时" + (minutesAll - hoursAll * 60) + "分钟    |    ");
            }

        }


        double totalDistance = transferScheme.getTotalDistance();
        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
        // 3.0 as "3".
        String showDistance = new DecimalFormat("#.##").format(totalDistance);

        this.distance.setText(showDistance + "公里");


        // The price_item view is added first, so it sits above every segment row that follows.
        View priceItem = layoutInflater.inflate(
                R.layout.price_item, null);

        layoutPanel.addView(priceItem);

        List<TransferDetail> detailsList = transferScheme.getDetails();

        for (int i = 0; i < detailsList.size(); i++) {
            final TransferDetail transferDetail = detailsList.get(i);

            // Per-segment time uses the same split as the totals: hours is whole hours and minutes
            // is total minutes.
            double second = transferDetail.getTotalDuration();
            int minutes = (int) (second / 60);
            int hours = (int) (second / 3600);

            double distance = transferDetail.getTotalDistance();
            String formatDistance = new DecimalFormat("#.##").format(distance);
            /**
             * 根据步行和乘坐地铁显示不同的布局
             */
            switch (transferDetail.getType()) {
                case RIDE:
                    final View rideView = layoutInflater.inflate(
                            R.layout.ride_view_item, null);
                    final TextView siteCount = (TextView) rideView
                            .findViewById(R.id.site_count);
                    TextView durationAndDistanceText1 = (TextView) rideView
                            .findViewById(R.id.ride_duration_distance);
                    if (hours < 1) {
                        durationAndDistanceText1.setText(formatDistance + "公里" + "/约" + minutes + "分钟");
                    } else {
                        if (minutes - hours * 60 == 0) {
                            durationAndDistanceText1.setText(formatDistance + "公里"
                                    + "/约" + hours + "小时");
                        } else {
                            durationAndDistanceText1.setText(formatDistance + "公里"
                                    + "/约" + hours + "小时" + (minutes - hours * 60) + "分钟");
                        }
                    }

                    ImageView startIcon = (ImageView) rideView.findViewById(R.id.start_icon);

                    ImageView endIcon = (ImageView) rideView.findViewById(R.id.end_icon);

                    /**
                     * 第一段保持布局默认图标；
                     * 最后一段：换乘站到终点站；
                     * 中间段：换乘站到换乘站
                     */
                    if (i != 0 && i == detailsList.size() - 1) {

                        // Icons are replaced only for segments after the first. The last one ends
                        // on the destination icon and middle ones use the subway icon at both
                        // ends. A single-segment route keeps the layout defaults.
                        startIcon.setBackgroundDrawable(null);
                        endIcon.setBackgroundDrawable(null);

                        startIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.subway));
                        endIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.endsite1));
                    } else if (i != 0 && i != detailsList.size() - 1) {

                        startIcon.setBackgroundDrawable(null);
                        endIcon.setBackgroundDrawable(null);
                        startIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.subway));
                        endIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.subway));
                    }

                    final LinearLayout needHideLayout = (LinearLayout) rideView.findViewById(R.id.lauout_expand);
                    final ListView listViewSite = (ListView) rideView.findViewById(R.id.list_site);

                    // Entry 0 is the boarding station and the last entry is the alighting station,
                    // so the list must not be empty.
                    final List<String> siteNameList = transferDetail.getSiteIdList();

                    TextView startSite = (TextView) rideView.findViewById(R.id.start_site);
                    TextView endSite = (TextView) rideView.findViewById(R.id.end_site);
                    TextView direction = (TextView) rideView.findViewById(R.id.direction);


                    startSite.setText(siteNameList.get(0));
                    endSite.setText(siteNameList.get(siteNameList.size() - 1));

                    direction.setText("(" + transferDetail.getLineId() + "号线" + transferDetail.getLineDirection() + "方向)");

                    //设置不同线路的颜色
                    switch (transferDetail.getLineId()) {
                        case "1":
                            direction.setTextColor(getResources().getColor(R.color.line_1));
                            break;
                        case "2":
                            direction.setTextColor(getResources().getColor(R.color.line_2));
                            break;
                        case "3":
                            direction.setTextColor(getResources().getColor(R.color.line_3));
                            break;
                        case "4":
                            direction.setTextColor(getResources().getColor(R.color.line_4));
                            break;
                    }

                    // Stops ridden equal the names minus one: five names give "4站".
                    siteCount.setText((siteNameList.size() - 1) + "站");

                    if (siteNameList.size() == MIN_TAKE_SITE) {//只乘一站时不显示展开图标

                        siteCount.setCompoundDrawables(null, null, null, null);

                        rideView.invalidate();
                    }

                    /**
                     *点击中间子张开
                     * 再点击关闭
                     */
                    siteCount.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Expanding hides the collapsed row and lists the intermediate
                            // stations. For [A,B,C,D,E] the header shows B (index SITE_TWO), and
                            // the list shows C and D from SITE_THREE up to the one before last; E
                            // stays as the end label.
                            if (siteNameList.size() == MIN_TAKE_SITE) {
                                siteCount.setCompoundDrawables(null, null, null, null);
                                rideView.invalidate();
                            } else {
                                needHideLayout.setVisibility(View.GONE);

                                /**
                                 * 0=start
                                 * siteNameList.size()-1=end
                                 * 1用headview展示，2及之后用列表展示
                                 *
                                 */
                                SubwaySiteListAdapter siteListItemAdapter = new SubwaySiteListAdapter(ContextUtil.getInstance(), R.layout.site_list_item);

                                // The sublist is copied into a new ArrayList before it goes to the
                                // adapter. With three names the range 2..2 is empty, so only the
                                // header shows.
                                List<String> cutSitNameList = new ArrayList<>(siteNameList.subList(SITE_THREE, siteNameList.size() - 1));

                                siteListItemAdapter.setList(cutSitNameList);
                                // The ListView is given as parent only for layout params; it is
                                // not attached until addHeaderView.
                                final View listHead = layoutInflater.inflate(R.layout.site_list_head, listViewSite, false);

                                ViewUtil.find(listHead, R.id.site, TextView.class).setText(siteNameList.get(SITE_TWO));

                                final TextView detailSiteCount = (TextView) listHead.findViewById(R.id.detailSiteCount);
                                detailSiteCount.setText((siteNameList.size() - 1) + "站");
                                detailSiteCount.setVisibility(View.VISIBLE);

                                // Tapping the header's count collapses the list. It hides the
                                // list, removes this header and shows the compact row again.
                                detailSiteCount.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listViewSite.setVisibility(View.GONE);
                                        listViewSite.removeHeaderView(listHead);
                                        needHideLayout.setVisibility(View.VISIBLE);
                                        listViewSite.invalidate();
                                    }
                                });


                                // Disabled so the station rows are display only and do not react
                                // to touches.
                                listViewSite.setEnabled(false);
                                listViewSite.removeHeaderView(listHead);
                                // The header is added before setAdapter, the order ListView
                                // requires on older platform versions.
                                listViewSite.addHeaderView(listHead);
                                listViewSite.setDividerHeight(0);
                                listViewSite.setAdapter(siteListItemAdapter);
                                listViewSite.setVisibility(View.VISIBLE);

                                listViewSite.invalidate();
                            }
                        }
                    });


                    layoutPanel.addView(rideView);
                    break;

                // Walking segment: the kilometre distance becomes whole metres, so 0.35 shows as
                // "350米". Time is shown as total minutes with no hour split.
                case TRANSFER:

                    final View transferView = layoutInflater.inflate(
                            R.layout.transfer_view_item, null);
                    TextView durationAndDistanceText2 = (TextView) transferView
                            .findViewById(R.id.site_transfer);

                    int metter = (int) (transferDetail.getTotalDistance() * 1000);

                    durationAndDistanceText2.setText(metter + "米" + "/约" + minutes + "分钟");
                    layoutPanel.addView(transferView);
                    break;
            }
        }
    }


    @Override
    public void onResume() {

        super.onResume();

        // A wait dialog left over from before the pause is closed here.
        if (pd != null) {

            pd.dismiss();
        }

        String moduleType = this.getActivity().getIntent()
                .getStringExtra("moduleType");

        // The start station is prefilled from the launching intent only when none is chosen yet.
        // Once startSite is set, later resumes skip this, and an unknown id leaves the field
        // untouched.
        if ("modulePrice".equals(moduleType)) {
            String siteId = this.getActivity().getIntent()
                    .getStringExtra("siteId");
            if (siteId != null && startSite == null) {
                Site tmpSite = MetroMapUtil.getSiteById(siteId);
                if (tmpSite != null) {
                    startSite = tmpSite;
                    ViewUtil.find(rootView, R.id.startSite, EditText.class).setText(tmpSite.getName().toString());
                    ViewUtil.find(rootView, R.id.descPane, View.class).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Required by SiteSelectionListener but left empty; the station dialogs report through their
     * own anonymous listeners.
     */
    @Override
    public void onSiteSelected(Site site) {

    }

    // 判断起始站非空且起始站和到站不能是同一个站
    private boolean isValid(Site startSites, Site endSites) {
        // Returns false if either station is null or both share an id. Only two distinct, non-null
        // stations pass.
        boolean valid = true;
        if (startSites == null) {
            valid = false;
        }
        if (endSites == null) {
            valid = false;
        }
        if (startSites != null && endSites != null) {
            if (startSites.getId().equals(endSites.getId())) {
                valid = false;
            }
        }

        return valid;
    }

    private void showDialog(String text) {
        // A new dialog replaces the pd reference each call, so only the most recent one is
        // reachable for dismissal.
        pd = ViewUtil.initProgressDialog(getActivity(), text);
        pd.show();
    }
}
