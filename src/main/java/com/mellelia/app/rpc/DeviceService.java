/*
 * Declares device calls bound to the DeviceServiceImpl identifier, and every call returns void.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.DeviceServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface DeviceService {

	public void enableState(String mac) throws HttpRPCException;
	
	public void uploadUUID(String uuid)throws HttpRPCException;
	
	/**
	 * Overload of enableState that sends a state string and dSoftVersion along with the mac.
	 */
	public void enableState(String mac, String state, String dSoftVersion)throws HttpRPCException;
}
