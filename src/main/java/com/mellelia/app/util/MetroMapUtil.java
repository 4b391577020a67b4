/*
 * Caches metro stations, lines and station distances from the database in static maps and answers
 * route and fare queries from them. initCache fills the maps and builds the ShortestPathAlgorithm.
 * Calling findShortestPath or calculatePrice before it fails on the null calculator, and cached
 * site lookups return nothing until then. Every caller shares this single static cache.
 */
package com.mellelia.app.util;

import com.mellelia.app.model.Line;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteDistance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MetroMapUtil {

	private static final int MAX_PRICE = 7;
	private static Map<String, Site> siteMap = new HashMap<String, Site>();
	private static Map<String, Line> lineMap = new HashMap<String, Line>();
	private static Map<String, List<String>> lineSitesMap = new HashMap<String, List<String>>();
	private static Map<String, List<String>> siteLinesMap = new HashMap<String, List<String>>();
	private static List<SiteDistance> siteDistances;
	private static ShortestPathAlgorithm calculator;
	
	private MetroMapUtil(){
		
	}
	
	public static void initCache(){
		siteLinesMap.clear();
		siteMap.clear();
		List<Site> siteList = AppUtil.getDBHelper().getAllSites();
		for (Site site : siteList) {
			siteMap.put(site.getId(), site);
		}
		siteDistances = AppUtil.getDBHelper().getAllSiteDists();
		
		List<Line> lines = AppUtil.getDBHelper().getAllLines();
		List<String> siteIds;
		List<String> lineIds;
		for (Line line : lines) {
			lineMap.put(line.getId(), line);
			siteIds = AppUtil.getDBHelper().getSiteIdsByLine(line.getId());
			lineSitesMap.put(line.getId(), siteIds);
			for (String siteId : siteIds) {
				// Builds the reverse index from station to lines. A station on several lines
				// collects each line's id, in the order the lines come from the database.
				lineIds = siteLinesMap.get(siteId);
				if(lineIds == null){
					lineIds = new ArrayList<String>(1);
					siteLinesMap.put(siteId, lineIds);
				}
				lineIds.add(line.getId());
			}
		}
		
		int index = 0;
		// Station ids come from HashMap iteration, so their order in the array is unspecified.
		String[] siteIdArray = new String[siteMap.size()];
		for(Map.Entry<String, Site> entry : siteMap.entrySet()){
			siteIdArray[index++] = entry.getValue().getId();
		}
		
		calculator = new ShortestPathAlgorithm(siteIdArray, siteDistances);
	}
	
	public static List<String> findShortestPath(String siteAId, String siteBId){
		return calculator.findShortestPath(siteAId, siteBId);
	}
	
	public static double calculatePrice(String siteAId, String siteBId){
		double price = 2;
		double dist = calculator.findShortestDistance(siteAId, siteBId);
		// 起步9以内2元，之后每段加1元，每段长度依次增加2
		if(dist > 9){
			int d = 5;
			int baseDist = 9;
			do{
				price ++;
				baseDist += d;
				d += 2;
			}while(dist > baseDist);
		}
		return price > MAX_PRICE? MAX_PRICE : price;
	}
	
	public static Collection<Site> getAllSites(){
		return siteMap.values();
	}
	
	public static List<String> getLineIdsBySite(String siteId){
		return siteLinesMap.get(siteId);
	}
	
	public static List<Site> getSitesByLineId(String lineId){
		return AppUtil.getDBHelper().getSitesByLine(lineId);
	}
	
	public static Site getSiteById(String siteId){
		return siteMap.get(siteId);
	}
}
