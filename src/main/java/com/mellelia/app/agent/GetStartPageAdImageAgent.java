/*
 * Requests the start page advertisement record from AdService at the server address in AppUtil and
 * returns it unchanged; the call takes no arguments, so there is no setParams.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.rpc.AdService;
import com.mellelia.app.util.AppUtil;

public class GetStartPageAdImageAgent extends AbstractAgent<StaticAdv> {

	public GetStartPageAdImageAgent() {
		super();
	}

	@Override
	protected StaticAdv doExecute() throws HttpRPCException {
		AdService serv = HttpRPC.getService(AdService.class, AppUtil.getServerAddr());
		return serv.getStartPageAdImage();
	}

}
