/*
 * Colors every non-overlapping occurrence of a search term in a string with the app's highlight
 * color and returns the styled text.
 */
package com.milavan.wireless.bundle.delivery.helper;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.R;

public class SearchUtil {
    /**
     * 查找并高亮显示关键字
     */
    public static SpannableString findHighlightWord(String text, String searchStr) {
        // With no search term the text comes back unstyled; String.valueOf turns a null text into
        // the string "null".
        if (TextUtils.isEmpty(searchStr)) return new SpannableString(String.valueOf(text));
        if (TextUtils.isEmpty(text)) return new SpannableString("");

        SpannableString s = new SpannableString(text);
        int strLen = text.length();
        // The color is looked up once, but a new span is made for each match, because one span
        // object covers only one range.
        int color = DeliveryIniter.getContext().getResources().getColor(R.color.deli_reci_blue);

        int pos = 0;

        while (true) {
            int index = text.indexOf(searchStr, pos);
            if (index < 0) {
                break;
            }

            // The search resumes after the match, so hits never overlap: "aa" in "aaaa" colors 0–2
            // and 2–4, not 1–3.
            pos = index + searchStr.length();
            s.setSpan(new ForegroundColorSpan(color), index, pos, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Stops once a match reaches the end of the string.
            if (pos >= strLen) {
                break;
            }
            if (pos < 0) {
                break;
            }
        }

        return s;
    }

}
