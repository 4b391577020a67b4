/*
 * Builds the about screen: the back area closes it, a label shows the app version name, the
 * license text opens ContentArticleAct with the license article type, and the update-log button
 * opens UpdateLogAct.
 */
package com.mellelia.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.more.UpdateLogAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 关于
 */
public class AboutAct extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_act);

		ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes the screen without setting a result for the caller.
				finish();
			}
		});

		//显示版本号
		ViewUtil.find(this, R.id.version, TextView.class).setText("版本：" + AppUtil.getAppVersionName());

		//显示软件许可
		ViewUtil.find(this, R.id.license, TextView.class).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AboutAct.this, ContentArticleAct.class);
				// The enum travels as a Serializable extra under the key articleType, the same key
				// BeansRuleAct reads back with getSerializableExtra.
				intent.putExtra("articleType", ArticleType.license);
				startActivity(intent);
			}
		});

		//显示更新日志
		ViewUtil.find(this, R.id.updateLogBtn, Button.class).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(AboutAct.this, UpdateLogAct.class);
				startActivity(intent);
			}
		});

	}
}
