/*
 * Formats "yyyy-MM-dd HH:mm:ss" timestamps as relative Chinese labels, checks two timestamps for a
 * 30-day gap, and parses them into Date or epoch milliseconds.
 */
package com.seldanix.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateFormatter {

	@SuppressLint("SimpleDateFormat")
	public static String formatRelative(String curTime) {// curTime的格式形如
															// 2012-02-16 20:18:17
		String reTime = "";
		// If curTime does not parse, d1 is null and the subtraction below throws.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = df.parse(curTime, new ParsePosition(0));
		Date d2 = new Date();
		long diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别
		// Branches are tried in order: under 10 s, then 1-23 whole hours, then 1-59 minutes, then
		// 10-59 seconds. Example: a 90-minute gap is 5,400,000 ms, so hours is 1 and the label is
		// "1小时前"; a 45-minute gap has 0 hours and reaches the minute branch. Future times and gaps
		// of 24 hours or more fall to the last branch.
		if (diff / 1000 < 10 && diff / 1000 >= 0) {
			reTime = "刚刚";
		} else if (diff / (1000 * 60 * 60) < 24
				&& diff / (1000 * 60 * 60) > 0) {
			long hours = diff / (1000 * 60 * 60);
			reTime = hours + "小时前";
		} else if (diff / (1000 * 60) < 60 && diff / (1000 * 60) > 0) {
			reTime = diff % (1000 * 60 * 60) / (1000 * 60) + "分钟前";
		} else if (diff / (1000) < 60 && diff / (1000) > 0) {
			reTime = diff % (1000 * 60) / (1000) + "秒前";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String j = sdf.format(sdf.parse(curTime, new ParsePosition(0)));
			reTime = "24小时前";
		}

		return reTime;
	}

	/**
	 * 格式化时间
	 */
	public static String formatDateLabel(String timeString, Context context) {
		String label = "";
		int seconds = 0;
		int days;
		Calendar now = Calendar.getInstance();
		Calendar time = new GregorianCalendar();
		time.setTimeInMillis(parseTimestamp(timeString));
		// A different calendar year yields a full date label; an unparsable string becomes 0 ms
		// and so lands here too.
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			AppUtils.savePreference(context, "PersonInfo", "time", "year");
			label = new StringBuilder(String.valueOf(time
					.get(Calendar.YEAR))).append("年")
					.append(time.get(Calendar.MONTH) + 1)
					.append("月").append(time.get(Calendar.DAY_OF_MONTH))
					.append("日").toString();
		} else {
			// Both values are target minus now, so past times give negative numbers: a time one
			// day earlier gives days -1, the label "0" and no saved preference.
			seconds = (int) ((time.getTimeInMillis() - now
					.getTimeInMillis()) / 1000);
			days = time.get(Calendar.DAY_OF_YEAR)
					- now.get(Calendar.DAY_OF_YEAR);
			if (days > 0) {
				AppUtils.savePreference(context, "PersonInfo", "time", "day");
				label = new StringBuilder(String.valueOf(days))
						.toString();
			} else if (days == 0) {
				AppUtils.savePreference(context, "PersonInfo", "time", "hour");
				// seconds / 3600 is integer division, so the ceil has no effect: 5400 seconds gives 1.
				label = new StringBuilder(String.valueOf((int) Math.ceil(seconds / 3600)))
						.toString();
			} else {
				label = "0";
			}
		}

		return label;
	}

	/**
	 * 时间判断：两个时间相差是否至少 30 天
	 * 
	 * @throws ParseException
	 */
	public static boolean isDiffAtLeast(String time1, String time2)
			throws ParseException {
		Date t1 = parseDate(time1);
		Date t2 = parseDate(time2);
		long diff = Math.abs(t2.getTime() - t1.getTime());
		// 30L makes the product a long: 2,592,000,000 ms exceeds the int range and would overflow
		// as an int expression. The absolute value makes argument order irrelevant.
		return (diff >= 30L * 24 * 60 * 60 * 1000);
	}

	public static Date parseDate(String date) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.parse(date);
	}

	/**
	 * 转化时间戳
	 */
	public static Long parseTimestamp(String date) {
		Long lp = (long) 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			// On a ParseException the result stays 0; a null date throws a NullPointerException,
			// which is not caught here.
			lp = simpleDateFormat.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lp;
	}

}
