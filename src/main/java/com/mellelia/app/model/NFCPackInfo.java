/*
 * Carries one NFC card packet between server and client: order and card identifiers, amounts, the
 * request and response codes and the returned APDU. Fields are filled from a UserOrders or a
 * ReadCardInfo through setOrderInfo, setCardInfo or copyOrderInfo, or copied from another pack.
 * toClientPack turns a server pack into a fresh copy with its per-command fields cleared, using
 * the shallow clone. Identity rests on logId alone, for both hashing and equality.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.PackDirectionType;

import java.io.Serializable;
import java.util.Date;

//NFC数据包信息
public class NFCPackInfo implements Serializable,Cloneable {

	private static final long serialVersionUID = -6900522324563262691L;

	private boolean needCheck;//是否需要检查其它该用户的长时间无进展的相同命令类型的包返回一个错误码，有些命令需要
	private String logId;//日志标识
	private String orderNum;//订单号
	private String cardOrderNum;//充值订单号
	private byte reqType;//请求类型。（充值处理顺序，查询原pos机交易序列号）（交易处理顺序，查询原充值查找密钥）
	private byte responseCode;//响应码
	private String msgType;//NFC透传应用报文（B0 - BF） 
	private Date cardOrderTime;//充值订单时间
	private int txnRamdom;//每笔充值的随机码
	
	private String userId;//uid
	private String cardNum;//物理卡号
	private String logicCardNum;//逻辑卡号
	private String phyCardNum;//表面卡号
	private int tradeAmount;//交易金额
	private int balance;//交易余额
	private Date logTime;//执行完毕命令的时间
	private String apdu;//执行完毕后的响应报文
	
	
	/**
	 * Which way the packet travels. It is set by the one-argument constructor or by toClientPack,
	 * and left null by the no-argument constructor.
	 */
	private PackDirectionType direction;
	
	public boolean isNeedCheck() {
		return needCheck;
	}
	public void setNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
	}
	public NFCPackInfo(){
		
	}
	
	public NFCPackInfo(PackDirectionType direction){
		this.direction = direction;
	}
	
	public int getTxnRamdom() {
		return txnRamdom;
	}
	public void setTxnRamdom(int txnRamdom) {
		this.txnRamdom = txnRamdom;
	}
	
	public void setOrderInfo(UserOrders order){
		this.orderNum = order.getOrderNum();
		// Only the order number and the pay amount are taken here, and the pay amount becomes
		// tradeAmount. copyOrderInfo(UserOrders) also copies balance, card numbers and user.
		this.tradeAmount = order.getPayAmount();
	}
	
	/**
	 * Overwrites all three card numbers and the balance with the values read from the card, and
	 * leaves the order fields untouched.
	 */
	public void setCardInfo(ReadCardInfo info){
		this.cardNum = info.getCardNum();
		this.logicCardNum = info.getLogicCardNum();
		this.phyCardNum = info.getPhyCardNum();
		this.balance = info.getBalance();
	}
	
	public byte getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(byte responseCode) {
		this.responseCode = responseCode;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public void setMsgType(short msgType){
		// Stores the code as lowercase hex without leading zeros, so 0xB0 gives "b0" and 0x0B
		// gives "b". A negative short is sign-extended to int first, so (short)0x8000 gives
		// "ffff8000".
		this.msgType = Integer.toHexString(msgType);
	}
	public byte getReqType() {
		return reqType;
	}
	public void setReqType(byte reqType) {
		this.reqType = reqType;
	}
	
	public Date getCardOrderTime() {
		return cardOrderTime;
	}
	public void setCardOrderTime(Date cardOrderTime) {
		this.cardOrderTime = cardOrderTime;
	}
	
	//根据直接从服务器下载的包信息转为发到客户端的包信息
	public static NFCPackInfo toClientPack(NFCPackInfo servPack){
		// The clone is shallow, so the cardOrderTime Date is shared with servPack. Order and card
		// numbers, amounts, txnRamdom, userId and needCheck carry over, while the command-result
		// fields below are reset.
		NFCPackInfo pack = servPack.clone();
		pack.direction = PackDirectionType.c2s;
		pack.apdu = null;
		pack.logId = null;
		pack.logTime = null;
		pack.msgType = null;
		pack.reqType = 0;
		pack.responseCode = 0;
		return pack;
	}
	
	//将指定订单属性的值复制到本实例上
	public void copyOrderInfo(NFCPackInfo pack){
		// Copies order, amount, balance, card and user fields, but not cardOrderNum,
		// cardOrderTime, txnRamdom, needCheck or the command fields.
		this.orderNum = pack.orderNum;
		this.tradeAmount = pack.tradeAmount;
		this.balance = pack.balance;
		this.cardNum = pack.cardNum;
		this.logicCardNum = pack.logicCardNum;
		this.phyCardNum = pack.phyCardNum;
		this.userId = pack.userId;
	}
	
	//将指定订单属性的值复制到本实例上
	public void copyOrderInfo(UserOrders order){
		this.orderNum = order.getOrderNum();
		this.tradeAmount = order.getPayAmount();
		this.balance = order.getBalance();
		// The order's IC card number fills cardNum.
		this.cardNum = order.getIcCardNum();
		this.logicCardNum = order.getLogicCardNum();
		this.phyCardNum = order.getPhyCardNum();
		this.userId = order.getUserId();
	}
	
	public PackDirectionType getDirection() {
		return direction;
	}
	public void setDirection(PackDirectionType direction) {
		this.direction = direction;
	}
	public String getLogId() {
		return logId;
	}
	public void setLogId(String id) {
		this.logId = id;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getCardOrderNum() {
		return cardOrderNum;
	}
	public void setCardOrderNum(String cardOrderNum) {
		this.cardOrderNum = cardOrderNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getLogicCardNum() {
		return logicCardNum;
	}
	public void setLogicCardNum(String logicCardNum) {
		this.logicCardNum = logicCardNum;
	}
	public String getPhyCardNum() {
		return phyCardNum;
	}
	public void setPhyCardNum(String phyCardNum) {
		this.phyCardNum = phyCardNum;
	}
	
	public String getApdu() {
		return apdu;
	}
	public void setApdu(String apdu) {
		this.apdu = apdu;
	}
	public int getTradeAmount() {
		return tradeAmount;
	}
	public void setTradeAmount(int tradeAmount) {
		this.tradeAmount = tradeAmount;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	
	public Date getLogTime() {
		return logTime;
	}
	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}
	
	@Override
	public int hashCode() {
		// A null logId hashes to 69 and equals any other pack with a null logId, which includes
		// every pack returned by toClientPack.
		int hash = 69 + (this.logId != null ? this.logId.hashCode() :0);
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj!=null && this.getClass()==obj.getClass()){
			NFCPackInfo m = (NFCPackInfo)obj;
			return this.logId==null ? m.logId==null : this.logId.equals(m.logId);
		}
		return false;
	}
	
	@Override
	protected NFCPackInfo clone() {
		NFCPackInfo m = null;
		try{
			m = (NFCPackInfo)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return m;
	}
}
