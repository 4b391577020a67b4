/*
 * Declares one coupon-detail call bound to the CouponServiceImpl identifier. BusinessCircleService
 * declares a method with the identical signature under a different identifier.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.Coupon;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.CouponServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
public interface CouponService {

	/**
	 * 获得优惠信息详情
	 */
	public Coupon getCouponDetail(String couponId) throws HttpRPCException;

}
