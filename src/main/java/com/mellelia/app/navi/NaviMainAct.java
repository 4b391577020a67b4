/*
 * Hosts two tabs, a navigation fragment and a price fragment, switched by a bottom radio group.
 * onCreate wires the group, selects the navigation tab and, for a logged-in user, starts an agent
 * that records daily navigation points. onCheckedChanged is the single place where fragments are
 * created, added, shown and hidden. It keeps both fragments in fields and, after a restore,
 * recovers them by the tags "navi" and "price" so existing instances are reused. onResume can
 * switch tabs from the launching intent's "moduleType" extra.
 */
package com.mellelia.app.navi;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 导航
 */
public class NaviMainAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Created lazily on the first selection of the navigation tab, or recovered by tag after a
     * restore.
     */
    private NaviFrag naviFrag;
    /**
     * Stays null until the price tab is first selected, and the show/hide code in onCheckedChanged
     * allows for that.
     */
    private Fragment priceFrag;
    private TextView headerBtn = null;
    private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;
    /**
     * Tab button ids that changeBtnColorToDeselect walks; a new tab needs its id here to be
     * recoloured.
     */
    private int[] btnIds = {R.id.naviBtn, R.id.priceBtn};
    /**
     * Only failures of the points request are reported, as a toast carrying the error code; start
     * and success are silent.
     */
    private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {

        @Override
        public void onStarted(long id) {
        }

        @Override
        public void onSucceeded(Boolean succeed, long id) {
        }

        @Override
        public void onFailed(String exMsg, int exCode, long id) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, exCode));
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_act);

        ViewUtil.initCommonTitleBar(this, R.string.main_navi, R.color.navi, null, 0);

        //小的title
        headerBtn = ViewUtil.find(this, R.id.title, TextView.class);
        // A non-null bundle means the fragment manager may already hold the fragments; without
        // this lookup a second NaviFrag would be added over the restored one.
        if (savedInstanceState != null) {
            naviFrag = (NaviFrag) getFragmentManager().findFragmentByTag("navi");
            priceFrag = getFragmentManager().findFragmentByTag("price");
        }
        ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);
        // Checking the navi button fires onCheckedChanged, which adds or shows NaviFrag; this must come
        // after the listener is set on line 58 or no fragment is shown.
        ViewUtil.find(this, R.id.naviBtn, RadioButton.class).setChecked(true);
        ((RadioButton) findViewById(R.id.priceBtn)).setTextColor(getResources().getColor(R.color.deep_gray));


        //已登录用户记录每日导航积分
        if (!StringUtil.isEmpty(AppUtil.getUserId())) {
            // Points are logged only when AppUtil returns a non-empty user id; the listener is
            // attached before start so a failure is not missed.
            addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
            addEveryDayPointsLogAgent.addListener(addEveryDayPointsLogLis);
            addEveryDayPointsLogAgent.setParams(PointsRuleType.navi, AppUtil.getUserId());
            addEveryDayPointsLogAgent.start();
        } else {
            ViewUtil.showToast(R.string.no_points_got);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // "moduleNav" or "modulePrice" checks the matching tab button, which runs
        // onCheckedChanged; any other value, or no extra, keeps the current tab. This runs on
        // every resume, so the intent's choice is applied again each time the activity comes back.
        String moduleType = getIntent().getStringExtra("moduleType");
        if ("moduleNav".equals(moduleType)) {
            isFromNotify = true;
            ViewUtil.find(this, R.id.naviBtn, RadioButton.class).setChecked(true);
        } else if ("modulePrice".equals(moduleType)) {
            isFromNotify = true;
            ViewUtil.find(this, R.id.priceBtn, RadioButton.class).setChecked(true);
        }
    }

    boolean isFromNotify = false;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.naviBtn) {
            changeBtnColorToDeselect(R.id.naviBtn);
            headerBtn.setText(R.string.main_navi);
            if (naviFrag == null) {
                naviFrag = new NaviFrag();
            }
            // An already added fragment is only shown, so its view and state survive tab switches
            // instead of being rebuilt.
            if (naviFrag.isAdded()) {
                // priceFrag may be null here when a restored activity never opened the price tab.
                if (priceFrag == null) {
                    getFragmentManager().beginTransaction().show(naviFrag).commit();
                } else {
                    getFragmentManager().beginTransaction().hide(priceFrag).show(naviFrag).commit();
                }
            } else {
                // This tag is what onCreate later passes to findFragmentByTag to recover the
                // fragment.
                getFragmentManager().beginTransaction().add(R.id.fram_container, naviFrag, "navi")
                        .show(naviFrag).commit();
            }

        } else if (checkedId == R.id.priceBtn) {
            changeBtnColorToDeselect(R.id.priceBtn);
            headerBtn.setText(R.string.navi_price);
            // Same pattern as the navigation branch: create once, add with tag "price" on first
            // use, afterwards only hide the navigation fragment and show this one.
            if (priceFrag == null) {
                priceFrag = new PriceFrag();
            }
            if (priceFrag.isAdded()) {
                getFragmentManager().beginTransaction().hide(naviFrag)
                        .show(priceFrag).commit();
            } else {
                getFragmentManager().beginTransaction().hide(naviFrag)
                        .add(R.id.fram_container, priceFrag, "price").show(priceFrag).commit();

            }

        }

    }

    /**
     * 切换下方Tab颜色方法
     */
    private void changeBtnColorToDeselect(int excluded) {
        // Example: with excluded = R.id.priceBtn, the navi button turns deep gray and the price
        // button takes the navi colour.
        for (int bid : btnIds) {
            if (bid != excluded) {
                ((RadioButton) findViewById(bid)).setTextColor(getResources().getColor(R.color.deep_gray));
            } else {
                ((RadioButton) findViewById(bid)).setTextColor(getResources().getColor(R.color.navi));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


}
