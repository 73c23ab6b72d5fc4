/*
 * Routes file upload requests from H5 pages and from Weex to the image upload adapter held by
 * WeexSDKManager. Both paths first check that an adapter has been set and answer with failure 1005
 * if not. The H5 path also converts the event data into an UploadModel, answering 1004 when there
 * is no data. The adapter performs the upload and reports through an IHybridCallback, whose
 * response is forwarded unchanged to the H5 bridge context or the Weex callback. The module keeps
 * no state between calls.
 */
package com.milavan.one.hybrid.common.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseHybridModel;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.IUploadImageAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传
 */
@CNCHybridModule
public class CNCUploadFile extends BaseCNCHybridModule {

    private static final String ACTION_UPLOAD = "upload";

    /**
     * Upload request that fastjson fills by field name from the H5 data; CNCUploadImage uses this
     * same model.
     */
    public static class UploadModel extends BaseHybridModel {
        public String path;
        public String bucketName;
        public String bizCode;
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_UPLOAD);

        return actions;
    }

    @Override
    protected boolean onH5Event(final H5Event event, final H5BridgeContext bridgeContext) {
        IUploadImageAdapter uploadAdapter = WeexSDKManager.getInstance().getImageUploadAdapter();
        if (uploadAdapter == null) {
            sendResultToH5(bridgeContext,
                    HybridResponse.newFailResponse(1005,
                            "IUploadImageAdapter is not setted!"));
            // onH5Event returns false on every path, and results reach the page only through
            // sendResultToH5.
            return false;
        }
        JSONObject json = getH5Data(event);
        if (json == null) {
            sendResultToH5(bridgeContext,
                    HybridResponse.newFailResponse(1004,
                            "data is null!"));
            return false;
        }
        // Keys path, bucketName and bizCode map onto the model's fields, and any key that is
        // absent leaves its field null.
        UploadModel uploadModel = JSON.toJavaObject(json, UploadModel.class);
        // The adapter's result can arrive after onH5Event has returned; bridgeContext is final so
        // the anonymous callback can capture it.
        uploadAdapter.upload(uploadModel, new IHybridCallback() {
            @Override
            public void onResult(HybridResponse hybridReponse) {
                sendResultToH5(bridgeContext,hybridReponse);
            }
        });
        return false;
    }

    @JSMethod
    public void upload(UploadModel model, final JSCallback callback) {
        // Only exceptions thrown while this method runs are caught here, including those from the
        // adapter's upload call.
        try {
            IUploadImageAdapter uploadAdapter = WeexSDKManager.getInstance().getImageUploadAdapter();
            if (uploadAdapter == null) {
                sendResultToWeex(callback,
                        HybridResponse.newFailResponse(1005,
                                "IUploadImageAdapter is not setted!"));
                return;
            }
            uploadAdapter.upload(model, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse hybridReponse) {
                    sendResultToWeex(callback,hybridReponse);
                }
            });
        } catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }
}
