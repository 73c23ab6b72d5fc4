/*
 * Turns a string into a lowercase hexadecimal MD5 digest. MD5Encode encodes the string to bytes
 * and digests them, byteArrayToHexString walks the digest, and byteToHexString maps each byte to
 * exactly two characters through the shared hexDigIts table.
 */
package com.milavan.wireless.bundle.delivery.api;

import java.security.MessageDigest;

public class Md5 {
	private static final String[] hexDigIts = { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f",};

	/**
	 * Computes the MD5 digest of a string as lowercase hex.
	 * @param originstr source string
	 * @param charset charset used to encode the string; platform default if null or empty
	 * @return the hex digest, null if the source is null, or the source itself if digesting fails
	 */
	public static String MD5Encode(String originstr,String charset) {
		String result = null;
		String origin;
		try {
			// A null source makes this copy throw, so the catch returns null before any digest
			// work.
			origin = new String(originstr);
		} catch (Exception e1) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (charset == null || "".equals(charset))
				result = byteArrayToHexString(md.digest(origin.getBytes()));
			else
				result = byteArrayToHexString(md.digest(origin
						.getBytes(charset)));
		} catch (Exception exception) {
			result = origin;
		}
		return result;
	}

	public static String byteArrayToHexString(byte[] bytearray) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytearray.length; i++) {
			sb.append(byteToHexString(bytearray[i]));
		}
		return sb.toString();
	}

	public static String byteToHexString(byte b) {
		int ret = b;
		if (ret < 0) {
			// Shift the signed byte into 0..255, e.g. -1 becomes 255, which splits into 15 and 15
			// and prints as "ff".
			ret += 256;
		}
		int m = ret / 16;
		int n = ret % 16;
		return hexDigIts[m] + hexDigIts[n];
	}
}
