/*
 * Head icon choices: eight numbered pictures plus weibo and weixin, using the default toString,
 * which returns the identifier.
 */
package com.mellelia.app.enums;

public enum HeadIconType {
	pic1,
	pic2,
	pic3,
	pic4,
	pic5,
	pic6,
	pic7,
	pic8,
	weibo,
	weixin, 
	;
}
