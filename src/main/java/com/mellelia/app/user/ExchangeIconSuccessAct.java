/*
 * Confirms a finished coin exchange by showing the amount received; the back button and the look
 * button both close the page through MainAct.CLOSEME_LISTENER.
 */
package com.mellelia.app.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

/**
 * 兑豆成功页
 */
public class ExchangeIconSuccessAct extends BaseActivity {

    private TextView iconValueTV = null;
    private Button lookIconBtn = null;
    private Button backBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exchange_icon_success);
        ViewUtil.initCommonTitleBar(this, 0, R.color.my_info_yellow, null, 0);
        // Read as an int with default 0, so a missing extra shows 0 coins.
        int iconValue = getIntent().getIntExtra("iconValue", 0);
        iconValueTV = ViewUtil.find(this, R.id.icon_value, TextView.class);
        lookIconBtn = ViewUtil.find(this, R.id.look_coins_btn, Button.class);
        ViewUtil.find(this, R.id.title, TextView.class).setText("兑换圈豆");
        backBtn = ViewUtil.find(this, R.id.backBtn, Button.class);
        backBtn.setOnClickListener(MainAct.CLOSEME_LISTENER);
        lookIconBtn.setOnClickListener(MainAct.CLOSEME_LISTENER);
        iconValueTV.setText(String.valueOf(iconValue) + "圈豆");
    }

}
