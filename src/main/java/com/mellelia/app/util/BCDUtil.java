/*
 * Converts between hex strings and byte arrays, two characters per byte, writing uppercase hex.
 */
package com.mellelia.app.util;

/**
 * 十六进制字符串与字节数组互转（APDU指令和卡片应答）
 */
public final class BCDUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private BCDUtil() {

	}

	/** "00A4" -> {0x00, 0xA4} */
	public static byte[] encode(String hex) {
		// An odd-length string drops its last character, and a pair that is not hex throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** {0x00, 0xA4} -> "00A4"（大写） */
	public static String decode(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift stops sign extension, so byte 0xA4 (-92) gives 'A' then '4'.
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}
}
