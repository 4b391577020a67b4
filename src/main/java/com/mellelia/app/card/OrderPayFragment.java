/*
 * Shows a payment dialog in which the amount due is chooseMoney * 100 minus equalMoneyInt, both
 * taken from the fragment arguments. A tap on zfb, or a zero amount when the view is created,
 * starts createNewOrderAgent. On success, a zero amount opens WHTWriteCardAct at once; otherwise
 * Alipay's PayTask runs on a worker thread and posts its result string to mHandler. mHandler
 * starts queryOrderAgent, whose listener queries again every two seconds until the order is paid
 * and then opens the card-writing screen. Payment failures go through failHandler, which shows
 * MyCustomDialog.
 */
package com.mellelia.app.card;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.card.CreateNewOrderAgent;
import com.mellelia.app.agent.card.QueryOrderAgent;
import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.payment.alipay.PayResult;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderPayFragment extends DialogFragment {
    /**
     * These are the message codes mHandler switches on: SDK_PAY_FLAG carries the pay result
     * string, and SDK_CHECK_FLAG carries the account-check boolean.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * The bound views are filled in by ButterKnife.bind in onCreateView, so the agent listeners
     * below need the view to exist before they touch them.
     */
    @Bind(R.id.progressLi)
    LinearLayout progressLi;
    @Bind(R.id.tips)
    TextView tips;
    @Bind(R.id.btnsLi)
    LinearLayout btnsLi;
    @Bind(R.id.wx)
    ImageButton wx;
    @Bind(R.id.zfb)
    ImageButton zfb;
    @Bind(R.id.cancel)
    ImageButton cancel;
    @Bind(R.id.closeIbtn)
    ImageButton closeIbtn;
    private View root;
    /**
     * chooseMoney * 100 and equalMoneyInt are in the same unit. For example, chooseMoney 50 and
     * equalMoneyInt 1200 leave 5000 - 1200 = 3800 to pay.
     */
    private int chooseMoney;
    private int equalMoneyInt;

    private QueryOrderAgent queryOrderAgent = new QueryOrderAgent();
    private CreateNewOrderAgent createNewOrderAgent = new CreateNewOrderAgent();
    /**
     * Set in createNewOrderAgentLis.onSucceeded and read by the pay thread and by every order
     * query, so payment and polling depend on an order having been created first.
     */
    private UserOrders userOrders;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * results posted from the pay and check threads are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay, and only its
                    // resultStatus picks the branch below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        // The success and pending statuses both hand over to queryOrderAgent; its
                        // listener then acts on the order status that the query returns.
                        queryOrderAgent.setParams(userOrders.getOrderNum());
                        queryOrderAgent.start();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        queryOrderAgent.setParams(userOrders.getOrderNum());
                        queryOrderAgent.start();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        getDialog().dismiss();
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        // failHandler acts only on what == 1, which shows the fail dialog.
                        failHandler.sendEmptyMessage(1);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean posted by check(), so the toast ends in true or
                    // false.
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * This listener is raw-typed, so it receives results as Object and has to check their type
     * itself.
     */
    AgentListener queryOrderAgentLis = new AgentListener() {
        @Override
        public void onStarted(long seq) {
            tips.setText("正在验证支付结果，请等待...");
            closeIbtn.setVisibility(View.VISIBLE);
            LogUtil.e("正在验证支付结果");
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            LogUtil.e("正在验证支付结果成功");
            if (result == null || !(result instanceof UserOrders)) {
                tips.setText("验证支付结果失败");
                LogUtil.e("验证支付结果失败");
                return;
            }
            final UserOrders resultUserOrders = (UserOrders) result;
            OrderStatus orderStatus = resultUserOrders.getOrderStatus();
            if (orderStatus == null) {
                tips.setText("验证支付结果失败");
                LogUtil.e("验证支付结果失败");
                return;
            }

            switch (orderStatus) {
                case paid:
                    // Once the fragment is detached, getActivity() returns null, and the paid
                    // order is then ignored instead of reaching finish().
                    if (getActivity() == null) {
                        break;
                    }
                    // The pay dialog closes and WHTWriteCardAct starts with the paid order before
                    // the host activity finishes.
                    OrderPayFragment.this.dismiss();
                    gotoWriteCard(resultUserOrders);
                    getActivity().finish();
                    break;
                // failToPay, refunded and waitToWrite only log, which ends the polling; the tips
                // text keeps its last value.
                case failToPay:
                    Log.e("tag", "支付失败");
                    break;
                case refunded:
                    Log.e("tag", "refunded 退款");
                    break;
                case waitToPay:
                    Log.e("tag", "waitToPay");
                    // Schedules a new query of the same order number 2000 ms later, on a Handler
                    // bound to the calling thread's Looper. The loop goes on until another status
                    // arrives or the agent fails.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            queryOrderAgent.setParams(userOrders.getOrderNum());
                            queryOrderAgent.start();
                            LogUtil.e("继续验证agent");
                        }
                    }, 2000);
                    break;
                case waitToWrite:
                    Log.e("tag", "waitToWrite");
                    break;
                // 定时器继续调
                default:
                    // Any other status is polled exactly like waitToPay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            queryOrderAgent.setParams(userOrders.getOrderNum());
                            queryOrderAgent.start();
                            LogUtil.e("继续验证agent");
                        }
                    }, 2000);
                    break;
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            tips.setText("验证支付结果失败");
            LogUtil.e("验证支付结果失败onFailed");
            // Error code 500 shows a fixed text followed by the code, instead of errMsg.
            if (500 == errCode) {
                ViewUtil.showToast("2131427579(" + errCode + ")");
            } else {
                ViewUtil.showToast(errMsg + "(" + errCode + ")");
            }
        }
    };

    /**
     * Handles the message sent when the pay result is neither of the two statuses mHandler hands
     * to queryOrderAgent. The dialog cannot be dismissed with the back key, so its button is the
     * way out.
     */
    Handler failHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                MyCustomDialog dialog = new MyCustomDialog(getActivity(), R.style.popDialog);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    };

    /**
     * An inner (non-static) class, so each instance belongs to this fragment and uses its
     * getActivity() context. It shows pay_fail_dialog, and its button dismisses it.
     */
    class MyCustomDialog extends Dialog {

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        public MyCustomDialog(Context context, int theme) {
            super(context, theme);
        }

        public MyCustomDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pay_fail_dialog);
            Button clickBtn = (Button) findViewById(R.id.btn);
            // findViewById can find the button only because setContentView ran first in onCreate.
            clickBtn.setOnClickListener(clickListener);
        }
    }

    AgentListener<UserOrders> createNewOrderAgentLis = new AgentListener<UserOrders>() {

        @Override
        public void onStarted(long seq) {
            // The pay buttons are hidden while the order is being created, and onFailed shows them
            // again. INVISIBLE keeps their space, so the layout does not jump.
            progressLi.setVisibility(View.VISIBLE);
            btnsLi.setVisibility(View.INVISIBLE);
            tips.setText("正在生成订单，请等待...");
            tips.setTextColor(Color.parseColor("#00AAEE"));
        }

        @Override
        public void onSucceeded(final UserOrders order, long seq) {
            ViewUtil.showToast("生成订单成功");
            userOrders = order;
            tips.setText("生成订单成功！");
            // A zero amount means nothing is left to pay, as with the coin order started in
            // onCreateView, so no payment runs. For example, chooseMoney 30 with equalMoneyInt
            // 3000 gives 3000 - 3000 = 0.
            if (chooseMoney * 100 - equalMoneyInt == 0) {
                OrderPayFragment.this.dismiss();
                gotoWriteCard(userOrders);
                getActivity().finish();
            } else {
                // 启动支付流程
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 在子线程中获取支付结果
                        PayTask alipay = new PayTask(getActivity());
                        String result = alipay.pay(userOrders.getPayInfo());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            progressLi.setVisibility(View.GONE);
            btnsLi.setVisibility(View.VISIBLE);
            tips.setText("生成订单失败");
            if (500 == errCode) {
                ViewUtil.showToast("2131427579(" + errCode + ")");
            } else {
                ViewUtil.showToast(errMsg + "(" + errCode + ")");
            }
        }
    };

    @OnClick(R.id.zfb)
    public void pay(View v) {
        // Passes the amount due twice, then equalMoneyInt, then the full chooseMoney * 100. With
        // 50 and 1200 that is 3800, 3800, 1200, 5000.
        createNewOrderAgent.setParams(AppUtil.getUserId(), PayType.alipay, chooseMoney * 100 - equalMoneyInt,
                chooseMoney * 100 - equalMoneyInt, equalMoneyInt, chooseMoney * 100);
        createNewOrderAgent.start();
    }

    /**
     * Runs Alipay's account check on a new thread and posts the boolean to mHandler as
     * SDK_CHECK_FLAG, where it is shown in a toast.
     */
    public void check(View v) {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(getActivity());
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Unlike pay and check, this creates the PayTask and reads its version on the calling
        // thread.
        PayTask payTask = new PayTask(getActivity());
        String version = payTask.getVersion();
        Toast.makeText(getActivity(), version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 由当前时间和随机数生成15位的订单号
     */
    public String getOutTradeNo() {
        // The format gives 10 digits, and substring(0, 15) keeps five more characters from
        // nextInt. A negative value adds a leading '-', and the random part must supply at least
        // five characters.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.root = inflater.inflate(R.layout.pay_money_dialog, container);
        ButterKnife.bind(this, root);
        // Starts with the pay buttons visible and the progress row hidden; createNewOrderAgentLis
        // swaps the two.
        progressLi.setVisibility(View.GONE);
        btnsLi.setVisibility(View.VISIBLE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the dialog's cancel callback also fires.
                getDialog().cancel();
            }
        });

        // getArguments() must be set when the fragment is created. A missing key reads as 0.
        chooseMoney = getArguments().getInt("chooseMoney");
        equalMoneyInt = getArguments().getInt("equalMoneyInt");
        ViewUtil.find(root, R.id.money, TextView.class).setText(
                "￥" + AppUtil.formatIntToDouble(chooseMoney * 100 - equalMoneyInt));

        // The agents are fields, so each listener is added once per call to onCreateView.
        queryOrderAgent.addListener(queryOrderAgentLis);
        createNewOrderAgent.addListener(createNewOrderAgentLis);
        // With nothing to pay, a coin order is created at once, without waiting for a tap on zfb.
        if (chooseMoney * 100 - equalMoneyInt == 0) {
            createNewOrderAgent.setParams(AppUtil.getUserId(), PayType.coin, chooseMoney * 100 - equalMoneyInt,
                    chooseMoney * 100 - equalMoneyInt, equalMoneyInt, chooseMoney * 100);
            createNewOrderAgent.start();
        }
        return root;
    }

    @OnClick(R.id.closeIbtn)
    public void closeIbtnClick() {
        // closeIbtn only becomes visible once the order query starts. Confirming closes both this
        // alert and the pay dialog, while any query already scheduled can still run.
        new AlertDialog.Builder(getActivity()).setMessage("关闭本窗口后请到圈豆账单查看订单状态")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDialog().dismiss();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void gotoWriteCard(UserOrders orders) {
        Intent intent = new Intent(getActivity(), WHTWriteCardAct.class);
        // This putExtra overload compiles only because UserOrders is Serializable or Parcelable;
        // the activity reads it under the key userOrders.
        intent.putExtra("userOrders", orders);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
