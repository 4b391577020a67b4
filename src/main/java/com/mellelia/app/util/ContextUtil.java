/*
 * Application subclass that publishes itself as a static singleton and then runs app-wide setup in
 * a fixed order once per process; getInstance returns null until onCreate runs.
 */
package com.mellelia.app.util;

import android.app.Application;

import com.mellelia.app.agent.RPCSessionHandler;

/**
 * 应用程序对象：启动时初始化服务器地址、数据库、地铁线路缓存，并开始监听会话失效。
 */
public class ContextUtil extends Application {

	private static ContextUtil instance;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls, so code they reach can already use getInstance.
		instance = this;
		AppUtil.initAll();
		MetroMapUtil.initCache();
		RPCSessionHandler.startListenSession();
	}
}
