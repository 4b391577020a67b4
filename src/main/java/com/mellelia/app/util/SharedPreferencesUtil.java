package com.mellelia.app.util;

/**
 * 偏好设置工具（界面只创建实例，未调用其方法）
 */
public class SharedPreferencesUtil<T> {

}
