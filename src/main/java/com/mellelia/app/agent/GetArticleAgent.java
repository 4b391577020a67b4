/*
 * Fetches one article from the content service, using the ArticleType constant's name as the
 * content id.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.Content;
import com.mellelia.app.rpc.ContentService;
import com.mellelia.app.util.AppUtil;

public class GetArticleAgent extends AbstractAgent<Content> {

	private ArticleType type;

	public void setParams(ArticleType type) {
		this.type = type;
	}

	@Override
	protected Content doExecute() throws HttpRPCException {
		ContentService serv = HttpRPC.getService(ContentService.class,
				AppUtil.getServerAddr());
		// type must be set before execution, or name() throws NullPointerException.
		return serv.getContentById(type.name());
	}

}
