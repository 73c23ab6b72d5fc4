/*
 * Bridges Weex pages to the delivery HTTP API through one JS method. sendRequest parses a JSON
 * string, picks an API call by its "api" field and reads that call's own fields. It then passes an
 * ApiResult whose onSuccess and onError both end in the same JS callback. Every reply carries a
 * "success" flag, with "data" on success or "errorCode" and "errMsg" on failure, so the page
 * checks one shape for all requests.
 */
package com.milavan.wireless.bundle.delivery.weex;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.model.GetByBillCodeRO;
import com.milavan.wireless.bundle.delivery.model.GetDeliveryListRO;
import com.milavan.wireless.bundle.delivery.model.GetDispatchByDayRO;
import com.milavan.wireless.bundle.delivery.model.GetDispatchBySixMonthRO;
import com.milavan.wireless.bundle.delivery.model.GetDispatchDayDetailRO;
import com.milavan.wireless.bundle.delivery.model.GetWaybillOrderRO;
import com.milavan.wireless.bundle.delivery.model.InterceptWaybillsRO;
import com.milavan.wireless.bundle.delivery.model.TrackDetailRO;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;

public class WXHttpModule extends WXModule {

    /**
     * Code and message are turned into text with String.valueOf, so a null message arrives as
     * "null". The callback is invoked directly, so it must not be null.
     */
    private void callbackError(JSCallback callback, String errorCode, String errMsg){
        JSONObject error = new JSONObject();
        error.put("success", false);
        error.put("errorCode", String.valueOf(errorCode));
        error.put("errMsg", String.valueOf(errMsg));
        callback.invoke(error);
    }

    /**
     * The response object is placed under "data" as received, next to success: true.
     */
    private void callbackSuccess(JSCallback callback, Object data){
        JSONObject success = new JSONObject();
        success.put("success", true);
        success.put("data", data);
        callback.invoke(success);
    }


    /**
     * Expects JSON such as {"api":"sto_getDeliveryList","date":"...","listType":1}. An unknown
     * api never invokes the callback; malformed JSON or a missing required field is reported
     * through the error callback.
     */
    @JSMethod
    public void sendRequest(String data, final JSCallback callback){

        try {
            // Parsing uses org.json, while replies are built with fastjson. Any JSONException in
            // this block, from parsing or from a missing field, goes to the catch below.
            org.json.JSONObject param = new org.json.JSONObject(data);
            // A missing "api" key throws here and is reported through the error callback.
            String api = param.getString("api");

            if ("sto_intercept".equals(api)){
                // Interception needs no request fields; null is passed as the second argument.
                API.getInterceptWaybills(new ApiResult<InterceptWaybillsRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(InterceptWaybillsRO interceptWaybillsRO) {
                        callbackSuccess(callback, interceptWaybillsRO);
                    }
                }, null);
            }else if ("sto_getBillOrder".equals(api)) {

                // Each branch reads only its own fields with get accessors, so a missing field
                // throws before any API call is made.
                String waybillNo = param.getString("waybillNo");

                API.getWayBillOrder(waybillNo, new ApiResult<GetWaybillOrderRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(GetWaybillOrderRO getWaybillOrderRO) {
                        callbackSuccess(callback, getWaybillOrderRO);
                    }
                });

            }else if ("sto_getTrackDetail".equals(api)) {

                String wayBillNo = param.getString("waybillNo");

                API.getTrackDetail(wayBillNo, new ApiResult<TrackDetailRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(TrackDetailRO trackDetailRO) {
                        callbackSuccess(callback, trackDetailRO);
                    }
                });

            }else if ("sto_getCodStatus".equals(api)) {

                // The "waybillNos" value is passed on as a single string and is not split here.
                String wayBillNo = param.getString("waybillNos");

                API.getCodStatus(wayBillNo, new ApiResult<GetByBillCodeRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(GetByBillCodeRO getByBillCodeRO) {
                        callbackSuccess(callback, getByBillCodeRO);
                    }
                });

            }else if ("sto_getDeliveryList".equals(api)) {

                String date = param.getString("date");
                // getInt also accepts numeric strings; a value that is not a number throws and
                // ends the request with an error callback.
                int listType = param.getInt("listType");

                API.getDeliveryList(date, listType, new ApiResult<GetDeliveryListRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(GetDeliveryListRO getDeliveryListRO) {
                        callbackSuccess(callback, getDeliveryListRO);
                    }
                });

            }else if ("sto_dispatchBySixMonth".equals(api)) {

                // monthArray is read as a string and passed unchanged.
                String monthArray = param.getString("monthArray");

                API.getDispatchBySixMonth(monthArray, new ApiResult<GetDispatchBySixMonthRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(GetDispatchBySixMonthRO getDispatchBySixMonthRO) {
                        callbackSuccess(callback, getDispatchBySixMonthRO);
                    }
                });

            }else if ("sto_dispatchByDay".equals(api)) {

                String startDay = param.getString("startDay");
                String endDay = param.getString("endDay");

                API.getDispatchByDay(startDay, endDay, new ApiResult<GetDispatchByDayRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(GetDispatchByDayRO getDispatchByDayRO) {
                        callbackSuccess(callback, getDispatchByDayRO);
                    }
                });

            }else if ("sto_dispatchDayDetail".equals(api)) {

                String scanday = param.getString("scanday");
                // The paging values are read as ints and turned back into strings for the API, so
                // a value of "02" reaches it as "2".
                int queryType = param.getInt("queryType");
                int cPage = param.getInt("cPage");
                int pSize = param.getInt("pSize");

                API.getDispatchDayDetail(scanday,
                        String.valueOf(queryType),
                        String.valueOf(cPage),
                        String.valueOf(pSize),
                        new ApiResult<GetDispatchDayDetailRO>() {
                    @Override
                    public void onError(String code, String message) {
                        callbackError(callback, code, message);
                    }

                    @Override
                    public void onSuccess(GetDispatchDayDetailRO getDispatchDayDetailRO) {
                        callbackSuccess(callback, getDispatchDayDetailRO);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught, and the error code is the exception's simple name,
            // such as "JSONException". Other runtime exceptions propagate to the caller.
            if (callback != null) {
                callbackError(callback, e.getClass().getSimpleName(), e.getMessage());
            }
        }


    }
}
