/*
 * Shows one article chosen by the ArticleType passed in the "articleType" intent extra. The type
 * decides the title text and colours, through either a plain title lookup or
 * ViewUtil.initCommonTitleBar, and often setColor as well. It then wires the back button and
 * places a ContentFrag for the same type into article_container, which loads and renders the
 * article body.
 */
package com.mellelia.app.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.util.ViewUtil;

public class ContentArticleAct extends BaseActivity {

    private ContentFrag frag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_webview_act);
        // The extra must be present: a null type throws at the first equals call below.
        ArticleType articleType= (ArticleType) getIntent().getSerializableExtra("articleType");
        if(articleType.equals(ArticleType.pointsRule)) {
        	// Branches that only set the title text rely on setColor for the title colour and
        	// back-button background.
        	ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.points_rule);
        	setColor();
        }else if(articleType.equals(ArticleType.scanDesc)){
        	// Types with no matching branch get no title setup, but the fragment below is still
        	// created for them.
        	ViewUtil.initCommonTitleBar(this,R.string.whatis_scan,R.color.richscan, null, 0);
        }else if(articleType.equals(ArticleType.activityIntroduce)){
        	ViewUtil.initCommonTitleBar(this,R.string.points_intro, R.color.points, null, 0);
        	ViewUtil.find(this, R.id.title, TextView.class).setTextColor(getResources().getColor(R.color.white));
        }else if(articleType.equals(ArticleType.coinsRule)){
        	ViewUtil.initCommonTitleBar(this,R.string.coins_rule,R.color.business, null, 0);
        	setColor();
        }else if(articleType.equals(ArticleType.howToOpen)){
        	ViewUtil.initCommonTitleBar(this,R.string.card_how_open, R.color.card, null, 0);
        	ViewUtil.find(this, R.id.title, TextView.class).setTextColor(getResources().getColor(R.color.white));
        }else if(articleType.equals(ArticleType.doWhatWithCard)){
        	ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.card_do_what);
        	setColor();
        }else if(articleType.equals(ArticleType.license)){
        	ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.more_license);
        	setColor();
        }else if(articleType.equals(ArticleType.newVersionIntroduce)){
        	ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.new_version_introduce);
        	setColor();

        }else if(articleType.equals(ArticleType.howGetPoints)){
        	ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.how_get_points);
        	setColor();
        }else if(articleType.equals(ArticleType.freezeBeans)){
            ViewUtil.initCommonTitleBar(this,R.string.freeze_beans,R.color.my_info_yellow, null, 0);
        }else if(articleType.equals(ArticleType.howToCharge)){
            // setColor runs after initCommonTitleBar, so its gray text and back-button background
            // are the last ones applied.
            ViewUtil.initCommonTitleBar(this,R.string.howToCharge,R.color.my_info_yellow, null, 0);
            setColor();
        }else if(articleType.equals(ArticleType.doWhatWithCard)){
            ViewUtil.initCommonTitleBar(this,R.string.doWhatWithCard,R.color.my_info_yellow, null, 0);
            ViewUtil.find(this, R.id.title, TextView.class).setTextColor(getResources().getColor(R.color.white));
        }else if(articleType.equals(ArticleType.nfcPhones)){
            ViewUtil.initCommonTitleBar(this,R.string.nfcPhones,R.color.my_info_yellow, null, 0);
            setColor();
        }else if(articleType.equals(ArticleType.coinsInfo)){
            ViewUtil.initCommonTitleBar(this,R.string.coinsInfo,R.color.my_info_yellow, null, 0);
            ViewUtil.find(this, R.id.title, TextView.class).setTextColor(getResources().getColor(R.color.white));
        }else if(articleType.equals(ArticleType.writeCardFail)){
            ViewUtil.initCommonTitleBar(this,R.string.writeCardFail,R.color.my_info_yellow, null, 0);
            setColor();
        }
        
        // The back button uses the shared listener from MainAct.
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        frag = new ContentFrag(articleType);
        // replace swaps out whatever fragment is already in article_container.
        getFragmentManager().beginTransaction().replace(R.id.article_container, frag).commit();
    }
    
	/**
	 * Gives the back button the my_info_back drawable and the title deep-gray text.
	 */
	private void setColor() {
        ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundResource(R.drawable.my_info_back);

		ViewUtil.find(this, R.id.title, TextView.class).setTextColor(getResources().getColor(R.color.deep_gray));
	}

}
