/*
 * Hosts two feedback pages in a ViewPager, everyone's feedback at position 0 and the user's own at
 * position 1, plus a title-bar button that opens the edit screen. Tab clicks and swipes both end
 * in onPageSelected, which restyles the tab bar and, for the own-feedback page, either refreshes
 * it or sends an anonymous user to LoginAct with request code 10. Before each login launch, a
 * preference string records which path started it. backToMine records that the own-feedback tab
 * started it, so onActivityResult can click that tab again when login returns result code 11.
 */
package com.mellelia.app.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseFragmentActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.GetPraiseListAgent;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMainAct extends BaseFragmentActivity {
	/**
	 * Index order must match pager positions (0 all, 1 mine), because onPageSelected and the tab
	 * handlers switch on these numbers.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private TextView mAllTv,mMineTv;

    private ViewPager mPageVp;

    private FeedbackMine mFeedBackMine;

    private FeedbackAll mFeedbackAll;
    
	/**
	 * Started once at the end of init; this class attaches no listener to it.
	 */
	private GetPraiseListAgent getPraiseListAgent = new GetPraiseListAgent();
	
    private FragmentAdapter mFragmentAdapter;
    
    /**
     * Set only by a tap on the own-feedback tab that opens login, and cleared once that tab has
     * been clicked again.
     */
    boolean backToMine = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_scroll_main);
        ViewUtil.initCommonTitleBar(this, R.string.main_feedback, R.color.feedBack, null, 0);
        ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.main_feedback);
        ViewUtil.find(this, R.id.rightBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.editpen));
        ViewUtil.find(this, R.id.rightBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// An anonymous user goes to login first and stores "FeedbackEdit" under the
            	// preference key; the tab paths store "feedback" under the same key instead.
            	if(StringUtil.isEmpty(AppUtil.getUserId())){
                	PrefUtils.putString(FeedbackMainAct.this, "weibo_prize", "FeedbackEdit");
    				Intent intent = new Intent(FeedbackMainAct.this, LoginAct.class);
    				startActivityForResult(intent, 10);
                }else{
                	startActivity(new Intent(FeedbackMainAct.this,FeedbackEditAct.class));
                }
            }
        });

        mMineTv = (TextView) findViewById(R.id.id_friend_tv);
        mAllTv = (TextView) findViewById(R.id.id_chat_tv);

        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        
        mMineTv.setTextColor(getResources().getColor(R.color.feedBack));
        init();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// This ignores requestCode. With 11, the own-feedback tab is clicked again only if that
		// tab opened login; any other result code, including a cancel, clicks the all tab, which
		// shows page 0 and refreshes its list.
		if(resultCode == 11){
			if(backToMine){
				findViewById(R.id.id_tab_mine).performClick();
				backToMine = false;
			}
		}else {
			findViewById(R.id.id_tab_all).performClick();
		}
	}

    private void init() {
        mFeedBackMine = new FeedbackMine();
        mFeedbackAll = new FeedbackAll();
       
        mFragmentList.add(mFeedbackAll);
        mFragmentList.add(mFeedBackMine);

        // The adapter gets the two fragments in list order, so page 0 is FeedbackAll and page 1 is
        // FeedbackMine.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);

        findViewById(R.id.id_tab_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // isFastClick filters rapid repeat taps so a double tap does not start two
            	 // refreshes.
            	 if (!ViewUtil.isFastClick()) {
            		 mPageVp.setCurrentItem(0);
            		 mFeedbackAll.refreshList();      
                 }
            }
        });

        findViewById(R.id.id_tab_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (!ViewUtil.isFastClick()) {
            		if(StringUtil.isEmpty(AppUtil.getUserId())){
            			PrefUtils.putString(FeedbackMainAct.this, "weibo_prize", "feedback");
    					Intent intent = new Intent(FeedbackMainAct.this, LoginAct.class);
    					startActivityForResult(intent, 10);
    					// Set after the launch, and read in onActivityResult when the login screen
    					// returns.
    					backToMine = true;
            		}else{
            			mFeedBackMine.localRefresh();
            			mPageVp.setCurrentItem(1);
            		}
                }   
            }
        });

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }
            
            @Override
            public void onPageSelected(int pos) {
                // Both tabs are reset to the deselected style first, then only the selected one is
                // highlighted.
                resetTextView();
                switch (pos) {
                    case 0:
                        mAllTv.setTextColor(Color.WHITE);
                        findViewById(R.id.id_tab_all).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_left_bg_select));
                      
                        break;
                    case 1:
                        mMineTv.setTextColor(Color.WHITE);
                        findViewById(R.id.id_tab_mine).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_right_bg_select));
                        if(mFeedBackMine != null){
                        	// A swipe to page 1 while anonymous opens login but leaves backToMine
                        	// false. On return, result 11 leaves the pager on page 1, and any
                        	// other result switches to the all tab.
                        	if(StringUtil.isEmpty(AppUtil.getUserId())){
                            	PrefUtils.putString(FeedbackMainAct.this, "weibo_prize", "feedback");
                				Intent intent = new Intent(FeedbackMainAct.this, LoginAct.class);
                				startActivityForResult(intent, 10);
                            }else{
                            	mFeedBackMine.localRefresh();
                            }
                        }else{
                        	if(mFeedbackAll != null){
                        		mFeedbackAll.localRefresh();
                        	}
                        }     
                        break;
                    default:
                        break;
                }
            }
        });
        getPraiseListAgent.start();
    }

    /**
     * Returns both tab labels to the theme color and both tab backgrounds to their deselected
     * drawables.
     */
    private void resetTextView() {
        mAllTv.setTextColor(getResources().getColor(R.color.feedBack));
        findViewById(R.id.id_tab_all).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_left_bg_deselect));
        
        mMineTv.setTextColor(getResources().getColor(R.color.feedBack));
        findViewById(R.id.id_tab_mine).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_right_bg_deselect));
    }

	
}
