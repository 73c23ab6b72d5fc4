package com.milavan.wireless.sdk.ai.cloud;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.CNMtopRequest;
import com.milavan.bgx.mtop.ICNNetWorkResultListener;
import com.milavan.cs.model.WaybillOcrRO;
import com.milavan.wireless.sdk.ai.OcrCaptureActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a waybill photo: the cloud OCR gives its text, the text-to-waybill API its receiver
 * fields.
 */
@Route(path = "/ocr/cloud_waybill")
public class WaybillOcrActivity extends OcrCaptureActivity {

    public static class OcrResult {
        public String name;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String image;
        public String originContent;
        public String uuid;
    }

    @Override
    protected void read(final File photo) {
        final String text = CloudOcr.recognizeText(photo);
        if (text == null) {
            answer(null);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("text", text);
        CNMtopRequest request = new CNMtopRequest.Builder().setApi("mtop.milavan.tms.wireless.facade.ocr.structByText")
                .setVersion("1.0").setDataParam(param).build();
        new CNMtopNetwork().requestData(request, WaybillOcrRO.class, new ICNNetWorkResultListener<WaybillOcrRO>() {
            @Override
            public void onSuccess(WaybillOcrRO ro) {
                WaybillOcrRO.WaybillOcr data = ro.getData() == null ? null : ro.getData().data;
                if (data == null) {
                    answer(null);
                    return;
                }
                OcrResult result = new OcrResult();
                result.name = data.name;
                result.mobile = data.mobilePhone;
                result.uuid = data.uuid;
                result.originContent = data.originText != null ? data.originText : text;
                if (data.addressDetailVO != null) {
                    result.province = data.addressDetailVO.prov;
                    result.city = data.addressDetailVO.city;
                    result.district = data.addressDetailVO.district;
                    result.address = data.addressDetailVO.suggestAddr;
                }
                result.image = photo.getAbsolutePath();
                answer(result);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String api) {
                answer(null);
            }
        });
    }
}
