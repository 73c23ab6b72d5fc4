/*
 * Builds lowercase hex MD5 strings from text and derives file names from URLs. getMD5FileName
 * first tries to take the filename and thumbnail query values from the URL and join them, and
 * otherwise hashes the whole URL. The overloads chain down to a three-argument version that
 * appends a seed, encodes with the given charset, and returns null on any failure.
 */
package com.milavan.wireless.im.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MD5Util {
    private final static String TAG = "IM_MD5Util";
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Group 1 is the text after filename= up to the next ampersand, and group 2 is the text after
     * thumbnail= up to the next ampersand. Both values need a trailing ampersand for the pattern
     * to match.
     */
    private static final Pattern sPattern = Pattern.compile(".*filename=(.+?)&.*thumbnail=(.+?)&");

    public static String getMD5FileName(String url) {
        if (!TextUtils.isEmpty(url)) {

            Matcher matcher = sPattern.matcher(url);

            if (matcher.find()) {
                // For a URL containing filename=a.jpg& and later thumbnail=120&, the result is
                // a.jpg120, which is not a hash.
                return matcher.group(1) + matcher.group(2);
            }
        }
        // A null url also reaches this line and yields null.
        return MD5Util.getMD5Value(url);
    }

    public static String getMD5Value(String value) {

        return getMD5Value(value, "");
    }

    public static String getMD5Value(String value, String seed) {

        return getMD5Value(value, seed, "utf-8");
    }

    /**
     * 对value与seed拼接后的内容按指定编码计算MD5
     *
     * @param value       原始内容
     * @param seed        拼接在原始内容后的种子
     * @param charsetName 编码方式
     * @return 十六进制MD5值,失败时返回null
     */
    public static String getMD5Value(String value, String seed, String charsetName) {
        if (value != null && seed != null) {
            String string = value + seed;
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();
                try {
                    digest.update(string.getBytes(charsetName));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // An unknown charset name makes the method return null instead of hashing
                    // other bytes.
                    return null;
                }
                byte[] result = digest.digest();
                return toHexString(result);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // The byte is promoted to int before masking, so 0xf0 keeps only the high nibble. For
            // the byte 0xAB, the high nibble gives index 10 ('a') and the low nibble gives index
            // 11 ('b'), producing "ab".
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

}
