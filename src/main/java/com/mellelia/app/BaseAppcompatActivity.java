package com.mellelia.app;

import android.support.v4.app.FragmentActivity;

/**
 * ModifyPasswordAct的基类（appcompat包没有使用，基于support包的FragmentActivity）
 */
public class BaseAppcompatActivity extends FragmentActivity {

}
