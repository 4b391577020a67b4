/*
 * Fragment holding a feedback form: a category spinner filled from Feedback.CATEGORIES, the user
 * id, a contact field prefilled with the stored mobile when there is one, and a description box.
 * The send button validates both text fields, builds a Feedback and starts a SendFeedBackAgent.
 * The agent's listener shows a blocking progress dialog while it runs. On success it starts an
 * AddEveryDayPointsLogAgent for signed-in users and shows a dialog whose button closes the
 * activity; on failure it writes the error code into an inline error text. Both agents are created
 * in onCreateView, so the listeners rely on that having run.
 */
package com.mellelia.app.feedback;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.SendFeedBackAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class FeedbackFrag extends Fragment {

    /**
     * Set in onCreateView and used by the click handler, isValid and the failure callback to look
     * up views.
     */
    private View rootView = null;
    private Fragment frag = null;
    private SendFeedBackAgent sendAgent = null; // 发送反馈
    private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;
    /**
     * Created anew in each onStarted and dismissed in onSucceeded or onFailed; those callbacks
     * rely on onStarted having run first.
     */
    private ProgressDialog pd; // 进度条
    /**
     * Only failures of the points agent reach the user, as a toast carrying the error code; start
     * and success are silent.
     */
    private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {

        @Override
        public void onStarted(long seqNumber) {

        }

        @Override
        public void onSucceeded(Boolean result, long seqNumber) {

        }

        @Override
        public void onFailed(String errDescripton, int errorCode, long seqNumber) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errorCode));
        }
    };

    private AgentListener<Feedback> lis = new AgentListener<Feedback>() {

        @Override
        public void onStarted(long seqNumber) {
            // The dialog cannot be cancelled and is not closed by taps outside it, so the form
            // stays blocked until the request ends.
            pd = new ProgressDialog(FeedbackFrag.this.getActivity(), R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("请等待...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public void onSucceeded(Feedback result, long seqNumber) {
            frag = new FeedbackFrag();
            pd.dismiss();

            // Points are requested only when a user id is stored; otherwise a toast says no points
            // were earned. The success dialog is shown in both cases.
            if (!StringUtil.isEmpty(AppUtil.getUserId())) {
                addEveryDayPointsLogAgent.setParams(PointsRuleType.feedback, AppUtil.getUserId());
                addEveryDayPointsLogAgent.start();
            } else {
                ViewUtil.showToast(R.string.no_points_got);
            }

            new AlertDialog.Builder(FeedbackFrag.this.getActivity()).setTitle("系统提示")
                    .setMessage("反馈发送成功")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the confirm button finishes the hosting activity, which
                            // leaves the feedback screen.
                            FeedbackFrag.this.getActivity().finish();
                        }
                    }).show();
        }

        @Override
        public void onFailed(String errDescripton, int errorCode, long seqNumber) {
            pd.dismiss();
            // Error code 500 is shown as a network connection error and any other code as a send
            // failure, each with the code in parentheses. For example, code 404 gives 反馈发送失败(404).
            if (500 == errorCode) {
                ViewUtil.find(rootView, R.id.systError, TextView.class).setText(
                        "网络连接错误(" + errorCode + ")");
            } else {
                ViewUtil.find(rootView, R.id.systError, TextView.class).setText(
                        "反馈发送失败(" + errorCode + ")");
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
            final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.feedback_frag, parent, false);

        // Only the first five categories are offered, so Feedback.CATEGORIES must hold at least
        // five entries or this line throws ArrayIndexOutOfBoundsException.
        String[] cates =
                { Feedback.CATEGORIES[0], Feedback.CATEGORIES[1], Feedback.CATEGORIES[2],
                        Feedback.CATEGORIES[3], Feedback.CATEGORIES[4] };

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(rootView.getContext(),
                        android.R.layout.simple_spinner_item, cates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ViewUtil.find(rootView, R.id.feedbackTypeSpinner, Spinner.class).setAdapter(adapter);
        ViewUtil.find(rootView, R.id.feedbackId, TextView.class).setText(AppUtil.getUserId());
        // The contact field is prefilled only with a non-empty stored mobile; otherwise it keeps
        // whatever the layout gives it.
        if (!StringUtil.isEmpty(AppUtil.getUserMobile())) {
            ViewUtil.find(rootView, R.id.feedbackContact, TextView.class).setText(
                    AppUtil.getUserMobile());
        }

        // Both agents and their listeners are created on each view creation, before the click
        // handler that uses sendAgent is installed.
        sendAgent = new SendFeedBackAgent();
        sendAgent.addListener(lis);

        addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
        addEveryDayPointsLogAgent.addListener(addEveryDayPointsLogLis);
        // 设置发送反馈监听
        ViewUtil.find(rootView, R.id.sendFeedbackBtn, Button.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        EditText feedbackContent =
                                ViewUtil.find(rootView, R.id.feedbackContent, EditText.class);
                        EditText feedbackContact =
                                ViewUtil.find(rootView, R.id.feedbackContact, EditText.class);
                        // Nothing is sent unless isValid passes; isValid also shows or hides the
                        // inline error texts as it checks.
                        if (isValid(feedbackContent, feedbackContact)) {
                            Feedback feedback = new Feedback();
                            // The category sent is the text of the spinner's selected item, one of
                            // the five labels set above.
                            feedback.setCategory(ViewUtil
                                    .find(rootView, R.id.feedbackTypeSpinner, Spinner.class)
                                    .getSelectedItem().toString());
                            feedback.setDescription(ViewUtil.find(rootView, R.id.feedbackContent,
                                    EditText.class).getText().toString());
                            feedback.setUserId(AppUtil.getUserId());
                            feedback.setContact(ViewUtil.find(rootView, R.id.feedbackContact,
                                    EditText.class).getText().toString());

                            // The same agent instance is reused for every press, with new params
                            // set before each start.
                            sendAgent.setParams(feedback);
                            sendAgent.start();
                        }
                    }
                });
        return rootView;
    }

    /**
     * Checks both fields rather than stopping at the first error, so every problem shows at once.
     * Each error text is hidden again once its field is valid.
     */
    private boolean isValid(EditText feedbackContent, EditText feedbackContact) {
        boolean valid = true;
        TextView feedbackContentError =
                ViewUtil.find(rootView, R.id.feedbackContentError, TextView.class);
        // Length is counted in Java chars, and the description must be 10 to 4096 long. For
        // example, 9 chars fails, 4096 passes and 4097 fails.
        if (feedbackContent.getText().toString().length() < 10) {
            feedbackContentError.setText("请至少输入十个字符");
            feedbackContentError.setVisibility(View.VISIBLE);
            valid = false;
        } else if (feedbackContent.getText().toString().length() > 4096) {
            feedbackContentError.setText("最多输入4096个字符");
            feedbackContentError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            feedbackContentError.setVisibility(View.GONE);
        }
        TextView contactError = ViewUtil.find(rootView, R.id.contactError, TextView.class);
        // Contact must be 1 to 64 chars long, so an empty field fails and 65 chars fails.
        if (feedbackContact.getText().toString().length() <= 0) {
            contactError.setText("请输入联系方式");
            contactError.setVisibility(View.VISIBLE);
            valid = false;
        } else if (feedbackContact.getText().toString().length() > 64) {
            contactError.setText("最多输入64个字符");
            contactError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            contactError.setVisibility(View.GONE);
        }
        return valid;
    }

}
