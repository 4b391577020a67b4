/*
 * Runs a sign-up form: the register button reads seven fields, checks them in a fixed order, and
 * on success sends a SignupUser with a hashed password through RegistAgent. The agent's callbacks
 * drive a spinner that onStarted creates and both outcome callbacks dismiss. On success they store
 * the returned account in AppUtil, start a daily login-points agent, and either finish the
 * activity or open mobile verification. Failure codes show an error label next to the matching
 * field. Edits to the mail field refill an autocomplete list with domain suffixes.
 */
package com.mellelia.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavio.codec.MD5;
import com.mitavio.util.StringUtil;
import com.mitavio.util.Validator;
import com.mellelia.app.R;
import com.mellelia.app.adapter.AutoTextViewAdapter;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.RegistAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.user.CheckMobileAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class RegistFrag extends Fragment implements TextWatcher {
	private AutoCompleteTextView autoview;
	/**
	 * Candidate mail domains; their order here is the order they appear in the dropdown.
	 */
	private static final String[] AUTO_EMAILS = new String[] { "@163.com", "@sina.com", "@qq.com", "@126.com", "@sohu.com", "@outlook.com", "@hotmail.com", "@gmail.com", "@apple.com" };
	private AutoTextViewAdapter adapter;
	TextView nameErrorMsg;
	private ProgressDialog pd;
	private RegistAgent registAgent;
	private String userBtnId;
	/**
	 * Set from the hosting activity's intent in onCreateView, falling back to "unscan" when the
	 * extra is empty or absent.
	 */
	private String scan = null;
	private SignupUser user;

	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;
	/**
	 * Only failures of the points request reach the user, as a toast carrying the error code;
	 * success and start are ignored.
	 */
	private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {

		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(Boolean result, long seq) {

		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
		}
	};

	private AgentListener<SignupUser> registAgentLis = new AgentListener<SignupUser>() {

		@Override
		public void onStarted(long seq) {
			// pd is created here and dismissed in onSucceeded and onFailed, so those callbacks
			// rely on onStarted having run first for the same request.
			pd = new ProgressDialog(getActivity(), R.style.waitDialog);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("请等待...");
			// Neither back nor an outside touch closes the spinner, so it stays until the agent
			// reports an outcome.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		public void onSucceeded(SignupUser result, long seq) {
			pd.dismiss();
			// A null result only removes the spinner and leaves the user on the form with no
			// message.
			if (result != null) {
				AppUtil.setUserId(result.getId());
				AppUtil.setUserNickname(result.getNickname());
				AppUtil.setUserSex(result.getSex());
				AppUtil.setSessionId(result.getSessionId());
				// 成功登录之后，添加每日登录积分
				addEveryDayPointsLogAgent.setParams(PointsRuleType.login, AppUtil.getUserId());
				addEveryDayPointsLogAgent.start();
				// The phone is read again from the field at success time, not taken from the
				// submitted SignupUser.
				final String phone = ViewUtil.find(getActivity(), R.id.phoneEdTx, EditText.class).getText().toString().trim();
				if (StringUtil.isEmpty(phone)) {
					new AlertDialog.Builder(getActivity()).setTitle("恭喜").setMessage("注册成功！").setPositiveButton("好的", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// RESULT_FIRST_USER + 10 is also what onActivityResult sends after
							// verification, so the caller gets the same code on both paths.
							getActivity().setResult(Activity.RESULT_FIRST_USER + 10);
							getActivity().finish();
						}
					}).show();
				} else {
					new AlertDialog.Builder(getActivity()).setTitle("恭喜").setMessage("注册成功！下面验证手机号").setPositiveButton("好的", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), CheckMobileAct.class);
							intent.putExtra("userMobile", phone);
							intent.putExtra("regist", true);
							// Request code 10; onActivityResult ignores the request code and looks
							// only at resultCode.
							startActivityForResult(intent, 10);
						}
					}).show();
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Known codes put a message under their own field; code 500 and all other codes use
			// the general regErrorMsg label, the latter showing the server message with its code.
			if (100150 == errCode) {
				TextView mailErrorMsg = ViewUtil.find(getActivity(), R.id.mailErrorMsg, TextView.class);
				mailErrorMsg.setVisibility(View.VISIBLE);
				mailErrorMsg.setText(R.string.mail_exist);
			} else if (100180 == errCode) {
				TextView niceErrorMsg = ViewUtil.find(getActivity(), R.id.nameErrorMsg, TextView.class);
				niceErrorMsg.setVisibility(View.VISIBLE);
				niceErrorMsg.setText(R.string.nicename_exist);
			} else if (500 == errCode) {
				TextView regErrorMsg = ViewUtil.find(getActivity(), R.id.regErrorMsg, TextView.class);
				regErrorMsg.setVisibility(View.VISIBLE);
				regErrorMsg.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
			} else if (100157 == errCode) {
				TextView phoneErrorMsg = ViewUtil.find(getActivity(), R.id.phoneErrorMsg, TextView.class);
				phoneErrorMsg.setVisibility(View.VISIBLE);
				phoneErrorMsg.setText(R.string.phone_exist);
			} else {
				TextView regErrorMsg = ViewUtil.find(getActivity(), R.id.regErrorMsg, TextView.class);
				regErrorMsg.setVisibility(View.VISIBLE);
				regErrorMsg.setText(ErrorUtil.format(errMsg, errCode));
			}
		}
	};

	private View.OnClickListener regBtnLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every value is trimmed, so surrounding spaces never count toward the length limits
			// in validateForm.
			String mail = ViewUtil.find(getActivity(), R.id.mailEdTx, AutoCompleteTextView.class).getText().toString().trim();
			String nickname = ViewUtil.find(getActivity(), R.id.niceEdTx, EditText.class).getText().toString().trim();
			// 密码
			String pwd = ViewUtil.find(getActivity(), R.id.pwdEdTx, EditText.class).getText().toString().trim();
			// 确认密码
			String confPwd = ViewUtil.find(getActivity(), R.id.confPwdEdTx, EditText.class).getText().toString().trim();
			// 手机号
			String phone = ViewUtil.find(getActivity(), R.id.phoneEdTx, EditText.class).getText().toString().trim();
			// 身份证
			String idcard = ViewUtil.find(getActivity(), R.id.idcardEdTx, EditText.class).getText().toString().trim();
			// 真名
			String realName = ViewUtil.find(getActivity(), R.id.realNameEdTx, EditText.class).getText().toString().trim();
			// validateForm also shows or hides the per-field error labels; nothing is sent unless
			// it returns true.
			boolean vadilate = validateForm(mail, nickname, pwd, confPwd, phone, idcard, realName);
			if (vadilate) {
				user = new SignupUser();
				user.setId(mail);
				user.setNickname(nickname);
				// The password is sent as the lower-case MD5 digest of the trimmed input; the
				// confirmation was compared as plain text before this.
				user.setPassword(new MD5().getLowerCaseDigest(pwd));
				user.setMobile(phone);
				// Empty optional fields are sent as null rather than as empty strings.
				if (!StringUtil.isEmpty(realName)) {
					user.setRealName(realName);
				} else {
					user.setRealName(null);
				}
				if (!StringUtil.isEmpty(idcard)) {
					user.setIdCardNum(idcard);
				} else {
					user.setIdCardNum(null);
				}
				registAgent.setParams(user);
				registAgent.start();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container.
		View rootView = inflater.inflate(R.layout.user_regist_frag, container, false);
		Button regBtn = ViewUtil.find(rootView, R.id.registBtn, Button.class);
		autoview = ViewUtil.find(rootView, R.id.mailEdTx, AutoCompleteTextView.class);
		adapter = new AutoTextViewAdapter(getActivity());
		autoview.setAdapter(adapter);
		// A threshold of 1 lets the suffix dropdown appear after the first typed character.
		autoview.setThreshold(1);
		// The fragment is the watcher; afterTextChanged below rebuilds the suggestions.
		autoview.addTextChangedListener(this);
		nameErrorMsg = ViewUtil.find(rootView, R.id.nameErrorMsg, TextView.class);
		userBtnId = getActivity().getIntent().getStringExtra("userBtnId");
		scan = getActivity().getIntent().getStringExtra("scan");
		if (StringUtil.isEmpty(scan)) {
			scan = "unscan";
		}
		ViewUtil.find(rootView, R.id.registTreatyLink, TextView.class).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ContentArticleAct.class);
				intent.putExtra("articleType", ArticleType.license);
				startActivity(intent);
			}
		});
		regBtn.setOnClickListener(regBtnLis);
		// Both agents and their listeners are set up before the view is returned, so a button
		// click always finds them ready.
		registAgent = new RegistAgent();
		registAgent.addListener(registAgentLis);

		addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
		addEveryDayPointsLogAgent.addListener(addEveryDayPointsLogLis);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the result that ends registration; any other result leaves this screen open.
		if (resultCode == 101) {
			getActivity().setResult(Activity.RESULT_FIRST_USER + 10);
			getActivity().finish();
		}
	}

	/**
	 * Checks stop at the first failing field in this order: mail, phone, nickname, password,
	 * confirmation, ID card, real name. Labels of fields before the failure are hidden; later
	 * labels keep their state. Example: a valid mail, an empty phone and nickname "a" hide the
	 * mail label, show verify_nickname_unaccept, skip the password checks and return false.
	 */
	private boolean validateForm(String mail, String nickName, String pwd, String confirmPwd, String phone, String idcard, String realName) {
		boolean validate;
		TextView mailErrorMsg = ViewUtil.find(getActivity(), R.id.mailErrorMsg, TextView.class);
		if (StringUtil.isEmpty(mail)) {
			mailErrorMsg.setVisibility(View.VISIBLE);
			mailErrorMsg.setText(R.string.mail_empty);
			validate = false;
		} else if (!Validator.isValidEmail(mail)) {
			mailErrorMsg.setVisibility(View.VISIBLE);
			mailErrorMsg.setText(R.string.verify_email_incorrect);
			validate = false;
		} else {
			mailErrorMsg.setVisibility(View.GONE);
			// Phone is optional and is validated only when something was typed.
			if (!StringUtil.isEmpty(phone) && !Validator.isValidMobile(phone)) {
				TextView phoneErrorMsg = ViewUtil.find(getActivity(), R.id.phoneErrorMsg, TextView.class);
				phoneErrorMsg.setVisibility(View.VISIBLE);
				phoneErrorMsg.setText(getString(R.string.phone_error));
				validate = false;
			} else {
				if (StringUtil.isEmpty(nickName)) {
					nameErrorMsg.setVisibility(View.VISIBLE);
					nameErrorMsg.setText(R.string.nice_name_empty);
					validate = false;
				} else {
					int len = nickName.length();
					// Bounds are inclusive and count characters: "ab" passes, a 17-character
					// nickname fails.
					if (len >= 2 && len <= 16) {
						nameErrorMsg.setVisibility(View.GONE);
						TextView pwdErrorMsg = ViewUtil.find(getActivity(), R.id.pwdErrorMsg, TextView.class);
						if (StringUtil.isEmpty(pwd)) {
							pwdErrorMsg.setVisibility(View.VISIBLE);
							pwdErrorMsg.setText(R.string.conf_pwd_empty);
							validate = false;
						} else {
							// Accepts 6 to 40 characters, e.g. "12345" fails and "123456" passes.
							if (pwd.length() >= 6 && pwd.length() <= 40) {
								pwdErrorMsg.setVisibility(View.GONE);
								TextView confPwdErrorMsg = ViewUtil.find(getActivity(), R.id.confPwdErrorMsg, TextView.class);
								if (StringUtil.isEmpty(confirmPwd)) {
									confPwdErrorMsg.setVisibility(View.VISIBLE);
									confPwdErrorMsg.setText(R.string.conf_pwd_empty);
									validate = false;
								} else {
									// Comparison is exact and case-sensitive.
									if (!pwd.equals(confirmPwd)) {
										confPwdErrorMsg.setVisibility(View.VISIBLE);
										confPwdErrorMsg.setText(R.string.pwd_not_same);
										validate = false;
									} else {
										confPwdErrorMsg.setVisibility(View.GONE);
										TextView idCardErrorMsg = ViewUtil.find(getActivity(), R.id.idcardErrorMsg, TextView.class);
										// ID card is optional and is checked only when non-empty.
										if (!StringUtil.isEmpty(idcard) && !Validator.isValidIDCard(idcard)) {
											idCardErrorMsg.setVisibility(View.VISIBLE);
											idCardErrorMsg.setText(R.string.verify_idcard_incorrect);
											validate = false;
										} else {
											idCardErrorMsg.setVisibility(View.GONE);
											TextView realNameErrorMsg = ViewUtil.find(getActivity(), R.id.realNameErrorMsg, TextView.class);
											// Real name is optional; when present it needs 2 to 40
											// characters, and a failure returns false at once.
											if (!StringUtil.isEmpty(realName)) {
												len = realName.length();
												if (len >= 2 && len <= 40) {
													realNameErrorMsg.setVisibility(View.GONE);
												} else {
													realNameErrorMsg.setVisibility(View.VISIBLE);
													realNameErrorMsg.setText(R.string.verify_realname_unaccept);
													return false;
												}
											}
											validate = true;
										}
									}
								}
							} else {
								pwdErrorMsg.setVisibility(View.VISIBLE);
								pwdErrorMsg.setText(R.string.verify_pass_unaccept);
								validate = false;
							}
						}
					} else {
						nameErrorMsg.setVisibility(View.VISIBLE);
						nameErrorMsg.setText(R.string.verify_nickname_unaccept);
						validate = false;
					}
				}
			}
		}
		return validate;
	}

	// 重写TextWatcher方法-----------start---------------------
	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		// The list is cleared on every edit, so suggestions always reflect only the current text;
		// the dropdown is shown even when the list ends up empty.
		adapter.mList.clear();
		// 调用自动填充
		autoAddEmails(input);
		adapter.notifyDataSetChanged();
		autoview.showDropDown();
	}

	// 邮箱后缀自动填充
	private void autoAddEmails(String input) {
		System.out.println("input-->" + input);
		// Empty input adds nothing, so clearing the field leaves no suggestions.
		if (input.length() > 0) {
			for (int i = 0; i < AUTO_EMAILS.length; i++) {
				String autoEmail;
				if (input.contains("@")) {
					// 获取@号之后的字符串
					String filter = input.substring(input.indexOf("@") + 1, input.length());
					System.out.println("filter-->" + filter);
					if (AUTO_EMAILS[i].contains(filter)) {
						// 获取@号之前的字符串,拼接成邮件的地址
						autoEmail = input.substring(0, input.indexOf("@")) + AUTO_EMAILS[i];
						adapter.mList.add(autoEmail);
					}
				} else {
					autoEmail = input + AUTO_EMAILS[i];
					adapter.mList.add(autoEmail);
				}
			}
		}
	}

	/**
	 * Empty because TextWatcher requires it; all work happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Empty for the same reason as beforeTextChanged.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	// 重写TextWatcher方法-----------end---------------------

}
