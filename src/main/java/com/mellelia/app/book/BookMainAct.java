/*
 * Hosts three book screens, ranking, browsing and querying, switched by a bottom radio group that
 * replaces the fragment in fram_container and retitles the header. onCreate checks the ranking
 * button, which fires onCheckedChanged and so puts up the first fragment; changeBtnColorToDeselect
 * then colours the chosen button in the book colour and the other two deep gray.
 */
package com.mellelia.app.book;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

/**
 * 图书借阅入口
 *
 */
public class BookMainAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Must list every radio button in the toolbar, since the colouring loop touches only these
     * ids.
     */
    private int[] btnIds = {R.id.bookRankBtn, R.id.bookBrowseBtn, R.id.bookQueryBtn};
    private Fragment frag = null;
    private TextView headerBtn = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_act);
        ViewUtil.initCommonTitleBar(this, R.string.book_rank, R.color.book, null, 0);
        headerBtn = ViewUtil.find(this, R.id.title, TextView.class);

        ViewUtil.find(this,R.id.bottomToolbar,RadioGroup.class).setBackgroundColor(getResources().getColor(R.color.book));
        ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);
        ViewUtil.find(this, R.id.bookRankBtn, RadioButton.class).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Pops any back stack entry before the swap; the replace calls below remove whatever
        // fragment the container held and add nothing to the back stack.
        getFragmentManager().popBackStack();
        // Each branch returns at once, and a checked id outside the three buttons changes nothing.
        if (checkedId == R.id.bookRankBtn) {
            changeBtnColorToDeselect(R.id.bookRankBtn);
            headerBtn.setText(R.string.book_rank);
            frag = new BookRankFrag();
            getFragmentManager().beginTransaction().replace(R.id.fram_container, frag).commit();
            return;
        }
        if (checkedId == R.id.bookBrowseBtn) {
            changeBtnColorToDeselect(R.id.bookBrowseBtn);
            headerBtn.setText(R.string.book_browse);
            frag = new BookBrowseFrag();
            getFragmentManager().beginTransaction().replace(R.id.fram_container, frag).commit();
            return;
        }
        if (checkedId == R.id.bookQueryBtn) {
            changeBtnColorToDeselect(R.id.bookQueryBtn);
            headerBtn.setText(R.string.book_query);
            frag = new BookQueryFrag();
            getFragmentManager().beginTransaction().replace(R.id.fram_container, frag).commit();
            return;
        }
    }

    private void changeBtnColorToDeselect(int skipBtnId) {
        for (int btnId : btnIds) {
            if (btnId != skipBtnId) {
                ((RadioButton) findViewById(btnId))
                        .setTextColor(getResources().getColor(
                                R.color.deep_gray));
            } else {
                ((RadioButton) findViewById(btnId))
                        .setTextColor(getResources().getColor(R.color.book));
            }
        }
    }
}
