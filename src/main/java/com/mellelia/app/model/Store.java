/*
 * Serializable type with no fields besides its fixed serial version.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 商户
 */
public class Store implements Serializable {

	private static final long serialVersionUID = 1L;

}
