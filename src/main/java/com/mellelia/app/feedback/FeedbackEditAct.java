/*
 * Builds a feedback form with a category spinner, a description field and a contact field filled
 * in from the signed-in user, then sends it through SendFeedBackAgent. A tap on send checks both
 * fields, packs them into a Feedback and starts the agent. The agent's listener shows a modal
 * progress dialog while the send runs. On success it hides the dialog, asks for a points entry
 * when a user id exists, and shows a confirmation whose button closes the screen. On failure the
 * error code is written into an on-screen label, and a second listener reports only points-logging
 * failures, as a toast.
 */
package com.mellelia.app.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.SendFeedBackAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.SharedPreferencesUtil;
import com.mellelia.app.util.ViewUtil;

public class FeedbackEditAct extends BaseActivity {


	private SendFeedBackAgent sendAgent = null;
	private SharedPreferencesUtil<String> SharedPreferencesUtil;
    /**
     * Created in lis.onStarted and dismissed in onSucceeded or onFailed, so those two callbacks
     * depend on onStarted having run first.
     */
    private ProgressDialog pd;
    //积分
    private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;

	/** 创建更新界面 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_edit);
        
        SharedPreferencesUtil=new SharedPreferencesUtil<String>();
        ViewUtil.initCommonTitleBar(this, R.string.main_feedback, R.color.feedBack, null, 0);
        ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.main_feedback);

        // Only the first five entries of Feedback.CATEGORIES are offered, so that array needs at
        // least five elements or this line throws ArrayIndexOutOfBoundsException.
        String[] cates = {Feedback.CATEGORIES[0], Feedback.CATEGORIES[1], Feedback.CATEGORIES[2],Feedback.CATEGORIES[3],Feedback.CATEGORIES[4]};
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ViewUtil.find(this, R.id.feedbackTypeSpinner, Spinner.class).setAdapter(adapter);
        
        ViewUtil.find(this, R.id.feedbackId, TextView.class).setText(AppUtil.getUserNickname());
        // The contact field is filled in only when a mobile number exists; without one, the user
        // must type a contact before isValid passes.
        if(!StringUtil.isEmpty(AppUtil.getUserMobile())){
        	ViewUtil.find(this, R.id.feedbackContact, TextView.class).setText(AppUtil.getUserMobile());
        }
        
        // Both listeners are attached here, before the send button is wired, so no click can start
        // an agent that has no listener.
        sendAgent = new SendFeedBackAgent();
		sendAgent.addListener(lis);
		
		addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
		addEveryDayPointsLogAgent.addListener(addEveryDayPointsLogLis);
		
        ViewUtil.find(this, R.id.sendFeedbackBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	EditText feedbackContent = ViewUtil.find(FeedbackEditAct.this, R.id.feedbackContent, EditText.class);
            	EditText feedbackContact = ViewUtil.find(FeedbackEditAct.this, R.id.feedbackContact, EditText.class);
            	// isValid runs both checks even when the first one fails, so one tap updates both
            	// error labels together.
            	if(isValid(feedbackContent,feedbackContact)){
            		Feedback feedback = new Feedback();
            		// The category is the spinner's selected string from cates; the spinner starts
            		// on the first entry.
            		feedback.setCategory(ViewUtil.find(FeedbackEditAct.this, R.id.feedbackTypeSpinner, Spinner.class).getSelectedItem().toString());
            		feedback.setDescription(ViewUtil.find(FeedbackEditAct.this, R.id.feedbackContent, EditText.class).getText().toString());
            		feedback.setUserId(AppUtil.getUserId());
            		feedback.setContact(ViewUtil.find(FeedbackEditAct.this, R.id.feedbackContact, EditText.class).getText().toString());
            		sendAgent.setParams(feedback);
            		sendAgent.start();
            	}
            }
        });
    }

	/**
	 * Handles the send agent's callbacks: progress dialog on start, then either a points request
	 * and confirmation, or an inline error.
	 */
	private AgentListener<Feedback> lis = new AgentListener<Feedback>() {
		
		@Override
		public void onSucceeded(Feedback result, long seq) {
			pd.dismiss();
			// Points are requested only for a non-empty user id; otherwise a "no points" toast is
			// shown. The confirmation dialog below appears in both cases.
			if(!StringUtil.isEmpty(AppUtil.getUserId()))
			{
				addEveryDayPointsLogAgent.setParams(PointsRuleType.feedback, AppUtil.getUserId());
				addEveryDayPointsLogAgent.start();
			}
			else {
				ViewUtil.showToast(R.string.no_points_got);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackEditAct.this).setTitle("系统提示").setMessage("反馈发送成功").setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The screen closes only when the confirm button is pressed, not as soon as
					// the send succeeds.
					finish();
				}
			});
			builder.show();
		}
		
		@Override
		public void onStarted(long seq) {
			// Each send creates a new dialog. Because it is neither cancelable nor dismissed by
			// outside touches, the form cannot be tapped again until a result arrives.
			pd = new ProgressDialog(FeedbackEditAct.this, R.style.waitDialog);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("请等待...");
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Code 500 is shown as a network error and every other code as a send failure, both
			// with the code appended, e.g. "(404)".
			if(500 == errCode)
				ViewUtil.find(FeedbackEditAct.this, R.id.systError, TextView.class).setText("网络连接错误("+errCode+")");
			else
				ViewUtil.find(FeedbackEditAct.this, R.id.systError, TextView.class).setText("反馈发送失败("+errCode+")");
		}
	};
    	
	/**
	 * Lengths are String.length() values, so each Chinese character counts as one. Content must be
	 * 10 to 4096 characters inclusive, and contact 1 to 64. For example, 9 characters fails, 10
	 * passes, and 4097 fails. Each failing field shows its label and each passing field hides it
	 * (GONE).
	 */
	private boolean isValid(EditText feedbackContent,EditText feedbackContact){
		boolean isOk=true;
		TextView feedbackContentError= ViewUtil.find(FeedbackEditAct.this, R.id.feedbackContentError, TextView.class);
		 if(feedbackContent.getText().toString().length()<10)
		 {
			 feedbackContentError.setText("请至少输入十个字符");
			 feedbackContentError.setVisibility(View.VISIBLE);
			 isOk=false;
		 }
		 else if(feedbackContent.getText().toString().length()>4096){
			 feedbackContentError.setText("最多输入4096个字符");
			 feedbackContentError.setVisibility(View.VISIBLE);
			 isOk=false;
		 }
		 else{
			 feedbackContentError.setVisibility(View.GONE);
		 }
		
		 TextView contactError= ViewUtil.find(FeedbackEditAct.this, R.id.contactError, TextView.class);		
		 // Only an empty contact fails here; a contact made only of spaces passes.
		 if(feedbackContact.getText().toString().length()<=0)
		 {
			 contactError.setText("请输入联系方式");
			 contactError.setVisibility(View.VISIBLE);
			 isOk=false;
		 }
		 else if(feedbackContact.getText().toString().length()>64){
			 contactError.setText("最多输入64个字符");
			 contactError.setVisibility(View.VISIBLE);
			 isOk=false;
		 }
		 else {
			 contactError.setVisibility(View.GONE);
		}
		return isOk;
	}
	
	/**
	 * Start and success are ignored; only a failure shows a toast that includes the error code.
	 */
	private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {
		
		@Override
		public void onSucceeded(Boolean result, long seq) {			
		}
		
		@Override
		public void onStarted(long seq) {		
		}
		
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {		
			ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
		}
	};
}
