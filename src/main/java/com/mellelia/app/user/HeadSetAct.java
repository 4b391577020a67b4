/*
 * Lets the user pick a profile head icon, either from four built-in drawables shown in a grid or
 * from the avatar of a linked Weibo or Weixin account, and saves the choice through an update
 * agent. init reads the user passed in the intent, fills the grid and starts lookups of the linked
 * accounts. Their listeners post message codes to the handler, which loads the returned avatars
 * into the row images and the current-icon view, or hides rows that have no avatar. A click on a
 * grid cell or a social avatar sets the user's icon type and starts the update, whose listener
 * redraws the current icon and checkmarks. The field select carries the highlighted grid position
 * between the click listener, the adapter and the update callbacks, with -1 meaning no grid cell.
 */
package com.mellelia.app.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetWeiboInfoByUserIdAgent;
import com.mellelia.app.agent.GetWeixinInfoByUserIdAgent;
import com.mellelia.app.agent.UpdateHeadPicAgent;
import com.mellelia.app.enums.HeadIconType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.CircleImageView;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;

public class HeadSetAct extends BaseActivity {

    @Bind(R.id.gridView)
    GridView gridView;
    @Bind(R.id.curImg)
    CircleImageView curImg;
    @Bind(R.id.weixinImg)
    CircleImageView weixinImg;
    @Bind(R.id.weixinSelectImg)
    ImageView weixinSelectImg;
    @Bind(R.id.weiboImg)
    CircleImageView weiboImg;
    @Bind(R.id.weiboSelectImg)
    ImageView weiboSelectImg;

    /**
     * Message codes sent to handler: the IMG codes mean an avatar URL arrived and should be shown,
     * the SELECT codes mean the lookup returned an account without an avatar, so its row is
     * hidden.
     */
    public static final int WEIXIN_IMG = 2;
    public static final int WEIBO_IMG = 1;
    public static final int WEIXIN_SELECT = 4;
    public static final int WEIBO_SELECT = 3;

    GridViewAdapter adapter;
    ArrayList<Integer> list;
    SignupUser mUser;
    ProgressDialog pd;
    /**
     * Grid position of the chosen built-in icon, or -1 when none is chosen; getView draws the
     * checkmark only on this position.
     */
    int select = -1;
    /**
     * Filled by the lookup listeners; the click handlers and the save callback read the avatar
     * URLs from them.
     */
    private Weixin weixin;
    private Weibo weibo;

    private UpdateHeadPicAgent UpdateHeadagent = new UpdateHeadPicAgent();
    private GetWeixinInfoByUserIdAgent getWeixinUserid = new GetWeixinInfoByUserIdAgent();
    private GetWeiboInfoByUserIdAgent getWeiboUserid = new GetWeiboInfoByUserIdAgent();

    /**
     * Created while the activity is constructed, so this handler runs its messages on that
     * thread's looper and the Glide and visibility calls happen there, not wherever the agent
     * listeners are called.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEIXIN_IMG:
                    Glide.with(HeadSetAct.this.getApplicationContext()).load(weixin.getHeadimgurl()).into(weixinImg);
                    // The current-icon view shows the Weixin avatar only if that is the user's
                    // icon type; otherwise only the row image is updated.
                    if(HeadIconType.weixin ==  mUser.getHeadIconType()) {
                        Glide.with(HeadSetAct.this.getApplicationContext()).load(weixin.getHeadimgurl())
                                .into(curImg);
                    }
                    break;
                case WEIBO_IMG:
                    Glide.with(HeadSetAct.this.getApplicationContext()).load(weibo.getAvatarLarge()).into(weiboImg);
                    if(HeadIconType.weibo ==  mUser.getHeadIconType()) {
                        Glide.with(HeadSetAct.this.getApplicationContext()).load(weibo.getAvatarLarge())
                                .into(curImg);
                    }


                    break;
                case WEIXIN_SELECT:
                    weixinSelectImg.setVisibility(View.GONE);
                    rellyWeixin.setVisibility(View.GONE);
                    break;
                case WEIBO_SELECT:
                    weiboSelectImg.setVisibility(View.GONE);
                    rellyWeibo.setVisibility(View.GONE);
                    break;
                // Any other code hides the whole social section together with both checkmarks.
                default:
                    weilly.setVisibility(View.GONE);
                    weiboSelectImg.setVisibility(View.GONE);
                    weixinSelectImg.setVisibility(View.GONE);
                    rellyWeibo.setVisibility(View.GONE);
                    rellyWeixin.setVisibility(View.GONE);
                    break;
            }
        }
    };
    @Bind(R.id.relly_weibo)
    RelativeLayout rellyWeibo;
    @Bind(R.id.relly_weixin)
    RelativeLayout rellyWeixin;
    /**
     * Container of both social rows, looked up by hand in init because it has no binding.
     */
    LinearLayout weilly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headset_act);
        // Binding must come before init, which touches the bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The user comes from the intent extra "user"; its id drives both account lookups, and its
        // icon type decides the initial checkmark.
        mUser = (SignupUser) getIntent().getSerializableExtra("user");
        ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(getResources().getColor(R.color.my_info_yellow));
        weilly = (LinearLayout) findViewById(R.id.weilly);
        UpdateHeadagent.addListener(agentListener);
        list = new ArrayList<>();
        // The order of these four drawables matters: grid positions 0 to 3 map to pic1 to pic4 in
        // the click listener and in the save callback.
        list.add(R.drawable.sys_head_man_1);
        list.add(R.drawable.sys_head_female_1);
        list.add(R.drawable.sys_head_man_2);
        list.add(R.drawable.sys_head_female_2);
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridViewListener());

        // Both lookups are prepared here but started below only when the user has the matching
        // linked id.
        getWeixinUserid.setParams(mUser.getId());
        getWeixinUserid.addListener(weixinUserIdClick);

        getWeiboUserid.setParams(mUser.getId());
        getWeiboUserid.addListener(weiboUserIdClick);
        if(mUser!=null){
            // Every social row starts hidden, and the container is shown again if at least one
            // linked id is non-empty; for example, a user with only a Weibo id sees just the Weibo
            // row.
            weilly.setVisibility(View.GONE);
            rellyWeibo.setVisibility(View.GONE);
            rellyWeixin.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mUser.getWeiboId())){
                getWeiboUserid.start();
                weilly.setVisibility(View.VISIBLE);
                rellyWeibo.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(mUser.getWeixinId())){
                getWeixinUserid.start();
                weilly.setVisibility(View.VISIBLE);
                rellyWeixin.setVisibility(View.VISIBLE);
            }

        }
        HeadIconType headIconType=mUser.getHeadIconType();
        if(headIconType!=null){
            switch (headIconType){
                case weibo:
                    weiboSelectImg.setVisibility(View.VISIBLE);
                    break;
                case weixin:
                    weixinSelectImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    // For a built-in icon the enum ordinal is used as the grid position, so the
                    // checkmark lands on the cell whose index equals the ordinal; the adapter
                    // refresh redraws it and also sets the current-icon view from that cell.
                    select=headIconType.ordinal();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    /**
     * Back finishes the activity directly; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @OnClick(R.id.weixinImg)
    void weixinImgClick() {
        // The icon type and avatar URL are set on the shared user before the update starts, so the
        // save callback reads the new type from mUser.
        mUser.setHeadIconType(HeadIconType.weixin);
        mUser.setAvatarUrl(weixin.getHeadimgurl());
        UpdateHeadagent.setParams(mUser);
        UpdateHeadagent.start();
    }

    @OnClick(R.id.weiboImg)
    void weiboImgClick() {
        mUser.setHeadIconType(HeadIconType.weibo);
        mUser.setAvatarUrl(weibo.getAvatarLarge());
        UpdateHeadagent.setParams(mUser);
        UpdateHeadagent.start();
    }
    // 对微博图片的查询情况请求作出相应处理
    private AgentListener<Weibo> weiboUserIdClick = new AgentListener<Weibo>() {
        @Override
        public void onStarted(long seq) {

        }
        @Override
        public void onSucceeded(final Weibo result, long seq) {
            // The result is stored even when null; a non-empty large avatar URL shows the Weibo
            // avatar, and an empty one hides the Weibo row.
            weibo=result;
            if (null != result) {
                if (!TextUtils.isEmpty(result.getAvatarLarge())) {
                    handler.sendEmptyMessage(WEIBO_IMG);
                } else {
                    handler.sendEmptyMessage(WEIBO_SELECT);
                }
            }
        }
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // A failed lookup only shows a toast; the row stays as init left it.
            ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));


        }
    };
    // 对微信图片的查询情况作出请求相应处理
    private AgentListener<Weixin> weixinUserIdClick = new AgentListener<Weixin>() {
        @Override
        public void onStarted(long seq) {

        }
        @Override
        public void onSucceeded(final Weixin result, long seq) {
            weixin=result;
            if (null != result) {

                if (!TextUtils.isEmpty(result.getHeadimgurl())) {
                    handler.sendEmptyMessage(WEIXIN_IMG);
                } else {
                    handler.sendEmptyMessage(WEIXIN_SELECT);
                }
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
        }
    };
    @OnClick(R.id.back_area)
    public void onClickBackArea(View v) {
        finish();
    }

    /**
     * Handles the save started by a grid or social click: a progress dialog covers the request and
     * is dismissed on either outcome.
     */
    private AgentListener<Object> agentListener = new AgentListener<Object>() {
        @Override
        public void onStarted(long seq) {
            // A new dialog is created for each save, so pd refers to the latest one when it is
            // dismissed.
            pd = ViewUtil.initProgressDialog(HeadSetAct.this, "正在保存设置...");
            pd.show();
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            pd.dismiss();

            // A null icon type after the save is reported as a failure and clears the grid
            // selection.
            if (mUser.getHeadIconType() != null) {
                weixinSelectImg.setVisibility(View.GONE);
                weiboSelectImg.setVisibility(View.GONE);

                switch (mUser.getHeadIconType()) {
                    case weixin:
                        // Choosing a social avatar clears select, so the adapter refresh below
                        // removes any grid checkmark and only this row's mark is shown.
                        select=-1;
                        Glide.with(HeadSetAct.this.getApplicationContext()).load(weixin.getHeadimgurl())
                                .into(curImg);
                        weixinSelectImg.setVisibility(View.VISIBLE);
                        break;
                    case weibo:
                        select=-1;
                        Glide.with(HeadSetAct.this.getApplicationContext()).load(weibo.getAvatarLarge())
                                .into(curImg);
                        weiboSelectImg.setVisibility(View.VISIBLE);
                        break;
                    // For built-in icons select still holds the clicked position, so the refresh
                    // below draws its checkmark.
                    case pic1:
                        curImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                        break;
                    case pic2:
                        curImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_female_1));
                        break;
                    case pic3:
                        curImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_2));
                        break;
                    case pic4:
                        curImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_female_2));
                        break;
                    default:
                        break;
                }
                adapter.notifyDataSetChanged();

                // Stores the saved icon type through AppUtil after the views are updated.
                AppUtil.setHeadIconType(mUser.getHeadIconType());

            } else {
                select=-1;
                ViewUtil.showToast("设置失败");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Clearing select means the next adapter redraw shows no grid checkmark for the failed
            // choice.
            select=-1;
            pd.dismiss();
            // Code 500 is reported as a network failure, and every other code as a generic
            // operation failure.
            if (errCode == 500) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(R.string.operator_failed, errCode));
            }
        }
    };

    /**
     * Builds each cell in code: a centered 63 dp icon with a 20 dp checkmark at the top right,
     * hidden unless the cell is the selected position.
     */
    private class GridViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position alone; getView reads the drawable from list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout;
            if (convertView == null) {
                linearLayout = new LinearLayout(HeadSetAct.this);
                RelativeLayout relativeLayout = new RelativeLayout(HeadSetAct.this);
                ImageView imageview = new ImageView(HeadSetAct.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(HeadSetAct.this, 63), ViewUtil.dip2px(HeadSetAct.this, 63));
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.weight = 1;
                relativeLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(ViewUtil.dip2px(HeadSetAct.this, 63), ViewUtil.dip2px(HeadSetAct.this, 63));
                reParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageview.setLayoutParams(reParams);
                imageview.setImageResource(list.get(position));
                relativeLayout.addView(imageview);

                ImageView selectView = new ImageView(HeadSetAct.this);
                RelativeLayout.LayoutParams seParams = new RelativeLayout.LayoutParams(ViewUtil.dip2px(HeadSetAct.this, 20), ViewUtil.dip2px(HeadSetAct.this, 20));
                seParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                seParams.rightMargin = ViewUtil.dip2px(HeadSetAct.this, 13);
                selectView.setLayoutParams(seParams);
                selectView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                selectView.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                relativeLayout.addView(selectView);
                selectView.setVisibility(View.GONE);

                linearLayout.addView(relativeLayout);
            } else {
                // A recycled cell keeps its structure, so only the icon is replaced and the
                // checkmark is reset before the selection test below.
                linearLayout = (LinearLayout) convertView;
                RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);

                ((ImageView) relativeLayout.getChildAt(0)).setImageResource(list.get(position));
                ((ImageView) relativeLayout.getChildAt(1)).setVisibility(View.GONE);

            }

            // Drawing the selected cell also puts its drawable into the current-icon view, so a
            // refresh with select set updates both.
            if (position == select) {
                curImg.setImageResource(list.get(position));
                ((ImageView) ((RelativeLayout) linearLayout.getChildAt(0)).getChildAt(1)).setVisibility(View.VISIBLE);
            }

            return linearLayout;
        }
    }

    class GridViewListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // select is set before the save completes, so the success callback and the adapter can
            // mark this position; positions outside 0 to 3 leave the icon type unchanged.
            select = position;
            switch (select) {
                case 0:
                    mUser.setHeadIconType(HeadIconType.pic1);

                    break;
                case 1:
                    mUser.setHeadIconType(HeadIconType.pic2);
                    break;
                case 2:
                    mUser.setHeadIconType(HeadIconType.pic3);
                    break;
                case 3:
                    mUser.setHeadIconType(HeadIconType.pic4);
                    break;
            }

            // The save runs even if the type did not change; for example, clicking the already
            // selected cell sends the same type again.
            UpdateHeadagent.setParams(mUser);
            UpdateHeadagent.start();
        }
    }
}
