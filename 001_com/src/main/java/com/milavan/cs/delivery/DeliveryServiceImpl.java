package com.milavan.cs.delivery;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.Constant;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.service.IDeliveryService;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;

/**
 * The host's delivery service for the delivery bundle: the waybill number rule, the receivers'
 * full phone numbers and the notices (SMS, cloud call) to them, both from the back end through
 * the MTOP gateway under the logged-in courier's session.
 */
public class DeliveryServiceImpl implements IDeliveryService {

    private static final Pattern WAYBILL_PATTERN = Pattern.compile("^[A-Za-z0-9]{8,20}$");

    private static final String API_QUERY_PHONE = "mtop.courier.delivery.phone.query";
    private static final String API_NOTIFY = "mtop.courier.delivery.notify";
    private static final String VERSION = "1.0";

    public static class PhoneResponse extends BaseOutDo {
        public PhoneData data;

        @Override
        public PhoneData getData() {
            return data;
        }
    }

    public static class PhoneData {
        public List<Phone> phones;
    }

    public static class Phone {
        public String waybillNo;
        public String mobile;
    }

    public static class NotifyResponse extends BaseOutDo {
        public NotifyData data;

        @Override
        public NotifyData getData() {
            return data;
        }
    }

    public static class NotifyData {
        public List<Phone> sent;
        public List<Phone> failed;
    }

    @Override
    public boolean isWaybillPattern(String waybillNo) {
        return waybillNo != null && WAYBILL_PATTERN.matcher(waybillNo).matches();
    }

    /**
     * Answers once, on the main thread, with new beans in the same order carrying the full
     * mobiles; waybills the back end does not know, and a failed lookup, keep the given mobile.
     */
    @Override
    public void queryPhone(final List<WaybillBean> beans, final Action<List<WaybillBean>> callback) {
        final List<WaybillBean> given = nonNull(beans);
        if (given.isEmpty()) {
            if (callback != null) {
                callback.call(given);
            }
            return;
        }
        request(API_QUERY_PHONE, body(given, null), PhoneResponse.class, new Mtop.Listener<PhoneResponse>() {
            @Override
            public void onSuccess(PhoneResponse out) {
                Map<String, String> mobiles = new HashMap<>();
                if (out.data != null && out.data.phones != null) {
                    for (Phone phone : out.data.phones) {
                        mobiles.put(phone.waybillNo, phone.mobile);
                    }
                }
                List<WaybillBean> result = new ArrayList<>();
                for (WaybillBean bean : given) {
                    String mobile = mobiles.get(bean.getWaybillNo());
                    result.add(new WaybillBean(bean.getWaybillNo(), mobile != null ? mobile : bean.getMobile())
                            .addStatus(bean.getStatus()));
                }
                if (callback != null) {
                    callback.call(result);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.call(given);
                }
            }
        });
    }

    @Override
    public void sendSms(List<WaybillBean> beans) {
        notify(beans, "sms", "条通知短信");
    }

    @Override
    public void sendYunhu(List<WaybillBean> beans) {
        notify(beans, "yunhu", "个云呼");
    }

    /**
     * Asks the back end to send the notice of channel to the receivers of beans and toasts the
     * outcome.
     */
    private void notify(List<WaybillBean> beans, String channel, final String unit) {
        List<WaybillBean> given = nonNull(beans);
        if (given.isEmpty()) {
            CNToast.showShort(DeliveryIniter.getContext(), "请选择运单");
            return;
        }
        request(API_NOTIFY, body(given, channel), NotifyResponse.class, new Mtop.Listener<NotifyResponse>() {
            @Override
            public void onSuccess(NotifyResponse out) {
                int sent = out.data == null || out.data.sent == null ? 0 : out.data.sent.size();
                int failed = out.data == null || out.data.failed == null ? 0 : out.data.failed.size();
                CNToast.showShort(DeliveryIniter.getContext(),
                        "已发送" + sent + unit + (failed > 0 ? "，" + failed + "条失败" : ""));
            }

            @Override
            public void onError(String code, String message) {
                CNToast.showShort(DeliveryIniter.getContext(), "发送失败: " + message);
            }
        });
    }

    private static List<WaybillBean> nonNull(List<WaybillBean> beans) {
        List<WaybillBean> result = new ArrayList<>();
        if (beans != null) {
            for (WaybillBean bean : beans) {
                if (bean != null && bean.getWaybillNo() != null) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    private static JSONObject body(List<WaybillBean> beans, String channel) {
        List<String> nos = new ArrayList<>();
        for (WaybillBean bean : beans) {
            nos.add(bean.getWaybillNo());
        }
        JSONObject body = new JSONObject().fluentPut("waybillNos", nos);
        if (channel != null) {
            body.put("channel", channel);
        }
        return body;
    }

    private static <T extends BaseOutDo> void request(String api, JSONObject body, Class<T> outClass,
                                                      Mtop.Listener<T> listener) {
        Mtop.instance(Constant.getMtopHost()).request(api, VERSION, DeliveryUserCenter.getInstance().getUserToken(),
                body, outClass, listener);
    }
}
