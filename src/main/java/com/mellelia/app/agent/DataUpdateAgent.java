/*
 * Pulls site, line, line-site map and distance changes newer than what the local database already
 * holds, and writes them back in one pass. It skips everything and returns false when the stored
 * data_update_time is at most 24 whole hours old. After all writes it rebuilds the metro map cache
 * and returns true.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.LineSiteMap;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteDistance;
import com.mellelia.app.rpc.SiteService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 进行数据相关更新，包括站点和地图的更新
 * 更新成功后调用MetroMapUtil.initCache，重建数据
 */
public class DataUpdateAgent extends AbstractAgent<Boolean> {

	@Override
	protected Boolean doExecute() throws HttpRPCException {


		// The newest local dates act as cutoffs, so the server returns only records after them.
		Date siteMaxDate = AppUtil.getDBHelper().getSitesMaxDate();
		Date lineMaxDate = AppUtil.getDBHelper().getLinesMaxDate();
		Date distanceMaxDate = AppUtil.getDBHelper().getDistanceMaxDate();
		Date dataUpdateTime = AppUtil.getPreferenceUpdateDate("data_update_time");

		if (dataUpdateTime != null) {
			Date curDate = new Date();
			long longTime = curDate.getTime() - dataUpdateTime.getTime();
			// Elapsed hours are truncated to a whole number. For example, 24h59m gives 24.98,
			// truncated to 24, so the update is still skipped; it proceeds from 25 full hours.
			// With no stored time, it always proceeds.
			long hours = (int) (longTime / 1000f / 60f / 60f);
			if (hours <= 24) {
				return false;
			}
		}

		SiteService serv = HttpRPC.getService(SiteService.class, AppUtil.getServerAddr());
		// The reply map carries sites under key 1 and line-site mappings under key 2; both casts
		// are unchecked.
		Map<Integer, Object> map = serv.getSitesAndMapAfter(siteMaxDate);
		ArrayList<Site> sites = (ArrayList<Site>) map.get(1);

		ArrayList<LineSiteMap> lsMap = (ArrayList<LineSiteMap>) map.get(2);

		List<Line> lines = serv.getLinesAfter(lineMaxDate);
		List<SiteDistance> siteDistances = serv.getSitesDistanceAfter(distanceMaxDate);

		AppUtil.getDBHelper().updateLine(lines);
		AppUtil.getDBHelper().updateSitesInfo(sites);
		AppUtil.getDBHelper().updateLineSiteMapInfo(lsMap);
		AppUtil.getDBHelper().updateSitesDistance(siteDistances);

		// The cache is rebuilt only after all four tables are written, so it reflects the new
		// data.
		MetroMapUtil.initCache();

		return true;
	}
}
