package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 站点距离模型类
 * 
 */
public class SiteDistance implements Serializable, Cloneable {

	private static final long serialVersionUID = -6786710994787680826L;
	
	private String siteOneId;// 站点一ID
	private String siteTwoId;// 站点二ID
	private double distance;// 距离
	private double runTime;// 行驶所需时间
	private Date createTime;// 创建时间
	private String creater;// 创建人
	private Date modifyTime;// 修改时间
	private String modifier;// 修改人
	/**
	 * @return the distance
	 */
	public double getDistance() {
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * @return the siteOneId
	 */
	public String getSiteOneId() {
		return siteOneId;
	}
	/**
	 * @param siteOneId the siteOneId to set
	 */
	public void setSiteOneId(String siteOneId) {
		this.siteOneId = siteOneId;
	}
	/**
	 * @return the siteTwoId
	 */
	public String getSiteTwoId() {
		return siteTwoId;
	}
	/**
	 * @param siteTwoId the siteTwoId to set
	 */
	public void setSiteTwoId(String siteTwoId) {
		this.siteTwoId = siteTwoId;
	}
	
	/**
	 * @return the runTime
	 */
	public double getRunTime() {
		return runTime;
	}
	/**
	 * @param runTime the runTime to set
	 */
	public void setRunTime(double runTime) {
		this.runTime = runTime;
	}
	/**
	 * @return the createTime
	 */
	public Date getCreateTime() {
		return createTime;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * @return the creater
	 */
	public String getCreater() {
		return creater;
	}
	/**
	 * @param creater the creater to set
	 */
	public void setCreater(String creater) {
		this.creater = creater;
	}
	/**
	 * @return the modifyTime
	 */
	public Date getModifyTime() {
		return modifyTime;
	}
	/**
	 * @param modifyTime the modifyTime to set
	 */
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	/**
	 * @return the modifier
	 */
	public String getModifier() {
		return modifier;
	}
	/**
	 * @param modifier the modifier to set
	 */
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	@Override
	public int hashCode() {
		// The adds fold to a constant offset of 159 before siteTwoId is mixed in with factor 53,
		// for example (159+h1)*53+h2.
		int hash = 31+(128+(this.siteOneId!=null ? this.siteOneId.hashCode():0));
		// The pair is ordered, so (A,B) and (B,A) usually hash differently.
		hash = hash*53 + (this.siteTwoId!=null ? this.siteTwoId.hashCode() :0);
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj!=null && this.getClass()==obj.getClass()){
			SiteDistance m = (SiteDistance)obj;
			// Equality is directional: the same two sites in swapped order are not equal, so each
			// direction is a separate entry.
			if((this.siteOneId==null ? m.siteOneId==null : this.siteOneId.equals(m.siteOneId))
					&& (this.siteTwoId==null ? m.siteTwoId==null : this.siteTwoId.equals(m.siteTwoId))){
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Public and free of checked exceptions, so callers outside the package can copy; the copy is
	 * shallow and shares the createTime and modifyTime Date objects.
	 */
	@Override
	public SiteDistance clone() {
		SiteDistance m = null;
		try{
			m = (SiteDistance)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return m;
	}
	
}
