package com.milavan.one.hybrid.common.module.guoguo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a destination over to a map app for route planning: type 1 the Baidu map, type 2 AMap.
 */
public class TakingHelper {
    public static final int TYPE_BAIDU = 1;
    public static final int TYPE_GAODE = 2;

    public static void navigationMapByType(Activity activity, String name, double lat, double lng, int type) {
        String dest = name == null ? "" : Uri.encode(name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type == TYPE_BAIDU) {
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lng
                    + "|name:" + dest + "&coord_type=gcj02&mode=driving"));
            intent.setPackage(MapNavigateUtil.BAIDU_MAP_PACKAGE);
        } else if (type == TYPE_GAODE) {
            intent.setData(Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + dest
                    + "&dev=0&t=0"));
            intent.setPackage(MapNavigateUtil.AMAP_PACKAGE);
        } else {
            return;
        }
        activity.startActivity(intent);
    }
}
