/*
 * Bridges Weex JavaScript pages to native Android features through methods the pages can call:
 * account and session details, user-info refresh, phone calls, SMS, system settings, camera checks
 * and photos. Most calls build a CNWXResponse, turn it into a map with WeexManager.getResponseMap
 * and pass it to the JS callback. Photo calls register their callback in WeexManager under
 * "take_photo" or "choose_photo" and start an activity with a request code. onActivityResult later
 * routes by that code to handleImage, handleChooseImage or showImageToWeex, which answer through
 * WeexManager.invokeAndKeepAlive under the same key. The only mutable field is mNeedSyncToGalley,
 * which lets one camera capture skip the gallery.
 */
package com.milavan.sdk.common.weex.extend.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.base.service.BgxConfigService;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cs.home.permission.PermissionCheck;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.camera.FrontCameraActivity;
import com.milavan.sdk.common.util.BitmapUtils;
import com.milavan.sdk.common.util.Environment;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.util.NetUtil;
import com.milavan.sdk.common.util.PhoneCallUtils;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.sdk.common.webview.model.H5BaseRequestParam;
import com.milavan.sdk.common.webview.model.UserModel;
import com.milavan.sdk.common.weex.base.WXContainerActivity;
import com.milavan.sdk.common.weex.base.WeexManager;
import com.milavan.sdk.common.weex.model.CNWXResponse;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.login.LoginManager;
import com.milavan.sdk.user.login.LogoutHelper;
import com.milavan.wireless.common.service.Action;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.Session;
import com.milavan.wireless.common.service.account.User;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import workflow.Global;

/**
 * Each method reaches the page and its host Android context through the inherited mWXSDKInstance.
 */
public class CNWXBaseHybridModule extends WXModule {

    public static final String TAG = "CNWXBaseHybridModule";

    /**
     * Set to false by takePhotoNoSyncToGalley just before it launches the camera. handleImage
     * skips the gallery copy while it is false and then sets it back to true, so the flag only
     * affects the next capture result.
     */
    private boolean mNeedSyncToGalley = true;

    /**
     * Sends a bare failure (success false, data null) to the page; a null callback makes it a
     * no-op. Used by getUserInfo and sendMessage for rejected or failed input.
     */
    private void falseToFront(JSCallback callback) {
        CNWXResponse<Object> response = new CNWXResponse<>();
        if (callback != null) {
            response.success = false;
            response.data = null;
            callback.invoke(WeexManager.getResponseMap(response));
        }
    }

    /**
     * Resolves the session type for this page: the container activity's value comes first, then
     * the bizSessionType query parameter of the bundle URL. For example "...?bizSessionType=abc"
     * gives "abc". Returns "" instead of null when neither source has a value.
     */
    private String getSessionType() {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WXContainerActivity) {
            return ((WXContainerActivity) context).getSessionType();
        }
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (!TextUtils.isEmpty(bundleUrl)) {
            Uri uri = Uri.parse(bundleUrl);
            String tmp = uri.getQueryParameter("bizSessionType");
            return tmp == null ? "" : tmp;
        }
        return "";
    }

    /**
     * Decodes the picked file, saves it through BitmapUtils.saveImage and sends the saved path to
     * the "choose_photo" callback. An empty path or a blank saved path sends nothing, so the page
     * gets no reply.
     */
    private void handleChooseImage(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            String path = BitmapUtils.saveImage(mWXSDKInstance.getContext(), bitmap, filePath, 101);
            if (StringUtil.isNotBlank(path)) {
                showImageToWeex(Uri.parse(path), "choose_photo");
            }
        }
    }

    /**
     * Works out which URI holds the captured photo. A null result intent falls back to
     * BitmapUtils.getUri(context, false), the non-creating counterpart of the URI that takePhoto
     * gave the camera. An intent with data or extras uses its data, which may still be null.
     */
    private void handleImage(Intent intent) {
        Uri uri = null;

        if (intent == null) {
            uri = BitmapUtils.getUri(mWXSDKInstance.getContext(), false);
        } else if (intent.getData() != null || intent.getExtras() != null) {
            uri = intent.getData();
        }
        // The save result is computed before the gallery copy, so a failed gallery copy cannot
        // stop the photo from reaching the page.
        boolean result = (BitmapUtils.saveBitmap(mWXSDKInstance.getContext(), uri, intent, 100));
        final Uri finalUri = uri;
        // 同步相冊
        if (finalUri != null && mNeedSyncToGalley) {
            // Only file-scheme URIs are copied; other schemes skip the gallery. The name is the
            // last path segment, so "/a/b/c.jpg" gives "c.jpg", and a path without a slash gives
            // "".
            if ("file".equals(finalUri.getScheme()) && finalUri.getPath() != null) {
                final String path = finalUri.getPath();
                String fileName = "";
                int slashIndex = path.lastIndexOf("/");
                if (slashIndex != -1) {
                    fileName = path.substring(slashIndex + 1);
                }
                final String finalFileName = fileName;
                // The gallery insert and media-scan broadcast run on the global executor, off the
                // calling thread. Their exceptions are only printed.
                Global.getGlobalExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaStore.Images.Media.insertImage(mWXSDKInstance.getContext().getContentResolver(), path, finalFileName, null);
                            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, finalUri);
                            mWXSDKInstance.getContext().sendBroadcast(scanFileIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
        // Restores the default so the next plain takePhoto syncs again, whether or not this
        // capture was saved.
        if (!mNeedSyncToGalley) {
            mNeedSyncToGalley = true;
        }
        // If no URI came from the intent, the page gets the default capture location from
        // getUri(context, false).
        if (result) {
            showImageToWeex(uri == null ? BitmapUtils.getUri(mWXSDKInstance.getContext(), false) : uri, "take_photo");
        }
    }

    private void showImageToWeex(Uri imageUri, String takePhoto) {
        if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())) {
            return;
        }
        Log.e(TAG, "remoteFilePath:" + imageUri.getPath());

        CNWXResponse<JSONObject> response = new CNWXResponse<>();
        JSONObject object = new JSONObject();
        object.put("photoURL", "file://" + imageUri.getPath());
        response.success = true;
        response.data = object;
        WeexManager.invokeAndKeepAlive(takePhoto, response);
    }

    /**
     * Offline, it replies with errorCode "-1000". Online, it opens the safety center and never
     * invokes the callback.
     */
    @JSMethod
    public void changeAlipay(final JSCallback callback) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity != null) {
            boolean isConnected = NetUtil.isNetworkConnected(activity);
            if (!isConnected) {
                CNWXResponse<Object> errorresponse = new CNWXResponse<>();
                errorresponse.success = false;
                errorresponse.errorCode = "-1000";
                errorresponse.error = "无网络连接...";
                callback.invoke(WeexManager.getResponseMap(errorresponse));
            } else {
                LoginManager.goToSafeCenter(activity);
            }
        }
    }

    /**
     * Probes the camera by opening camera 0 and writing its parameters back unchanged. Any
     * exception in either step makes success false. The camera is released whenever it was opened,
     * so the probe leaves it free for a later capture.
     */
    @JSMethod
    public void checkCameraPermission(JSCallback callback) {
        boolean isSuccess = true;
        Camera camera = null;
        try {
            camera = Camera.open(0);//android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
        } catch (Exception e) {
            isSuccess = false;
        }
        try {
            if (isSuccess) {
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        if (camera != null) {
            camera.release();
        }
        CNWXResponse<Object> response = new CNWXResponse<>();
        response.success = isSuccess;
        callback.invoke(WeexManager.getResponseMap(response));
    }

    /**
     * Asynchronous: the reply is sent from LoginManager's callback, and the integer error code is
     * sent as a string.
     */
    @JSMethod
    public void getAvatarUrl(final JSCallback callback) {
        final CNWXResponse<String> response = new CNWXResponse<>();
        LoginManager.getAvatar(mWXSDKInstance.getContext(), new CnLoginCallback<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                response.error = errorMsg;
                response.errorCode = errorCode + "";

                response.success = false;
                callback.invoke(WeexManager.getResponseMap(response));
            }

            @Override
            public void onSuccess(String data) {
                response.success = true;
                response.data = data;
                callback.invoke(WeexManager.getResponseMap(response));
            }
        });
    }

    /**
     * Always replies with success true and fills only what is present. The user ID and cp code
     * need a user, and the session code needs a session, taken from the default session type.
     * extend_data and config_data are parsed as JSON only when their strings are non-null.
     */
    @JSMethod
    public void getBaseInfo(JSCallback callback) {
        CNWXResponse<H5BaseRequestParam> response = new CNWXResponse<>();
        H5BaseRequestParam baseApi = new H5BaseRequestParam();
        IAccountService accountService = CourierSDK.instance().accountService();
        if (accountService != null) {
            User user = accountService.userInfo();
            Session session = accountService.session();

            baseApi.userinfo = new UserModel(accountService.userInfo());
            if (user != null) {
                baseApi.user_id = user.getOpenID();
                baseApi.cp_code = user.getCpCode();
            }
            if (session != null) {
                baseApi.session_code = session.getSession();
                baseApi.userinfo.session_id = session.getSession();
            }
        }
        BgxConfigService configService = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (configService != null) {
            baseApi.user_agent = JSON.parseObject(Environment.getUserAgent(configService.context));
        }
        // The flag is the inverse of isCourierAPP: true when the SDK runs outside the courier app.
        baseApi.userinfo.unbind_alipay_enabled = !CourierSDK.instance().isCourierAPP();
        String extendData = CourierSDK.instance().getConfigData().extendData;
        if (extendData != null) {
            baseApi.extend_data = JSON.parseObject(extendData);
        }
        String configData = CourierSDK.instance().getConfigData().configData;
        if (configData != null) {
            baseApi.config_data = JSON.parseObject(configData);
        }
        response.success = true;
        response.data = baseApi;
        callback.invoke(WeexManager.getResponseMap(response));
    }

    /**
     * Always reports success. An empty sessionType gives an empty payload. userinfo is set only if
     * a user exists for that type, and session_id only if a session also exists.
     */
    @JSMethod
    public void getLoginInfoWithSessionType(String sessionType, JSCallback callback) {
        CNWXResponse<H5BaseRequestParam> response = new CNWXResponse<>();
        H5BaseRequestParam baseApi = new H5BaseRequestParam();
        if (!TextUtils.isEmpty(sessionType)) {
            User user = CourierSDK.instance().accountService().userInfo(sessionType);
            Session session = CourierSDK.instance().accountService().session(sessionType);
            if (user != null) {
                baseApi.userinfo = new UserModel(user);
                if (session != null) {
                    baseApi.userinfo.session_id = session.getSession();

                }
            }
        }
        response.success = true;
        response.data = baseApi;
        callback.invoke(WeexManager.getResponseMap(response));
    }

    /**
     * Picks the session type in this order: the bizSessionType key in the JSON argument, then
     * getSessionType(), then the default session. For example {"bizSessionType":"x"} reads session
     * "x", and {} uses getSessionType(). {"bizSessionType":""} goes to the default session,
     * because the empty check runs after the key lookup.
     */
    @JSMethod
    public void getUserInfo(String strParam, JSCallback callback) {
        Log.e(TAG, strParam);
        if (TextUtils.isEmpty(strParam)) {
            falseToFront(callback);
            return;
        }
        Map<String, Object> object = (Map<String, Object>) JSONObject.parse(strParam);
        if (object != null) {
            String bizSessionType = "";
            User user = null;
            Session session = null;
            if (object.containsKey("bizSessionType")) {
                bizSessionType = (String) object.get("bizSessionType");
            } else {
                bizSessionType = getSessionType();
            }
            if (!TextUtils.isEmpty(bizSessionType)) {
                user = CourierSDK.instance().accountService().userInfo(bizSessionType);
                session = CourierSDK.instance().accountService().session(bizSessionType);
            } else {
                user = CourierSDK.instance().accountService().userInfo();
                session = CourierSDK.instance().accountService().session();
            }
            // Both user and session are required; either one missing gives a bare failure, not a
            // partial payload.
            if (user == null || session == null) {
                falseToFront(callback);
                return;
            }
            CNWXResponse<H5BaseRequestParam> response = new CNWXResponse<>();
            H5BaseRequestParam baseApi = new H5BaseRequestParam();

            baseApi.user_id = user.getOpenID();
            baseApi.session_code = session.getSession();
            baseApi.cp_code = user.getCpCode();

            baseApi.userinfo = new UserModel(user);
            baseApi.userinfo.session_id = session.getSession();
            // From here the payload is enriched the same way as in getBaseInfo.
            BgxConfigService configService = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
            if (configService != null) {
                baseApi.user_agent = JSON.parseObject(Environment.getUserAgent(configService.context));
            }
            baseApi.userinfo.unbind_alipay_enabled = !CourierSDK.instance().isCourierAPP();
            String extendData = CourierSDK.instance().getConfigData().extendData;
            if (extendData != null) {
                baseApi.extend_data = JSON.parseObject(extendData);
            }
            String configData = CourierSDK.instance().getConfigData().configData;
            if (configData != null) {
                baseApi.config_data = JSON.parseObject(configData);
            }
            response.success = true;
            response.data = baseApi;
            callback.invoke(WeexManager.getResponseMap(response));
        } else {
            falseToFront(callback);
        }
    }

    /**
     * Success only means the settings screen was launched. The reply goes out right away, not when
     * the user comes back.
     */
    @JSMethod
    public void jumpToSetting(final JSCallback callback) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        mWXSDKInstance.getContext().startActivity(intent);
        if (callback != null) {
            CNWXResponse<Object> response = new CNWXResponse<>();
            response.success = true;
            callback.invoke(WeexManager.getResponseMap(response));
        }
    }

    /**
     * Logs out with no reply to the page. Returns early if the Weex instance or its context is
     * null.
     */
    @JSMethod
    public void logout() {
        if (mWXSDKInstance == null) {
            return;
        }
        Activity context = (Activity) mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        LogoutHelper.logout(context, null);
    }

    /**
     * A blank number fails with a message and places no call. Otherwise success is reported once
     * the call is requested, whatever the call's outcome.
     */
    @JSMethod
    public void makePhoneCall(String number, JSCallback callback) {
        Log.i(TAG, number);
        CNWXResponse<Object> response = new CNWXResponse<>();
        if (StringUtil.isBlank(number)) {
            response.success = false;
            response.error = "电话号码为空";
        } else {
            PhoneCallUtils.requestCall(mWXSDKInstance.getContext(), number);
            response.success = true;
        }
        callback.invoke(WeexManager.getResponseMap(response));
    }

    /**
     * Handles only resultCode -1 (Activity.RESULT_OK); a cancelled capture or pick sends nothing
     * to the page. 100 comes from takePhoto and takePhotoNoSyncToGalley, 103 from
     * takePhotoWithParams, and 101 from selectPhotoFromAlbum.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            if (requestCode == 100) {
                handleImage(data);
            } else if (requestCode == 103) {
                if (data != null) {
                    showImageToWeex(Uri.parse(data.getStringExtra("photoURL")), "take_photo");
                }
            } else if (requestCode == 101) {

                // 从相册选择图片路径
                Uri selectedImage = data.getData();
                // Asks the media provider for the DATA column to turn the picked content URI into
                // a file path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = mWXSDKInstance.getContext().getContentResolver().query(selectedImage, filePathColumn, null,
                        null, null);
                String picturePath = null;
                // The cursor is closed in finally. picturePath stays null when the query or first
                // row is missing, and handleChooseImage then sends nothing.
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                }

                handleChooseImage(picturePath);
            }
        }
    }

    /**
     * Offline, it fails at once with errorCode "-1" and skips the refresh. Otherwise success
     * mirrors the returned Boolean, with null treated as false, and data carries the same value.
     */
    @JSMethod
    public void refreshToken(final JSCallback callback) {
        final CNWXResponse<Object> response = new CNWXResponse<>();
        if (!NetUtil.isNetworkConnected(mWXSDKInstance.getContext())) {
            if (callback != null) {
                response.success = false;
                response.error = "无网络连接...";
                response.errorCode = "-1";
                callback.invoke(WeexManager.getResponseMap(response));
            }
            return;
        }

        LoginManager.refreshUserInfo(new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                if (callback != null) {
                    response.success = data == null ? false : data;
                    response.data = data;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }

            @Override
            public void onFail(String code, String error) {
                if (callback != null) {
                    response.success = false;
                    response.errorCode = code;
                    response.error = error;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }
        });
    }

    @JSMethod
    public void removePhoto(String path, final JSCallback callback) {
        CNWXResponse<Object> response = new CNWXResponse<>();
        File imgFile = null;
        if (path.startsWith("file://")) {
            Uri uri = Uri.parse(path);
            imgFile = new File(uri.getPath());
        } else {
            imgFile = new File(path);
        }

        if (imgFile.exists() && imgFile.isFile()) {
            boolean result = imgFile.delete();
            if (result) {
                response.success = true;
            } else {
                response.success = false;
                response.error = "删除失败";
            }
        } else {
            response.success = false;
            response.error = "文件不存在";
        }
        callback.invoke(WeexManager.getResponseMap(response));
    }

    /**
     * Opens the system picker for external images with request code 101. The reply comes later
     * through onActivityResult and handleChooseImage under "choose_photo".
     */
    @JSMethod
    public void selectPhotoFromAlbum(final JSCallback callback) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(i, 101);
        WeexManager.addCallback("choose_photo", callback);
    }

    /**
     * Expects URL-encoded JSON with "phoneNumbers" and "content" fields. Commas in the numbers
     * become semicolons, so "123,456" gives "smsto:123;456". An empty message does nothing and
     * never replies. A decode, parse or launch exception gives a bare failure.
     */
    @JSMethod
    public void sendMessage(String message, final JSCallback callback) {
        if (!TextUtils.isEmpty(message)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(URLDecoder.decode(message, "utf-8"));
                String phoneNo = jsonObject.optString("phoneNumbers", "");
                String msg = jsonObject.optString("content", "");
                if (!TextUtils.isEmpty(phoneNo)) {
                    phoneNo = phoneNo.replace(",", ";");
                }

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
                sendIntent.putExtra("sms_body", msg);
                mWXSDKInstance.getContext().startActivity(sendIntent);

                CNWXResponse<Object> response = new CNWXResponse<>();
                // The SMS app has already been launched here, so a null callback only skips the
                // reply.
                if (callback == null) {
                    return;
                }
                response.success = true;
                response.data = null;
                callback.invoke(WeexManager.getResponseMap(response));
            } catch (Exception e) {
                e.printStackTrace();
                falseToFront(callback);
            }
        }
    }

    /**
     * Ignores its argument and refreshes user info. Any onAction reports success, whatever Boolean
     * it carries. Failures go in code and message, not in errorCode and error as refreshToken
     * uses.
     */
    @JSMethod
    public void setBaseInfo(String ignore, final JSCallback callback) {
        LoginManager.refreshUserInfo(new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                CNWXResponse<Object> response = new CNWXResponse<>();
                if (callback != null) {
                    response.success = true;
                    response.data = null;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }

            @Override
            public void onFail(String code, String error) {
                CNWXResponse<Object> response = new CNWXResponse<>();
                if (callback != null) {
                    response.success = false;
                    response.code = code;
                    response.message = error;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }
        });
    }

    /**
     * The camera gets EXTRA_OUTPUT from getUri(context, true); handleImage reads the matching
     * location when the result intent is null. The callback is registered even when the permission
     * check fails.
     */
    @JSMethod
    public void takePhoto(final JSCallback callback) {
        if (PermissionCheck.checkCameraPermission((Activity) mWXSDKInstance.getContext())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, BitmapUtils.getUri(mWXSDKInstance.getContext(), true));
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 100);
        }
        WeexManager.addCallback("take_photo", callback);
    }

    /**
     * The flag is cleared only when the camera actually launches, so a failed permission check
     * leaves gallery sync on.
     */
    @JSMethod
    public void takePhotoNoSyncToGalley(JSCallback callback) {
        if (PermissionCheck.checkCameraPermission((Activity) mWXSDKInstance.getContext())) {
            mNeedSyncToGalley = false;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, BitmapUtils.getUri(mWXSDKInstance.getContext(), true));
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 100);
        }
        WeexManager.addCallback("take_photo", callback);
    }

    /**
     * Launches FrontCameraActivity with request code 103; its result comes back as the "photoURL"
     * extra.
     */
    @JSMethod
    public void takePhotoWithParams(String params, final JSCallback callback) {
        if (PermissionCheck.checkCameraPermission((Activity) mWXSDKInstance.getContext())) {
            Context context = mWXSDKInstance.getContext();
            Intent i = new Intent(context, FrontCameraActivity.class);
            ((Activity) context).startActivityForResult(i, 103);
        }
        WeexManager.addCallback("take_photo", callback);
    }

    /**
     * The argument is only logged. It refreshes user info like setBaseInfo, but both outcomes fill
     * one response object created before the asynchronous call.
     */
    @JSMethod
    public void updateBaseInfoFrom(String strParam, final JSCallback callback) {
        Log.e(TAG, strParam);
        final CNWXResponse<Object> response = new CNWXResponse<>();
        LoginManager.refreshUserInfo(new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                if (callback != null) {
                    response.success = true;
                    response.data = null;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }

            @Override
            public void onFail(String code, String error) {
                if (callback != null) {
                    response.success = false;
                    response.code = code;
                    response.message = error;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }
        });
    }

    /**
     * An empty argument fails at once; any other argument is only logged before the refresh. The
     * reply then follows the same success and failure mapping as updateBaseInfoFrom.
     */
    @JSMethod
    public void updateUserInfo(String strParam, final JSCallback callback) {
        Log.e(TAG, strParam);
        if (TextUtils.isEmpty(strParam)) {
            falseToFront(callback);
            return;
        }
        final CNWXResponse<Object> response = new CNWXResponse<>();
        LoginManager.refreshUserInfo(new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                if (callback != null) {
                    response.success = true;
                    response.data = null;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }

            @Override
            public void onFail(String code, String error) {
                if (callback != null) {
                    response.success = false;
                    response.code = code;
                    response.message = error;
                    callback.invoke(WeexManager.getResponseMap(response));
                }
            }
        });
    }

}
