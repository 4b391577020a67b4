/*
 * Tops up a contactless card on a background thread: it opens the tag's IsoDep channel, reads card
 * numbers, balance and up to ten log records, then relays APDUs between server and card through
 * the ready, apply and upload calls. The listener, which must be set before start, hears
 * onStarted, then onInitSucceed and onApplySucceed as those steps pass, then onSucceed or
 * onFailed, each with the seq that start returned. The result is the server's order query after
 * the write.
 */
package com.mellelia.app.agent.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.NFCPackInfo;
import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BCDUtil;
import com.mellelia.app.util.NFCCardException;
import com.mellelia.app.util.NFCCardUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class TopupAgent<T> {

	/**
	 * Read once when the agent is built, so a session changed later is not used by this run.
	 */
	String sessionId = AppUtil.getSessionId();

	private AsyncTask<Void, Void, Object> task;

	private long seq;

	private WriteCardAgentListener<T> lis;

	public void setListener(WriteCardAgentListener<T> lis) {
		this.lis = lis;
	}

	/**
	 * Returns seq so a caller can match callbacks to this run; errors from doExecute are caught in
	 * the background and become one onFailed call.
	 */
	public final long start() {
		seq = System.currentTimeMillis();
		task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				fireStart(seq);
			}

			@Override
			protected Object doInBackground(Void... params) {
				Object o;
				try {
					o = doExecute();
				} catch (Throwable e) {
					o = e;
				}
				return o;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object o) {
				// An ExecutionException is unwrapped one level; otherwise unknown errors are
				// reported with code 9999.
				if (o instanceof Throwable) {
					Throwable ex = (Throwable) o;
					ex.printStackTrace();
					Throwable e = ex;
					if (ex instanceof ExecutionException) {
						e = ex.getCause();
					}
					if (e instanceof HttpRPCException) {
						HttpRPCException hre = (HttpRPCException) e;
						fireFailed(hre.getMessage(), hre.getCode(), seq);
					} else if (e instanceof NFCCardException) {
						fireFailed(e.getMessage(),
								((NFCCardException) e).getErrCode(), seq);
					} else {
						fireFailed("未知错误", 9999, seq);
					}

				} else {
					fireSucceed((T) o, seq);
				}
			}

		};
		task.execute();
		return seq;
	}

	protected void fireStart(long seq) {
		lis.onStarted(seq);
	}

	/**
	 * This and fireApplySucceed are reached from doExecute on the worker thread, not from an
	 * AsyncTask callback, so the listener call goes through AppUtil.invokeLater.
	 */
	protected void fireInitSucceed(final long seq) {
		AppUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				lis.onInitSucceed(seq);
			}
		});
	}

	protected void fireApplySucceed(final long seq) {
		AppUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				lis.onApplySucceed(seq);
			}
		});
	}

	protected void fireSucceed(T result, long seq) {
		lis.onSucceed(result, seq);
	}

	protected void fireFailed(String msg, int errorCode, long seq) {
		lis.onFailed(msg, errorCode, seq);
	}

	/**
	 * A cancelled AsyncTask skips onPostExecute, so neither onSucceed nor onFailed is sent after
	 * stop.
	 */
	public void stop() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private Tag tag;
	private UserOrders order;

	public void setParams(Tag tag, UserOrders order) {
		this.tag = tag;
		this.order = order;
	}

	protected Object doExecute() throws Throwable {
		NFCCardService nServ = null;
		IsoDep isodep = null;
		try {
			nServ = HttpRPC.getService(NFCCardService.class,
					AppUtil.getServerAddr(), true);
			isodep = NFCCardUtils.startIsoDep(tag);

			// 获取/ 读取卡信息
			ReadCardInfo card = new ReadCardInfo();
			// Reported as code 500 directly, since this throw sits outside the inner catch.
			if (isodep == null)
				throw new NFCCardException(500, "不可识别的卡片");
			try {
				card.setDeviceInfo(AppUtil.getDeviceInfo());
				card.setAppVersion(AppUtil.getAppVersionName());
				String phiCardNum = BCDUtil.decode(tag.getId());
				card.setPhyCardNum(phiCardNum);
				// 3f00 选根目录
				isodep.transceive(BCDUtil.encode("00A40000023F00"));
				byte[] result = isodep.transceive(BCDUtil.encode("00B08A0020"));
				// The first ten decoded characters are the card number; all zeros fails with code
				// 999.
				String cardNum = BCDUtil.decode(result).substring(0, 10);
				if ("0000000000".equals(cardNum))
					throw new NFCCardException(999, "卡片类型有误，本应用仅支持对武汉通卡片充值！");
				card.setCardNum(cardNum);

				// 选择1001目录
				isodep.transceive(BCDUtil.encode("00A40000021001"));
				// 验证密码
				isodep.transceive(BCDUtil.encode("0020000003123456"));
				// 读取逻辑卡号
				byte[] resbs = isodep.transceive(BCDUtil.encode("00B095001F"));
				String logicCardNum = BCDUtil.decode(resbs).substring(24, 40);
				card.setLogicCardNum(logicCardNum);

				// 选择1001目录
				isodep.transceive(BCDUtil.encode("00A40000021001"));
				// 验证密码
				isodep.transceive(BCDUtil.encode("0020000003123456"));
				// 读取余额
				resbs = isodep.transceive(BCDUtil.encode("805C000204"));
				// The first eight decoded characters are read as hex, e.g. 00002710 gives a
				// balance of 10000.
				int cash = Integer.parseInt(
						BCDUtil.decode(resbs).substring(0, 8), 16);
				card.setBalance(cash);

				// Amounts are in hundredths: an order of 50000 on a balance of 60000 gives 110000,
				// t = 1100.0, above 1000, so the run fails with 611. Skipped when the balance is
				// zero.
				if (order != null && cash > 0) {
					int totalCash = order.getCash() + cash;
					double t = totalCash / 100f;
					if (t > 1000) {
						throw new NFCCardException(611, "超过1000元");
					}
				}

				// 选择1001目录
				isodep.transceive(BCDUtil.encode("00A40000021001"));
				// 验证密码
				isodep.transceive(BCDUtil.encode("0020000003123456"));
				List<ReadCardDetailLog> logs = new ArrayList<ReadCardDetailLog>(
						10);
				// Stops at the first reply of 23 bytes or fewer and skips records whose amount is
				// zero or negative; only type 2 keeps a positive amount.
				for (int i = 1; i <= 10; i++) {
					byte[] bytes = isodep.transceive(NFCCardUtils
							.getLogCmd(i));
					if (bytes.length - 23 <= 0)
						break;

					int ca = NFCCardUtils.toInt(bytes, 5, 4);
					if (ca <= 0)
						continue;
					int type = bytes[9];
					if (type != 2)
						ca = -ca;
					// Bytes 16 to 22 are printed as two hex digits each, making the text that sdf
					// parses.
					String timeStr = String.format(
							"%02X%02X-%02X-%02X %02X:%02X:%02X", bytes[16],
							bytes[17], bytes[18], bytes[19], bytes[20],
							bytes[21], bytes[22]);
					Date time = NFCCardUtils.sdf.parse(timeStr);
					ReadCardDetailLog log = new ReadCardDetailLog(time, type,
							ca);
					logs.add(log);
				}
				card.setCardLogs(logs);
			} catch (Exception e) {
				// Card errors keep their own code; any other read failure becomes 600 with the
				// cause attached.
				if (e instanceof NFCCardException) {
					throw e;
				}
				throw new NFCCardException(600, "读取卡片出错", e);
			}
			// 写入准备
			NFCPackInfo packRecv = nServ.readyForWrite(sessionId, order, card);
			// The card's answer to each server APDU is sent in the next server call, and the last
			// answer goes to writeUpload.
			String apdu1 = NFCCardUtils.writeAPDUForApply(isodep,
					packRecv.getApdu());

			// 写入开始
			fireInitSucceed(seq);
			// 写入申请
			NFCPackInfo packSend = NFCPackInfo.toClientPack(packRecv);
			packSend.setApdu(apdu1);
			packRecv = nServ.writeApply(sessionId, packSend);
			String apdu2 = NFCCardUtils.writeAPDUForUpload(isodep,
					packRecv.getApdu());

			// 写入申请成功
			fireApplySucceed(seq);

			// 写入上传
			packSend = NFCPackInfo.toClientPack(packRecv);
			packSend.setApdu(apdu2);
			nServ.writeUpload(sessionId, packSend);

			ReadCardInfo newInfo = NFCCardUtils.getCardInfo(tag, isodep);
			AppUtil.getDBHelper().addOrUpdateCard(newInfo);
		} catch (HttpRPCException ex) {
			// Any other code is rethrown; for 100591 the write is checked, reported and the local
			// card copy refreshed, and the run still returns the order query.
			if (ex.getCode() != 100591) {
				throw ex;
			}
			// 写入失败
			String apdu = NFCCardUtils.writeCheckInstruts(isodep);
			nServ.checkWriteFail(sessionId, order.getOrderNum(), apdu);
			ReadCardInfo newInfo = NFCCardUtils.getCardInfo(tag, isodep);
			AppUtil.getDBHelper().addOrUpdateCard(newInfo);
		} finally {
			if (isodep != null)
				try {
					isodep.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// 查询成功订单，作为最终的返回结果
		return nServ.queryOrder(sessionId, order.getOrderNum());
	}
}
