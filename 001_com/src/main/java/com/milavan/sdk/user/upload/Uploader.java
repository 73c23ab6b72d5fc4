package com.milavan.sdk.user.upload;

import com.alibaba.fastjson.JSON;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.CNMtopRequest;
import com.milavan.bgx.mtop.ICNNetWorkResultListener;
import com.milavan.sdk.CourierSDK;
import android.util.Log;
import com.milavan.sdk.manager.LiteOrmManager;
import com.milavan.sdk.user.location.LocationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Uploads what the app keeps locally until it is sent: the courier's cached locations.
 */
public class Uploader {

    private static final String TAG = "Uploader";
    public static final String API_LOCATION_UPLOAD = "mtop.courier.location.upload";

    public static class UploadRO extends BaseOutDo {
        public Object data;

        @Override
        public Object getData() {
            return data;
        }
    }

    /**
     * Sends the cached locations (when uploadLocations) for the logged-in courier; rows sent are
     * deleted when deleteUploaded. Nothing is sent when no courier is logged in or nothing is
     * cached.
     */
    public static void doUpload(boolean uploadLocations, final boolean deleteUploaded) {
        if (!uploadLocations || !CourierSDK.instance().isLogin()) {
            return;
        }
        final List<LocationModel> locations = LiteOrmManager.getInstance().query(LocationModel.class);
        if (locations == null || locations.isEmpty()) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("locations", JSON.toJSONString(locations));
        CNMtopRequest request = new CNMtopRequest.Builder().setApi(API_LOCATION_UPLOAD).setVersion("1.0")
                .setDataParam(param).build();
        new CNMtopNetwork().requestData(request, UploadRO.class, new ICNNetWorkResultListener<UploadRO>() {
            @Override
            public void onSuccess(UploadRO result) {
                Log.d(TAG, "uploaded " + locations.size() + " locations");
                if (deleteUploaded) {
                    LiteOrmManager.getInstance().delete(new ArrayList<>(locations));
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String api) {
                Log.w(TAG, "upload failed: " + errorCode + " " + errorMessage);
            }
        });
    }
}
