/*
 * Shows the user's profile screen: a header with nickname and avatar over a background scaled to
 * the screen width, tiles that open points, beans, card, prize, detail and settings screens, a
 * short list of help articles, and an invite button that opens a share menu. onCreate binds views
 * and listeners, registers the WeChat API and builds the share popup once. onResume then refreshes
 * the header from the launching Intent's "user" extra, which onActivityResult rewrites when the
 * card screen returns. Tile clicks are routed by whether a user ID is stored. A share dims the
 * window while the popup is open, and the progress dialog it shows is dismissed on the next stop
 * or resume.
 */
package com.mellelia.app.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mitavio.util.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.ShareMenuAdapter;
import com.mellelia.app.card.CardMainAct;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.HeadIconType;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BitmapUtil;
import com.mellelia.app.util.CircleImageView;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.HeadPicUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiBoUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.mellelia.app.wxapi.Util;

/**
 * @Description: 我的 界面
 */
public class MyInfoMainAct extends BaseActivity implements
        View.OnClickListener {
    /**
     * Profile read from the Intent's "user" extra and replaced in onResume, thiredLoginJump and
     * onActivityResult; it feeds the nickname and avatar and is handed to the card screen.
     */
    private SignupUser user; // 用户信息
    private ListView listView;
    /**
     * Set at construction; only the analytics onEvent calls use it.
     */
    private Context mcontext = MyInfoMainAct.this;
    private ImageView systemSet, shareCloseImg;
    private TextView nicknameTx;
    /**
     * Holds the dialog from the latest showDialog call; onResume and onStop dismiss it if set.
     */
    private ProgressDialog pd; // 加载框
    private ImageView headPhotoImage;// 头像
    /**
     * Built once in initSharePopwindow; popView is its inflated content.
     */
    private PopupWindow popupWindow; // 分享菜单popupWindow
    private View popView; // 分享菜单view
    /**
     * Root layout that serves as the anchor for showAtLocation when the share menu opens.
     */
    private View parent; // 父类视图
    private LinearLayout myInviteFriend; //我要邀请好友
    private LinearLayout myPointsLinear, myBeansLinear, myIcCardLinear,
            myPrizeLinear, scaleLinear, headPhotoArea;// 我的积分, 我的嘉云豆,  我的NFC卡, 我的奖品
    /**
     * Row titles for the help list: the length sets the row count, and each index must match the
     * article that the item-click switch opens for that position.
     */
    private String[] strings = {
            "新版本介绍",
            "绑定武汉通可以实现哪些功能 ?",
            "如何获得积分 ?"};
    /**
     * Row icons indexed by the same position as strings, so this array needs at least as many
     * entries or getView will index past its end.
     */
    private int[] drawables = {
            R.drawable.info_pic_1,
            R.drawable.info_pic_1,
            R.drawable.info_pic_1};
    /**
     * Same object as this, assigned in onCreate, and used by the popup's dismiss listener to
     * restore window alpha.
     */
    private Activity activity;
    /**
     * Request code for the card screen; onActivityResult only reacts to this code.
     */
    public static final int MY_CARD_INFO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_main_act);
        this.activity = this;
        // init runs before initSharePopwindow, but the invite listener only reads popupWindow when
        // clicked, which happens after onCreate has finished both.
        init();
        initWx();
        initSharePopwindow();
    }

    private void init() {
        // Read here for setup; onResume reads it again so later changes to the extra show.
        user = (SignupUser) getIntent().getSerializableExtra("user");
        parent = ViewUtil.find(MyInfoMainAct.this, R.id.my_main_act,
                LinearLayout.class);
        myPointsLinear = ViewUtil.find(this, R.id.my_points_linear,
                LinearLayout.class);
        myBeansLinear = ViewUtil.find(this, R.id.my_beans_linear,
                LinearLayout.class);
        myIcCardLinear = ViewUtil.find(this, R.id.my_ic_card_linear,
                LinearLayout.class);
        myPrizeLinear = ViewUtil.find(this, R.id.my_prize_linear,
                LinearLayout.class);
        myInviteFriend = ViewUtil.find(MyInfoMainAct.this, R.id.my_invite_friend, LinearLayout.class);
        scaleLinear = ViewUtil.find(this, R.id.scale_linear,
                LinearLayout.class);
        headPhotoArea = ViewUtil.find(this, R.id.head_photo_area,
                LinearLayout.class);
        listView = ViewUtil.find(this, R.id.listView, ListView.class);
        ListAdapter listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 to 2 follow the order of strings; any other position does nothing.
                switch (position) {
                    case 0: {
                        //点击新版本气泡介绍
                        Intent intent = new Intent(MyInfoMainAct.this, ContentArticleAct.class);
                        intent.putExtra("articleType", ArticleType.newVersionIntroduce);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        //点击绑定武汉通可以实现哪些功能
                        Intent intent = new Intent(MyInfoMainAct.this, ContentArticleAct.class);
                        intent.putExtra("articleType", ArticleType.doWhatWithCard);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        //点击如何获得积分
                        Intent intent = new Intent(MyInfoMainAct.this, ContentArticleAct.class);
                        intent.putExtra("articleType", ArticleType.howGetPoints);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        systemSet = ViewUtil.find(this, R.id.system_set, ImageView.class);
        nicknameTx = ViewUtil.find(this, R.id.nickname_text, TextView.class);
        headPhotoImage = ViewUtil
                .find(this, R.id.head_photo_image, CircleImageView.class);
        // 返回
        ViewUtil.find(this, R.id.back_area, LinearLayout.class)
                .setOnClickListener(MainAct.CLOSEME_LISTENER);
        myPointsLinear.setOnClickListener(this);
        myBeansLinear.setOnClickListener(this);
        myPrizeLinear.setOnClickListener(this);
        // The invite tile skips the user-ID check in onClick, so the share menu opens signed in or
        // not; shareWx chooses its title to match.
        myInviteFriend.setOnClickListener(InviteClick);
        myIcCardLinear.setOnClickListener(this);
        headPhotoArea.setOnClickListener(this);
        systemSet.setOnClickListener(this);
        // The image must be readable, because zoomBgImage calls getWidth on the returned bitmap
        // without a null check.
        Bitmap bitmap = FileUtil.readImageFile("my_info_bg.png");
        BitmapDrawable bd = new BitmapDrawable(zoomBgImage(bitmap));
        scaleLinear.setBackgroundDrawable(bd);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes a "sharing" dialog left open when a share moved the user to another app and back.
        if (pd != null) {
            pd.dismiss();
        }
        // Only the side effect on the user field matters here; the returned value is discarded.
        thiredLoginJump();
        // Re-reading the extra picks up a user that onActivityResult stored back into the Intent
        // after the card screen returned.
        user = (SignupUser) getIntent().getSerializableExtra("user");
        // The header depends on the session ID: an empty one shows the login prompt with a gray
        // placeholder avatar, and any other value needs a non-null user.
        if (StringUtil.isEmpty(AppUtil.getSessionId())) {
            nicknameTx.setText("点击登录");
            headPhotoImage.setImageDrawable(getResources().getDrawable(R.drawable.no_sex_photo_gray));
        } else if (!StringUtil.isEmpty(AppUtil.getSessionId())) {
            // 用户昵称处理
            String nickStr = user.getNickname();
            // Only the text before the first '#' is shown, so "Tom#123" becomes "Tom"; a nickname
            // without '#' is shown whole.
            if (nickStr.contains("#")) {
                nicknameTx.setText(nickStr.substring(0, nickStr.indexOf("#")));
            } else {
                nicknameTx.setText(nickStr);
            }
            // 头像处理
            if (user.getHeadIconType() != null) {
                // WeChat and Weibo icon types load the remote avatar URL through Glide; every
                // other non-null type maps to a bundled drawable via HeadPicUtil.
                if (user.getHeadIconType().equals(HeadIconType.weixin) || user.getHeadIconType().equals(HeadIconType.weibo)) {
                    Glide.with(getApplicationContext())
                            .load(user.getAvatarUrl())
                            .into(headPhotoImage);
                }else{
                    // 如果不为空显示对应的默认头像
                    Drawable drawable = HeadPicUtil.getDrawableByType(user
                            .getHeadIconType(),this);
                    headPhotoImage.setImageDrawable(drawable);
                }
            } else {
                // 为空
                if ("1".equals(AppUtil.getUserSex())) {
                    headPhotoImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.male_common_user));
                } else if ("2".equals(AppUtil.getUserSex())) {
                    headPhotoImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.female_common_user));
                } else {
                    headPhotoImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.common_user_login));
                }
            }
        }
    }

    // 接收第三方登录之后跳转过来的用户信息
    private SignupUser thiredLoginJump() {
        // Defaults to -1 when the extra is absent, so only an explicit 1 replaces the user.
        int resultCode = getIntent().getIntExtra("resultCode", -1);
        if (resultCode == 1) {
            user = (SignupUser) getIntent().getSerializableExtra("user");
        }
        return user;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (MY_CARD_INFO):
                // A result code of 1 from the card screen carries an updated user; writing it back
                // into getIntent lets onResume, which runs after this, show it instead of the old
                // extra.
                if (resultCode == 1) {
                    // When the result code is 1, data must not be null, or this line throws.
                    user = (SignupUser) data.getSerializableExtra("user");
                    getIntent().putExtra("user", user);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are gated on the stored user ID, whereas the header in onResume checks the
        // session ID.
        if (StringUtil.isEmpty(AppUtil.getUserId())) {
            // With no user ID, every tile except settings goes to login.
            switch (v.getId()) {
                case R.id.my_points_linear:
                case R.id.my_beans_linear:
                case R.id.my_ic_card_linear:
                case R.id.my_prize_linear:
                case R.id.head_photo_area:
                    // A "weibo_prize" marker with value "InfoMain" goes into preferences before
                    // the login screen opens.
                    PrefUtils.putString(this, "weibo_prize", "InfoMain");
                    Intent intent = new Intent(MyInfoMainAct.this,
                            LoginAct.class);
                    startActivityForResult(intent, 11);
                    MobclickAgent.onEvent(mcontext, "actLog");
                    // The screen finishes right after launching login, so it is not left on the
                    // back stack.
                    MyInfoMainAct.this.finish();
                    break;
                case R.id.system_set:
                    // 系统设置
                    Intent setIntent = new Intent(MyInfoMainAct.this,
                            SystemSetAct.class);
                    startActivity(setIntent);
                    MobclickAgent.onEvent(mcontext, "actSystemSet");
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.head_photo_area:
                    PrefUtils.putInt(getApplicationContext(), "myInfo", 1);// 1是从infoMain界面跳到myDetailInfo
                    Intent infoIntent = new Intent(MyInfoMainAct.this,
                            MyDetailInfoAct.class);
                    startActivity(infoIntent);
                    MyInfoMainAct.this.finish();
                    MobclickAgent.onEvent(mcontext, "actMyDetail");
                    break;
                case R.id.my_points_linear:
                    // 我的积分
                    Intent pointsIntent = new Intent(MyInfoMainAct.this,
                            MyPointsAct.class);
                    startActivity(pointsIntent);
                    MobclickAgent.onEvent(mcontext, "actMyPoints");
                    break;
                case R.id.my_beans_linear:
                    // 我的嘉云豆
                    Intent beansIntent = new Intent(MyInfoMainAct.this,
                            MyBeansAct.class);
                    startActivity(beansIntent);
                    MobclickAgent.onEvent(mcontext, "actMyBeans");
                    break;
                case R.id.my_prize_linear:
                    // 领取奖品
                    Intent prizeIntent = new Intent(MyInfoMainAct.this,
                            MyPrizeAct.class);
                    startActivity(prizeIntent);
                    MobclickAgent.onEvent(mcontext, "actMyPrize");
                    break;
                case R.id.my_ic_card_linear:
                    // 我的IC卡
                    Intent cardIntent = new Intent(MyInfoMainAct.this,
                            CardMainAct.class);
                    // The card screen gets the current user plus fromInfo=true and is started for
                    // result under MY_CARD_INFO, so an updated user can come back.
                    cardIntent.putExtra("user", user);  //传需要读取的NFC用户信息到侧桌NFC
                    cardIntent.putExtra("fromInfo", true);
                    startActivityForResult(cardIntent, MY_CARD_INFO);
                    MobclickAgent.onEvent(mcontext, "actNFC");
                    break;
                case R.id.system_set:
                    // 系统设置
                    Intent setIntent = new Intent(MyInfoMainAct.this,
                            SystemSetAct.class);
                    startActivity(setIntent);
                    MobclickAgent.onEvent(mcontext, "actSystemSet");
                    break;
            }
        }
    }

    //我要邀请好友
    private View.OnClickListener InviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appearShareMenu();
        }
    };

    /**
     * 微信应用ID
     */
    public final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    private IWXAPI api;

    public void initWx() {
        // The false argument turns off the SDK's signature check; the same APP_ID is then
        // registered so sendReq can be used.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * Makes a transaction tag by appending the current millisecond count to type, or using the
     * count alone when type is null; calls in different milliseconds get different tags.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 出现分享菜单
     */
    private void appearShareMenu() {
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Dims the window to half opacity before the popup shows; the dismiss listener restores it
        // to 1.
        backgroundAlpha(this, 0.5f); // 设置背景透明度
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.share_popWindow_animation); // 动画渐入
        // Shows the full-width popup at the bottom of the root layout.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param context 需实现动画的activity
     * @Description 设置屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Lowers the alpha of the whole activity window; FLAG_DIM_BEHIND is added on each call and
        // never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 初始化分享popwindow
     */
    private void initSharePopwindow() {
        popView = getLayoutInflater().inflate(R.layout.share_popwindow, null);
        shareCloseImg = (ImageView) popView.findViewById(R.id.share_close_img);
        popupWindow = new PopupWindow(popView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // A focusable popup that accepts outside touches closes on an outside tap or Back, so
        // those paths also reach onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Every way of closing the popup, whether the close image, a menu item or an outside tap,
        // ends here, so the dimmed window is always brought back to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                backgroundAlpha(activity, 1.f); // 设置变暗的背景变亮
                popupWindow.setBackgroundDrawable(dw);
            }
        });

        // 初始化分享菜单
        ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this, 0);
        // Clicks in this grid go to the share listener, which handles positions 0, 1 and 2.
        GridView gvShare = (GridView) popView.findViewById(R.id.gv_share);
        gvShare.setAdapter(shareMenuAdapter);
        gvShare.setOnItemClickListener(share);
        shareCloseImg.setOnClickListener(imgClick);
    }

    /**
     * @Description 分享菜单点击事件
     */
    private AdapterView.OnItemClickListener share = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each handled case closes the menu first and only then checks that the target app is
            // installed; position 0 passes "friends", which shareWx posts to the timeline, and
            // position 1 passes "friend", a chat session. Any other position leaves the menu open.
            switch (position) {
                case 0:
                    popupWindow.dismiss();
                    if(api.isWXAppInstalled()) {
                        shareWx("friends");
                        // The dialog appears after sendReq returns and stays up until onStop or
                        // onResume dismisses it.
                        showDialog("正在分享到朋友圈...");
                    }else {
                        Toast.makeText(MyInfoMainAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    popupWindow.dismiss();
                    if(api.isWXAppInstalled()) {
                        shareWx("friend");
                        showDialog("正在分享给朋友...");
                    }else {
                        Toast.makeText(MyInfoMainAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    popupWindow.dismiss();
                    if(WeiBoUtil.isWeiBoInstalled()) {
                        Intent intent = new Intent(MyInfoMainAct.this, WeiboShareAct.class);
                        intent.setFlags(6);
                        intent.putExtra("weibo_share", true);
                        startActivity(intent);
                        showDialog("正在分享到新浪微博...");
                    }else {
                        Toast.makeText(MyInfoMainAct.this, "你还未安装新浪微博", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 分享菜单关闭点击事件
    private View.OnClickListener imgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    };

    /**
     * Weixin
     */
    private void shareWx(String share) {
        // Sets the "wxShare" preference to 1 before the request goes out.
        PrefUtils.putInt(MyInfoMainAct.this, "wxShare", 1);
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared page URL comes from AppUtil and is the same for both scenes.
        webpage.webpageUrl = AppUtil.getUserOrdersShareURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The nickname goes into the title only when a user ID is stored; otherwise a generic
        // invitation title is used.
        if (StringUtil.isEmpty(AppUtil.getUserId())) {
            msg.title = "我邀请您来使用武汉地铁生活圈";
        } else {
            msg.title = AppUtil.getUserNickname() + "邀请您来使用武汉地铁生活圈";
        }
        msg.description = "武汉地铁生活圈";
        Bitmap thumb = BitmapUtil.getImageFromAssets("app_logo.png");
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only the exact string "friend" targets a chat session; any other value, "friends"
        // included, posts to the timeline.
        if (share.equals("friend")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * 显示ProgressDialog
     */
    private void showDialog(String show_text) {
        pd = ViewUtil.initProgressDialog(MyInfoMainAct.this, show_text);
        pd.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any share dialog when the screen is no longer visible.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Supplies one row per entry in strings; getItem and getItemId both return the position
     * itself.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LinearLayout linearLayout;
            // Reuses the recycled row when one is given; otherwise a new row is inflated with
            // viewGroup for layout params but not attached to it.
            if (convertView == null) {
                linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.info_main_list_item, viewGroup, false);
            } else {
                linearLayout = (LinearLayout) convertView;
            }
            ViewUtil.find(linearLayout, R.id.leftImg, ImageView.class)
                    .setImageDrawable(linearLayout.getResources().getDrawable(drawables[position]));
            ViewUtil.find(linearLayout, R.id.text, TextView.class)
                    .setText(strings[position]);
            return linearLayout;
        }
    }

    /**
     * Scales both axes by screen width divided by bitmap width, keeping the aspect ratio: a
     * 720×360 image on a 1080-pixel-wide screen uses a factor of 1.5 and becomes 1080×540.
     */
    public Bitmap zoomBgImage(Bitmap bgimage) {
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        int newWidth = AppUtil.getScreenWidth();
        // 按屏幕宽度等比缩放
        float scaleWidth = ((float) newWidth) / width;
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bitmap = Bitmap.createBitmap(bgimage,
                0, 0, width, height, matrix, true);
        return bitmap;
    }


}
