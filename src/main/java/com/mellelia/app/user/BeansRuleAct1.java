/*
 * Shows an article picked by the caller: the articleType extra becomes a ContentFrag placed in
 * R.id.container of the beans_rule_act layout.
 */
package com.mellelia.app.user;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.common.ContentFrag;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.util.ViewUtil;

public class BeansRuleAct1 extends BaseActivity {
	private ContentFrag frag = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beans_rule_act);
		ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		
		//文章类型
		ArticleType articleType = (ArticleType)this.getIntent().getSerializableExtra("articleType");

		//显示对应的内容
		frag = new ContentFrag(articleType);
		// Replace removes any fragment already in the container, so re-running onCreate leaves a
		// single ContentFrag there.
		this.getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
		
	}
	
}
