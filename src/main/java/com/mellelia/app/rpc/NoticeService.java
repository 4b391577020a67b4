/*
 * Declares listing, counting and detail calls for Prevue items, notices, lost-and-found items and
 * investment info, bound to the NoticeServiceImpl identifier. The list calls take a Date, a
 * boolean direction and an int limit. Each content kind has an int-returning count call that takes
 * a single Date. For lost-and-found and investment info, that count is keyed by publishTime while
 * the list is keyed by modifyTime. The two deprecated notice calls differ from their replacements
 * only by an extra leading NoticeType.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.Prevue;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.NoticeServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface NoticeService {

	/** 查询某个时间之后的预告片的显示数量 */
	public int prePrevueCountByModifyTime(Date modifyTime) throws HttpRPCException;

	/** 预告片 */
	public List<Prevue> getPrevueList(Date modifyTime, boolean direction, int limit) throws HttpRPCException;

	/** 预告片 */
	public InputStream getPrevuePicture(String id) throws HttpRPCException;

	/** 查询通知公告的显示数量 */
	@Deprecated
	public int preNoticesCountByModifyTime(NoticeType type, Date modifyTime) throws HttpRPCException;
	
	/** 查询通知公告的显示数量 */
	public int preNoticesCountByModifyTime(Date modifyTime) throws HttpRPCException;

	/** 通知公告列表 */
	@Deprecated
	public List<Notice> getNoticeList(NoticeType type, Date modifyTime, boolean direction, int limit)
			throws HttpRPCException;
	
	/** 通知公告列表 */
	public List<Notice> getNoticeList(Date modifyTime, boolean direction, int limit)
			throws HttpRPCException;

	/** 通知公告详情 */
	public Notice getNoticeDetail(String id) throws HttpRPCException;

	/** 查询失物招领数量 */
	public int preLostAndFoundCountByPublishTime(Date publishTime) throws HttpRPCException;

	/** 失物招领列表 */
	public List<LostAndFound> getLostAndFoundList(Date modifyTime, boolean direction, int limit)
			throws HttpRPCException;

	/** 失物招领详情 */
	public LostAndFound getLostAndFoundDetail(String id) throws HttpRPCException;

	/** 查询证券信息数量 */
	public int preInvestmentCountByPublishTime(Date publishTime) throws HttpRPCException;

	/** 证券信息列表 */
	public List<InvestmentInfo> getInvestmentInfoList(Date modifyTime, boolean direction, int limit)
			throws HttpRPCException;

	/** 证券信息详情 */
	public InvestmentInfo getInvestmentInfoDetail(String id) throws HttpRPCException;
	
	/**
	 * Overload of getLostAndFoundList that inserts a DepositAdr string between the date and the
	 * direction.
	 */
	public List<LostAndFound> getLostAndFoundList(Date modifyTime, String DepositAdr, boolean direction, int limit)
			throws HttpRPCException;
	
	/**
	 * Takes the same date, depositAdr and direction as the filtered list above but no limit, and
	 * returns an int.
	 */
	public int getLostAndFoundCountByKeyWord(Date modifyTime, String depositAdr, boolean direction)throws HttpRPCException;	
}
