/*
 * Adds nothing to BaseActivity's onCreate and sets no content view of its own here.
 */
package com.mellelia.app.more;

import android.os.Bundle;

import com.mellelia.app.BaseActivity;

/**
 * 隐私权Act
 */

public class PrivacyPolicyAct extends BaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
