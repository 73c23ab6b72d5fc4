/*
 * Checks whether a string holds only ASCII digits; the empty string matches, so it gives true.
 */
package com.milavan.wireless.bundle.delivery.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtil {
    public static boolean isNumeric(String str){
        Pattern pattern =Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches()){
            return false;
        }
        return true;
    }
}
