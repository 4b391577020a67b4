package com.mellelia.app.agent;

import com.mellelia.app.model.SignupUser;

/**
 * 自动登陆监听器
 * 
 */
public interface AutoReloginListener extends AgentListener<SignupUser> {

}
