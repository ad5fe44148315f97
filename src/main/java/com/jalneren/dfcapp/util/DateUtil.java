/*
 * Works with yyyy-MM-dd strings and a Monday-first week. getCurrentWeekName maps today to 1..7,
 * getWeekDay uses it to step back to this Monday and list seven days forward, and getOtherWeekDay
 * shifts a given Monday by whole weeks and lists that week backwards.
 */
package com.jalneren.dfcapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具，日期格式都是 yyyy-MM-dd，一周从周一开始
 */
public class DateUtil {

	private static SimpleDateFormat getFormat() {
		// Returns a new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	/**
	 * 今天的日期
	 */
	public static String getCurrentDate() {
		return getFormat().format(Calendar.getInstance().getTime());
	}

	/**
	 * 今天是星期几：周一为 1 …… 周日为 7
	 */
	public static int getCurrentWeekName() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 through Saturday as 7, so Monday (2) becomes 1 and Sunday
		// becomes 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/**
	 * 本周七天的日期，从周一到周日
	 */
	public static ArrayList<String> getWeekDay() {
		// On a Wednesday (3) the date moves back 2 days to Monday; on a Sunday (7) it moves back
		// 6.
		Calendar c = Calendar.getInstance();
		// 退回到本周一
		c.add(Calendar.DATE, 1 - getCurrentWeekName());
		SimpleDateFormat format = getFormat();
		ArrayList<String> days = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			days.add(format.format(c.getTime()));
			c.add(Calendar.DATE, 1);
		}
		return days;
	}

	/**
	 * 从 monday（某周周一）起往后第 weeks 周（负数为往前）的七天日期，倒序：下标 0 为周日，下标 6 为周一
	 */
	public static ArrayList<String> getOtherWeekDay(String monday, int weeks) {
		SimpleDateFormat format = getFormat();
		Calendar c = Calendar.getInstance();
		try {
			// A parse failure is only logged, leaving c at the current moment, so the offset is
			// then taken from now.
			c.setTime(format.parse(monday));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 移到那一周的周日
		c.add(Calendar.DATE, weeks * 7 + 6);
		// With weeks = 1 the calendar first moves 13 days ahead to the next week's Sunday, and the
		// loop steps back one day at a time to that week's Monday.
		ArrayList<String> days = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			days.add(format.format(c.getTime()));
			c.add(Calendar.DATE, -1);
		}
		return days;
	}
}
