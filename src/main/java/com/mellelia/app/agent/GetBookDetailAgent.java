/*
 * Fetches one book's details by RPC; setParams must run first, since doExecute reads the stored id
 * and flag to pick the lookup.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Book;
import com.mellelia.app.rpc.BookService;
import com.mellelia.app.util.AppUtil;

/**
 * 获取图书详情的代理
 * 
 */
public class GetBookDetailAgent extends AbstractAgent<Book>
{
	private String id;
	private Boolean isRank = null;

	/**
	 * 设置查询参数
	 * 
	 * @param id
	 *        前台显示的排行榜跳转时为bookId,图书详情界面跳转时为索书号
	 * @param isRank
	 *        是否是排行榜跳转
	 */
	public void setParams(String id, Boolean isRank)
	{
		this.id = id;
		this.isRank = isRank;
	}

	@Override
	protected Book doExecute() throws HttpRPCException
	{
		BookService serv = HttpRPC.getService(BookService.class,
				AppUtil.getServerAddr());
		// Unboxing isRank throws NullPointerException while it is still null; true looks up by
		// bookId, false by claim number.
		return isRank ? serv.getBookDetail(this.id)
				: serv.getBookDetailByClaimNum(this.id);
	}
}
