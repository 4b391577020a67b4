package com.mellelia.app.util;

import com.mitavio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FormatUtil {
	/**
	 * Shared static formatters. Note the two spaces between date and time.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
	private static SimpleDateFormat datesdf = new SimpleDateFormat("yyyy/MM/dd");
	
	/**
	 * 格式化时间(yyyy/MM/dd  HH:mm)
	 * 
	 * @param date 日期
	 * @return 格式化后的字符串
	 */
	public static String formatForTitle(Date date) {
		// A null date throws, so callers check for null before calling.
		return sdf.format(date);
	}
	
	/**
	 * 格式化日期(yyyy/MM/dd)
	 * 
	 * @param date 日期
	 * @return 格式化后的字符串
	 */
	public static String formatOnlyDate(Date date) {
		return datesdf.format(date);
	}
	
	/**
	 * 反转义
	 * 
	 * @param description 包含转义字符的文本
	 * @return 替换为换行符后的文本
	 */
	public static String unescape(String description) {
		// Turns the two-character sequence backslash followed by n into a real newline. The
		// replacement escapes the newline, so no backslash is kept.
		return StringUtil.isEmpty(description)? "" : description.replaceAll("\\\\n", "\\\n");
	}
	
	/**
	 * 反转义
	 * 
	 * @param description 包含换行符的文本
	 * @return 替换为<br>后的文本
	 */
	public static String unescapeBr(String description) {
		// Here the regex matches a real newline character, not the escaped form handled by
		// unescape.
		return StringUtil.isEmpty(description)? "" : description.replaceAll("\\n", "<br>");
	}
	
	/**
	 * 隐藏身份证号中间部分
	 * 
	 * @param idCardNum 身份证号
	 * @return 保留前3位和第16到18位，中间替换为*的文本
	 */
	public static String confuseIDCardNum(String idCardNum) {
		// Input must have at least 18 characters or substring throws. For an 18-digit number the
		// first 3 and last 3 are kept, and positions 3 to 14 (12 characters) become 9 stars,
		// giving 15 characters.
		return idCardNum.substring(0,3) + "*********" + idCardNum.substring(15,18);
	}
}
