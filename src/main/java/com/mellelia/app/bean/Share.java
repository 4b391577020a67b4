/*
 * Serializable share entry that so far carries no fields of its own.
 */
package com.mellelia.app.bean;

import java.io.Serializable;

/**
 * 分享项
 */
public class Share implements Serializable {

	private static final long serialVersionUID = 1L;

}
