/*
 * Shows the screen for a user who is not logged in after a scan, with one button that opens
 * LoginAct and one that opens RegisterAct. Both click handlers forward the same two extras, so the
 * next screen receives the scan code and button id that reached this fragment, and each handler
 * closes the host activity after starting the new one.
 */
package com.mellelia.app.richscan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.app.R;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.login.RegisterAct;
import com.mellelia.app.util.ViewUtil;

public class UnLoginScanFrag extends Fragment {
    private View rootView;
    private int btnId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.un_login_frag, container, false);
        // The scan code comes from the intent of the hosting activity, not from the fragment
        // arguments. It is captured as final so both click handlers can forward it.
        final String scanCode = getActivity().getIntent().getStringExtra("scanCode");
        // btnId stays -1 when the fragment has no arguments or the "userBtnId" key is absent, and
        // that -1 is still passed on.
        if (getArguments() != null)
            btnId = getArguments().getInt("userBtnId", -1);

        ViewUtil.find(rootView, R.id.loginBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginAct.class);
                intent.putExtra("scanCode", scanCode);
                intent.putExtra("userBtnId", btnId);
                startActivity(intent);
                // Finishing the host removes it from the back stack, so pressing back on the login
                // screen does not return here.
                getActivity().finish();
            }
        });

        ViewUtil.find(rootView, R.id.registerBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisterAct.class);
                intent.putExtra("scanCode", scanCode);
                intent.putExtra("userBtnId", btnId);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return rootView;
    }
}
