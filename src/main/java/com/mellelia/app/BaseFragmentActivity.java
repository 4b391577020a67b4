package com.mellelia.app;

import android.support.v4.app.FragmentActivity;

/**
 * 使用support包Fragment的界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {

}
