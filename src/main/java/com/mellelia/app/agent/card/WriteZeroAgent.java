/*
 * Runs a card-clearing job against an NFC IsoDep card and the server in one background task.
 * setParams supplies the Tag and setListener the callback; both must be set before start, which
 * returns a timestamp id that is passed to every callback. doExecute first reads card and device
 * details into a ReadCardInfo. It then makes three server calls (readyForWriteZero,
 * writeZeroApply, writeZeroUpload), handing each server APDU to the card and sending the card's
 * answer back in the next call. onInitSucceed and onApplySucceed report progress, and
 * onPostExecute ends with onSucceed or onFailed.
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

/**
 * 
 * 功 能: NFC方式清零agent。用于连接服务器，执行清零，并且执行NFC读卡，NFC写卡<br>
 *
 */
public class WriteZeroAgent {
	private Tag tag;
	/**
	 * Kept so stop can cancel the running task.
	 */
	private AsyncTask task;
	private WriteCardAgentListener lis;
	private long seq;
	/**
	 * Read once when the agent is built, so every server call in doExecute sends the same session
	 * value.
	 */
	private String sessionId=AppUtil.getSessionId();
	
	public void setListener(WriteCardAgentListener lis){
		this.lis=lis;
	}

	/**
	 * seq is the current time in milliseconds and tags each callback of this run, so a listener
	 * can tell runs apart.
	 */
	public final long start(){
		seq=System.currentTimeMillis();
		task=new AsyncTask(){
			@Override
			protected void onPreExecute() {
				fireStart(seq);
			}
			@Override
			protected Object doInBackground(Object... params) {
				try{
					return doExecute();
				}catch(Throwable e){
					// The throwable is returned rather than thrown so that onPostExecute can
					// report it. doExecute returns null on success, so any non-Throwable result
					// counts as success.
					return e;
				}
			}
			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Throwable) {
					Throwable ex=(Throwable)result;
					ex.printStackTrace();
					// Only one level of ExecutionException is unwrapped; if its cause is null or
					// of another type, the run reports 9999.
					if (ex instanceof ExecutionException) {
						ex=ex.getCause();
					}
					// Server errors keep their own code, card errors keep their errCode, and every
					// other failure becomes code 9999.
					if (ex instanceof HttpRPCException) {
						HttpRPCException hre=(HttpRPCException)ex;
						fireFailed(hre.getMessage(),hre.getCode(),seq);
					} else if (ex instanceof NFCCardException) {
						fireFailed(ex.getMessage(), ((NFCCardException)ex).getErrCode(),seq);
					} else
						fireFailed("未知错误", 9999,seq);
				} else {
					fireSucceed(seq);
				}
			}
		};
		task.execute();
		return seq;
	}
	
	protected void fireStart(long seq){
		lis.onStarted(seq);
	}
	
	/**
	 * doExecute runs on the background thread, so this callback is handed to AppUtil.invokeLater.
	 * fireStart, fireSucceed and fireFailed run from onPreExecute and onPostExecute, which
	 * AsyncTask calls on the UI thread.
	 */
	protected void fireInitSucceed(final long seq){
		AppUtil.invokeLater(new Runnable(){
			@Override
			public void run() {
				lis.onInitSucceed(seq);
			}});
	}
	
	protected void fireApplySucceed(final long seq){
		AppUtil.invokeLater(new Runnable(){
			@Override
			public void run() {
				lis.onApplySucceed(seq);
			}});
	}

	protected void fireSucceed(long seq){
		lis.onSucceed(null,seq);
	}
	
	protected void fireFailed(String msg,int errorCode,long seq){
		lis.onFailed(msg,errorCode,seq);
	}

	public void stop() {
		// Does nothing before start or after the task has finished. A cancelled AsyncTask skips
		// onPostExecute, so neither onSucceed nor onFailed is called.
		if(task!=null&&task.getStatus()!=AsyncTask.Status.FINISHED){
			task.cancel(true);
		}
	}
	
	public void setParams(Tag tag) {
		this.tag=tag;
	}
	
	protected Object doExecute() throws Throwable {
		IsoDep isodep=null;
		try{
			String userId=AppUtil.getUserId();	
			//step 0. connect to server
			NFCCardService nServ=HttpRPC.getService(NFCCardService.class, AppUtil.getServerAddr(),true);
			//step 1. init
			isodep=NFCCardUtils.startIsoDep(tag);
			ReadCardInfo card=new ReadCardInfo();
			// This check sits outside the inner try, so its 500 code is not rewrapped as 600.
			if(isodep==null)throw new NFCCardException(500,"不可识别的卡片");
			try{
				//======read======
				//setp 2,读取设备和版本信息
				card.setDeviceInfo(AppUtil.getDeviceInfo());
				card.setAppVersion(AppUtil.getAppVersionName());
				//step 3.读取物理卡号
				String phiCardNum=BCDUtil.decode(tag.getId());
				card.setPhyCardNum(phiCardNum);
				//step 4.读取卡号
				isodep.transceive(BCDUtil.encode("00A40000023F00"));
				byte[] result=isodep.transceive(BCDUtil.encode("00B08A0020"));
				// Keeps the first 10 characters of the decoded response.
				String cardNum=BCDUtil.decode(result).substring(0, 10);
				card.setCardNum(cardNum);
				//step 5.读取逻辑卡号
				isodep.transceive(BCDUtil.encode("00A40000021001"));
				isodep.transceive(BCDUtil.encode("0020000003123456"));
				// substring(24, 40) keeps the 16 characters from index 24 through index 39.
				String logicCardNum=BCDUtil.decode(isodep.transceive(BCDUtil.encode("00B095001F"))).substring(24, 40);
				card.setLogicCardNum(logicCardNum);
				//step 6.读取余额：
				isodep.transceive(BCDUtil.encode("00A40000021001"));
				isodep.transceive(BCDUtil.encode("0020000003123456"));
				// The first 8 characters are parsed as hex; for example, "000003E8" gives 1000. A
				// value above 7FFFFFFF throws, and the catch below reports it as 600.
				int cash=Integer.parseInt(BCDUtil.decode(isodep.transceive(BCDUtil.encode("805C000204"))).substring(0, 8),16);
				card.setBalance(cash);
				//step 7.读取消费流水
				isodep.transceive(BCDUtil.encode("00A40000021001"));
				isodep.transceive(BCDUtil.encode("0020000003123456"));
				List<ReadCardDetailLog> logs=new ArrayList<ReadCardDetailLog>(10);
				// Reads at most 10 records, numbered 1 through 10.
				for(int i=1;i<=10;i++){
					byte[] bytes=isodep.transceive(NFCCardUtils.getLogCmd(i));
					// A response of 23 bytes or fewer ends the loop, so later records are not
					// read.
					int cnt=bytes.length-23;
					if(cnt>0){
						cash=NFCCardUtils.toInt(bytes,5, 4);
						// Records with a zero or negative amount are skipped, but the loop goes on
						// to the next record.
						if(cash>0){
							int type=bytes[9];
							// Only type 2 keeps a positive amount; every other type is stored as
							// negative.
							if(type!=2)cash=-cash;
							// Bytes 16 to 22 are each printed as two hex digits to form yyyy-MM-dd
							// HH:mm:ss-shaped text.
							String timeStr=String.format("%02X%02X-%02X-%02X %02X:%02X:%02X",bytes[16],bytes[17],bytes[18],bytes[19],bytes[20],bytes[21],bytes[22]);
							Date time=NFCCardUtils.sdf.parse(timeStr);
							ReadCardDetailLog log=new ReadCardDetailLog(time,type,cash);
							logs.add(log);
						}
					}else break;
				}
				card.setCardLogs(logs);
			}catch(Exception e){
				// Any failure while reading, including transceive IOExceptions and parse errors,
				// is reported as code 600.
				throw new NFCCardException(600, "读取卡片出错", e);
			}
			
			//========== write =================
			//1. read for write zero
			NFCPackInfo pack=nServ.readyForWriteZero(sessionId, userId, card);
			// The card is written before fireInitSucceed fires, so onInitSucceed means the card
			// has accepted the first server APDU.
			String apdu=NFCCardUtils.writeAPDUForApply(isodep, pack.getApdu());
			//2. call for write zero apply
			fireInitSucceed(seq);
			// The server pack is converted with toClientPack before its apdu is replaced with the
			// card's answer.
			pack=NFCPackInfo.toClientPack(pack);
			pack.setApdu(apdu);
			pack=nServ.writeZeroApply(sessionId, pack);
			apdu=NFCCardUtils.writeAPDUForUpload(isodep, pack.getApdu());
			//3. call for write zero upload
			fireApplySucceed(seq);
			pack=NFCPackInfo.toClientPack(pack);
			pack.setApdu(apdu);
			nServ.writeZeroUpload(sessionId, pack);
		}finally{
			// Runs on success and on failure. A close error is only printed, so it does not hide
			// the original exception.
			if(isodep!=null){
				try {
					isodep.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
				
		return null;
	}
}
