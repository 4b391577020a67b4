/*
 * Hosts the exit guide and the inside guide for one station, switched by a bottom radio group. The
 * activity reads "site" and "isExit" from its intent, and "isExit" defaults to true. Checking the
 * matching button in onCreate fires onCheckedChanged. That sets the title to the station name plus
 * the guide label, recolours the buttons and replaces the container with a new ExitFrag or
 * InsideFrag. Both fragments read the same "site" extra from this activity's intent.
 */
package com.mellelia.app.navi;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.ViewUtil;

public class NaviDetailAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private Site site;
	/**
	 * Every button in this array is recoloured on each switch, so a new tab needs its id here.
	 */
	private int[] btnIds = {R.id.exitBtn, R.id.insideBtn};
	private TextView headerBtn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_detail_act);
        ViewUtil.initCommonTitleBar(this, 0, R.color.navi, null, 0);
        
        ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);
        RadioButton b = (RadioButton) this.findViewById(R.id.insideBtn);
        // The inside button starts light gray until a selection recolours it.
        b.setTextColor(this.getResources().getColor(R.color.light_gray));
        
        headerBtn = ViewUtil.find(this, R.id.title, TextView.class);
        
        boolean isExit = this.getIntent().getBooleanExtra("isExit", true);
        // site and headerBtn must be set before setChecked below, because the listener registered
        // above fires at that point and uses both.
        site = (Site) this.getIntent().getSerializableExtra("site");
        if(isExit) {
            ViewUtil.find(this, R.id.exitBtn, RadioButton.class).setChecked(true);
        } else {
            ViewUtil.find(this, R.id.insideBtn, RadioButton.class).setChecked(true);
        }
    }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	    getFragmentManager().popBackStack();
	    if (checkedId == R.id.exitBtn) {
	        changeBtnColorToDeselect(R.id.exitBtn);
	        headerBtn.setText(site.getName() + ":出口引导");
	        // A new fragment is created on every switch, so the exit list is fetched again each
	        // time the exit tab is chosen.
	        getFragmentManager().beginTransaction().replace(R.id.fram_container, new ExitFrag()).commit();
	    } else if (checkedId == R.id.insideBtn) {
	        changeBtnColorToDeselect(R.id.insideBtn);
	        headerBtn.setText(site.getName() + ":站内引导");
	        getFragmentManager().beginTransaction().replace(R.id.fram_container, new InsideFrag()).commit();
	    }
	}
	
    
    /**
     * Set all button color to deselect color except the button
     * @param exceptBtnId
     */
    private void changeBtnColorToDeselect(int exceptBtnId) {
        // The selected button gets the navi colour and every other button gets deep gray.
        for (int id : btnIds) {
            if (id != exceptBtnId) {
                RadioButton b = (RadioButton) this.findViewById(id);
                b.setTextColor(this.getResources().getColor(R.color.deep_gray));
            } else {
                RadioButton b = (RadioButton) this.findViewById(id);
                b.setTextColor(this.getResources().getColor(R.color.navi));
            }
        }
    }
}
