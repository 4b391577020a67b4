/*
 * Declares one call, bound to the TipServiceImpl identifier, that returns Tips by ID.
 * BusinessCircleService declares getTipsById with the same parameter and return type.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.Tips;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.TipServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface TipService {

	/**
	 * 获得小贴士详情
	 */
	public Tips getTipsDetail(String tipsId) throws HttpRPCException;
}
