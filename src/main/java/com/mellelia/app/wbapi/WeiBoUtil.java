/*
 * Checks for the Weibo client by asking the package manager for its package; a
 * NameNotFoundException means it is not installed.
 */
package com.mellelia.app.wbapi;

import android.content.pm.PackageManager;

import com.mellelia.app.util.ContextUtil;

/**
 * 微博相关工具
 */
public class WeiBoUtil {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * 是否安装了新浪微博客户端
     */
    public static boolean isWeiBoInstalled() {
        try {
            ContextUtil.getInstance().getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
