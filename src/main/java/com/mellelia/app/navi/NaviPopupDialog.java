/*
 * Popup shown for a tapped metro station. Its buttons open exit navigation, in-station navigation
 * or the station's shopping circle for the current site, and two more buttons just close it. The
 * constructor wires every button, but the buttons read curSite only when clicked. setCurSite must
 * therefore be called before the dialog is used, and it also fills in the station name and the
 * first/last train text.
 */
package com.mellelia.app.navi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.circle.CircleDetailAct;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.ViewUtil;

/**
 * 地图点击弹框
 */
public class NaviPopupDialog extends Dialog {

    private Site curSite;

    public NaviPopupDialog(Context context) {
        super(context, R.style.popDialog);
        setContentView(R.layout.pop_diag_navi);

        //出口导航
        ViewUtil.find(this, R.id.exitTxtBtn, Button.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit and inside navigation open the same NaviDetailAct and differ only
                        // in the boolean "isExit" extra.
                        Intent intent = new Intent(getContext(), NaviDetailAct.class);
                        intent.putExtra("site", curSite);
                        intent.putExtra("isExit", true);
                        // Each action button closes the popup before launching, which also fires
                        // any dismiss listener the caller set.
                        NaviPopupDialog.this.dismiss();
                        getContext().startActivity(intent);
                    }
                });
        //内部导航
        ViewUtil.find(this, R.id.insideTxtBtn, Button.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), NaviDetailAct.class);
                        intent.putExtra("site", curSite);
                        intent.putExtra("isExit", false);
                        NaviPopupDialog.this.dismiss();
                        getContext().startActivity(intent);
                    }
                });
        //商圈
        ViewUtil.find(this, R.id.circleBtn, Button.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The circle screen gets the same site extra, with "isCoupon" set to
                        // false.
                        Intent intent = new Intent(getContext(), CircleDetailAct.class);
                        intent.putExtra("site", curSite);
                        intent.putExtra("isCoupon", false);
                        NaviPopupDialog.this.dismiss();
                        getContext().startActivity(intent);
                    }
                });


        //关闭弹窗
        ViewUtil.find(this, R.id.closeBtn, ImageView.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NaviPopupDialog.this.dismiss();
                    }
                });

        //关闭
        ViewUtil.find(this, R.id.shutDownBtn, Button.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NaviPopupDialog.this.dismiss();
                    }
                });
    }

    /**
     * 设置当前站点并显示站点名称与首末班车信息
     */
    public void setCurSite(Site site) {
        // site must not be null, because it is dereferenced at once for its name and train times.
        // The train info string is parsed as HTML, so any tags in it show as formatting.
        curSite = site;
        ViewUtil.initSiteNameComponent(ViewUtil.find(this, R.id.siteTitle, View.class), curSite);
        ViewUtil.find(this, R.id.siteTime, TextView.class).setText(
                Html.fromHtml(curSite.getFirstLastTrainsInfo()));
    }

}
