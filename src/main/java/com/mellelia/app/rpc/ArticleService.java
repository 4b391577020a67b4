/*
 * Declares one call that returns an Article chosen by an ArticleType. The call is bound to the
 * ArticleServiceImpl identifier, and the whole interface is marked deprecated.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.Article;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.ArticleServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
@Deprecated
public interface ArticleService {

	/**
	 * 获得单个文章
	 */
	public Article getArticleById(ArticleType type) throws HttpRPCException;

}
