/*
 * Extends UserService with registration, login, name and email checks, and mobile-binding calls,
 * bound to the SignupUserServiceImpl identifier. The interface and each method it declares are
 * marked deprecated. relogin and login share the (regSN, nickName) signature. The two binding
 * calls both take regSN and mobile and return a boolean but have different names. The two
 * existence checks return true when the value exists.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.model.SignupUser;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.SignupUserServiceImpl",
		method = InvokingMethod.SERVICE_MAPPING)
@Deprecated
public interface SignupUserService extends UserService{
	
	/**
	 * 注册用户
	 */
	@Deprecated
	public SignupUser register(SignupUser user) throws HttpRPCException;
	
	/**
	 * 注册/登录用户
	 */
	@Deprecated
	public SignupUser relogin(String regSN,String nickName) throws HttpRPCException;

	/**
	 * 注册/登录用户
	 */
	@Deprecated
	public SignupUser login(String regSN,String nickName) throws HttpRPCException;
	
	/**
	 * 用户名是否存在,是返回true
	 */
	@Deprecated
	public boolean checkoutUserNickname(String nickName) throws HttpRPCException;
	
	/**
	 * 邮箱是否存在,是返回true
	 */
	@Deprecated
	public boolean isEmailExist(String email) throws HttpRPCException;
	
	/**
	 * 绑定手机
	 */
	@Deprecated
	public boolean bindMobileNum(String regSN,String mobile) throws HttpRPCException;
	
	/**
	 * 绑定手机
	 */
	@Deprecated
	public boolean bindMobileNotSend(String regSN, String mobile)
			throws HttpRPCException;
}
