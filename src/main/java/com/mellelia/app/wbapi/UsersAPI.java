package com.mellelia.app.wbapi;

/**
 * 微博用户信息接口（登录、绑定页面保留的字段类型，用户信息由服务器的 getWeiboInfo 取得）
 */
public class UsersAPI {
}
