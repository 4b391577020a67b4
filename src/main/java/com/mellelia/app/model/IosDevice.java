/*
 * Holds one iOS device record, a device uuid plus the time it was last changed, and treats the
 * uuid alone as its identity.
 */
package com.mellelia.app.model;

import java.io.Serializable;
import java.util.Date;

//苹果手机设备信息
public class IosDevice implements Serializable,Cloneable {

	private static final long serialVersionUID = -7227321297002024290L;
	private String ios_uuid;//设备uuid
	private Date updateTime;//最后修改时间
	
	public String getIos_uuid() {
		return ios_uuid;
	}
	public void setIos_uuid(String ios_uuid) {
		this.ios_uuid = ios_uuid;
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	@Override
	public int hashCode() {
		// Hash and equality use only ios_uuid, so two records with the same uuid but different
		// update times count as one in a set. A null uuid hashes to 413.
		int hash = 413+(ios_uuid!=null ? ios_uuid.hashCode():0);
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj!=null && this.getClass()==obj.getClass()){
			IosDevice e = (IosDevice)obj;
			return ios_uuid==null ? e.ios_uuid==null : ios_uuid.equals(e.ios_uuid);
		}
		return false;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Object obj = null;
		try{
			obj = super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return obj;
	}
	
}
