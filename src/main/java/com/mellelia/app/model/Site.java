/*
 * Serializable bean for one station: id, name, map position, SiteType, exit and inside picture
 * file names, first and last train text, and modification time. Each field has an unchecked getter
 * and setter.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.SiteType;

import java.io.Serializable;
import java.util.Date;

/**
 * 地铁站点
 */
public class Site implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;//站点id
	private String name;//站点名
	/**
	 * Doubles with no range check; both read 0.0 when never set.
	 */
	private double coordinateX;//地铁图上的x坐标
	private double coordinateY;//地铁图上的y坐标
	/**
	 * Null until set.
	 */
	private SiteType siteType;//站点类型
	/**
	 * Only a file name is kept; building a full path or URL is left to the caller.
	 */
	private String siteExitPicture;//出口图文件名
	private String siteInsidePicture;//站内图文件名
	/**
	 * One free-text string; the times are not parsed here.
	 */
	private String firstLastTrainsInfo;//首末班车信息
	/**
	 * The stored Date object is returned as is, not a copy.
	 */
	private Date modifyTime;//修改时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getCoordinateX() {
		return coordinateX;
	}
	public void setCoordinateX(double coordinateX) {
		this.coordinateX = coordinateX;
	}
	public double getCoordinateY() {
		return coordinateY;
	}
	public void setCoordinateY(double coordinateY) {
		this.coordinateY = coordinateY;
	}
	public SiteType getSiteType() {
		return siteType;
	}
	public void setSiteType(SiteType siteType) {
		this.siteType = siteType;
	}
	public String getSiteExitPicture() {
		return siteExitPicture;
	}
	public void setSiteExitPicture(String siteExitPicture) {
		this.siteExitPicture = siteExitPicture;
	}
	public String getSiteInsidePicture() {
		return siteInsidePicture;
	}
	public void setSiteInsidePicture(String siteInsidePicture) {
		this.siteInsidePicture = siteInsidePicture;
	}
	public String getFirstLastTrainsInfo() {
		return firstLastTrainsInfo;
	}
	public void setFirstLastTrainsInfo(String firstLastTrainsInfo) {
		this.firstLastTrainsInfo = firstLastTrainsInfo;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
