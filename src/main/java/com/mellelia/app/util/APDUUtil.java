/*
 * Packs APDU command lists into hex-text packets and unpacks reply packets into ordered command
 * lists, with BCDUtil.encode and decode turning text into bytes and back. Encoding writes a type
 * byte, a command count, a 4-byte little-endian total length, and then each command after its
 * one-byte length. Decoding reads a different layout: a 7-byte header, then 3-byte record heads.
 * It returns the commands sorted by their sort byte.
 */
package com.mellelia.app.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class APDUUtil {
	/**
	 * Filled once by the static block below. getCheckAPDUs hands out this same list object, so a
	 * caller that changes it changes it for every later caller.
	 */
	private static List<byte[]> checkInstructs = new ArrayList<byte[]>();
	static {
		checkInstructs.add(BCDUtil.encode("00A40000021001"));
		checkInstructs.add(BCDUtil.encode("0020000003123456"));
		checkInstructs.add(BCDUtil.encode("00B095001F"));
		checkInstructs.add(BCDUtil.encode("805C000204"));
		checkInstructs.add(BCDUtil.encode("00B201C417"));
		checkInstructs.add(BCDUtil.encode("805001020B0100000000102700001298"));
		checkInstructs.add(BCDUtil.encode("805000020B0100000000102700001298"));
	}

	/**
	 * Reads n bytes from index s as an unsigned big-endian number; for example, bytes 0x01 0x2C
	 * give 300. With n above 4, the first bytes are shifted out of the int.
	 */
	public static int toInt(byte[] b, int s, int n) {
		int ret = 0;
		for (int i = s, e = s + n; i < e; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
		return ret;
	}

	// 将int转换为4字节小端字节数组
	private static byte[] int2bytes(int len) {
		byte[] result = new byte[4];
		result[0] = (byte) (len & 0xFF);
		result[1] = (byte) ((len >> 8) & 0xFF);
		result[2] = (byte) ((len >> 16) & 0xFF);
		result[3] = (byte) ((len >> 24) & 0xFF);
		return result;
	}

	// 用于生成申办交易数据
	public static String encodeForApply(List<byte[]> instructions) {
		return encodeAPDUs(instructions, (byte) 0x01);
	}

	// 用于生成充值交易数据
	public static String encodeForUpload(List<byte[]> instructions) {
		return encodeAPDUs(instructions, (byte) 0x02);
	}

	public static List<byte[]> getCheckAPDUs() {
		return checkInstructs;
	}
	
	// 用于生成检查交易数据
	public static String encodeForCheck(List<byte[]> instructions) {
		return encodeAPDUs(instructions, (byte) 0x01);
	}

	/**
	 * Example: commands of 5 and 7 bytes give len 1+5+1+7 = 14 and the packet pacNum, 02, 0E 00 00
	 * 00, 05, five bytes, 07, seven bytes. write(int) keeps only the low 8 bits, so a count or
	 * length above 255 is stored modulo 256.
	 */
	private static String encodeAPDUs(List<byte[]> instructions, byte pacNum) {
		int len = 0; // 各指令长度字节与指令内容的总长度
		for (byte[] instruction : instructions) {
			// 长度表示占1个字节+指令长度
			len++;
			len += instruction.length;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(pacNum);
			bos.write(instructions.size());
			// 采用4个字节小端存储包总长度
			bos.write(int2bytes(len));
			for (byte[] instruction : instructions) {
				bos.write(instruction.length);
				bos.write(instruction);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return BCDUtil.decode(bos.toByteArray());
	}

	// 用于检查回调APDU
	public static List<byte[]> decodeAPDUs(byte[] data) {
		List<NFCInstruction> instructions = new ArrayList<NFCInstruction>();
		int count = data.length > 2 ? data[2] & 0xFF : 0;
		int idx = 7;
		// Each record is type, sort byte, length, then that many APDU bytes. As a do-while, the
		// loop reads one record even when the count byte is 0. It stops early when the remaining
		// bytes can't hold a record head or its body.
		do {
			if (idx + 3 > data.length) {
				break;
			}
			NFCInstruction ins = new NFCInstruction();
			ins.type = data[idx];
			ins.sortOrder = data[idx + 1];
			ins.length = data[idx + 2] & 0xFF;
			if (idx + 3 + ins.length > data.length) {
				break;
			}
			// from是包含，to是不包含
			ins.apdu = Arrays.copyOfRange(data, idx + 3, idx + 3 + ins.length);
			instructions.add(ins);
			idx += (ins.length + 3);
		} while (--count > 0);
		// The sort byte is kept signed, so 0x80 and above sort before 0x00. Collections.sort is
		// stable, so equal sort bytes keep packet order.
		Collections.sort(instructions);
		List<byte[]> result = new ArrayList<byte[]>();
		for (NFCInstruction ins : instructions) {
			result.add(ins.apdu);
		}
		return result;
	}

	public static List<byte[]> decodeAPDUs(String apdus) {
		return decodeAPDUs(BCDUtil.encode(apdus));
	}

	public static class NFCInstruction implements Comparable<NFCInstruction> {
		public int type;
		public int sortOrder;
		public int length;
		public byte[] apdu;

		@Override
		public int compareTo(NFCInstruction another) {
			return this.sortOrder - another.sortOrder;
		}
	}
}
