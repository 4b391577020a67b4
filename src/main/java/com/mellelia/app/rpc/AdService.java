/*
 * Declares the ad-image calls, bound through @ServerInvoking to the AdServiceImpl identifier with
 * service mapping, and each call may throw HttpRPCException.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.StaticAdv;

import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.AdServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface AdService {

	@Deprecated
	public boolean showStarBaby() throws HttpRPCException;
	
	public StaticAdv getStartPageAdImage() throws HttpRPCException;
	
	public StaticAdv getCardPageAdImage() throws HttpRPCException;
	
	/**
	 * Unlike the start-page and card-page calls, which return a single StaticAdv, this returns a
	 * list.
	 */
	public List<StaticAdv> getHomePageAdImage() throws HttpRPCException;

}
