/*
 * Declares book queries bound through @ServerInvoking to the BookRankServiceImpl identifier. The
 * two search calls return List<Book> and cap their size with an int limit. The detail calls return
 * a single Book, keyed either by claim number or by book ID. Every call may throw
 * HttpRPCException.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.wrap.BookRankWrap;

import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.BookRankServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface BookService {
	
	/**
	 * 查询排行榜
	 */
	public BookRankWrap getLastestBookRankList() throws HttpRPCException;
	
	/**
	 * 根据站点ID、关键字搜图书
	 */
	public List<Book> getBookListBySiteId(String siteId, String keyWord, int limit) throws HttpRPCException;
	
	/**
	 * 根据索书号查询图书详情
	 */
	public Book getBookDetailByClaimNum(String claimNum) throws HttpRPCException;
	
	/**
	 * 根据图书ID获取图书详情
	 */
	public Book getBookDetail(String bookId) throws HttpRPCException;
	
	/**
	 * 高级搜图书
	 */
	public List<Book> getBookByAdvance(String title, String author, 
			int type, int limit) throws HttpRPCException;

}
