package com.milavan.wireless.bundle.delivery.api;

import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.bean.ScanReceiveMessageRequest;
import com.milavan.wireless.bundle.delivery.api.bean.ScanReceiveMessageResponse;
import com.milavan.wireless.bundle.delivery.model.mtop.AutoLoginDataDo;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.bundle.delivery.model.mtop.ManualLoginDataDo;
import com.milavan.wireless.bundle.delivery.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;

/**
 * The delivery calls that go through the MTOP gateway: login and scan submits. Callbacks run on
 * the main thread; the session token of the logged-in user travels as the MTOP session id.
 */
public class MAPI {

    private static final String API_MANUAL_LOGIN = "mtop.courier.delivery.login";
    private static final String API_AUTO_LOGIN = "mtop.courier.delivery.autologin";
    private static final String API_SCAN = "mtop.courier.delivery.scan.receive";
    private static final String VERSION = "1.0";

    /**
     * Scan op codes sent per waybill, by op: 0 deliver (派件), 1 sign (签收), 2 issue (问题件).
     */
    private static final String[] OP_CODES = {"710", "795", "410"};

    public static void scan(int op, List<Waybill> waybills, final ApiResult<ScanReceiveMessageResponse.Data> result) {
        DeliveryUserCenter user = DeliveryUserCenter.getInstance();
        String opTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(TimeUtil.getServerDate());

        ScanReceiveMessageRequest request = new ScanReceiveMessageRequest();
        request.deliveryBaseInfo = new ScanReceiveMessageRequest.BaseInfo();
        request.deliveryBaseInfo.clientProgramRole = "0";
        request.deliveryBaseInfo.orgCode = user.getCompanyCode();
        request.deliveryBaseInfo.userCode = user.getUserCode();
        request.deliveryBaseInfo.pdaCode = Constant.getPdaCode();
        request.deliveryBaseInfo.opTerminal = Settings.Secure.getString(
                DeliveryIniter.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        request.deliveryBaseInfo.deviceType = "PDA";
        request.scanMessages = new ArrayList<>();
        for (Waybill waybill : waybills) {
            ScanReceiveMessageRequest.ScanMessage message = new ScanReceiveMessageRequest.ScanMessage();
            message.waybillNo = waybill.waybillNo;
            message.empCode = user.getUserCode();
            message.opTime = opTime;
            message.opCode = OP_CODES[op];
            message.issueType = waybill.reasonType;
            message.recieverSignOff = waybill.recieverSignoff;
            message.uuid = UUID.randomUUID().toString();
            request.scanMessages.add(message);
        }
        call(API_SCAN, user.getUserToken(), request, ScanReceiveMessageResponse.class, result);
    }

    public static void manualLogin(String companyCode, String employeeCode, String password, ApiResult<LoginDataDo> result) {
        JSONObject data = new JSONObject();
        data.put("companyCode", companyCode);
        data.put("employeeCode", employeeCode);
        data.put("password", password);
        call(API_MANUAL_LOGIN, null, data, ManualLoginDataDo.class, result);
    }

    /**
     * Renews the session of the stored token; with no valid session the reply has no token and
     * names the login page in redirectUrl.
     */
    public static void autoLogin(ApiResult<LoginDataDo> result) {
        call(API_AUTO_LOGIN, DeliveryUserCenter.getInstance().getUserToken(), new JSONObject(),
                AutoLoginDataDo.class, result);
    }

    @SuppressWarnings("unchecked")
    private static <D, T extends BaseOutDo> void call(String api, String sid, Object data, Class<T> outClass,
                                                      final ApiResult<D> result) {
        Mtop.instance(Constant.getMtopHost()).request(api, VERSION, sid, data, outClass, new Mtop.Listener<T>() {
            @Override
            public void onSuccess(T out) {
                if (result != null) {
                    result.onSuccess((D) out.getData());
                }
            }

            @Override
            public void onError(String code, String message) {
                if (result != null) {
                    result.onError(code, message);
                }
            }
        });
    }
}
