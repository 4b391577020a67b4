/*
 * Shows one of three pages in the container area, chosen from a bottom radio group: about, help or
 * a stayTuned content list. onCheckedChanged swaps the fragment, sets the title text and
 * highlights the chosen button. For the two reloadable pages it also records the choice in
 * curRadioButton. The reload button is hidden on the about page; otherwise it either rebuilds the
 * help fragment or asks the content fragment to reload.
 */
package com.mellelia.app.more;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.common.ContentFrag;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.util.ViewUtil;

public class MoreMainAct extends Activity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The three bottom buttons that changeBtnColorToDeselect recolors on every switch.
     */
    private int [] btnIds={R.id.moreAboutBtn,R.id.moreHelpBtn,R.id.moreWaitBtn};
    private Button reloadBtn = null;
    private Fragment frag=null;
    private RadioButton headerBtn=null;

    /**
     * Only the help and wait cases update this; the about page leaves it as it was because its
     * reload button is hidden.
     */
    private int curRadioButton=R.id.moreHelpBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_act);

        ViewUtil.initMoreMainTitleBar(this);

        ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);

        ViewUtil.find(this, R.id.backBtn, Button.class)
                .setOnClickListener(MainAct.CLOSEME_LISTENER);

        reloadBtn = ViewUtil.find(this, R.id.reloadBtn, Button.class);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (curRadioButton){
                    case R.id.moreHelpBtn:
                        frag = new HelpFrag();
                        MoreMainAct.this.getFragmentManager().beginTransaction()
                                .replace(R.id.container, frag)
                                .commit();
                        break;
                    // The wait case of onCheckedChanged stored a ContentFrag in frag when it set
                    // curRadioButton, and the cast relies on that.
                    case R.id.moreWaitBtn:
                        ((ContentFrag)frag).reload();
                        break;
                }
            }
        });

        reloadBtn.setVisibility(View.INVISIBLE);

        // headerBtn must be assigned before the next line. Checking the about button fires
        // onCheckedChanged, which sets this button's text. The radio group listener was attached
        // earlier for the same reason, so the about page shows on start.
        headerBtn=(RadioButton) findViewById(R.id.titleBtn);
        ViewUtil.find(this, R.id.moreAboutBtn, RadioButton.class).setChecked(true);


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Pops any back-stack entry before the container's fragment is replaced.
        getFragmentManager().popBackStack();
        switch (checkedId) {
            case R.id.moreAboutBtn:
                changeBtnColorToDeselect(R.id.moreAboutBtn);
                reloadBtn.setVisibility(View.INVISIBLE);
                headerBtn.setText(R.string.more_about);
                frag = new AboutFrag();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, frag)
                        .commit();
                break;
            case R.id.moreHelpBtn:
                curRadioButton=checkedId;
                changeBtnColorToDeselect(R.id.moreHelpBtn);
                reloadBtn.setVisibility(View.VISIBLE);
                headerBtn.setText(R.string.more_help);
                frag = new HelpFrag();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, frag)
                        .commit();
                break;
            case R.id.moreWaitBtn:
                curRadioButton=checkedId;
                changeBtnColorToDeselect(R.id.moreWaitBtn);
                reloadBtn.setVisibility(View.VISIBLE);
                headerBtn.setText(R.string.more_wait);
                frag = new ContentFrag(ArticleType.stayTuned);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, frag)
                        .commit();
                break;
        }
    }

    /**
     * Gives btnId the more color and every other button in btnIds the deep gray color.
     */
    private void changeBtnColorToDeselect(int btnId) {
        for (int b : btnIds) {
            if (b != btnId) {
                ((RadioButton)findViewById(b)).setTextColor(getResources().getColor(R.color.deep_gray));
            } else {
                ((RadioButton)findViewById(b)).setTextColor(getResources().getColor(R.color.more));
            }
        }
    }
}
