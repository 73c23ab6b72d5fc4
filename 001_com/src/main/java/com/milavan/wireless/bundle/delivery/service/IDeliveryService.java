package com.milavan.wireless.bundle.delivery.service;

import com.milavan.wireless.bundle.delivery.helper.Action;

import java.util.List;

/**
 * The host app's delivery service (registered in the ServiceContainer): its waybill number
 * rule, the receivers' full phone numbers and messages to them.
 */
public interface IDeliveryService {

    boolean isWaybillPattern(String waybillNo);

    /**
     * Answers with beans carrying the receivers' full mobiles.
     */
    void queryPhone(List<WaybillBean> beans, Action<List<WaybillBean>> callback);

    void sendSms(List<WaybillBean> beans);

    void sendYunhu(List<WaybillBean> beans);
}
