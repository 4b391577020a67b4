/*
 * Builds the about screen from its layout: the version text shows the app version name after a
 * fixed label, and two taps open other activities. The license text opens ContentArticleAct with
 * ArticleType.license under the "articleType" extra, while the update-log button opens
 * UpdateLogAct with no extras.
 */
package com.mellelia.app.more;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

public class AboutFrag extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.more_about_frag, parent, false);

        // 版本号
        ViewUtil.find(rootView, R.id.version, TextView.class).setText("版本：" + AppUtil.getAppVersionName());

        // 授权信息
        ViewUtil.find(rootView, R.id.license, TextView.class).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), ContentArticleAct.class);
                intent.putExtra("articleType", ArticleType.license);
                startActivity(intent);

            }
        });

        ViewUtil.find(rootView, R.id.updateLogBtn, Button.class).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getActivity() supplies the context, so this tap only works while the fragment is
                // attached to its activity.
                Intent intent = new Intent(getActivity(), UpdateLogAct.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

}
