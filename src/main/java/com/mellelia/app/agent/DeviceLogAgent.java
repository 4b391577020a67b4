/*
 * Reports a device to the device service with its id, the Android release string and the app
 * version name. It always returns an empty string.
 */
package com.mellelia.app.agent;

import android.os.Build;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.DeviceService;
import com.mellelia.app.util.AppUtil;

public class DeviceLogAgent extends AbstractAgent {

	private String deviceId;

	public void setParams(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	protected String doExecute() throws HttpRPCException {
		DeviceService serv = HttpRPC.getService(DeviceService.class,
				AppUtil.getServerAddr());
		// Any exception from the call is printed and swallowed, so this agent never fails on the
		// RPC.
		try {
			serv.enableState(deviceId, Build.VERSION.RELEASE,
					AppUtil.getAppVersionName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

}
