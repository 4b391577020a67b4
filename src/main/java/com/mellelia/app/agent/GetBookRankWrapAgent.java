/*
 * Fetches the latest book borrowing ranking as one wrapped result; it takes no parameters, and
 * each run builds a fresh BookService proxy for the current server address.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.wrap.BookRankWrap;
import com.mellelia.app.rpc.BookService;
import com.mellelia.app.util.AppUtil;

/**
 * 获得好书借阅排行榜的代理
 * 
 */

public class GetBookRankWrapAgent extends AbstractAgent<BookRankWrap>
{

	@Override
	protected BookRankWrap doExecute() throws HttpRPCException
	{

		BookService bookService = HttpRPC.getService(BookService.class,
				AppUtil.getServerAddr());
		return bookService.getLastestBookRankList();
	}

}
