/*
 * Shows a date wheel or a system time dialog and reports the pick as a string through
 * OnPickListener. pickDate counts the dash-separated parts of startDate to choose a year-month or
 * a year-month-day wheel. It reads every input date in that shape through parseDate, limits the
 * wheel to the start and end dates, and builds a zero-padded result unless a result format is
 * given. pickTime reads the initial time through parseTime and reports the pick as 24-hour
 * "HH:mm". Both parsers keep one formatter per kind in static fields and replace it only when the
 * requested pattern changes, and a cancel in either picker reports onPick(false, null).
 */
package com.milavan.one.hybrid.common.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TimePicker;

import com.milavan.pickview.TimePickerView;
import com.milavan.pickview.TimePickerView.OnTimeSelectListener;
import com.milavan.pickview.TimePickerView.Type;
import com.taobao.weex.utils.WXLogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerView {
	public static final String KEY_TITLE = "title";// options属性，控件的title
	public static final String KEY_VALUE = "selectedDate";// options属性，控件的value
	public static final String KEY_MAX = "endDate";// options属性，控件的最大时间
	public static final String KEY_MIN = "startDate";// options属性，控件的最小时间
	public static final String KEY_INDEX = "index";// options属性，控件的index
	public static final String KEY_AUTOHIDE = "autohide";// options属性，控件的autohide属性
	public static final String KEY_FORMAT = "dateFormat";// options属性，控件的时间格式

	public static final String RESULT = "result";// select返回data的属性名
	public static final String DATA = "data";// select返回data的属性名
	public static final String ERROR = "error";// select返回data的属性名
	public static final String SUCCESS = "success";// 执行结果的返回状态
	public static final String CANCEL = "didCancel";// 执行结果的返回状态
	public static final String FINISH = "didFinish";// 执行结果的返回状态

	/**
	 * Fallbacks for an empty endDate or startDate in pickDate; both have three parts, so with no
	 * startDate the wheel shows days.
	 */
	private static final String DEFAULT_START_YEAR = "1900-01-01";
	private static final String DEFAULT_END_YEAR = "2200-01-01";
	private static String DEFAULT_DATE_FORMATTER = "yyyy-MM-dd";
	private static String DEFAULT_TIME_FORMATTER = "HH:mm";
	private static String TWO_COLUMN_DATE_FORMATTER = "yyyy-MM";

	/**
	 * Kept between calls and replaced only when a different pattern is asked for, so repeated
	 * picks with one pattern reuse the same instance.
	 */
	private static SimpleDateFormat dateFormatter;
	private static SimpleDateFormat timeFormatter;

	/**
	 * Counts dash-separated parts: "2000-01" gives 2, "2000-01-01" gives 3, and an empty or null
	 * string gives 3.
	 */
	private static int getColumn(String start) {
		if (!TextUtils.isEmpty(start)) {
			String[] value = start.split("-");
			return value.length;
		}
		return 3;
	}

	/**
	 * An empty pattern falls back to yyyy-MM-dd. A null date gives the current time, and text that
	 * fails to parse logs a warning and also gives the current time, so callers never receive
	 * null.
	 */
	private static Date parseDate(String date, String dateFormatter) {

		if(TextUtils.isEmpty(dateFormatter)) {
			dateFormatter = DEFAULT_DATE_FORMATTER;
		}
		if (DatePickerView.dateFormatter == null || !DatePickerView.dateFormatter.toPattern().equals(dateFormatter)) {
			DatePickerView.dateFormatter = new SimpleDateFormat(dateFormatter, Locale.getDefault());
		}
		if (date == null) {
			return new Date();
		}
		try {
			return DatePickerView.dateFormatter.parse(date);
		} catch (ParseException e) {
			WXLogUtils.w("[DatePickerImpl] " + e.toString());

			return new Date();
		}
	}

	/**
	 * Same rules as parseDate, with HH:mm as the fallback pattern and its own kept formatter.
	 */
	private static Date parseTime(String date, String timeFormatter) {

		if(TextUtils.isEmpty(timeFormatter)) {
			timeFormatter = DEFAULT_TIME_FORMATTER;
		}
		if (DatePickerView.timeFormatter == null || !DatePickerView.timeFormatter.toPattern().equals(timeFormatter)) {
			DatePickerView.timeFormatter = new SimpleDateFormat(timeFormatter, Locale.getDefault());
		}
		if (date == null) {
			return new Date();
		}
		try {
			return DatePickerView.timeFormatter.parse(date);
		} catch (ParseException e) {
			WXLogUtils.w("[DatePickerImpl] " + e.toString());
			return new Date();
		}
	}

	/**
	 * The column count of startDate picks between year-month and year-month-day, and the dates are
	 * read in that dashed shape; a given format writes the result. Cancelling reports
	 * onPick(false, null).
	 */
	public static void pickDate(@NonNull Context context, String title, String selectedDate, String endDate, String startDate, String format,boolean autoHide, @NonNull final OnPickListener listener) {
		String dateFormat = DEFAULT_DATE_FORMATTER;

		if(TextUtils.isEmpty(endDate)) {
			endDate = DEFAULT_END_YEAR;
		}
		if(TextUtils.isEmpty(startDate)) {
			startDate = DEFAULT_START_YEAR;
		}

		final int column = getColumn(startDate);
		Type type = Type.YEAR_MONTH_DAY;
		// A two-part startDate switches the parse pattern to yyyy-MM, so selectedDate and endDate
		// are read as year-month too; DateFormat.parse stops at the end of the pattern, so the
		// default "2200-01-01" still reads as January 2200.
		if (getColumn(startDate) == 2) {
			dateFormat = TWO_COLUMN_DATE_FORMATTER;
			type = Type.YEAR_MONTH;
		}
		if (getColumn(startDate) == 3) {
			type = Type.YEAR_MONTH_DAY;
		}
		final String resultFormat = format;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate(selectedDate, dateFormat));

		int startYear = 0;
		int startMonth = 0;
		int startDay = 0;
		if (!TextUtils.isEmpty(startDate)) {
			calendar.setTime(parseDate(startDate, dateFormat));
			startYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January becomes 1 here and in the end block below.
			startMonth = calendar.get(Calendar.MONTH) + 1;
			startDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		int endYear = 0;
		int endMonth = 0;
		int endDay = 0;
		if (!TextUtils.isEmpty(endDate)) {
			calendar.setTime(parseDate(endDate, dateFormat));
			endYear = calendar.get(Calendar.YEAR);
			endMonth = calendar.get(Calendar.MONTH) + 1;
			endDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		TimePickerView timePickerView = new TimePickerView(context, type);
		timePickerView.setTitle(title);
		// A part count other than 2 or 3, such as a bare year, leaves the wheel without any range
		// set.
		if (getColumn(startDate) == 2) {
			timePickerView.setRange(startYear, endYear, startMonth, endMonth);
		} else if (getColumn(startDate) == 3) {
			timePickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
		}
		timePickerView.setTime(parseDate(selectedDate, dateFormat));
		timePickerView.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Builds the dashed result with zero-padded month and day: 5 March 2021 gives
				// "2021-03-05", or "2021-03" on a two-column wheel. A non-empty format replaces
				// this entirely by formatting the picked Date directly.
				String result = null;
				int month = calendar.get(Calendar.MONTH) + 1;
				String monthStr = month < 10 ? "0" + month : String.valueOf(month);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				String DAYStr = day < 10 ? "0" + day : String.valueOf(day);
				result = calendar.get(Calendar.YEAR) + "-" + monthStr;
				if (column == 3) {
					result = result + "-" + DAYStr;
				}
				if (!TextUtils.isEmpty(resultFormat)) {
					result = new SimpleDateFormat(resultFormat, Locale.getDefault()).format(date);
				}

				listener.onPick(true, result);

			}
		});

		timePickerView.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onPick(false, null);
			}
		});
		// autoHide is handed on as the wheel's cancelable flag.
		timePickerView.setCancelable(autoHide);
		timePickerView.show();
	}

	/**
	 * Receives true and the formatted value after a pick, or false and null after a cancel.
	 */
	public interface OnPickListener {
		void onPick(boolean success, @Nullable String value);
	}

	/**
	 * timeFormat only shapes how selectedTime is read, not the result; a null selectedTime starts
	 * the dialog at the current hour and minute.
	 */
	public static void pickTime(@NonNull Context context, String selectedTime,String timeFormat, @NonNull final OnPickListener listener) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseTime(selectedTime,timeFormat));

		// The last constructor argument false asks for a 12-hour dial, yet onTimeSet receives
		// hours 0 to 23, so 9:05 PM is reported as "21:05".
		TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String HOUR_STR = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
				String MINUTE_STR = minute < 10 ? "0" + minute : String.valueOf(minute);
				String result = HOUR_STR + ":" + MINUTE_STR;

				listener.onPick(true, result);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

		timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onPick(false,null);
			}
		});

		timePickerDialog.show();
	}
}
