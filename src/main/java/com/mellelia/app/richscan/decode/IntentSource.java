/*
 * Defines four intent-source constants, the last of which is NONE.
 */
package com.mellelia.app.richscan.decode;

public enum IntentSource {

	NATIVE_APP_INTENT, 
	PRODUCT_SEARCH_LINK, 
	ZXING_LINK, 
	NONE
}
