/*
 * Holds one user order: its own number, the card top-up and third-party payment numbers with their
 * times, the money and coin amounts, the card numbers, the user, and order, refund and
 * payment-type status. Fields are protected, so subclasses read them directly. Identity is the
 * order number alone.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.enums.RefundStatus;

import java.io.Serializable;
import java.util.Date;

//用户订单
public class UserOrders implements Serializable {

	private static final long serialVersionUID = -5949942744205601588L;
	
	protected String orderNum;//订单号
	protected String cardOrderNum;//充值订单号
	protected String payOrderNum;//第三方支付订单号
	/**
	 * The Date fields are stored and returned by reference, so changing a returned Date changes
	 * this order.
	 */
	protected Date orderTime;//订单时间
	protected Date cardOrderTime;//充卡订单时间
	protected Date payOrderTime;//支付时间
	/**
	 * The money and coin fields are plain ints with no range checks. Since payAmount counts fen,
	 * 1500 stands for 15.00.
	 */
	protected int cash;//支付现金
	protected int buyCoin;//购买干币
	protected int consumptionCoin;//使用干币
	/**
	 * NFCPackInfo.setOrderInfo and copyOrderInfo read this value as the pack's tradeAmount.
	 * copyOrderInfo also takes balance, icCardNum as cardNum, phyCardNum, logicCardNum and userId.
	 */
	protected int payAmount;//支付金额，以分为单位
	protected int balance;//余额
	protected String icCardNum;//ic卡号
	protected String phyCardNum;//物理卡号
	protected String logicCardNum;//逻辑卡号
	protected String userId;//用户id
	/**
	 * The status fields hold enum values and stay null until they are set.
	 */
	protected OrderStatus orderStatus;//订单状态
	protected RefundStatus refundStatus;//退款状态
	protected String payInfo;//第三方支付方式信息
	protected PayType payType;//支付方式
	
	public RefundStatus getRefundStatus() {
		return refundStatus;
	}
	public void setRefundStatus(RefundStatus refundStatus) {
		this.refundStatus = refundStatus;
	}
	
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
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
	public String getPayOrderNum() {
		return payOrderNum;
	}
	public void setPayOrderNum(String payOrderNum) {
		this.payOrderNum = payOrderNum;
	}
	public Date getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}
	public Date getPayOrderTime() {
		return payOrderTime;
	}
	public void setPayOrderTime(Date payOrderTime) {
		this.payOrderTime = payOrderTime;
	}
	public Date getCardOrderTime() {
		return cardOrderTime;
	}
	public void setCardOrderTime(Date cardOrderTime) {
		this.cardOrderTime = cardOrderTime;
	}
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	public int getCash() {
		return cash;
	}
	public void setCash(int cash) {
		this.cash = cash;
	}
	public int getBuyCoin() {
		return buyCoin;
	}
	public void setBuyCoin(int buyCoin) {
		this.buyCoin = buyCoin;
	}
	public int getConsumptionCoin() {
		return consumptionCoin;
	}
	public void setConsumptionCoin(int consumptionCoin) {
		this.consumptionCoin = consumptionCoin;
	}
	public int getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}
	
	public String getIcCardNum() {
		return icCardNum;
	}
	public void setIcCardNum(String icCardNum) {
		this.icCardNum = icCardNum;
	}
	public String getPhyCardNum() {
		return phyCardNum;
	}
	public void setPhyCardNum(String phyCardNum) {
		this.phyCardNum = phyCardNum;
	}
	public String getLogicCardNum() {
		return logicCardNum;
	}
	public void setLogicCardNum(String logicCardNum) {
		this.logicCardNum = logicCardNum;
	}
	public PayType getPayType() {
		return payType;
	}
	public void setPayType(PayType payType) {
		this.payType = payType;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
	@Override
	public int hashCode() {
		// A null orderNum hashes to 145. No other field takes part, so an order whose status or
		// amounts change keeps the same hash.
		int hash = 145 + (orderNum!=null ? orderNum.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		// The exact-class check means an instance of a subclass never equals a plain UserOrders,
		// even when both have the same orderNum.
		if(obj!=null && getClass()==obj.getClass()){
			UserOrders o = (UserOrders)obj;
			return orderNum==null ? o.orderNum==null : orderNum.equals(o.orderNum);
		}
		return false;
	}

}
