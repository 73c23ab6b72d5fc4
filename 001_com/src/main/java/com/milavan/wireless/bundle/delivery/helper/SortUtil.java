/*
 * Compares two "yyyy-MM-dd HH:mm:ss" timestamps so that sorting with it puts later times first. A
 * string that fails to parse throws.
 */
package com.milavan.wireless.bundle.delivery.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SortUtil {

    /**
     * 按时间倒序比较两个时间字符串：前者较早返回1，较晚返回-1，相同返回0
     */
    public static int compare(String prevStr, String nextStr) throws Exception {
        // A new formatter for each call, so concurrent callers never share one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date prev = null;
        Date next = null;

        prev =sdf.parse(prevStr);
        next=sdf.parse(nextStr);

        if(prev.before(next)){
            return 1;
        }else if(prev.after(next)){
            return -1;
        }else {
            return 0;
        }
    }
}
