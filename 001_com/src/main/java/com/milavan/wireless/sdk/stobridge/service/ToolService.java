package com.milavan.wireless.sdk.stobridge.service;

import android.text.TextUtils;

import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.CNMtopRequest;
import com.milavan.bgx.mtop.ICNNetWorkResultListener;
import com.milavan.bgx.net.ITopService;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.cs.delivery.api.QuerySmsRemainCountRequest;
import com.milavan.cs.delivery.api.QuerySmsRemainCountResponse;
import com.milavan.cs.model.OcrReportRO;
import com.milavan.cs.model.WaybillOcrRO;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.top.model.ApiParam;
import com.milavan.wireless.bridge.service.tool.IDetectIdCardInfoCallback;
import com.milavan.wireless.bridge.service.tool.IDetectWaybillInfoCallback;
import com.milavan.wireless.bridge.service.tool.IQueryMobileCallback;
import com.milavan.wireless.bridge.service.tool.IQuerySmsRemainCountCallback;
import com.milavan.wireless.bridge.service.tool.IToolService;
import com.milavan.wireless.bridge.service.tool.IdCardInfo;
import com.milavan.wireless.bridge.service.tool.MobileBean;
import com.milavan.wireless.bridge.service.tool.WaybillInfo;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.bundle.delivery.service.DeliveryServiceUtil;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.sdk.ai.cloud.WaybillOcrActivity;
import com.milavan.wireless.sdk.ai.xnn.IDCardOcrActivity;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算能力接口，包括但不限于身份证、电话号码识别等
 */
public class ToolService implements IToolService {

    /**
     * Tag shared by every log call in this class, so the OCR and report logs can be filtered
     * together.
     */
    private static final String TAG = "ToolService";

    /**
     * Always answers the callback exactly once with a count. A missing top service, a failed call
     * and a null response all report 0, so callers cannot tell "no SMS left" from "query failed".
     */
    @Override
    public void querySmsRemainCount(final IQuerySmsRemainCountCallback callback) {
        ITopService topService = ServiceContainer.getInstance().getService(ITopService.class);
        if (topService != null) {
            // The request is cast to ApiParam because sendAsync takes that type. The Action here
            // is the common-service Action, not the delivery helper Action imported above.
            topService.sendAsync((ApiParam) new QuerySmsRemainCountRequest(), new com.milavan.wireless.common.service.Action<QuerySmsRemainCountResponse>() {
                @Override
                public void onAction(QuerySmsRemainCountResponse querySmsRemainCountResponse) {
                    if (callback != null) {
                        callback.onResult(querySmsRemainCountResponse != null ? querySmsRemainCountResponse.availableCounts : 0);
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onResult(0);
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(0);
        }
    }

    /**
     * Null entries and a null list are dropped before the query, so an empty or null input still
     * reaches queryPhone with an empty list. The result list never contains nulls and is empty
     * rather than null when nothing comes back.
     */
    @Override
    public void queryMobile(List<MobileBean> mobileBeans, final IQueryMobileCallback callback) {
        List<WaybillBean> beans = new ArrayList<>();
        if (mobileBeans != null) {
            for (MobileBean bean : mobileBeans) {
                if (bean != null) {
                    beans.add(new WaybillBean(bean.getWaybillNo(), bean.getMobile()));
                }
            }
        }
        DeliveryServiceUtil.queryPhone(beans, new Action<List<WaybillBean>>() {
            @Override
            public void call(List<WaybillBean> waybillBeans) {
                // The result list is built only when there is a callback to receive it.
                if (callback != null) {
                    List<MobileBean> mobileBeans = new ArrayList<>();
                    if (waybillBeans != null) {
                        for (WaybillBean waybillBean : waybillBeans) {
                            if (waybillBean != null) {
                                MobileBean bean = new MobileBean();
                                bean.setWaybillNo(waybillBean.getWaybillNo());
                                bean.setMobile(waybillBean.getMobile());
                                mobileBeans.add(bean);
                            }
                        }
                    }
                    callback.onResult(mobileBeans);
                }
            }
        });
    }

    /**
     * Returns true once sendSms returns without throwing. Any exception is printed and turned into
     * false rather than thrown to the bridge caller.
     */
    @Override
    public boolean goSms(List<MobileBean> mobileBeans) {
        try {
            List<WaybillBean> beans = new ArrayList<>();
            if (mobileBeans != null) {
                for (MobileBean bean : mobileBeans) {
                    if (bean != null) {
                        beans.add(new WaybillBean(bean.getWaybillNo(), bean.getMobile()));
                    }
                }
            }
            DeliveryServiceUtil.sendSms(beans);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same conversion and error handling as goSms, but the beans are handed to sendYunhu.
     */
    @Override
    public boolean goYunhu(List<MobileBean> mobileBeans) {
        try {
            List<WaybillBean> beans = new ArrayList<>();
            if (mobileBeans != null) {
                for (MobileBean bean : mobileBeans) {
                    if (bean != null) {
                        beans.add(new WaybillBean(bean.getWaybillNo(), bean.getMobile()));
                    }
                }
            }
            DeliveryServiceUtil.sendYunhu(beans);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void goBuySms() {
        CommonRouter.getInstance().launch("bgx_buy_msg");
    }

    /**
     * Opens the cloud waybill OCR page with closeSelf set, so the page is asked to close itself
     * once it has a result.
     */
    @Override
    public void goOcrDetectWaybillInfo(final IDetectWaybillInfoCallback callback) {
        Router.getInstance().build("/ocr/cloud_waybill")
                .paramBoolean("closeSelf", true)
                .route(new RouteCallback() {
                    @Override
                    public void onResult(final Result result) {
                        // A null result or an object of another type makes the callback receive
                        // null, not an exception. The callback is always invoked on the main
                        // thread, either directly or posted to it.
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    WaybillInfo waybillInfo = null;
                                    if (result != null && result.getObject() instanceof WaybillOcrActivity.OcrResult) {
                                        waybillInfo = new WaybillInfo();
                                        waybillInfo.name = ((WaybillOcrActivity.OcrResult) result.getObject()).name;
                                        waybillInfo.mobile = ((WaybillOcrActivity.OcrResult) result.getObject()).mobile;
                                        waybillInfo.province = ((WaybillOcrActivity.OcrResult) result.getObject()).province;
                                        waybillInfo.city = ((WaybillOcrActivity.OcrResult) result.getObject()).city;
                                        waybillInfo.district = ((WaybillOcrActivity.OcrResult) result.getObject()).district;
                                        waybillInfo.address = ((WaybillOcrActivity.OcrResult) result.getObject()).address;
                                        waybillInfo.image = ((WaybillOcrActivity.OcrResult) result.getObject()).image;
                                        waybillInfo.originContent = ((WaybillOcrActivity.OcrResult) result.getObject()).originContent;
                                        waybillInfo.uuid = ((WaybillOcrActivity.OcrResult) result.getObject()).uuid;
                                    }
                                    callback.onResult(waybillInfo);
                                }
                            }
                        };
                        // Running inline when already on the main thread avoids a needless post
                        // and keeps the callback synchronous in that case.
                        if (ThreadUtil.isMainThread()) {
                            task.run();
                        } else {
                            ThreadUtil.runOnUiThread(task);
                        }
                    }
                });
    }

    /**
     * Reports a recognised or corrected waybill back to the OCR report API. The outcome is only
     * logged and never reaches the caller.
     */
    @Override
    public void reportDetectWaybillInfoResult(WaybillInfo waybillInfo) {
        if (waybillInfo == null) {
            Log.w(TAG, "reportDetectWaybillInfoResult input content empty , return");
            return;
        }
        CNMtopRequest.Builder requestBuilder = new CNMtopRequest.Builder();
        final Map<String, String> param = new HashMap<>();
        // Null fields are put into the map as they are. ext is always sent as an empty string.
        param.put("uuid", waybillInfo.uuid);
        param.put("name", waybillInfo.name);
        param.put("mobilePhone", waybillInfo.mobile);
        param.put("province", waybillInfo.province);
        param.put("city", waybillInfo.city);
        param.put("district", waybillInfo.district);
        param.put("addressDetail", waybillInfo.address);
        param.put("ext", "");
        requestBuilder.setApi("mtop.milavan.tms.wireless.facade.ocr.report").setVersion("1.0").setDataParam(param);
        CNMtopRequest request = requestBuilder.build();
        new CNMtopNetwork().requestData(request, OcrReportRO.class, new ICNNetWorkResultListener<OcrReportRO>() {
            public void onFail(String errorCode, String errorMessage, String api) {
                Log.d(TAG, "ocr_report failed : " + errorCode + errorMessage + api);
            }

            @Override
            public void onSuccess(OcrReportRO ocrReportRO) {
                Log.d(TAG, "ocr_report success");
            }
        });
    }

    /**
     * Converts free text into structured waybill fields on the server. The callback gets null for
     * empty input, a network failure, or a response with no data.
     */
    @Override
    public void goTextDetectWaybillInfo(String input, final IDetectWaybillInfoCallback callback) {
        if (TextUtils.isEmpty(input)) {
            Log.w(TAG, "text_ocr input content empty , return");
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        CNMtopRequest.Builder requestBuilder = new CNMtopRequest.Builder();
        final Map<String, String> param = new HashMap<>();
        param.put("text", input);
        requestBuilder.setApi("mtop.milavan.tms.wireless.facade.ocr.structByText").setVersion("1.0").setDataParam(param);
        CNMtopRequest textOcrRequest = requestBuilder.build();
        new CNMtopNetwork().requestData(textOcrRequest, WaybillOcrRO.class, new ICNNetWorkResultListener<WaybillOcrRO>() {
            public void onFail(String errorCode, String errorMessage, String api) {
                Log.d(TAG, "text_ocr failed : " + errorCode + errorMessage + api);
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(WaybillOcrRO textOcrRO) {
                // A success without payload answers null, as the method's doc says.
                Log.d(TAG, "text_ocr success : " + textOcrRO);
                if (callback != null) {
                    if (textOcrRO != null && textOcrRO.getData() != null && textOcrRO.getData().data != null) {
                        WaybillInfo waybillInfo = new WaybillInfo();
                        waybillInfo.name = textOcrRO.getData().data.name;
                        waybillInfo.mobile = textOcrRO.getData().data.mobilePhone;
                        waybillInfo.uuid = textOcrRO.getData().data.uuid;
                        // When addressDetailVO is absent, the four address fields become empty
                        // strings instead of null. name, mobile, uuid and originContent can still
                        // be null.
                        waybillInfo.province = (textOcrRO.getData().data.addressDetailVO != null) ? textOcrRO.getData().data.addressDetailVO.prov : "";
                        waybillInfo.city = (textOcrRO.getData().data.addressDetailVO != null) ? textOcrRO.getData().data.addressDetailVO.city : "";
                        waybillInfo.district = (textOcrRO.getData().data.addressDetailVO != null) ? textOcrRO.getData().data.addressDetailVO.district : "";
                        waybillInfo.address = (textOcrRO.getData().data.addressDetailVO != null) ? textOcrRO.getData().data.addressDetailVO.suggestAddr : "";
                        waybillInfo.originContent = textOcrRO.getData().data.originText;
                        callback.onResult(waybillInfo);
                    } else {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * The inverse parameter is the negation of front, so front=false asks the ID card page for the
     * back side.
     */
    @Override
    public void goOcrDetectIdCardInfo(final boolean front, final IDetectIdCardInfoCallback callback) {
        Router.getInstance().build("/ocr/idcard")
                .paramBoolean("closeSelf", true)
                .paramBoolean("inverse", !front)
                .route(new RouteCallback() {
                    @Override
                    public void onResult(final Result result) {
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    IdCardInfo idCardInfo = null;
                                    if (result != null && result.getObject() instanceof IDCardOcrActivity.OcrResult) {
                                        idCardInfo = new IdCardInfo();
                                        IDCardOcrActivity.OcrResult ocrResult = (IDCardOcrActivity.OcrResult) result.getObject();
                                        idCardInfo.name = ocrResult.name;
                                        idCardInfo.idNo = ocrResult.number;
                                        idCardInfo.sex = ocrResult.sex;
                                        idCardInfo.nation = ocrResult.ethnicity;
                                        idCardInfo.birthday = ocrResult.birth;
                                        idCardInfo.address = ocrResult.address;
                                        idCardInfo.issuingAuth = ocrResult.authority;
                                        idCardInfo.validDate = ocrResult.expiry;
                                        // The image goes into only one of the two image fields.
                                        // Any side value other than "front", including null, fills
                                        // idCardBackImg.
                                        if ("front".equals(ocrResult.side)) {
                                            idCardInfo.idCardFrontImg = ocrResult.image;
                                        } else {
                                            idCardInfo.idCardBackImg = ocrResult.image;
                                        }
                                    }
                                    callback.onResult(idCardInfo);
                                }
                            }
                        };
                        // As with the waybill OCR, the callback is always delivered on the main
                        // thread.
                        if (ThreadUtil.isMainThread()) {
                            task.run();
                        } else {
                            ThreadUtil.runOnUiThread(task);
                        }
                    }
                });
    }

    @Override
    public void reportDetectIdCardInfoResult(IdCardInfo idCardBean) {
        // 不做上报
    }
}
