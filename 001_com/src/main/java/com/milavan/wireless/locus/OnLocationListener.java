/*
 * Callback that receives the result of Locus.requestOnceLocation.
 */
package com.milavan.wireless.locus;

/**
 * 定位结果回调
 */
public interface OnLocationListener {
    void onLocation(SimpleLocation simpleLocation);
}
