package com.milavan.wireless.locus;

/**
 * 定位SDK部分异常拦截
 */

public interface LocationInterceptListener {

    /**
     * 定位结果即将上报
     * @param location 定位结果
     * @param params 定位参数
     *
     * @return true 拦截   false 不拦截
     */
    boolean onLocationChangedWithParams(SimpleLocation location,LocationInterceptParams params);

    /**
     * 绑定userId失败回调
     *
     */
    boolean onBindUserError();

    /**
     * 上报定位错误到服务器失败时的回调
     *
     * @param errorCode
     * @param errorMessage
     */
    boolean onReportError(String errorCode,String errorMessage);

}
