/*
 * Popup dialog that shows a site exit's bus details and business details, with a close button that
 * dismisses it. setCurExit fills both text views. It shows a fixed placeholder when a field is
 * empty and renders HTML otherwise. It can be called again on the same dialog to show another
 * exit.
 */
package com.mellelia.app.navi;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.model.SiteExit;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class SiteExitPopupDialog extends Dialog {

    public SiteExitPopupDialog(Context context) {
        // The content view must be set before the close button can be looked up in it.
        super(context, R.style.popDialog);
        this.setContentView(R.layout.pop_diag_site_exit);
        ViewUtil.find(this, R.id.closeBtn, ImageView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCurExit(SiteExit exit) {
        if (StringUtil.isEmpty(exit.getBusInfo())) {
            ViewUtil.find(this, R.id.busInfo, TextView.class).setText("无");
        } else {
            ViewUtil.find(this, R.id.busInfo, TextView.class).setText(Html.fromHtml(exit.getBusInfo()));
        }
        if (StringUtil.isEmpty(exit.getBusinessInfo())) {
            ViewUtil.find(this, R.id.circleInfo, TextView.class).setText("无");
        } else {
            // Business text goes through FormatUtil.unescapeBr before HTML parsing; bus text is
            // parsed as it is.
            ViewUtil.find(this, R.id.circleInfo, TextView.class).setText(Html.fromHtml(FormatUtil.unescapeBr(exit.getBusinessInfo())));
        }
    }
}
