/*
 * Offers to convert a won prize into coins, with the PrizeWrap extra supplying the prize name, its
 * coin worth and the win-log id. Pressing the exchange button first asks for confirmation in a
 * dialog. Only the positive choice starts exchangeCoinsAgent with the current user id and that
 * win-log id. On success the worth goes to ExchangeIconSuccessAct and this page closes; on failure
 * a toast and a non-cancelable dialog appear, whose button closes the page.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.ExchangeCoinsAgent;
import com.mellelia.app.model.wrap.PrizeWrap;
import com.mellelia.app.richscan.TakeOutPrizeBgView;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 奖品兑换圈豆页面
 */
public class ExchangeIconAct extends BaseActivity{
    private TextView prizeName = null;
    private TextView iconValue = null;
    private Button exchangeIconBtn = null;
    private Button backBtn = null;
    private PrizeWrap prizeWrap = null;
    private ProgressDialog pb;
    private ExchangeCoinsAgent exchangeCoinsAgent = new ExchangeCoinsAgent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_icon);
        ViewUtil.initCommonTitleBar(this, 0, R.color.my_info_yellow, null, 0);
        // prize_wrap must be present, since its fields are read right below.
        prizeWrap = (PrizeWrap) getIntent().getSerializableExtra("prize_wrap");
        prizeName = ViewUtil.find(this,R.id.won_prize_name,TextView.class);
        iconValue = ViewUtil.find(this,R.id.icon_value,TextView.class);
        exchangeIconBtn = ViewUtil.find(this,R.id.exchange_coins_btn,Button.class);
        ViewUtil.find(this, R.id.title, TextView.class).setText("兑换圈豆");
        backBtn = ViewUtil.find(this, R.id.backBtn, Button.class);
        backBtn.setOnClickListener(MainAct.CLOSEME_LISTENER);
        prizeName.setText(prizeWrap.getPrizeName().toString());
        iconValue.setText(prizeWrap.getWorthCoins()+"圈豆");
        exchangeCoinsAgent.addListener(exchangeIconAgentLis);
        exchangeIconBtn.setOnClickListener(exchangeIconBtnLis);
        // Built before any request so onStarted can show it.
        pb = ViewUtil.initProgressDialog(this, "正在兑换");
        ViewUtil.find(this,R.id.exchange_background,TakeOutPrizeBgView.class).setBgPicture(R.drawable.exchange_icon_bg);
    }

    View.OnClickListener exchangeIconBtnLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent until the user confirms; cancel only closes the dialog and leaves
            // the page as it was.
            new AlertDialog.Builder(ExchangeIconAct.this)
                    .setTitle("提示")
                    .setMessage("该奖品可兑换为"+prizeWrap.getWorthCoins()+"个圈豆")
                    .setPositiveButton("确定兑换",new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Parameters are set at each confirmation, just before start.
                            exchangeCoinsAgent.setParams(AppUtil.getUserId(), prizeWrap.getWinLogId());
                            exchangeCoinsAgent.start();
                        }
                    }).setNegativeButton("取消",new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    };

    private AgentListener<String> exchangeIconAgentLis = new AgentListener<String>(){
        public void onStarted(long seq) {
            pb.show();
        }
        public void onSucceeded(String result, long seq) {
            pb.dismiss();
            Intent intent = new Intent(ExchangeIconAct.this,ExchangeIconSuccessAct.class);
            // The same worth shown on this page is passed as iconValue for the success page to
            // display.
            intent.putExtra("iconValue",prizeWrap.getWorthCoins());
            startActivity(intent);
            // Finishing here removes this page from the back stack, so leaving the success page
            // does not return here.
            ExchangeIconAct.this.finish();
            }
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pb.dismiss();
            // Every error code, 500 included, shows the formatted server message.
            ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
            new AlertDialog.Builder(ExchangeIconAct.this).
                    setTitle("提示").setMessage(errMsg).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExchangeIconAct.this.finish();
                        }
                    }).setCancelable(false).show();
        }
    };
}
