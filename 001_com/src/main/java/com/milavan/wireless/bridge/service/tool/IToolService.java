package com.milavan.wireless.bridge.service.tool;

import java.util.List;

/**
 * The host's courier tools: SMS balance and sending, receiver phone lookup, buying SMS, and
 * waybill / ID card reading from a photo or from text.
 */
public interface IToolService {

    void querySmsRemainCount(IQuerySmsRemainCountCallback callback);

    void queryMobile(List<MobileBean> mobileBeans, IQueryMobileCallback callback);

    boolean goSms(List<MobileBean> mobileBeans);

    boolean goYunhu(List<MobileBean> mobileBeans);

    void goBuySms();

    void goOcrDetectWaybillInfo(IDetectWaybillInfoCallback callback);

    void reportDetectWaybillInfoResult(WaybillInfo waybillInfo);

    void goTextDetectWaybillInfo(String input, IDetectWaybillInfoCallback callback);

    void goOcrDetectIdCardInfo(boolean front, IDetectIdCardInfoCallback callback);

    void reportDetectIdCardInfoResult(IdCardInfo idCardBean);
}
