/*
 * Shows whether the current user has a card bound and lets them bind or unbind it. GetICCardAgent
 * fetches the user. Its listener hides both action buttons at start, then either shows the bound
 * number with an unbind button or shows "not bound" with a bind button that opens
 * ICCardBindingAct. Unbinding asks for confirmation, runs ICCardUnboundAgent behind a modal
 * spinner and, on success, replaces this fragment with a new instance so the status is fetched
 * again. The fetch runs from onCreateView and again in onResume, which refreshes the status after
 * returning from the binding screen.
 */
package com.mellelia.app.user;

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
import com.mellelia.app.agent.GetICCardAgent;
import com.mellelia.app.agent.ICCardUnboundAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class ICCardFrag extends Fragment {

    private GetICCardAgent icCardAgent = new GetICCardAgent();
    private ICCardUnboundAgent unboundAgent = new ICCardUnboundAgent();
    private View rootView = null;
    private ProgressDialog pd;

    /**
     * Holds the number from the last fetch that returned one, and is used only in the unbind
     * confirmation text. It stays empty until then.
     */
    private String ICCardNum = "";

    private AgentListener<SignupUser> lis = new AgentListener<SignupUser>() {

        // Both buttons are hidden while loading. A successful fetch shows only the one that fits
        // the bound state.
        @Override
        public void onStarted(long seq) {
            ViewUtil.find(rootView, R.id.removeBindingBtn, Button.class).setVisibility(View.GONE);
            ViewUtil.find(rootView, R.id.inputBinding, Button.class).setVisibility(View.GONE);
        }

        @Override
        public void onSucceeded(SignupUser result, long seq) {
            // A null result leaves both buttons hidden and the status views unchanged.
            if (result != null) {
                // The bound case uses the "is_binding" color and shows the number row, so the bind
                // button remains hidden.
                if (!StringUtil.isEmpty(result.getIcCardNum())) {
                    ICCardNum = result.getIcCardNum();
                    ViewUtil.find(rootView, R.id.bindingState, TextView.class).setTextColor(rootView.getResources().getColor(R.color.is_binding));
                    ViewUtil.find(rootView, R.id.bindingNumber, TextView.class).setTextColor(rootView.getResources().getColor(R.color.is_binding));

                    ViewUtil.find(rootView, R.id.siteTime, TextView.class).setVisibility(View.VISIBLE);
                    ViewUtil.find(rootView, R.id.bindingState, TextView.class).setVisibility(View.VISIBLE);
                    ViewUtil.find(rootView, R.id.bindingNumStr, TextView.class).setVisibility(View.VISIBLE);
                    ViewUtil.find(rootView, R.id.bindingNumber, TextView.class).setVisibility(View.VISIBLE);
                    ViewUtil.find(rootView, R.id.bindingState, TextView.class).setText("已绑定");
                    ViewUtil.find(rootView, R.id.bindingNumber, TextView.class).setText(result.getIcCardNum());

                    ViewUtil.find(rootView, R.id.removeBindingBtn, Button.class).setVisibility(View.VISIBLE);
                } else {
                    ViewUtil.find(rootView, R.id.bindingState, TextView.class).setTextColor(rootView.getResources().getColor(R.color.list_red));

                    ViewUtil.find(rootView, R.id.siteTime, TextView.class).setVisibility(View.VISIBLE);
                    ViewUtil.find(rootView, R.id.bindingState, TextView.class).setVisibility(View.VISIBLE);
                    ViewUtil.find(rootView, R.id.bindingState, TextView.class).setText("未绑定");

                    ViewUtil.find(rootView, R.id.inputBinding, Button.class).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // After a failed fetch both buttons stay hidden, so there is no bind or unbind action
            // until a later fetch succeeds.
            ViewUtil.find(rootView, R.id.bindingState, TextView.class).setText(R.string.err_get_failed);
            ViewUtil.showToast(ErrorUtil.format(R.string.err_points_failed, errCode));
        }
    };

    private AgentListener unboundAgentLis = new AgentListener() {

        @Override
        public void onStarted(long seq) {
            // The spinner is created per unbind request and dismissed by the success or failure
            // callback below.
            pd = new ProgressDialog(getActivity(), R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("请等待...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            pd.dismiss();
            new AlertDialog.Builder(getActivity()).setTitle("系统提示")
                    .setMessage(R.string.ic_card_unbound_success)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Swapping in a new ICCardFrag reruns onCreateView, which resets the
                            // views and fetches the now-unbound status.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.container, new ICCardFrag()).commit();
                        }
                    })
                    .show();
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            // Unbind errors go to a separate errorInfo view, not to the binding status line.
            if (500 == errCode)
                ViewUtil.find(rootView, R.id.errorInfo, TextView.class).setText("2131362082(" + errCode + ")");
            else
                ViewUtil.find(rootView, R.id.errorInfo, TextView.class).setText(errMsg + "(" + errCode + ")");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.user_iccard_frag, container, false);
        // The back button is found in the activity, not in rootView, because the title bar belongs
        // to the host layout.
        ViewUtil.find(getActivity(), R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);

        ViewUtil.find(rootView, R.id.inputBinding, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ICCardBindingAct.class);
                startActivity(intent);
            }
        });

        // The listener is registered once per view creation, before the first fetch starts.
        icCardAgent.addListener(lis);
        icCardAgent.setParams(AppUtil.getUserId());
        icCardAgent.start();


        ViewUtil.find(rootView, R.id.removeBindingBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation text appends ICCardNum, so it shows the number from the latest
                // successful fetch.
                new AlertDialog.Builder(getActivity()).setTitle("确认解除绑定")
                        .setMessage("您确定要解除绑定以下卡号的一卡通吗？" + ICCardNum)
                        .setPositiveButton("是",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The unbind listener is registered each time the user
                                        // confirms, right before the agent starts.
                                        unboundAgent.addListener(unboundAgentLis);
                                        unboundAgent.setParams(AppUtil.getUserId());
                                        unboundAgent.start();
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Choosing "no" only closes the dialog and sends no request.
                        dialog.cancel();
                    }
                }).show();

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the fetch again with the parameters set in onCreateView, so the status is current
        // after ICCardBindingAct closes.
        icCardAgent.start();
    }

}
