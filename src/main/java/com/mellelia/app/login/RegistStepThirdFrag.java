/*
 * Shows the last registration step with two buttons. One opens MyDetailInfoAct and the other opens
 * MainAct with a registStep extra, and both then finish the host activity. A child activity
 * returning result code 11 passes that code to the host, which also closes.
 */
package com.mellelia.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.user.MyDetailInfoAct;

public class RegistStepThirdFrag extends Fragment{
	/**
	 * Sent as the registStep extra value to MainAct by the sure button.
	 */
	public static final String ReGIST_SUCCESS = "2";
	@Bind(R.id.sureBt)
	Button sureBt;
	@Bind(R.id.completeBt)
	Button completeBt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.regist_frag_3, container, false);
		// Binding must happen before the listeners below are attached, or sureBt and completeBt
		// would still be null.
		ButterKnife.bind(this, rootView);
		completeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyDetailInfoAct.class);
				startActivity(intent);
				// Finishing the host activity removes the whole registration flow, so back from
				// the new screen does not return to it.
				getActivity().finish();
			}
		});
		sureBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), MainAct.class);
				in.putExtra("registStep", ReGIST_SUCCESS);
				startActivity(in);
				getActivity().finish();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored here and leaves the host activity open.
		if (resultCode == 11) {
			getActivity().setResult(11);
			getActivity().finish();
		}
	}
}
