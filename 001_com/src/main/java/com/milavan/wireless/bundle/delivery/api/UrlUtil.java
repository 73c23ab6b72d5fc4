/*
 * Builds a URL by appending every map entry whose key and value are both non-null as key=value.
 * The first kept pair is prefixed with ? and the rest with &. Values go in unencoded, in the map's
 * iteration order.
 */
package com.milavan.wireless.bundle.delivery.api;

import java.util.Map;

public class UrlUtil {
	
	public static String getRequestUrl(String baseUrl,Map<String,String> params){
		StringBuilder urlBuilder = new StringBuilder(baseUrl);
		boolean hasSet = false;
		for(String key : params.keySet()){
			if (key == null || params.get(key) == null) {
				continue;
			}
			if (!hasSet) {
				hasSet = true;
				urlBuilder.append("?");
			} else {
				urlBuilder.append("&");
			}
			urlBuilder.append(key);
			urlBuilder.append("=");
			urlBuilder.append(params.get(key));
		}
		return urlBuilder.toString();
	}

}
