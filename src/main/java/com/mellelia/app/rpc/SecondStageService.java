/*
 * Combines SiteService and AdService into one deprecated interface under the
 * SecondStageServiceImpl identifier, and adds no methods of its own.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.SecondStageServiceImpl",
	method = InvokingMethod.SERVICE_MAPPING)
@Deprecated
public interface SecondStageService extends SiteService,AdService{
	
}
