/*
 * Immutable description of the newest version on the server: all three values are set once by the
 * constructor and only read afterwards.
 */
package com.mellelia.app.common;

import java.io.Serializable;

/**
 * 服务器上最新版本的信息：版本号、安装包地址、是否强制更新
 */
public class SoftwareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String version;//版本号
	private String url;//安装包地址
	private boolean force;//是否强制更新

	public SoftwareInfo(String version, String url, boolean force) {
		this.version = version;
		this.url = url;
		this.force = force;
	}

	public String getVersion() {
		return version;
	}
	public String getUrl() {
		return url;
	}
	public boolean isForce() {
		return force;
	}
}
