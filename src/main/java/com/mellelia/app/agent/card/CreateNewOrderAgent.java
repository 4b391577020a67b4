/*
 * Asks the card server to create an order for a user: setParams stores the payment type and
 * amounts, and doExecute sends them with the current session id, device info and app version,
 * returning the server's reply unchanged.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class CreateNewOrderAgent extends AbstractAgent {

	String userId;
	PayType type;
	int cash;
	int buyCoin;
	int consumptionCoin;
	int payAmount;

	/**
	 * Must be called before the agent runs; the amounts are kept as given, with no range or sign
	 * checks here.
	 */
	public void setParams(String userId, PayType type, int cash, int buyCoin,
			int consumptionCoin, int payAmount) {
		this.userId = userId;
		this.type = type;
		this.cash = cash;
		this.buyCoin = buyCoin;
		this.consumptionCoin = consumptionCoin;
		this.payAmount = payAmount;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());

		String deviceInfo = AppUtil.getDeviceInfo();
		String versionInfo = AppUtil.getAppVersionName();
		String sessionId = AppUtil.getSessionId();
		return nfcCardService.createNewOrder(sessionId, userId, type, cash,
				buyCoin, consumptionCoin, payAmount, deviceInfo, versionInfo);
	}

}
