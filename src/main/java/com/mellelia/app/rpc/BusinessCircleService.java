/*
 * Declares city-scoped store, coupon and tip queries, plus a few site lookups, bound to the
 * BusinessCircleServiceImpl identifier. Most list calls page with a boolean direction and an int
 * limit. getAllStores instead takes a page index and page size and returns a PageResult, and it
 * uses a StoreSortOrderType where the other store calls take a plain int. The int-returning count
 * calls take the same cityCode, or a Date for tips, that the matching lists are filtered by.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.sql.PageResult;
import com.mellelia.app.enums.StoreSortOrderType;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteExit;
import com.mellelia.app.model.Tips;
import com.mellelia.app.model.wrap.StoreWrap;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.BusinessCircleServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface BusinessCircleService {

	/**
	 * 获得商圈
	 */
	public List<BusinessCircle> getBusinessCircleList(String cityCode) throws HttpRPCException;
	
	/**
	 * Returns the store picture as a raw InputStream rather than a model object.
	 */
	public InputStream getStorePicture(String storeId) throws HttpRPCException;

	/**
	 * 获得商户或优惠信息的条数
	 */
	public int preStoreCountBySortOrder(String cityCode, int sortNum) throws HttpRPCException;

	/**
	 * Coupon counterpart of the store count above, taking the same cityCode and sortNum.
	 */
	public int preCouponCountBySortOrder(String cityCode, int sortNum) throws HttpRPCException;
	/**
	 * 分页获取商户
	 */
	public List<StoreWrap> getStoreWrapList(String cityCode, int type, boolean direction, int limit)
			throws HttpRPCException;
	
	/**获得某个变更时间后的Tips数量*/
	public int preTipsCount(Date modifiedTime)throws HttpRPCException;
	
	/**
	 * 获得小贴士
	 */
	public List<Tips> getTips(Date mTime, boolean direction, int limit) throws HttpRPCException;
	/**
	 * 获得小贴士 详情
	 */
	public Tips getTipsById(String tipsId) throws HttpRPCException;

	/**
	 * Like getStorePicture, this returns the image as an InputStream, here keyed by coupon ID.
	 */
	public InputStream getCouponPicture(String couponId) throws HttpRPCException;

	/**
	 * 分页获取优惠信息
	 */
	public List<Coupon> getCouponList(String cityCode, int type, boolean direction, int limit)
			throws HttpRPCException;
	
	/**
	 * Returns the SiteExit entries for one site ID.
	 */
	public List<SiteExit> getSiteExitsBySiteId(String siteId) throws HttpRPCException;

	/**
	 * 分页获取全部商户
	 */
	public PageResult<StoreWrap> getAllStores(String cityCode, StoreSortOrderType sortNum, int pageIndex, int pageSize)
			throws HttpRPCException;

	/**
	 * Has the same signature as CouponService.getCouponDetail but is routed to this interface's
	 * own identifier.
	 */
	public Coupon getCouponDetail(String couponId) throws HttpRPCException;

	/**
	 * Returns the Site list belonging to one line ID.
	 */
	public List<Site> getSitesByLineId(String lineId)  throws HttpRPCException;

}
