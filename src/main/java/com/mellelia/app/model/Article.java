/*
 * Serializable type with no fields beyond its fixed serial version.
 */
package com.mellelia.app.model;

import java.io.Serializable;

/**
 * 文章（ArticleService的返回类型）
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

}
