package com.mellelia.app.enums;

/**
 * Constants are used only by name; they have no display labels.
 */
public 
/**
 * @说明:包的流向：client to server>>c2s,server to client<<s2c
 */
enum PackDirectionType {
	c2s, s2c
}
