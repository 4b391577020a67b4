/*
 * Shows a screen of card failure reasons under the common title bar and underlines the three
 * reason texts. setPaintFlags replaces each view's existing paint flags with UNDERLINE_TEXT_FLAG
 * alone, rather than adding it to them.
 */
package com.mellelia.app.card;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class WHTFailReason extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wht_fail_reason);
    ViewUtil.initCommonTitleBar(this, R.string.card, R.color.card, null, 0);
    ViewUtil.find(this, R.id.reason2, TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    ViewUtil.find(this, R.id.reason1, TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    ViewUtil.find(this, R.id.reason3, TextView.class).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
  }
}
