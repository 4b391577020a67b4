/*
 * Declares the card order and card-writing calls bound to the NFCCardServiceImpl identifier. Most
 * operations exist twice. The current overload passes the caller through userToken or userId. The
 * deprecated overload, marked @HttpRPCSessionTokenRequired, leaves out exactly one of those two
 * arguments. logBindCardInfo is the only call without such a pair. Two write sequences have
 * chaining signatures: readyForWrite returns an NFCPackInfo, writeApply takes and returns one, and
 * writeUpload takes one. The zero-mode trio (readyForWriteZero, writeZeroApply, writeZeroUpload)
 * follows the same shape. Every call may throw HttpRPCException.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.model.NFCPackInfo;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.UserOrders;

import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.NFCCardServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface NFCCardService {

	/**
	 * 同步用户某一时间之后的正常充值的订单
	 */
	List<UserOrders> getUnfinishedOrders(String userId, String userToken, Date modifyTime, boolean isFirst, int limit) throws HttpRPCException;
	
	/**
	 * Deprecated form without userToken; it keeps userId, modifyTime, isFirst and limit.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	List<UserOrders> getUnfinishedOrders(String userId, Date modifyTime, boolean isFirst, int limit) throws HttpRPCException;

	/**
	 * 创建订单
	 */
	UserOrders createNewOrder(String userId, String userToken, PayType payType, int numberPerMin, int numberPerMax, int price,
			int adjustType, String cardUID, String remark)
			throws HttpRPCException;

	/**
	 * Same parameters as the overload above except userToken. The int arguments, including
	 * adjustType, are passed through unchanged in both forms.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	UserOrders createNewOrder(String userId, PayType payType, int numberPerMin, int numberPerMax, int price,
			int adjustType, String cardUID, String remark)
			throws HttpRPCException;
	
	/**
	 * 支付完成后把数据返回服务器，查询订单号
	 */
	UserOrders queryOrder(String orderId, String userToken) throws HttpRPCException;
	
	/**
	 * Takes only orderId; the current overload also passes userToken.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	UserOrders queryOrder(String orderId) throws HttpRPCException;

	/**
	 * 获取离当前时间最近的订单中存在 准备写卡或者已写卡失败 状态的订单
	 */
	UserOrders getLatestReadyWriteOrder(String userId, String userToken) throws HttpRPCException;
	
	/**
	 * Deprecated form that drops userToken and keeps userId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	UserOrders getLatestReadyWriteOrder(String userId) throws HttpRPCException;

	/**
	 * 获取最近的绑定卡片
	 */
	ReadCardInfo getLatestBindCardInfo(String userId, String userToken) throws HttpRPCException;
	
	/**
	 * Deprecated form that drops userToken and keeps userId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	ReadCardInfo getLatestBindCardInfo(String userId) throws HttpRPCException;

	/**
	 * 绑定卡片信息
	 */
	void logBindCardInfo(ReadCardInfo logInfo) throws HttpRPCException;

	/**
	 * 准备写卡普通模式，申请写卡数据
	 */
	NFCPackInfo readyForWrite(String userId, UserOrders orders, ReadCardInfo cardInfo)
			throws HttpRPCException;
	
	/**
	 * Drops userId but keeps the order and card info that the current overload also takes.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	NFCPackInfo readyForWrite(UserOrders orders, ReadCardInfo cardInfo)
			throws HttpRPCException;

	/**
	 * 写卡普通模式申请工作结单
	 */
	NFCPackInfo writeApply(String userId, NFCPackInfo pack) throws HttpRPCException;
	
	/**
	 * Drops userId; the NFCPackInfo argument and return type are unchanged.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	NFCPackInfo writeApply(NFCPackInfo pack) throws HttpRPCException;

	/**
	 * 写卡普通模式上传写卡情况
	 */
	void writeUpload(String userId, NFCPackInfo pack) throws HttpRPCException;
	
	/**
	 * Deprecated form of writeUpload without userId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	void writeUpload(NFCPackInfo pack) throws HttpRPCException;

	/**
	 * 写卡普通模式，写卡失败
	 */
	void checkWriteFail(String userId, String orderId, String times)
			throws HttpRPCException;
	
	/**
	 * times is passed as a String in both overloads; this form omits userId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	void checkWriteFail(String orderId, String times)
			throws HttpRPCException;

	/**
	 * 准备写卡零次模式，申请写卡数据
	 */
	NFCPackInfo readyForWriteZero(String userId, String userToken, ReadCardInfo cardInfo)
			throws HttpRPCException;
	
	/**
	 * Unlike readyForWrite, this zero-mode call keeps userId and drops userToken.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	NFCPackInfo readyForWriteZero(String userId, ReadCardInfo cardInfo)
			throws HttpRPCException;

	/**
	 * 写卡零次模式申请工作结单
	 */
	NFCPackInfo writeZeroApply(String userId, NFCPackInfo pack)
			throws HttpRPCException;
	
	/**
	 * Deprecated zero-mode apply without userId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	NFCPackInfo writeZeroApply(NFCPackInfo pack)
			throws HttpRPCException;

	/**
	 * 写卡零次模式上传写卡情况
	 */
	void writeZeroUpload(String userId, NFCPackInfo pack) throws HttpRPCException;
	
	/**
	 * Deprecated zero-mode upload without userId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	void writeZeroUpload(NFCPackInfo pack) throws HttpRPCException;

	/**
	 * 卡退款
	 */
	public void refundCash(String cardUID, String orderId, String userToken) throws HttpRPCException;
	
	/**
	 * Drops the trailing userToken and keeps cardUID and orderId.
	 */
	@HttpRPCSessionTokenRequired
	@Deprecated
	public void refundCash(String cardUID, String orderId) throws HttpRPCException;

}
