/*
 * Lists the names under which values are stored in SharedPreferences. Lookups match the exact
 * string, so changing a value leaves anything saved under the old name unreadable.
 */
package com.mellelia.app.consts;

/**
 * SharedPreferences的键值
 */
public interface PreferenceKey {
    String USER_ID = "userId";

    String REGIST_STEP = "registStep";

    /**
     * The constant name and the stored key differ here, so search for "onceBalance" when tracing
     * saved data.
     */
    String BALANCE = "onceBalance";

    String BINDED_CARD = "binded_card";

    String SESSION_ID = "sessionId";

    String IS_SHORTCUTCREATED = "isShortCutCreated";

    String PUSH_INTEVAL_MINUTE = "pushIntevalMinute";

    String LATEST_NORMAL_NOTICE_TIME = "latestNormalNoticeTime";

    String LATEST_UGENT_NOTICE_TIME = "latestUgentNoticeTime";

    String GETTED_POLICY_SERVICE = "gettedPolicyService";

    String GETTED_POLICY_PRICE = "gettedPolicyPrice";

    String GETTED_POLICY_INTRO = "gettedPolicyIntro";

    String NotFirstOpen = "notFirstOpen";
    
    String USER = "user";
    
    /**
     * Params also declares WEIXIN_INFO with a different value, so a class implementing both
     * interfaces must qualify this name.
     */
    String WEIXIN_INFO = "weixin";
    
    String WEIBO_INFO = "weibo";
    
    String WEIBO_MODE = "mode";
    
    //首页是否是新打开
    String NEWOPEN = "newOpen";
    
    //微信Code，用于判断是否填写了邀请码
    String WX_SHARE = "wxShare";
    
    String IS_PUSH = "isPush";
    
    String IF_WRITE_CHECK = "if_write_check";
    
    String BLUETOOTH_BOOT = "bluetoothBoot";
    
    String BLUETOOTH_TIME = "bluetoothTime";
    
    String MY_INFO = "myInfo";
    
    String NICK_NAME = "nickname";
    
    String Sex = "sex";
    
    String SHOW_BABY = "showbaby";
}
