/*
 * Shows an article picked by the caller: onCreate reads the articleType extra and places a
 * ContentFrag for it in the article container, with MainAct's shared listener closing the screen.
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

public class BeansRuleAct extends BaseActivity {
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
		// Whatever the extra held, including null when it is absent, goes to ContentFrag
		// unchanged.
		this.getFragmentManager().beginTransaction().replace(R.id.article_container, frag).commit();
		
	}
	
}
