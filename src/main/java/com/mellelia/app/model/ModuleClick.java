/*
 * Records one click on a function module by a user at a given time. Identity is the record id, so
 * hash and equality ignore the module, the user and the time.
 */
package com.mellelia.app.model;

import com.mellelia.app.enums.ModuleType;

import java.io.Serializable;
import java.util.Date;

//点击功能模块的记录
public class ModuleClick implements Serializable {

	private static final long serialVersionUID = -1021297450158830675L;
	private String id;
	private ModuleType module;
	private Date clickTime;
	private String userId;
	
	
	@Override
	public int hashCode() {
		// A null id hashes to 119 and equals only another ModuleClick whose id is also null.
		// Changing id after adding the object to a hash set leaves the entry under its old hash.
		int hash = 119+(this.id!=null ? this.id.hashCode() : 0);
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj!=null && this.getClass()==obj.getClass()){
			ModuleClick e = (ModuleClick)obj;
			return this.id==null ? e.id==null : this.id.equals(e.id);
		}
		return false;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ModuleType getModule() {
		return module;
	}
	public void setModule(ModuleType module) {
		this.module = module;
	}
	public Date getClickTime() {
		return clickTime;
	}
	public void setClickTime(Date clickTime) {
		this.clickTime = clickTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
