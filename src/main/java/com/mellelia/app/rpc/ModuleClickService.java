/*
 * Declares a single void upload of a ModuleClick list, bound to the ModuleClickServiceImpl
 * identifier. Both the interface and its only method are marked deprecated.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.ModuleClick;

import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.ModuleClickServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
@Deprecated
public interface ModuleClickService {

	@Deprecated
	void saveUploadData(List<ModuleClick> moduleClicks) throws HttpRPCException;
}
