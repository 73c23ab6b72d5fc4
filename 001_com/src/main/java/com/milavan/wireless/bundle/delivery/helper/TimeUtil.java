package com.milavan.wireless.bundle.delivery.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for the list queries ("yyyy-MM-dd", counted on the server clock) and the time labels of
 * list rows, made from scan times in "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String SCAN_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDate() {
        return getDayBefore(0);
    }

    public static String getLastDayDate() {
        return getDayBefore(1);
    }

    public static String getBeforeLastDayDate() {
        return getDayBefore(2);
    }

    private static String getDayBefore(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(com.milavan.wireless.bundle.delivery.util.TimeUtil.getServerDate());
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * List rows: the time of day, "HH:mm".
     */
    public static String getTimeStyle1(String scanTime) {
        return reformat(scanTime, "HH:mm");
    }

    /**
     * Search rows, which span days: "MM-dd HH:mm".
     */
    public static String getTimeStyle2(String scanTime) {
        return reformat(scanTime, "MM-dd HH:mm");
    }

    /**
     * A null time gives ""; a time in another format is shown as it came.
     */
    private static String reformat(String scanTime, String pattern) {
        if (scanTime == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA)
                    .format(new SimpleDateFormat(SCAN_TIME_PATTERN, Locale.CHINA).parse(scanTime));
        } catch (ParseException e) {
            return scanTime;
        }
    }
}
