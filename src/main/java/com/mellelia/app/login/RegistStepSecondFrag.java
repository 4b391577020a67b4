/*
 * Runs the password step of registration. The entered password is validated and then registered,
 * together with the phone number RegisterAct holds from step one, through PhoneRegistAgent. A
 * successful result's nickname, session id and user id are saved through AppUtil, and RegisterAct
 * is moved to view 3.
 */
package com.mellelia.app.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.PhoneRegistAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class RegistStepSecondFrag extends Fragment{

	@Bind(R.id.pwdEdTx)
	EditText pwdEdTx;
	@Bind(R.id.pwdAgainEdTx)
	EditText pwdAgainEdTx;
	@Bind(R.id.sureBt)
	Button sureBt;
	
	@Bind(R.id.errortext)
	TextView errorText;
	@Bind(R.id.errortext2)
	TextView errorTextAgain;
	
	PhoneRegistAgent phoneRegistAgent = new PhoneRegistAgent();
	
	ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.regist_frag_2,container,false);
		ButterKnife.bind(this,root);
		// The checks run in order, and only the first failure is shown: empty password, fewer than
		// 6 characters, empty confirmation, mismatch. For example, "abc" stops at the length
		// message. Only the empty-confirmation branch hides errorText, and a request is sent only
		// when all four pass.
		sureBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String pwd = pwdEdTx.getText().toString().trim();
				String pwdAgain = pwdAgainEdTx.getText().toString().trim();
				if(TextUtils.isEmpty(pwd)){
					errorText.setText(R.string.password_hint);
					errorText.setVisibility(View.VISIBLE);
				}else if(pwd.length() < 6){
					errorText.setText(R.string.pwd_should_be_6_to_40_char);
					errorText.setVisibility(View.VISIBLE);
				}else if(TextUtils.isEmpty(pwdAgain)){
					errorText.setVisibility(View.GONE);
					errorTextAgain.setText(R.string.password_hint);
					errorTextAgain.setVisibility(View.VISIBLE);
				}else if(!pwd.equals(pwdAgain)){
					errorTextAgain.setText(R.string.pwd_don_match);
					errorTextAgain.setVisibility(View.VISIBLE);
				}
				else{
					// The phone comes from RegisterAct, which step one set before switching here.
					phoneRegistAgent.setParams(((RegisterAct) getActivity()).getPhone(), pwd);
					phoneRegistAgent.start();
				}
			}
		});
		
		// Runs on every onCreateView; the agent keeps a listener only once, so recreating the view
		// adds no second one.
		phoneRegistAgent.addListener(listener);
		
		return root;
	}
	
	
	/**
	 * Shared by every view this fragment creates. A null success result only dismisses the dialog.
	 * The act null check skips navigation when the fragment is no longer attached.
	 */
	AgentListener<SignupUser> listener = new AgentListener<SignupUser>() {
		
					
					public void onStarted(long taskId) {
					 
					  pd = ViewUtil.initProgressDialog(getActivity(),"正在注册...");
					  pd.show();
					}
					
					public void onSucceeded(SignupUser result, long taskId) {
					  pd.dismiss();
					  if(result != null)
					  {
						  AppUtil.setUserNickname(result.getNickname());
						  AppUtil.setSessionId(result.getSessionId());
						  AppUtil.setUserId(result.getId());
						  RegisterAct act = (RegisterAct) getActivity();
						  if(act != null)
						  {
							  act.initView(3);
						  }
					  }
					 
					}
					
					public void onFailed(String errMsg, int errCode, long taskId) {
						pd.dismiss();
						// Code 500 maps to the network-failure message, and every other code shows
						// the server's message with its code.
						if(errCode == 500){
							ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
						}else{
							ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
						}
					}
				};
}
