package com.milavan.wireless.locus;

/**
 * 上报参数拦截回调
 */
public interface LocationInterceptListener {

    /**
     * 定位数据回调上报
     * @param location      实时定位信息
     * @return              当返回为true时，该次定位数据会被直接丢弃(拦截)，
     *                      为false时，该次定位数据会被缓存和上报
     */
    boolean onLocationChangedWithParams(SimpleLocation location,LocationInterceptParams params);

    /**
     * 上报错误回调
     * @param errorID         错误码
     * @param errorMsg        错误消息
     * @return                当返回为true时，直接停止后续服务
     *                        为false时，继续进行后续服务
     */
    boolean onReportError(String errorID, String errorMsg);


    /**
     * 绑定用户异常回调
     * @return             当返回为true时，直接停止后续服务
     *                     为false时，继续进行后续服务
     */
    boolean onBindUserError();
}
