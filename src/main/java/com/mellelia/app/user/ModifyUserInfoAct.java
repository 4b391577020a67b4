/*
 * Lets a signed-in user edit nickname, ID card number and real name for the SignupUser passed in
 * under "userInfo". A save click runs checkoutInfo. If the trimmed nickname differs from the one
 * loaded, CheckoutUserNicknameAgent checks it first, and its success callback copies the fields
 * into user and starts ModifyUserInfoAgent. Otherwise the fields are copied and the modify agent
 * starts at once. The shared user object is changed in place and sent as the modify agent's
 * parameter, and a successful modify shows a confirm dialog that stores the nickname, closes this
 * screen and opens UserMainAct.
 */
package com.mellelia.app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mitavio.util.Validator;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckoutUserNicknameAgent;
import com.mellelia.app.agent.ModifyUserInfoAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 修改用户信息
 */
public class ModifyUserInfoAct extends Activity implements View.OnClickListener{
	private TextView email = null;
	
	private EditText nickName = null;
	
	private TextView nickNameErrorInfo = null;
	
	private EditText idCard = null;
	
	private TextView idErrorInfo = null;
	
	private EditText realName = null;
	
	private TextView realNameErrorInfo = null;
	
	private Button saveBtn = null;
	
	/**
	 * Loaded once in onCreate; both save paths write into this same object before passing it to
	 * the modify agent.
	 */
	private SignupUser user = null;
	
	//用户信息
	
	private ModifyUserInfoAgent modifyUserInfoAgent = new ModifyUserInfoAgent();
	
	private CheckoutUserNicknameAgent checkoutNicknameAgent = new CheckoutUserNicknameAgent();
	
	/**
	 * Nickname as loaded; onClick skips the server nickname check when the trimmed input still
	 * equals it.
	 */
	private String oldNickname = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_modify_act);
		ViewUtil.initUserMainTitleBar(this);
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		ViewUtil.find(this, R.id.titleBtn, RadioButton.class).setText(R.string.modify_user_info);
		// Must be set here, before any save, because agentListener shows and dismisses it.
		pd = ViewUtil.initProgressDialog(this, R.string.update_waiting);
		email = ViewUtil.find(this, R.id.email, TextView.class);
		nickName = ViewUtil.find(this, R.id.nickName, EditText.class);
		nickNameErrorInfo = ViewUtil.find(this, R.id.nickNameErrorInfo, TextView.class);
		idCard = ViewUtil.find(this, R.id.idCard, EditText.class);
		realName = ViewUtil.find(this, R.id.realName, EditText.class);
		realNameErrorInfo = ViewUtil.find(this, R.id.realNameErrorInfo, TextView.class);
		saveBtn = ViewUtil.find(this, R.id.saveButton, Button.class);
		idErrorInfo = ViewUtil.find(this, R.id.idErrorInfo, TextView.class);
		
		// The caller must supply a SignupUser under "userInfo"; every field below is read from it.
		user = (SignupUser) getIntent().getSerializableExtra("userInfo");
		email.setText(user.getEmail());
		oldNickname = user.getNickname();
		nickName.setText(user.getNickname());
		if(!StringUtil.isEmpty(user.getIdCardNum())){
			StringBuffer buffer = new StringBuffer();
			String idCardNum = user.getIdCardNum();
			// Masks a non-empty ID number as first 3 chars, 12 asterisks, last 3 chars, e.g. 18
			// chars in gives 3+12+3 = 18 out. Shorter values show only what they have.
			int head = Math.min(3, idCardNum.length());
			buffer.append(idCardNum.substring(0, head));
			buffer.append("************");
			buffer.append(idCardNum.substring(Math.max(head, idCardNum.length() - 3)));
			// The mask goes in the hint, so the field's text stays empty unless the user types a
			// new number, and an empty field later keeps the stored number.
			idCard.setHint(buffer.toString());
		}else{
			idCard.setText(user.getIdCardNum());
		}
		realName.setText(user.getRealName());
		saveBtn.setOnClickListener(this);
		// Both agents report back only through these listeners, which are in place before any save
		// click can start an agent.
		checkoutNicknameAgent.addListener(checkoutAgentLis);
		modifyUserInfoAgent.addListener(agentListener);
	}
	
	private ProgressDialog pd;
	
	private AgentListener<String> agentListener = new AgentListener<String>() {

		@Override
		public void onStarted(long seq) {
			pd.show();
		}

		@Override
		public void onSucceeded(String result, long seq) {
			pd.dismiss();
			// A null result only dismisses the progress dialog; no message is shown and the screen
			// stays open.
			if(result != null){
				new AlertDialog.Builder(ModifyUserInfoAct.this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.info_modify_success)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the field's current trimmed text, which matches the nickname the
						// save sent.
						AppUtil.setUserNickname(nickName.getText().toString().trim());
						ModifyUserInfoAct.this.finish();
						Intent intent = new Intent(ModifyUserInfoAct.this,UserMainAct.class);
						startActivity(intent);
					}
				})
				.show();
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Code 500 gets the network-failure message; every other code gets the generic
			// modify-failure message, each formatted with the code.
			if(errCode == 500){
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
			}else{
				ViewUtil.showToast(ErrorUtil.format(R.string.err_modify_failed, errCode));
			}
		}
		
	};
	
	private AgentListener<Boolean> checkoutAgentLis = new AgentListener<Boolean>() {

		@Override
		public void onStarted(long seq) {
			
		}

		@Override
		public void onSucceeded(Boolean result, long seq) {
			String nick = nickName.getText().toString().trim();
			String idCardNum = idCard.getText().toString().trim();
			String name = realName.getText().toString().trim();
			// A false result ends the save with no message, and the modify agent is not started.
			if(result){
				user.setNickname(nick);
				// An empty ID field leaves the stored number as it was, which matters because the
				// masked number is only a hint.
				if(!StringUtil.isEmpty(idCardNum)){
					user.setIdCardNum(idCardNum);
				}
				// A blank real name is sent as null rather than as an empty string.
				if(StringUtil.isEmpty(name)){
					user.setRealName(null);
				}else{
					user.setRealName(name);
				}
				modifyUserInfoAgent.setParams(user);
				modifyUserInfoAgent.start();
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// For code 100180 the agent's own message is shown under the nickname field instead of
			// a toast.
			if(errCode == 100180){
				nickNameErrorInfo.setText(errMsg);
				nickNameErrorInfo.setVisibility(View.VISIBLE);
			}else if(errCode == 500){
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
			}else{
				ViewUtil.showToast(ErrorUtil.format(R.string.err_modify_failed, errCode));
			}
		}
		
	};
	
	/**
	 * Checks nickname, then ID, then real name, stopping at the first group that fails and showing
	 * its error; returns true only when all pass. Inputs are trimmed first, so spaces alone count
	 * as empty.
	 */
	public boolean checkoutInfo(){
		boolean flag = false;
		nickNameErrorInfo.setVisibility(View.GONE);
		idErrorInfo.setVisibility(View.GONE);
		String nick = nickName.getText().toString().trim();
		String idCardNum = idCard.getText().toString().trim();
		String name = realName.getText().toString().trim();
		if(StringUtil.isEmpty(nick)){
			nickNameErrorInfo.setText(R.string.input_nickname);
			nickNameErrorInfo.setVisibility(View.VISIBLE);
		}else if(nick.length() < 2 || nick.length() > 40){
			nickNameErrorInfo.setText(R.string.nickname_length);
			nickNameErrorInfo.setVisibility(View.VISIBLE);
		}else{
			nickNameErrorInfo.setVisibility(View.GONE);
			String errInfo = Validator.getIDCardErrorMsg(idCardNum);
			// The validator's message is ignored for an empty ID, so leaving the field blank
			// passes.
			if(errInfo != null && !StringUtil.isEmpty(idCardNum)){
				idErrorInfo.setText(errInfo);
				idErrorInfo.setVisibility(View.VISIBLE);
			}else{
				idErrorInfo.setVisibility(View.GONE);
				if(StringUtil.isEmpty(name)){
					flag = true;
				}else{
					// Real name is optional; when given it may hold at most 64 characters.
					if(name.length() > 64){
						realNameErrorInfo.setText("真实姓名长度过长");
						realNameErrorInfo.setVisibility(View.VISIBLE);
					}else{
						realNameErrorInfo.setVisibility(View.GONE);
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		String nick = nickName.getText().toString().trim();
		String idCardNum = idCard.getText().toString().trim();
		String name = realName.getText().toString().trim();
		if(checkoutInfo()){
			// Only a changed nickname goes through the server check; an unchanged one goes
			// straight to the modify agent without touching user's nickname.
			if(!nick.equals(oldNickname)){
				checkoutNicknameAgent.setParams(nick);
				checkoutNicknameAgent.start();
			}else{
				if(!StringUtil.isEmpty(idCardNum)){
					user.setIdCardNum(idCardNum);
				}
				if(StringUtil.isEmpty(name)){
					user.setRealName(null);
				}else{
					user.setRealName(name);
				}
				modifyUserInfoAgent.setParams(user);
				modifyUserInfoAgent.start();
			}
		}
	}

}
