/*
 * Declares a single call that fetches one Content by its string ID; it is bound to the
 * ContentServiceImpl identifier and may throw HttpRPCException.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.Content;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.ContentServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface ContentService {

	/**
	 * 获得单个文章
	 */
	public Content getContentById(String contentId) throws HttpRPCException;

}
