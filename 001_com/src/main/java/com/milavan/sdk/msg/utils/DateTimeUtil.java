/*
 * Static helpers that convert between epoch milliseconds or seconds, Date objects and text in
 * fixed patterns, plus a few small text and arithmetic helpers. Every SimpleDateFormat is created
 * inside the call that uses it, so no formatter is shared between threads. Several methods chain:
 * stringToLong goes through stringToDate and dateToLong, longToString goes through longToDate and
 * dateToString, and PmOrAm and PmOrAm24 start from longToDate. Parse failures surface differently
 * from method to method: some return null, some return 0 or false, and string2Calendar falls back
 * to the current time.
 */
package com.milavan.sdk.msg.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.DataFormatException;

/**
 * 日期时间工具类.
 *
 */
public class DateTimeUtil {

	public static final String FORMAT_MONTH_DAY_HOUR_MIN = "MM月dd日 HH:mm";

	public static final String FORMAT_YEAR_MONTH_DAY_HOUR_MIN = "yyyy-MM-dd HH:mm";//时间格式

	public static final String FORMAT_YEAR_MONTH_DAY_EN = "yyyy-MM-dd";

	public static final String FORMAT_YEAR_MONTH_DAY_ZH = "yyyy年MM月dd日";

	public static final String FORMAT_YYYY_MM_dd = "yyyyMMdd";

	public static final String FORMAT_YYYY_MM_dd_2 = "yyyy.MM.dd";

	public static final String FORMAT_HOUR_MINUTE = "HH:mm";

	public static final String FORMAT_HOUR_MINUTE_SECOND = "HH:mm:ss";

	public static final String FORMAT_YEAR_MONTH_DAY_HOUR2 = "yyyyMMdd_HHmm";

	public static final String FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Holds 24*60*60*1000 = 86,400,000, the number of milliseconds in one day.
	 */
	public static final long SECOND_OF_ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Holds 60,000, the number of milliseconds in one minute.
	 */
	public static final long MILISECOND_OF_ONE_MINUTE = 60 * 1000;

	public static String date2String(Long time) {
		SimpleDateFormat YYYY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Timestamp d;
		// Values above 1,400,000,000,000 are taken as milliseconds and smaller ones as seconds, so
		// 1,500,000,000 becomes 1,500,000,000,000 ms. A null argument throws NullPointerException
		// when it is unboxed.
		if (time > 1400000000000L) {
			d = new Timestamp(time);
		} else {
			d = new Timestamp(time * 1000);
		}
		return YYYY.format(d);
	}

	//系统时间
	public static String getDateTime(String DateFormat) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormat,
				Locale.getDefault());
		return simpleDateFormat.format(new Date());
	}

	public static boolean isToday(Long time) {
		// Both sides go through date2String, so the argument may be in seconds or milliseconds,
		// and two times count as the same day when their yyyy-MM-dd text in the default time zone
		// matches.
		String dataString = date2String(time);
		if (dataString.contentEquals(date2String(System.currentTimeMillis()))) {
			return true;
		}
		return false;
	}

	//time:天
	public static String getSpecifiedDayBefore(String specifiedDay, int time, String formatString) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat(formatString).parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, date is still null here and setTime throws.
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// The default Calendar is lenient, so an out-of-range day rolls into the neighbouring
		// month: day 3 minus 5 gives -2, which becomes the 29th of a preceding 31-day month.
		c.set(Calendar.DATE, day - time);

		return new SimpleDateFormat(formatString).format(c.getTime());
	}

	public static Date getNowDate(String format) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String dateString = formatter.format(currentTime);
		// Parsing starts at index 0, so the whole formatted text is read back. Fields the pattern
		// lacks are dropped from the result.
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(dateString, pos);
	}

	public static String getNowString(String format) {
		Timestamp d = new Timestamp(System.currentTimeMillis());
		// Locale.CHINA only changes locale-sensitive text such as month names; the time zone is
		// still the default one.
		SimpleDateFormat YYYY = new SimpleDateFormat(format, Locale.CHINA);
		return YYYY.format(d);
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	public static Date stringToDate(String strTime, String formatType) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			// DateFormat.parse(String) reads from the start and can accept trailing text after a
			// match; on failure the stack trace is printed and null is returned.
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}

	public static long stringToLong(String strTime, String formatType) {
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		// An unparseable string returns 0, the same value the epoch itself would give.
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	public static String longToString(long currentTime, String formatType) {
		// Formats, re-parses and formats again with the same pattern; longFormatToString produces
		// the text in one step.
		Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		String strTime = dateToString(date, formatType); // date类型转成String
		return strTime;
	}

	public static String longFormatToString(long currentTime, String formatType) {
		String strTime = dateToString(new Date(currentTime), formatType); // date类型转成String
		return strTime;
	}

	/**
	 * long类型转成Date类型
	 *
	 * @param currentTime
	 * @param formatType
	 * @return
	 */
	public static Date longToDate(long currentTime, String formatType) {
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		// The format-then-parse round trip drops every field the pattern lacks, so with yyyy-MM-dd
		// a time of 14:35 becomes midnight of the same day in the default time zone. If the
		// re-parse fails, the result is null.
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}
	
	
	/**
	 * 
	 * 如果format为：yyyy-MM-dd 12:20 就会输出下午12:20  如果24小时表示则不对
	 * @param times
	 * @param format
	 * @return
	 */
	public static String PmOrAm(long times,String format) {
		
	    StringBuilder flag = new StringBuilder();
	    // The result is the morning or afternoon label followed by everything from the first space
	    // of the formatted text. With yyyy-MM-dd HH:mm and 15:20, the hour becomes 3 and the
	    // appended part is " 03:20". A format without a space makes indexOf return -1, and
	    // substring throws.
	    Date dt = longToDate(times,format);
	    // Hours 12 to 23 are afternoon; only hours 13 to 23 have 12 subtracted.
	    if (dt.getHours() < 12) {
	        flag.append("上午 ");
	    } else {
	        flag.append("下午 ");
	        if (dt.getHours() > 12) dt.setHours(dt.getHours() - 12);
	    }
	    
	   String s=dateToString(dt,format);
	    flag.append(s.substring(s.indexOf(" ")));
	    return flag.toString();
	}
	
	
	/**
	 * 
	 * 输出不改变小时形式
	 * @param times
	 * @param format
	 * @return
	 */
	public static String PmOrAm24(long times,String format) {
		
	    StringBuilder flag = new StringBuilder();
	    // Uses the same label rule, but the hour is left unchanged, so 15:20 gives the afternoon
	    // label followed by " 15:20".
	    Date dt = longToDate(times,format);
	    if (dt.getHours() < 12) {
	        flag.append("上午 ");
	    } else {
	        flag.append("下午 ");
	    }
	    
	   String s=dateToString(dt,format);
	    flag.append(s.substring(s.indexOf(" ")));
	    return flag.toString();
	}
	
	
	public static long StringToASCII(String text){
		// Sums the UTF-16 code unit values, so "AB" gives 65 + 66 = 131. An empty string gives 0,
		// and reordered strings such as "AB" and "BA" give the same sum.
		long sum=0;
		  
       char[] chars=text.toCharArray();  
       for (int i = 0; i < chars.length; i++) {  
    	   sum+=(int)chars[i];
       }  
       return sum;
	}

	/**
	 * format时间格式为 yyyy-MM-dd HH:mm    beforeCurrentDate必须比当前时间晚
	 * ,那么返回值应该是false
	 *
	 * @param beforeCurrentDate
	 * @param format
	 * @return
	 */
	public static boolean compareBeforeCurrentDate(String beforeCurrentDate,
			String format) {
		Date currentDate = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		try {
			Date date = simpleDateFormat.parse(beforeCurrentDate);
			// Returns true only when the parsed time is strictly earlier than now. A parse failure
			// also returns false, the same as a future time.
			return date.before(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String formatDateString(Date begin) throws DataFormatException {
		// A null input returns null; the body itself never throws the declared
		// DataFormatException.
		if (begin != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YEAR_MONTH_DAY_HOUR_MIN);
			return sdf.format(begin);
		} else {
			return null;
		}
	}

	/**
	 * 格式化时间
	 *
	 * @param hour
	 * @param minitues
	 * @return
	 */
	public static String formatToTimeString(long hour, long minitues) {
		StringBuffer buffer = new StringBuffer(5);
		// Pads each part with one leading zero below 10, so (9, 5) gives "09:05". Values of 100 or
		// more are printed whole, for example 125 minutes gives "125".
		if (hour < 10)
			buffer.append('0');
		buffer.append(hour);
		buffer.append(':');
		if (minitues < 10)
			buffer.append('0');
		buffer.append(minitues);
		return buffer.toString();
	}

	/**
	 * 根据时间获得时间戳
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param hourOfDay
	 * @param minute
	 * @param second
	 * @return
	 */
	public static long formatToTimestamp(int year, int month, int day, int hourOfDay, int minute,
			int second) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Calendar months are zero-based, so month 0 is January. Milliseconds keep the current
		// value, but the division by 1000 drops them and the result is in seconds.
		calendar.set(year, month, day, hourOfDay, minute, second);
		return calendar.getTimeInMillis() / 1000;
	}

	public static Calendar string2Calendar(String dateString) {
		Date date = null;
		int length = dateString.length();
		// Chooses the pattern by length: 5 characters use HH:mm, and the date fields take the
		// formatter's defaults. 16 characters use yyyy-MM-dd HH:mm. Any other length, or a failed
		// parse, leaves the calendar at the current time, and a null string throws at length().
		switch (length) {
			case 5:
				date = string2Date(dateString, FORMAT_HOUR_MINUTE);
				break;
			case 10:
				StringBuilder dayStringBuilder = new StringBuilder();
				dayStringBuilder.append(dateString);
				dayStringBuilder.append(" 00:00");
				String newDateString = dayStringBuilder.toString();
				// The appended " 00:00" is parsed with the day-only pattern, which reads the first
				// ten characters and stops, so the result is midnight of that day.
				date = string2Date(newDateString, FORMAT_YEAR_MONTH_DAY_EN);
				break;
			case 16:
				date = string2Date(dateString, FORMAT_YEAR_MONTH_DAY_HOUR_MIN);
				break;
			default:
				break;
		}

		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public static Date string2Date(String dateString, String patternString) {
		if (dateString == null) {
			return null;
		}
		ParsePosition parsePosition = new ParsePosition(0);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternString);
		// The ParsePosition overload returns null on failure instead of throwing.
		return simpleDateFormat.parse(dateString, parsePosition);
	}

	/**
	 * 根据字符串长度选择格式解析，返回毫秒数，解析失败返回0
	 *
	 * @param dateString
	 * @return
	 */
	public static long string2Time(String dateString) {
		Date date;
		int length = dateString.length();
		switch (length) {
			case 10:
				date = string2Date(dateString, FORMAT_YEAR_MONTH_DAY_EN);
				break;
			case 16:
				date = string2Date(dateString, FORMAT_YEAR_MONTH_DAY_HOUR_MIN);
				break;
			default:
				// Every length other than 10 or 16 is tried with yyyy-MM-dd HH:mm:ss, which
				// matches the usual 19-character form.
				date = string2Date(dateString, FORMAT_YEAR_MONTH_DAY_HOUR_MIN_SECOND);
				break;
		}
		if (date == null) {
			return 0;
		}
		return date.getTime();
	}

	public static String changeDateToLong(String dateString) {
		// Turns the year and month markers into '-', drops the day marker, then strips every '-'.
		// Text in yyyy年MM月dd日 form and text in yyyy-MM-dd form both end up as yyyyMMdd digits.
		return dateString.replace("年", "-").replace("月", "-").replace("日", "")
				.replace("-", "");
	}

	public static long changeStringToLong(String dateString) {
		// Produces the same digits as changeDateToLong and then parses them. Leading zeros vanish,
		// and any leftover non-digit throws NumberFormatException.
		return Long.parseLong(dateString.replace("年", "-").replace("月", "-").replace("日", "")
				.replace("-", ""));
	}

	public static long changeStringDateToLong(String dateString) {
		// Only dashes are removed, so "yyyy-MM-dd" text becomes a yyyyMMdd number.
		return Long.parseLong(dateString.replace("-", ""));
	}

	public static String Time12To24(String date) {
		try {
			String[] s = date.split("--");
			// Only the part after the last "--" is read. The hour is the text before the first
			// ':', and the am/pm letter is the character just before the first 'M' or 'm'.
			String hourString = s[s.length - 1];
			String temp2 = hourString.substring(0, hourString.indexOf(":"));
			String time1 = temp2;
			// 12 am becomes 0 with no padding, so "12:15 am" gives "0:15".
			if ((hourString.charAt(hourString.toUpperCase().indexOf("M") - 1) + "")
					.equalsIgnoreCase("a") && time1.equals("12")) {
				time1 = (Integer.valueOf(temp2) - 12) + "";
			}
			String time2 = time1;
			// A pm hour other than 12 gets 12 added, so "1:05 pm" gives "13:05".
			if ((hourString.charAt(hourString.toUpperCase().indexOf("M") - 1) + "")
					.equalsIgnoreCase("p") && !time1.equals("12")) {
				time2 = (Integer.valueOf(time1) + 12) + "";
			}
			String time3 = time2;
			// An hour of 12 pm passes the two earlier checks unchanged and stays 12.
			if ((hourString.charAt(hourString.toUpperCase().indexOf("M") - 1) + "")
					.equalsIgnoreCase("p") && time2.equals("12")) {
				time3 = Integer.valueOf(time2) + "";
			}

			// The result keeps the text from ':' up to the character before the am/pm letter,
			// trimmed, so "11:30 pm" gives "23:30".
			return time3
					+ hourString.substring(hourString.toUpperCase().indexOf(":"),
					hourString.toUpperCase().indexOf("M") - 1).trim();
		} catch (Exception e) {
			// Any failure, such as a missing ':' or a missing 'M', returns null.
			e.printStackTrace();
			return null;
		}
	}

	public static String Time24To12(String date) {
		SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
		SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
		try {
			String[] s = date.split(":");
			// Rejects hours outside 0–23 and minutes outside 0–59 before parsing. A missing minute
			// part or non-digits throw and are caught below as null.
			if (Integer.parseInt(s[0]) < 0) {
				return null;
			} else if (Integer.parseInt(s[0]) > 23) {
				return null;
			} else if (Integer.parseInt(s[1]) < 0) {
				return null;
			} else if (Integer.parseInt(s[1]) > 59) {
				return null;
			} else {

				Date _24HourDt = _24HourSDF.parse(date);


				// The English locale gives AM/PM markers, so "13:05" becomes "01:05 PM".
				return _12HourSDF.format(_24HourDt);
			}
		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * 根据时间戳获得时间
	 *
	 * @param time
	 * @return
	 */
	public static String time2String(int time) {
		SimpleDateFormat timeFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Multiplying by 1000L widens to long before the multiplication, so 2,000,000,000 seconds
		// becomes 2,000,000,000,000 ms without int overflow.
		Timestamp timestamp = new Timestamp(time * 1000L);
		return timeFromat.format(timestamp);
	}

}
