/*
 * Gathers string constants that name keys or type values passed around the app by name, together
 * with WeChat app id and secret values and four integer sizes. Fields of an interface are
 * implicitly public static final, so callers can read them qualified or implement the interface to
 * use them unqualified. Keys used in the same Intent or Bundle must keep distinct values, or two
 * constants would read and overwrite one entry.
 */
package com.mellelia.app.consts;

public interface Params {
    String CONTENT = "content";

    String FEED_BACK_EDIT = "FeedbackEdit";

    String FEDB_BACK_ALL = "FeedbackAll";

    String INTENT_WEIBO = "weibo";

    String SIGNUP_USER = "user";

    String USER_MOBILE = "userMobile";
    
    String LOGIN_WEIXIN_INIT = "weixinInit";
    
    String ARTICLE_TYPE = "articleType";
    
    String SITE_ID = "siteId";
    
    String FROM_MAIN = "fromMain";

    String NOTICE_VIS = "vis";
    
    String USER_ORDERS = "userOrders";
    
    String IF_CLOSE_CAPTUREACT = "ifClose";
    
    String INFO_MAIN = "InfoMain";
    
    String SITE_ID_START = "siteIdStart";
    
    String SITE_ID_END = "siteIdEnd";
    
    String SCAN_CODE = "scanCode";
    
    /**
     * LINE1 to LINE4 hold the digits 1 to 4 as strings, so they match string values, not ints.
     */
    String LINE1 = "1";
    
    String LINE2 = "2";
    
    String LINE3 = "3";
    
    String LINE4 = "4";
    
    String IS_COUPON = "isCoupon";
    
    String COUPON = "coupon";
    
    String MONEY = "money";
    
    String TIPS = "tips";
    
    String STORE = "store";
    
    String INVEST = "invest";
    
    String BOOK = "book";
    
    String SCAN = "scan";
    
    String LOST = "lost";
    
    String FEEDBACK = "feedback";
    
    String PRIZE = "prize";
    
    String NOTICE = "notice";
    
    String PRIZE_ICON_VALUE = "iconValue";
    
    String CHOOSE_MONEY = "ChooseMoney";
    
    String FROM_INFO = "fromInfo";
    
    /**
     * The two share types differ only by a trailing "s", so they must be compared as whole
     * strings, never by prefix.
     */
    String WX_SHARE_TYPE1 = "friend";
    
    String WX_SHARE_TYPE2 = "friends";
    
    String WEIXIN_INFO = "weixinInfo";
    
    String CARD_BIND_MAIN = "CardBindMain";
    
    String INSIDE_IMAGE_PREFIX = "inside-";
    
    String APP_ID_WX = "YOUR_WX_APP_ID";
    
    String APP_SECRET_ID_WX = "YOUR_WX_APP_SECRET";
    
    String CARD_INFO = "cardinfo";
    
    String POINTS_RULE = "pointsRule";
    
    String DATA_UPDATE_TIME = "data_update_time";
    
    String CARD_LOG_SAVED = "cardlogSaved";
    
    String MY_DETAIL_INFO = "mydetainInfo";
    
    //开车模块显示的价格
    String MODULE_PRICE = "modulePrice";
    
    //开车模块所处的导航位置 
    String MODULE_NAV = "moduleNav";
    
    //开车模块的类型
    String MODULE_TYPE = "moduleType";
    
    String AVATAR_INFO = "avatar";
    
    String IS_EXIT = "isExit";
    
    String PRIZE_WRAP = "prize_wrap";
    
    String WIN_LOG_ID = "winLogId";
    
    String WEIBO_PRIZE = "weibo_prize";
    
    String WEIBO_SHARE = "weibo_share";
    
    //是否通过紧急道路信息通道还是普通道路信息通道进入，true为紧急信息通道，false为普通信息通道，默认为普通
    String IS_UGENT = "isUgent";
    
    String IS_RANK = "isRank";
    
    String POINTS_TIME = "pointsTime";
    
    String WHT_ZERO_TEST = "whtzeroTest";
    
    String BEANS_ORDER = "beansOrder";
    
    String SCAN_RESULT = "scanResult";
    
    /**
     * SITE_ID, SITE_ID_START, SITE_ID_END and SITE_ID_List all have different values, so each
     * reads its own entry.
     */
    String SITE_ID_List = "siteIdlist";
    
    /**
     * These four sizes carry no unit; whatever code reads them decides whether they are pixels or
     * dp.
     */
    int BTN_HEIGHT = 35;
    
    int BTN_WIDTH = 98;
    
    int BTNParam_WIDTH = 20;
    
    int hideCodeHIDE_CODE_WIDTH = 5;

    String SITE_CHOOSE_METHOD = "siteChooseMethod";
    
    //显示启动页广告的图片名称
    String START_PAGE_AD_NAME = "ad_name";
}
