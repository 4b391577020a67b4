/*
 * Shows the license screen; onCreate only defers to BaseActivity, so any layout or behaviour must
 * come from there.
 */
package com.mellelia.app.login;

import android.os.Bundle;

import com.mellelia.app.BaseActivity;

/**
 * 版权声明界面Activity
 */
public class LicenseAct extends BaseActivity {

    /**
     * 版权声明界面创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
