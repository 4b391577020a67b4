/*
 * Shows the signed-in user's profile on a screen and offers editing, a password change, logout and
 * phone unbinding. onCreateView binds the views, registers one listener on each of three agents
 * and starts the profile query with the current user id. The profile listener fills the fields,
 * masking the mobile and ID numbers, and chooses between bind and unbind links. The confirmation
 * dialogs start the logout and unbind agents, whose listeners share the pd4logout progress dialog.
 * Navigation away finishes the hosting activity before starting the next one.
 */
package com.mellelia.app.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetUserInfoAgent;
import com.mellelia.app.agent.LogoutUserAgent;
import com.mellelia.app.agent.RemoveMobleBindAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class UserInfoFrag extends Fragment implements View.OnClickListener {

	/**
	 * Shared by the logout and unbind listeners. onCreateView builds it with the logout-waiting
	 * text, but each unbind start replaces it with a new spinner dialog, so a later logout shows
	 * that replacement.
	 */
	private ProgressDialog pd4logout;
	private GetUserInfoAgent getUserInfoAgent = new GetUserInfoAgent();
	private LogoutUserAgent logoutUserAgent = new LogoutUserAgent();
	private RemoveMobleBindAgent removeMobleBindAgent = new RemoveMobleBindAgent();
	private View rootView;

	private TextView email;
	private TextView nickName;
	private TextView mobile;
	private TextView mobileUnbind;
	private TextView removeBind;
	private TextView icCard;
	private TextView icCardUnbind;
	private TextView idCard;
	private TextView realName;
	private Button modifyInfoBtn;
	private Button modifyPassWordBtn;
	private Button logoutBtn;

	/**
	 * Assigned only from a non-null query result. The edit-info button ignores clicks while it is
	 * null, and the unbind confirmation reads its mobile.
	 */
	private SignupUser signupUser;
	// 获取用户信息结果的监听器
	private AgentListener<SignupUser> getSignUpInfoAgentLis = new AgentListener<SignupUser>() {

		// While the query runs, every field shows the querying text and all three action buttons
		// are hidden.
		public void onStarted(long seq) {
			email.setText(R.string.is_query);
			nickName.setText(R.string.is_query);
			mobile.setText(R.string.is_query);
			icCard.setText(R.string.is_query);
			idCard.setText(R.string.is_query);
			realName.setText(R.string.is_query);
			modifyInfoBtn.setVisibility(View.GONE);
			modifyPassWordBtn.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);

		}

		@SuppressLint("ResourceAsColor")
		public void onSucceeded(SignupUser result, long seq) {
			// The buttons come back even for a null result; in that case the fields keep the
			// querying text.
			modifyInfoBtn.setVisibility(View.VISIBLE);
			modifyPassWordBtn.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.VISIBLE);
			if (result != null) {
				signupUser = result;
				email.setText(result.getEmail());
				nickName.setText(result.getNickname());
				String mm = result.getMobile();
				if(!StringUtil.isEmpty(mm)){
					// For an 11-digit number such as 13812345678 the text is 138, five stars and
					// 678. substring(8) runs to the end, so a longer number shows more trailing
					// characters.
					String s = mm.substring(0, 3);
					String s1 = mm.substring(8);
					mobile.setText(s + "*****" + s1);
					mobileUnbind.setVisibility(View.GONE);
					removeBind.setVisibility(View.VISIBLE);
					removeBind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(getActivity())
							.setTitle("确认解除绑定")
							.setMessage("您确定要解除手机绑定吗？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which){
									// Sends the stored, unmasked mobile, not the masked text on
									// screen.
									removeMobleBindAgent.setParams(signupUser.getMobile());
									removeMobleBindAgent.start();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
						}
					});
				} else {
					// No bound phone: the number and the unbind link are hidden, and the bind link
					// that opens BindMobileAct is shown.
					mobile.setVisibility(View.GONE);
					removeBind.setVisibility(View.GONE);
					mobileUnbind.setVisibility(View.VISIBLE);
					mobileUnbind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), BindMobileAct.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
				}
				if(!StringUtil.isEmpty(result.getIcCardNum())){
					icCard.setText(result.getIcCardNum());
					icCardUnbind.setVisibility(View.GONE);
				} else {
					icCard.setVisibility(View.GONE);
					icCardUnbind.setVisibility(View.VISIBLE);
					icCardUnbind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// UserMainAct reads the "userBtnId" extra in onCreate and checks that
							// tab, so the user lands on its IC card page.
							getActivity().finish();
							Intent intent = new Intent(getActivity(), UserMainAct.class);
							intent.putExtra("userBtnId", R.id.userICCardBtn);
							startActivity(intent);
						}
					});
				}
				
				StringBuffer buffer = new StringBuffer();
				if (!StringUtil.isEmpty(result.getIdCardNum())) {
					String idCardNum = result.getIdCardNum();
					// Keeps the first three and the last three of the ID number with twelve stars
					// between. A shorter number uses its own last three, and extra characters
					// past the 18th are dropped.
					int end = Math.min(idCardNum.length(), 18);
					// An 18-character number yields 3 + 12 + 3 = 18 characters. For a 20-character
					// one end is 18, so the tail is characters 16 to 18 and the last two are never
					// shown.
					buffer.append(idCardNum.substring(0, Math.min(3, end)));
					buffer.append("************");
					buffer.append(idCardNum.substring(Math.max(0, end - 3), end));
					idCard.setText(buffer.toString());
				}else{
					idCard.setText(R.string.user_info_not_fillblank);
					// Grey text marks a field the user has not filled in.
					idCard.setTextColor(getResources().getColor(R.color.deep_gray));
				}
				if (!StringUtil.isEmpty(result.getRealName())) {
					realName.setText(result.getRealName());
				}else{
					realName.setText(R.string.user_info_not_fillblank);
					realName.setTextColor(getResources().getColor(R.color.deep_gray));
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			modifyInfoBtn.setVisibility(View.GONE);
			modifyPassWordBtn.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
			email.setText(R.string.err_get_failed);
			nickName.setText(R.string.err_get_failed);
			mobile.setText(R.string.err_get_failed);
			icCard.setText(R.string.err_get_failed);
			idCard.setText(R.string.err_get_failed);
			realName.setText(R.string.err_get_failed);
			// Code 500 is reported as a network failure; any other code gets the generic
			// fetch-failure message. ErrorUtil.format receives the code for both.
			if(errCode == 500){
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
			}else{
				ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			}
		}
	};
	
	/**
	 * On success this activity finishes and MainAct is started with CLEAR_TOP. On failure the
	 * dialog is dismissed and a toast explains why.
	 */
	private AgentListener<Boolean> logoutAgentLis = new AgentListener<Boolean>() {

		@Override
		public void onStarted(long seq) {
			pd4logout.show();
		}

		@Override
		public void onSucceeded(Boolean result, long seq) {
			pd4logout.dismiss();
			getActivity().finish();
			Intent intent = new Intent(getActivity(), MainAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		//清除MainAct之上的所有Activity
			startActivity(intent);
		}
		
		public void onFailed(String errMsg, int errCode, long seq) {
			pd4logout.dismiss();
			if(errCode == 500){
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
			}else{
				ViewUtil.showToast(ErrorUtil.format(R.string.err_logout_failed, errCode));
			}
		}
		
	};
	
	private AgentListener<Object> removeBindAgentLis = new AgentListener<Object>() {

		@Override
		public void onStarted(long seq) {
			// Replaces the shared dialog built in onCreateView; the logout listener later shows
			// whichever instance is current.
			pd4logout = new ProgressDialog(getActivity(), R.style.waitDialog);
			pd4logout.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd4logout.setCanceledOnTouchOutside(false);
			pd4logout.setMessage("请等待...");
			pd4logout.setCancelable(false);
			pd4logout.show();
		}

		@Override
		public void onSucceeded(Object result, long seq) {
			pd4logout.dismiss();
			// Clears the locally stored mobile so other screens stop treating the phone as bound.
			AppUtil.setUserMobile(null);
			new AlertDialog.Builder(getActivity())
			.setTitle("系统提示")
			.setMessage(R.string.moble_unbound_success)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A fresh fragment runs onCreateView again and re-queries the profile, so the
					// page redraws in its unbound state.
					getFragmentManager().beginTransaction().replace(R.id.container, new UserInfoFrag()).commit();
				}
			}).show();
		}
		
		public void onFailed(String errMsg, int errCode, long seq) {
			pd4logout.dismiss();
			if(500 == errCode){
				// Unbind failures go to the inline errorInfo text in this fragment's layout
				// instead of a toast. Code 500 uses the network string, and any other code uses
				// the server's errMsg. Both append the code in parentheses.
				ViewUtil.find(rootView, R.id.errorInfo, TextView.class).setText(getString(R.string.err_network_failed) + "("+errCode+")");
			}else{
				ViewUtil.find(rootView, R.id.errorInfo, TextView.class).setText(errMsg + "(" + errCode+ ")");
			}
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view must be bound before getUserInfoAgent.start, because the profile listener's
		// onStarted writes to them.
		rootView = inflater.inflate(R.layout.user_info_frag, container, false);
		pd4logout = ViewUtil.initProgressDialog(getActivity(), R.string.logout_waiting);
		email = ViewUtil.find(rootView, R.id.email, TextView.class);
		nickName = ViewUtil.find(rootView, R.id.nickName, TextView.class);
		mobile = ViewUtil.find(rootView, R.id.mobile, TextView.class);
		mobileUnbind = ViewUtil.find(rootView, R.id.unbindMobile, TextView.class);
		removeBind = ViewUtil.find(rootView, R.id.removeBind, TextView.class);
		icCard = ViewUtil.find(rootView, R.id.icCard, TextView.class);
		icCardUnbind = ViewUtil.find(rootView, R.id.unbindICCard, TextView.class);
		idCard = ViewUtil.find(rootView, R.id.idCard, TextView.class);
		realName = ViewUtil.find(rootView, R.id.realName, TextView.class);
		modifyInfoBtn = ViewUtil.find(rootView, R.id.button1, Button.class);
		modifyPassWordBtn = ViewUtil.find(rootView, R.id.button2, Button.class);
		logoutBtn = ViewUtil.find(rootView, R.id.button3, Button.class);
		// These tags, 1 to 3, are the keys of the switch in onClick.
		modifyInfoBtn.setTag(1);
		modifyPassWordBtn.setTag(2);
		logoutBtn.setTag(3);
		modifyInfoBtn.setOnClickListener(this);
		modifyPassWordBtn.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		getUserInfoAgent.addListener(getSignUpInfoAgentLis);
		// The query is keyed by the user id that AppUtil holds for the current session.
		getUserInfoAgent.setParams(AppUtil.getUserId());
		getUserInfoAgent.start();
		logoutUserAgent.addListener(logoutAgentLis);
		removeMobleBindAgent.addListener(removeBindAgentLis);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) (v.getTag());
		switch (tag) {
		case 1:			//modifyUserInfo
			// Does nothing until a profile has loaded. Once it has, the whole SignupUser goes to
			// ModifyUserInfoAct under "userInfo".
			if(signupUser!=null){
				getActivity().finish();
				Intent intent = new Intent(getActivity(), ModifyUserInfoAct.class);
				intent.putExtra("userInfo", signupUser);
				startActivity(intent);
			}
			break;
		case 2:			//modifyPassWord
			getActivity().finish();
			Intent intent1 = new Intent(getActivity(), ModifyPasswordAct.class);
			startActivity(intent1);
			break;
		case 3:			//logout
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.logout_user)
					.setMessage(R.string.logout_current_user)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which){
									// Logout starts only after the user confirms; its listener,
									// added in onCreateView, handles the progress dialog and
									// navigation.
									logoutUserAgent.setParams(AppUtil.getUserId());
									logoutUserAgent.start();
								}
							})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
			break;
		}
	}

}
