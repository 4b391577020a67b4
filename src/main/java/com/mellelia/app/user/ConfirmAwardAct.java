/*
 * Shows the prize the user has won and claims it from the server as soon as the page opens. The
 * scan code, win-log id and current user id go into receivePrizeAgent, which onCreate starts
 * without any user action. The prize name comes from the PrizeWrap extra, and its image is scaled
 * to the screen width when one is named and already cached locally through FileUtil. A progress
 * dialog covers the request. On success the page stays until confirm closes it; on failure a toast
 * and a blocking dialog are shown before closing.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.ReceivePrizeAgent;
import com.mellelia.app.model.wrap.PrizeWrap;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.ViewUtil;

public class ConfirmAwardAct extends BaseActivity {
    /**
     * Created with the activity; its listener and parameters are set in onCreate before start is
     * called.
     */
    private ReceivePrizeAgent receivePrizeAgent = new ReceivePrizeAgent();

    private Animation animation;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_confirm_award_act);

        ViewUtil.initCommonTitleBar(this, 0,
                R.color.my_info_yellow, null, 0);

        String scanCode = getIntent().getStringExtra("scanCode");
        String winlogId = getIntent().getStringExtra("winLogId");
        // prize_wrap must be present: its name and image are read below without a null check.
        PrizeWrap prizeWrap = (PrizeWrap)getIntent().getSerializableExtra("prize_wrap");

        //backBtn，返回箭头
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);

        ViewUtil.find(this, R.id.title, TextView.class).setText("领取奖品");

        ImageView getAwardImg = ViewUtil.find(this, R.id.getAwardImg, ImageView.class);

        receivePrizeAgent.addListener(receivePrizeAgentLis);
        receivePrizeAgent.setParams(scanCode, winlogId, AppUtil.getUserId());

        Button confirm_btn = ViewUtil.find(this, R.id.confirmButton, Button.class);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView prizeName = ViewUtil.find(this, R.id.prizeName, TextView.class);
        prizeName.setText("请发放:\u201C"+ prizeWrap.getPrizeName() +"\u201D一份");
        animation = AnimationUtils.loadAnimation(this,
                R.anim.confirm_btn_bg_anim);
        confirm_btn.setAnimation(animation);
        // The dialog is built before start because onStarted shows pd.
        pd = ViewUtil.initProgressDialog(this, "正在兑奖...");
        receivePrizeAgent.start();
        // The image is shown only when named and found in the local ad-image cache; otherwise
        // getAwardImg is left unchanged.
        if(!StringUtil.isEmpty(prizeWrap.getImage())){
            boolean isExist= FileUtil.selectAdImage(this,prizeWrap.getImage());
            if(isExist){
               Bitmap bitmap= FileUtil.readAdImageFile(this, prizeWrap.getImage());
               getAwardImg.setImageBitmap(zoomImage(bitmap));
            }
        }

    }
    /**
     * Scales both axes by screen width over bitmap width, so the aspect ratio holds; for example,
     * a 540x300 bitmap on a 1080-pixel-wide screen gets factor 2.0 and becomes 1080x600.
     */
    public Bitmap zoomImage(Bitmap bgimage)  {
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        int newWidth=AppUtil.getScreenWidth();
        float scaleWidth =(float)newWidth/width ;
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix,true);
        return bitmap;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so the confirm button's animation restarts
        // each time.
        animation.start();
    }

    AgentListener<String> receivePrizeAgentLis = new AgentListener<String>() {
        @Override
        public void onStarted(long seq) {
            pd.show();
        }

        @Override
        public void onSucceeded(String result, long seq) {
            pd.dismiss();
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();

            // Code 500 gets the generic network-failure toast; other codes format the server
            // message with the code.
            if (500 == errCode) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
            }

            // Back cannot dismiss this dialog, so its button, which closes the page, is the only
            // way on after a failed claim.
            new AlertDialog.Builder(ConfirmAwardAct.this).
            setTitle("提示").setMessage(errMsg).
            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfirmAwardAct.this.finish();
                }
            }).setCancelable(false).show();
        }
    };


}
