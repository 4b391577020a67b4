/*
 * Shows the signed-in user's points. onCreate wires the back, explanation, rules and log buttons,
 * then starts GetUserPointsAgent with the stored user ID. On success, the SignupUser result fills
 * usable and total points and a cutoff date, reveals the rules and log buttons, and keeps the
 * cutoff time for the log screen. On failure, both counters show an error string and a toast
 * reports the error code.
 */
package com.mellelia.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetUserPointsAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.points.PointsRuleAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;

/**
 * @Description: 我的积分界面
 */
public class MyPointsAct extends BaseActivity {
	private LinearLayout backArea;
    private GetUserPointsAgent pointsAgent  = new GetUserPointsAgent();
    /**
     * Stays null until the agent succeeds, and the log button passes whatever it holds at click
     * time, so an early click sends a null extra.
     */
    private String pointsTime = null; // 封存时间，用于请求积分详表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points_act);
		backArea = ViewUtil.find(this, R.id.back_area, LinearLayout.class);
        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPointsAct.this.finish();
            }
        });
        ViewUtil.find(this, R.id.pointsExplainBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPointsAct.this, ContentArticleAct.class);
                intent.putExtra("articleType", ArticleType.pointsRule);
                startActivity(intent);
            }
        });
        ViewUtil.find(this, R.id.beansRuleBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPointsAct.this, PointsRuleAct.class);
                startActivity(intent);
            }
        });
        ViewUtil.find(this, R.id.beansLogBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPointsAct.this, PointsLogAct.class);
                intent.putExtra("pointsTime", pointsTime);
                startActivity(intent);
            }
        });
        // The listener is attached before start() so that whatever the agent delivers reaches lis.
        pointsAgent.addListener(lis);
        pointsAgent.setParams(AppUtil.getUserId());
        pointsAgent.start();
	}

    private AgentListener lis = new AgentListener() {
        @Override
        public void onStarted(long seq) {

        }

        @Override
        public void onSucceeded(Object result, long seq) {
            // A null result leaves every view as it is.
            if (result != null) {
                /* 设置积分规则 与 积分日志按钮可显示 */
                ViewUtil.find(MyPointsAct.this, R.id.beansRuleBtn, Button.class).setVisibility(View.VISIBLE);
                ViewUtil.find(MyPointsAct.this, R.id.beansLogBtn, Button.class).setVisibility(View.VISIBLE);
                /* 取出请求回来的积分,并添加到界面上...  */
                SignupUser user = (SignupUser)result;
                // The log screen receives the raw toString form of the cutoff time, not the
                // formatted date shown on this screen.
                pointsTime = user.getPointsTime().toString();
                // The pattern gives a four-digit year and two-digit month and day, each followed
                // by its Chinese unit character.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String date = sdf.format(user.getPointsTime());
                ViewUtil.find(MyPointsAct.this, R.id.updateTime, TextView.class).setText("截止到"+date);
                ViewUtil.find(MyPointsAct.this, R.id.updateTime, TextView.class).setVisibility(View.VISIBLE);
                ViewUtil.find(MyPointsAct.this, R.id.usablePoints, TextView.class).setText(Integer.toString(user.getUsablePoints()));
                ViewUtil.find(MyPointsAct.this, R.id.totalPoints, TextView.class).setText(Integer.toString(user.getTotalPoints()));
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Both counters show the shared "get failed" string, and the toast adds errCode to the
            // points error message.
            ViewUtil.find(MyPointsAct.this, R.id.usablePoints, TextView.class).setText(R.string.err_get_failed);
            ViewUtil.find(MyPointsAct.this, R.id.totalPoints, TextView.class).setText(R.string.err_get_failed);
            ViewUtil.showToast(ErrorUtil.format(R.string.err_points_failed, errCode));
        }
    };
}
