/*
 * Returns the first or the last millisecond of the calendar day that contains a given Date, using
 * the default time zone.
 */
package com.mellelia.app.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtil {

	private DateUtil() {

	}

	/** 当天 00:00:00.000 */
	public static Date getTodayDateOfStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** 当天 23:59:59.999 */
	public static Date getTodayDateOfEnd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A time of 3 p.m. gives 23:59:59.999 of the same day, so the range from start to end
		// covers the whole day inclusively.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}
}
