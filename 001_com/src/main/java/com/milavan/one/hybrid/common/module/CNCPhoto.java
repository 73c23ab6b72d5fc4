/*
 * Lets Weex and H5 pages take a photo with the camera, pick an image from the album, or delete an
 * image file. Camera and album are launched with startActivityForResult under request codes 30003
 * and 30002. The result comes back by one of three routes: a one-shot OnH5ActivityResult listener
 * for H5; BaseWeexActivity's navigator callback for Weex pages hosted there; or the photoCallback
 * field, answered in onActivityResult, for other Weex hosts. Replies carry a "photoURL" string
 * taken from the result intent, or from BitmapUtils.getUri(activity, false) when the intent has no
 * data. Deletion runs synchronously through FileUtil.deleteFile.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.BitmapUtils;
import com.milavan.one.hybrid.weex.base.BaseWeexActivity;
import com.litesuits.common.utils.FileUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCPhoto extends BaseCNCHybridModule {

    private static final String ACTION_TAKEPHOTO = "takePhoto";
    private static final String ACTION_SELECTIMAGE = "selectPhotoFromAlbum";
    private static final String ACTION_REMOVEPHOTO = "removePhoto";

    /** The page's callback in hosts other than BaseWeexActivity, answered in onActivityResult. */
    private JSCallback photoCallback;

    /**
     * Acts only on the two request codes this module launches, and only while a callback is
     * pending. The field is cleared before replying, so a later result cannot answer the same page
     * twice. When the intent or its data is null, as when the camera writes to EXTRA_OUTPUT, the
     * URI falls back to BitmapUtils.getUri(activity, false). A failure reply uses the request code
     * as its error code and an empty message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (photoCallback == null || (requestCode != 30002 && requestCode != 30003)) {
            return;
        }
        JSCallback callback = photoCallback;
        photoCallback = null;
        Uri uri = intent == null || intent.getData() == null ? BitmapUtils.getUri(getActivity(), false) : intent.getData();
        sendResultToWeex(callback, resultCode == Activity.RESULT_OK
                ? HybridResponse.newSuccessResponseWithKV("photoURL", uri == null ? null : uri.toString())
                : HybridResponse.newFailResponse(requestCode, ""));
    }

    /**
     * Adds a listener to the shared H5ActivityResultManager. The listener turns the next activity
     * result into a photoURL reply for this bridge context and then removes itself, so each H5
     * request is answered once. It ignores requestCode and answers whichever result the manager
     * hands it. A failure reply uses resultCode as its error code, e.g. 0 for RESULT_CANCELED.
     */
    private void registerH5Callback(final H5BridgeContext bridgeContext){
        H5ActivityResultManager.getInstance().put(new OnH5ActivityResult() {
            @Override
            public void onGetResult(int requestCode, int resultCode, Intent intent) {
                Uri uri = null;
                if (intent == null || intent.getData() == null){
                    uri = BitmapUtils.getUri(getActivity(), false);
                }else {
                    if (intent.getData() != null || intent.getExtras() != null){
                        uri = intent.getData();
                    }
                }

                HybridResponse response = null;
                if (resultCode == Activity.RESULT_OK) {
                    response = HybridResponse.newSuccessResponseWithKV("photoURL", uri == null ? null : uri.toString());
                } else {
                    response = HybridResponse.newFailResponse(resultCode,"take photo fail!");
                }

                sendResultToH5(bridgeContext,response);
                H5ActivityResultManager.getInstance().remove(this);
            }
        });
    }

    /**
     * Opens a system chooser for any openable image; the picked content URI comes back as the
     * intent's data under request code 30002.
     */
    private void selectPhoto(){
        Activity activity = getActivity();
        Intent getImageByAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getImageByAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getImageByAlbum.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(getImageByAlbum, "选择图片"), 30002);
    }

    /**
     * The URI from BitmapUtils.getUri(activity, true) is passed as EXTRA_OUTPUT so the camera
     * writes its image there; the result arrives under request code 30003.
     */
    private void takePhoto(){
        Activity activity = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = BitmapUtils.getUri(activity, true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 30003);
    }

    @Override
    public List<String> geH5PluginActions() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add(ACTION_TAKEPHOTO);
        actions.add(ACTION_SELECTIMAGE);
        actions.add(ACTION_REMOVEPHOTO);
        return actions;
    }

    /**
     * For the two launch actions the listener is registered before the activity starts, so the
     * result cannot arrive before it is listening. removePhoto treats "path" as a file-system path
     * with these outcomes: missing path gives fail 1004 and returns false; a delete that returns
     * false gives 1004; a thrown exception gives 1006 and is logged. Unknown method names get no
     * reply but still return true.
     */
    @Override
    public boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        getH5Method(event);
        switch (getH5Method(event)){
            case ACTION_TAKEPHOTO:
                registerH5Callback(bridgeContext);
                takePhoto();
                break;
            case ACTION_SELECTIMAGE:
                registerH5Callback(bridgeContext);
                selectPhoto();
                break;
            case ACTION_REMOVEPHOTO:{
                String uri = getStringFromH5Data(event,"path");
                if (TextUtils.isEmpty(uri)){
                    sendResultToH5(bridgeContext,HybridResponse.newFailResponse(1004,"path is empty!"));
                    return false;
                }

                HybridResponse response = null;
                try {
                    if (FileUtil.deleteFile(new File(uri))){
                        response = HybridResponse.newSuccessResponse();
                    }else {
                        response = HybridResponse.newFailResponse(1004,"delete file error!please check uri!");
                    }
                }catch (Exception e){
                    response = HybridResponse.newFailResponse(1006,"delete file fail!");
                    CNLog.e("BaseCNCHybridModule",e);
                }
                sendResultToH5(bridgeContext,response);
                break;
            }
        }
        return true;
    }

    /**
     * Follows the same delete rules and codes as the H5 removePhoto branch. The empty-path reply
     * returns early, so exactly one response is sent per call.
     */
    @JSMethod
    public void removePhoto(final String path,JSCallback callback){
        HybridResponse response = null;
        try {
            if (TextUtils.isEmpty(path)){
                sendResultToWeex(callback, HybridResponse.newFailResponse(1004, "path is empty!"));
                return;
            }

            if (FileUtil.deleteFile(new File(path))){
                response = HybridResponse.newSuccessResponse();
            }else {
                response = HybridResponse.newFailResponse(1004,"delete file error!please check uri!");
            }
        }catch (Exception e){
            response = HybridResponse.newFailResponse(1006,"delete file fail!");
            CNLog.e("BaseCNCHybridModule",e);
        }
        sendResultToWeex(callback, response);
    }

    /**
     * Where the callback is parked depends on the host. A BaseWeexActivity keeps it as its
     * navigator callback; any other host leaves it in photoCallback for onActivityResult. It is
     * stored before selectPhoto launches the chooser. photoCallback holds only one pending
     * request, so a second call replaces the first callback.
     */
    @JSMethod
    public void selectPhotoFromAlbum(final JSCallback callback){
        try {
            if (mWXSDKInstance.getContext() instanceof BaseWeexActivity) {
                ((BaseWeexActivity) mWXSDKInstance.getContext()).setNavigatorJSCallback(callback);
            } else {
                photoCallback = callback;
            }
            selectPhoto();
        }catch (Exception e){
            handleWeexException(e,callback, HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }

    /**
     * Parks the callback the same way as selectPhotoFromAlbum, then launches the camera.
     */
    @JSMethod
    public void takePhoto(final JSCallback callback){
        try {
            if (mWXSDKInstance.getContext() instanceof BaseWeexActivity) {
                ((BaseWeexActivity) mWXSDKInstance.getContext()).setNavigatorJSCallback(callback);
            } else {
                photoCallback = callback;
            }
            takePhoto();
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }
}
