/*
 * Activity that sets its content to the bean_log_act layout when created. Its fields hold a popup,
 * a refreshable list with a paging footer, and four CoinsLogAdapter slots for current, all, top-up
 * and consume entries. It also creates one GetCoinsLogAgent per instance. onCreate assigns none of
 * these fields.
 */
package com.mellelia.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.CoinsLogAdapter;
import com.mellelia.app.agent.scan.GetCoinsLogAgent;
import com.mellelia.app.util.RefreshableView;

public class BeansLogAct  extends BaseActivity {
    private PopupWindow popWindow;
    private LinearLayout unfoldArrowsArea;
    private TextView beansTypeTx;
    private RefreshableView refreshableView;
    private ListView listView;
    private CoinsLogAdapter curAdapter = null;
    private CoinsLogAdapter allAdapter = null;
    private CoinsLogAdapter topupAdapter = null;
    private CoinsLogAdapter consumeAdpter = null;
    private boolean isLastRow = false;
    private View footer;
    private TextView footerText;
    private RelativeLayout footerLayout;
    private ProgressBar footerProgressBar;
    
    
    private GetCoinsLogAgent getCoinsLogAgent = new GetCoinsLogAgent();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, as with any Activity.
		setContentView(R.layout.bean_log_act);
		
	}
	
	
	
}
