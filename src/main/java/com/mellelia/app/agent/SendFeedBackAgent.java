/*
 * Fills in a feedback object with screen resolution and a device description built from
 * android.os.Build fields, sends it with the session id, and returns the same object, now carrying
 * those values.
 */
package com.mellelia.app.agent;

import android.os.Build;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

/**
 * 反馈意见 异步请求
 */
public class SendFeedBackAgent extends AbstractAgent<Feedback>{
	private Feedback feedback;

	public void setParams(Feedback feedback){
		this.feedback = feedback;
	}

	@Override
	protected Feedback doExecute() throws HttpRPCException {
		// Resolution is width, an x, then height, e.g. 1080 and 1920 give "1080x1920".
		feedback.setResolution(AppUtil.getScreenWidth()+"x"+AppUtil.getScreenHeight());
		// Each field is appended as "Label: value" with ", " between entries, giving one
		// comma-separated line.
		StringBuilder phoneInfo = new StringBuilder();
		phoneInfo.append("Product: " + Build.PRODUCT);
		phoneInfo.append(", BRAND: " + Build.BRAND);
		phoneInfo.append(", MODEL: " + Build.MODEL);
		phoneInfo.append(", VERSION: " + android.os.Build.VERSION.RELEASE);
		phoneInfo.append(", SDK: " + android.os.Build.VERSION.SDK);
		phoneInfo.append(", CPU_ABI: " + Build.CPU_ABI);
		phoneInfo.append(", VERSION_CODES: " + Build.VERSION_CODES.BASE);
		phoneInfo.append(", DEVICE: " + Build.DEVICE);
		phoneInfo.append(", DISPLAY: " + Build.DISPLAY);
		phoneInfo.append(", TAGS: " + Build.TAGS);
		phoneInfo.append(", BOARD: " + Build.BOARD);
		phoneInfo.append(", FINGERPRINT: " + Build.FINGERPRINT);
		phoneInfo.append(", ID: " + Build.ID);
		phoneInfo.append(", MANUFACTURER: " + Build.MANUFACTURER);
		phoneInfo.append(", USER: " + Build.USER);
		feedback.setDeviceInfo(phoneInfo.toString());
		FeedbackService service = HttpRPC.getService(FeedbackService.class, AppUtil.getServerAddr());
		// The service's return value is not used; the locally filled object is returned instead.
		service.addFeedback(AppUtil.getSessionId() ,feedback);
		return feedback;
	}
}
