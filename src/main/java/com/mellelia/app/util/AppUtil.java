/*
 * Holds the app's process-wide state in static fields: server and sharing addresses, screen size,
 * the database helper, the app version and the logged-in user's details, with one private
 * SharedPreferences file backing most user values. initAll must run first; until then the server
 * address, database helper and version are null, the screen size is 0 and no saved values are
 * loaded. Setters for userId, nickname, sessionId, bindedCard, the push flag, the push interval
 * and the notice times write through to the preferences. Mobile, pwd, sex, head icon type and
 * avatar live only in memory and are gone after a restart.
 */
package com.mellelia.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.mitavio.util.StringUtil;
import com.mellelia.app.FirstGuideAct;
import com.mellelia.app.R;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.enums.HeadIconType;
import com.mellelia.app.model.SignupUser;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public final class AppUtil {
    public static int FETCH_SIZE = 10;

    private static String bindedCard;
    private static String userId;
    private static String nickname;
    private static String mobile;
    private static String pwd;

    private static String sex;
    private static String sessionId;
    private static String versionName;
    private static HeadIconType headIconType;
    private static String avatarLarge;
    private static int sWidth;
    private static int sHeight;
    public static final boolean TEST_MODE = false;
    public static final long INTERVAL = 3000;

    /**
     * Name of the single preferences file every getter and setter here opens in MODE_PRIVATE;
     * renaming it leaves earlier saved values unread.
     */
    private static String PREF_NAME = "whrttvapp";
    private static final String SERVER_ADDR = "http://app.metro-service.example";
    private static String helpURL = "http://app.metro-service.example/metro-app-portal/m/faqForApp.dhtml";
    private static String updateLogURL = "http://app.metro-service.example/metro-app-portal/m/logApp.dhtml";
    private static String starBabyURL = "http://app.metro-service.example/metro-app-portal/m/urlAction.dhtml?type=starBaby";
    private static String aliReturnURL = "http://app.metro-service.example/metro-app-server/alireturn";
    private static String wxReturnURL = "http://app.metro-service.example/metro-app-server/wxreturn";
    private static String noticeShareURL = "http://app.metro-service.example/share/notice?id=";
    private static String tipsShareURL = "http://app.metro-service.example/share/tip?id=";
    private static String lostAndFoundShareURL = "http://app.metro-service.example/share/lost?id=";
    private static String userOrdersShareURL = "http://app.metro-service.example";
    private static String couponShareURL = "http://app.metro-service.example/share/coupon?id=";
    private static String updateURL = "";
    public static String DEVICEID = "deviceid";

    private static URL serverAddr = null;
    public static boolean debugMode = false;
    /**
     * The 5 is replaced in initAll by the saved value, or by 10 when nothing is saved, since that
     * is getPreferenceInt's default.
     */
    private static int pushIntervalMinute = 5;
    private static boolean isPush = true;
    private static boolean isShortCutCreated = false;
    /**
     * Time in ms of the last click isFastClick accepted; starting at 0 lets the first click
     * through.
     */
    private static long lastClickTime = 0;
    private static Date latestNormalNoticeTime;
    private static Date latestUgentNoticeTime;
    private static DBHelper dbHelper;

    public static synchronized void initAll() {
        // 地址
        try {
            // serverAddr and updateURL are both set inside this try, so a MalformedURLException
            // leaves both at their earlier values.
            serverAddr = new URL(SERVER_ADDR + "/metroapp-server/rpc");
            updateURL = "http://app.metro-service.example/latest";
        } catch (MalformedURLException e) {
        }

        // 分辨率
        WindowManager wm = (WindowManager) ContextUtil.getInstance().getSystemService(ContextUtil.WINDOW_SERVICE);
        // Read only here; getScreenWidth and getScreenHeight return these cached pixel sizes,
        // which don't change until initAll runs again.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        sWidth = size.x;
        sHeight = size.y;
        // 数据库
        dbHelper = new DBHelper();
        // 版本信息
        try {
            // If the package lookup throws, versionName keeps its previous value, which is null on
            // the first call.
            PackageManager pm = ContextUtil.getInstance().getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(ContextUtil.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 梳理已经保存的值
        userId = getPreference("userId");
        nickname = getPreference("nickname");
        sessionId = getPreference("sessionId");
        bindedCard = getPreference("binded_card");
        isPush = getPreferenceBoolean("isPush");
        isShortCutCreated = getPreferenceBooleanDefaultFalse("isShortCutCreated");
        pushIntervalMinute = getPreferenceInt("pushIntevalMinute");
        // A missing notice time is set to now and saved by getPreferenceDate, so a first launch
        // counts from the current moment.
        latestNormalNoticeTime = getPreferenceDate("latestNormalNoticeTime");
        latestUgentNoticeTime = getPreferenceDate("latestUgentNoticeTime");

        // 初始化保单数据获取状态
        setPreference("gettedPolicyIntro", false);
        setPreference("gettedPolicyPrice", false);
        setPreference("gettedPolicyService", false);
        // 朋友圈是否已显示
        setPreference("showbaby", false);
        // 蓝牙是否开机自启动
        setPreference("bluetoothBoot", true);
    }


    /**
     * 创建桌面快捷图标
     */
    private static void addShortcut() {
        // Sends a broadcast asking the launcher for a shortcut labelled with app_name and the
        // ic_launcher icon, which starts FirstGuideAct via ACTION_MAIN. The duplicate extra set to
        // false asks for no second copy.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        ContextUtil context = ContextUtil.getInstance();

        // 快捷名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name).trim());
        // 是否允许重复创建快捷方式
        shortcut.putExtra("duplicate", false);

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(context, FirstGuideAct.class.getName());

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // 快捷图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        context.sendBroadcast(shortcut);
    }

    public static String formatIntToDouble(int i) {
        // Treats i as hundredths: 1205 gives "12.05" and 1250 gives "12.5", because # digits drop
        // trailing zeros. The pattern has no grouping separator.
        DecimalFormat df4 = new DecimalFormat("####.##");
        return "" + df4.format(i / 100.0f);
    }

    public static String getPreference(String key) {
        SharedPreferences sp = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key gives null; a non-string stored under the key makes getString throw
        // ClassCastException.
        return sp.getString(key, null);
    }

    public static Date getPreferenceDate(String key) {
        // The current time acts as the missing-key marker. When getLong returns it, now is saved,
        // so later reads return that first time instead of a fresh one.
        long milliseconds = System.currentTimeMillis();
        SharedPreferences sp = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long date = sp.getLong(key, milliseconds);
        if (date == milliseconds) {
            setPreference(key, new Date(date));
        }
        return new Date(date);
    }

    public static Date getPreferenceUpdateDate(String key) {
        long milliseconds = System.currentTimeMillis();
        SharedPreferences sp = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long date = sp.getLong(key, milliseconds);
        // Uses the same marker as getPreferenceDate but writes nothing, so a missing key yields
        // null.
        return date == milliseconds ? null : new Date(date);
    }

    /**
     * 读取布尔值，默认为true
     */
    public static boolean getPreferenceBoolean(String key) {
        SharedPreferences sp = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * 读取布尔值，默认为false
     */
    public static boolean getPreferenceBooleanDefaultFalse(String key) {
        SharedPreferences sp = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * 读取整数值，默认为10
     */
    public static int getPreferenceInt(String key) {
        SharedPreferences sp = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 10);
    }

    public static void setPreference(String key, String value) {
        SharedPreferences preferences = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously and its boolean result is ignored. Passing a null value
        // removes the key, which is how setLoginInfosNull clears saved strings.
        editor.commit();
    }

    public static void setPreference(String key, boolean value) {
        SharedPreferences preferences = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPreference(String key, Date date) {
        SharedPreferences preferences = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // date must be non-null, since getTime() is called on it.
        editor.putLong(key, date.getTime());
        editor.commit();
    }

    public static void setPreference(String key, int value) {
        SharedPreferences preferences = ContextUtil.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getBindedCard() {
        return bindedCard;
    }

    public static void setBindedCard(String bindedCard) {
        AppUtil.bindedCard = bindedCard;
        setPreference("binded_card", bindedCard);
    }

    public static Calendar getCurrentTime() {
        return Calendar.getInstance();
    }

    public static URL getServerAddr() {
        return serverAddr;
    }

    public static String getHelpURL() {
        return helpURL;
    }

    public static String getStarBabyURL() {
        return starBabyURL;
    }

    public static String getAliReturnURL() {
        return aliReturnURL;
    }

    public static String getWxReturnURL() {
        return wxReturnURL;
    }

    public static String getUpdateLogURL() {
        return updateLogURL;
    }

    public static String getUpdateURL() {
        return updateURL;
    }

    public static DBHelper getDBHelper() {
        return dbHelper;
    }

    public static String getUserOrdersShareURL() {
        return userOrdersShareURL;
    }

    public static void setUserOrdersShareURL(String userOrdersShareURL) {
        AppUtil.userOrdersShareURL = userOrdersShareURL;
    }

    public static String getAvatarLarge() {
        return avatarLarge;
    }

    public static void setAvatarLarge(String avatarLarge) {
        AppUtil.avatarLarge = avatarLarge;
    }

    public static boolean isPush() {
        return isPush;
    }

    public static boolean isShortCutCreated() {
        return isShortCutCreated;
    }

    public synchronized static void setPush(boolean push) {
        isPush = push;
        setPreference("isPush", push);
    }

    public static int getPushIntervalMinute() {
        return pushIntervalMinute;
    }

    public synchronized static void setPushIntervalMinute(int pushIntervalMinute) {
        AppUtil.pushIntervalMinute = pushIntervalMinute;
        // The key is spelled "pushIntevalMinute", matching the read in initAll; the two must stay
        // identical.
        setPreference("pushIntevalMinute", pushIntervalMinute);
    }

    public static Date getLatestNormalNoticeTime() {
        return latestNormalNoticeTime;
    }

    public static void setLatestNormalNoticeTime(Date latestNormalNoticeTime) {
        AppUtil.latestNormalNoticeTime = latestNormalNoticeTime;
        setPreference("latestNormalNoticeTime", latestNormalNoticeTime);
    }

    public static void setLatestUgentNoticeTime(Date latestUgentNoticeTime) {
        AppUtil.latestUgentNoticeTime = latestUgentNoticeTime;
        setPreference("latestUgentNoticeTime", latestUgentNoticeTime);
    }

    public static Date getLatestUgentNoticeTime() {
        return latestUgentNoticeTime;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getLostAndFoundShareURL() {
        return lostAndFoundShareURL;
    }

    public static void setLostAndFoundShareURL(String lostAndFoundShareURL) {
        AppUtil.lostAndFoundShareURL = lostAndFoundShareURL;
    }

    public static String getCouponShareURL() {
        return couponShareURL;
    }

    public static void setCouponShareURL(String couponShareURL) {
        AppUtil.couponShareURL = couponShareURL;
    }

    public static String getNoticeShareURL() {
        return noticeShareURL;
    }

    public static void setNoticeShareURL(String noticeShareURL) {
        AppUtil.noticeShareURL = noticeShareURL;
    }

    public static String getTipsShareURL() {
        return tipsShareURL;
    }

    public static void setTipsShareURL(String tipsShareURL) {
        AppUtil.tipsShareURL = tipsShareURL;
    }

    public static synchronized void setUserId(String userId) {
        AppUtil.userId = userId;
        setPreference("userId", userId);
    }

    public static void setLoginInfosNull() {
        // userId, nickname, sessionId and bindedCard are also removed from preferences; sex and
        // head icon type are cleared only in memory.
        setUserId(null);
        setUserNickname(null);
        setUserSex(null);
        setSessionId(null);
        setBindedCard(null);
        setHeadIconType(null);
    }

    public static void setLoginInfos(SignupUser user) {
        // user must be non-null. The values are stored one by one, each persisted setter doing its
        // own commit.
        setUserNickname(user.getNickname());
        setUserSex(user.getSex());
        setUserId(user.getId());
        setSessionId(user.getSessionId());
        setBindedCard(user.getIcCardNum());
        setHeadIconType(user.getHeadIconType());
    }

    public static String getUserMobile() {
        return mobile;
    }

    public static void setUserMobile(String mobile) {
        AppUtil.mobile = mobile;
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String pwd) {
        AppUtil.pwd = pwd;
    }

    public static String getUserNickname() {
        return nickname;
    }

    public static void setUserNickname(String nickname) {
        AppUtil.nickname = nickname;
        setPreference("nickname", nickname);
    }

    public static HeadIconType getHeadIconType() {
        return headIconType;
    }

    public static void setHeadIconType(HeadIconType headIconType) {
        AppUtil.headIconType = headIconType;
    }

    public static void setUserSex(String sex) {
        AppUtil.sex = sex;
    }

    public static String getUserSex() {
        return sex;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static synchronized void setSessionId(String sessionId) {
        AppUtil.sessionId = sessionId;
        setPreference("sessionId", sessionId);
    }

    public static String getAppVersionName() {
        return versionName;
    }

    public static boolean shouldUpdateToNewVersion(String serverVersion) {
        // Compares the first three dot-separated numbers in order and stops at the first
        // difference. Current "1.2.3" against server "1.3.0" ties at 1, then 2 < 3 gives true;
        // "2.0.0" against "1.9.9" stops at once with false; equal versions give false. Both
        // strings need at least three numeric parts, or ArrayIndexOutOfBoundsException or
        // NumberFormatException is thrown.
        String[] curVersions = versionName.split("[.]");
        String[] serverVersions = serverVersion.split("[.]");

        boolean update = false;
        for (int i = 0; i < 3; i++) {

            int curVersion = Integer.parseInt(curVersions[i]);
            int servVersion = Integer.parseInt(serverVersions[i]);

            if (curVersion > servVersion) break;

            if (curVersion < servVersion) {
                update = true;
                break;
            }
        }

        return update;
    }

    public static int getScreenWidth() {
        return sWidth;
    }

    public static int getScreenHeight() {
        return sHeight;
    }

    public static void invokeLater(final Runnable runnable) {
        // The background step does nothing. onPostExecute then runs the runnable on the main
        // thread, so this is a way to hand work to the UI thread.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return null;
            }

            protected void onPostExecute(Object result) {
                runnable.run();
            }

        }.execute();
    }


    // 获取设备信息
    public static String getDeviceInfo() {
        // Build.VERSION.SDK is the API level as a string; it is used only when StringUtil.isEmpty
        // rejects the brand-and-model text.
        String device_model = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        String version_sdk = android.os.Build.VERSION.SDK;
        if (StringUtil.isEmpty(device_model)) {
            device_model = "Android SDK " + version_sdk;
        }
        return device_model;
    }

    /**
     * 连续两次点击间隔时长是否小于规定间隔时间
     */
    public static synchronized boolean isFastClick() {
        boolean fast;
        long time;
        time = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime, so gaps are measured from the last accepted
        // click. Example: with a click accepted at 0 ms, a click at 2000 is fast, while one at
        // 3500 is not (3500 ≥ 3000) and becomes the new base.
        if (time - lastClickTime < INTERVAL) {
            fast = true;
        } else {
            lastClickTime = time;
            fast = false;
        }
        return fast;
    }
}
