/*
 * Declares line and site data reads bound to the SiteServiceImpl identifier, and six of the eight
 * calls take a Date argument. checkSiteUpdate returns only a boolean for a Date.
 * getSitesAndMapAfter returns a Map<Integer, Object> whose value types are not fixed by the
 * signature. getTransferSchemes takes two site IDs, and getInStationImage returns an InputStream
 * for a line ID. getSitesAfter is marked deprecated.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteBluetoothMap;
import com.mellelia.app.model.SiteDistance;
import com.mellelia.app.model.wrap.TransferScheme;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.SiteServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface SiteService {

	/**
	 * 获得Line
	 */
	public List<Line> getLinesAfter(Date updateTime) throws HttpRPCException;

	/**
	 * 获得Site
	 */
	@Deprecated
	public List<Site> getSitesAfter(Date updateTime) throws HttpRPCException;

	/**
	 * 获得Site&Map
	 */
	public Map<Integer, Object> getSitesAndMapAfter(Date updateTime) throws HttpRPCException;

	/**
	 * 获得TransferScheme
	 */
	public List<TransferScheme> getTransferSchemes(String site1Id, String site2Id) throws HttpRPCException;

	/**
	 * 检测是否有更新
	 */
	public boolean checkSiteUpdate(Date updateTime) throws HttpRPCException;

	/**
	 * 获得发车图片
	 */
	public InputStream getInStationImage(String lineId) throws HttpRPCException;

	/**
	 * 获得蓝牙地址
	 */
	public List<SiteBluetoothMap> getSiteBluetoothMap(Date modifyTime) throws HttpRPCException;

	/**
	 * 获得邻近站
	 */
	public List<SiteDistance> getSitesDistanceAfter(Date modifyTime) throws HttpRPCException;
}
