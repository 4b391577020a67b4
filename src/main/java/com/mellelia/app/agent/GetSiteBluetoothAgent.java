/*
 * Updates the local site-to-Bluetooth mapping table from the server step by step: it reads the
 * newest modification time stored in the database, asks SiteService for the mappings changed since
 * then, and inserts any returned rows through DBHelper. The agent's value is always null; its
 * effect is the database write.
 */
package com.mellelia.app.agent;

import android.util.Log;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.model.SiteBluetoothMap;
import com.mellelia.app.rpc.SiteService;
import com.mellelia.app.util.AppUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GetSiteBluetoothAgent extends AbstractAgent<List<SiteBluetoothMap>> {

	@Override
	protected List<SiteBluetoothMap> doExecute() throws HttpRPCException {

		DBHelper dbHelper = AppUtil.getDBHelper();
		Date modifyTime = dbHelper.getSiteBluetoothLastModifyTime();

		SiteService service = HttpRPC.getService(SiteService.class, AppUtil.getServerAddr());

		List<SiteBluetoothMap> SiteBluetoothList = null;
		if (modifyTime != null) {
			SiteBluetoothList = service.getSiteBluetoothMap(modifyTime);

		} else {
			// With no stored modification time, millisecond zero is used as the cutoff, so every
			// mapping counts as changed since then.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			SiteBluetoothList = service.getSiteBluetoothMap(calendar.getTime());
		}
		// Null or empty replies skip the insert, leaving the table as it was.
		if (SiteBluetoothList != null && SiteBluetoothList.size() > 0) {
			Log.e("插入数据", "条数" + SiteBluetoothList.size());
			dbHelper.insertSiteBluetoothMaps(SiteBluetoothList);
		}
		return null;
	}

}
