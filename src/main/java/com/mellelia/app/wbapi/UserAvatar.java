package com.mellelia.app.wbapi;

/**
 * 微博用户头像（登录页面保留的字段类型，头像地址由服务器的 getWeiboInfo 取得）
 */
public class UserAvatar {
}
