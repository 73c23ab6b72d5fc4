package com.milavan.wireless.cdss.utils;

/**
 * Topic version text such as "1.2.10".
 */
public class TopicUtil {

    /**
     * Positive when a is newer than b, part by part as numbers ("1.10" is newer than "1.9"); an
     * empty or missing version is the oldest. A part that is not a number is compared as text.
     */
    public static int versionCompare(String a, String b) {
        if (a == null || a.isEmpty()) {
            return (b == null || b.isEmpty()) ? 0 : -1;
        }
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
