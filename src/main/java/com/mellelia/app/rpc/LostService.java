/*
 * Declares one call, bound to the LostServiceImpl identifier, that returns a LostAndFound by its
 * ID. NoticeService declares a method with the same name and shape.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.LostAndFound;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.LostServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface LostService {

	public LostAndFound getLostAndFoundDetail(String lostAndFoundId) throws HttpRPCException;

}
