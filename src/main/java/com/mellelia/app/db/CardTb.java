/*
 * Describes the card table's columns: four text columns of length 64, a date insert_time and an
 * integer balance, each readable through getPropertyType and length.
 */
package com.mellelia.app.db;

public enum CardTb {

	card_num(64),
	phi_card_num(64),
	logic_card_num(64),
	log_id(64),
	insert_time(ObjectPropertyType.Date),	
	balance(ObjectPropertyType.Integer);	
 
	public static final String TABLE_NAME = "card";
	private int length;
	private ObjectPropertyType oType;

	public ObjectPropertyType getPropertyType() {
		return oType;
	}

	CardTb(int length) {
		this.length = length;
		oType = ObjectPropertyType.String;
	}

	CardTb(ObjectPropertyType tp) {
		this.length = 0;
		oType = tp;
	}

	public int length() {
		return this.length;
	}
}
