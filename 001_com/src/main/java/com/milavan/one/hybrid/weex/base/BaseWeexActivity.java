/*
 * Hosts a Weex page inside an activity. onCreate lets the subclass build its views and supply the
 * container, attaches a RenderContainer, and creates the WXSDKInstance. It then reads the page
 * URL, params and JSON model from the launching intent and posts the render so it runs after
 * onCreate returns. Render callbacks place the root view in the container and close the progress
 * dialog, with an analyzer delegate given first pass at each event. Lifecycle, permission and
 * activity results are forwarded to the instance and delegate, picker and navigation results go
 * back to JS through the navigator callback, and key events reach registered JS keyboard listeners
 * before normal dispatch.
 */
package com.milavan.one.hybrid.weex.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.GlobalKeyboardListen;
import com.milavan.one.hybrid.common.model.KeyEventModel;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.one.hybrid.common.utils.BitmapUtils;
import com.milavan.one.hybrid.common.utils.RenderUtils;
import com.milavan.one.hybrid.common.utils.StringUtil;
import com.milavan.one.hybrid.util.ParameterUtils;
import com.milavan.weex.sdk.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Weex Activity,用于承载weex容器，并处理相关操作
 */
@Deprecated
public abstract class BaseWeexActivity extends AppCompatActivity implements IWXRenderListener {

    /**
     * Request code whose successful result carries a HybridResponse under the "data" extra for the
     * navigator callback.
     */
    public static final int REQ_CODE_COMMON = 0x1;

    public static final int REQ_CAMERA = 0x7531;
    public static final int REQ_IMAGE_CHOOSE = 0x7532;
    public static final int REQ_CAPTURE_IMAGE = 0x7533;

    public static final String KEY_QCODE_RESULT = "key_qcode_result";
    public static final int RESULT_FAILURE = 0x2712;
    /**
     * Accepted as success alongside the platform RESULT_OK; see isResultSuccess.
     */
    public static final int RESULT_SUCCESS = 0x2711;

    protected static String TAG = "BaseWeexActivity";
    private WXSDKInstance mInstance;
    private ViewGroup mContainer;
    protected WXAnalyzerDelegate mWxAnalyzerDelegate;

    protected ProgressDialog progressDialog;

    //weex 相关参数
    protected String weexUrl;
    protected String pageName;//通过weex url实时计算得到
    protected Map<String, String> paramMap;

    protected JSONObject jsonModel;

    protected JSCallback navigatorJSCallback;

    /**
     * Set in onCreate from the app's debuggable flag; gates error toasts and depth logging.
     */
    private boolean isDebugged = false;

    /**
     * Insertion-ordered, so matching listeners are called in registration order; a listener
     * registered again under the same key replaces the earlier one.
     */
    private Map<String, KeyboardListen> keyListenMap = new LinkedHashMap<>();

    //js缓存提供器
    @Nullable
    private WeexJsCacheProvider weexJsCacheProvider;

    /**
     * it is used to find where to add the Rootview to
     *
     * @return the root view for weex
     */
    protected abstract ViewGroup findContainerView();

    protected abstract void initViews();

    public String getWeexUrl() {
        return weexUrl;
    }

    protected final ViewGroup getContainer() {
        return mContainer;
    }

    public WXSDKInstance getWeexInstance() {
        return mInstance;
    }

    public Map<String, KeyboardListen> getKeyListenMap() {
        return keyListenMap;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every matching listener is called, not just the first, and one match is enough to keep
        // the event from normal dispatch.
        boolean isConsuemd = false;
        for (KeyboardListen model : getKeyListenMap().values()) {
            if (model.jsCallback != null) {
                // A listener matches by key code, or unconditionally when it is a
                // GlobalKeyboardListen.
                if (model.keyCode == event.getKeyCode() || model instanceof GlobalKeyboardListen) {
                    // A negative action matches both down and up; a listener with action 0
                    // (ACTION_DOWN) gets the down event, and the up event skips it and can still
                    // reach super.
                    if (model.action >= 0) {
                        //有指定action
                        if (model.action != event.getAction()) {
                            continue;
                        }
                    }
                    Log.d(TAG, "event weex catch: " + event);
                    //需要拦截
                    isConsuemd = true;
                    KeyEventModel keyEventModel = new KeyEventModel();
                    keyEventModel.action = event.getAction();
                    keyEventModel.keyCode = event.getKeyCode();
                    keyEventModel.downTime = event.getDownTime();
                    keyEventModel.eventTime = event.getEventTime();
                    keyEventModel.repeatCount = event.getRepeatCount();
                    keyEventModel.flags = event.getFlags();

                    // invokeAndKeepAlive keeps the JS callback usable, so each later key event can
                    // be delivered through it again.
                    model.jsCallback.invokeAndKeepAlive(keyEventModel);
                }
            }
        }
        if (isConsuemd || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    protected String getDefaultHost() {
        return "https://g.alicdn.com";
    }

    protected void onConfigWeexParams(Map<String, Object> params) {

    }

    public String getPageName() {
        if (null == pageName && weexUrl.startsWith("http")) {
            return Uri.parse(weexUrl).getPath();
        }
        return pageName;
    }

    /**
     * @return true，表示向上查找view，false 表示不向上查找
     */
    public boolean isGetDeepViewLayer() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before findContainerView, which returns the view the subclass created
        // there.
        isDebugged = BaseWeexActivity.isApkInDebug(this);
        initViews();
        mContainer = findContainerView();
        RenderContainer mRenderContainer = new RenderContainer(this);
        mContainer.addView(mRenderContainer);
        createWeexInstance();
        mInstance.onActivityCreate();
        mInstance.setRenderContainer(mRenderContainer);
        mWxAnalyzerDelegate = new WXAnalyzerDelegate(this);
        mWxAnalyzerDelegate.onCreate();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initData();
        // Posting defers rendering until after onCreate returns and initData has filled weexUrl,
        // paramMap and jsonModel.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                renderWXJS();
            }
        });
        initEvent();
    }

    private void initEvent() {
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = getIntent().getData();
            // The URL arrives percent-encoded inside the "url" query parameter and is decoded once
            // here.
            weexUrl = getQueryParameter(uri, "url", "");
            if (!TextUtils.isEmpty(weexUrl)) {
                weexUrl = Uri.decode(weexUrl);
            }

            if(null != weexJsCacheProvider) {
                weexUrl = weexJsCacheProvider.map(weexUrl);
            }

            // Defaults to the already mapped URL when no "page-name" parameter is given.
            pageName = getQueryParameter(uri, "page-name", weexUrl);
            paramMap = ParameterUtils.encodedQueryParameters(uri);
            if (uri != null) {
                // Runs after paramMap is set, because handleSchema merges into it.
                handleSchema(uri.toString());
            }

            String jsonModelStr = intent.getStringExtra("jsonModel");
            if (null != jsonModelStr) {
                jsonModel = JSON.parseObject(jsonModelStr);
            }
        }

        // An empty URL only shows a toast; the render posted in onCreate is not cancelled here.
        if (TextUtils.isEmpty(weexUrl)) {
            Toast.makeText(this, getResources().getString(R.string.weex_empty_url),
                Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @NonNull
    private String getQueryParameter(Uri uri, String paramName, String defaultValue) {
        // With no intent data, every lookup falls back to its default.
        if (uri == null) {
            Log.e(TAG, "[getQueryParameter] uri is null.");
            return defaultValue;
        }
        String queryParameter = uri.getQueryParameter(paramName);
        if(null != queryParameter) {
            return queryParameter;
        }
        return defaultValue;
    }

    private void renderWXJS() {
        Map<String, Object> map = new HashMap<>();
        // Subclass values go in first, so the three keys put below override any the subclass sets
        // with the same names.
        onConfigWeexParams(map);
        map.put("bundleUrl", weexUrl);
        map.put("urlParams", paramMap);
        map.put("jsonModel", jsonModel);
        CNLog.d(TAG, "should render:" + weexUrl);
        RenderUtils.renderPage(this, map);
    }

    /**
     * 创建一个weex实例
     */
    protected void createWeexInstance() {
        // Any existing instance is detached from this listener and destroyed before the
        // replacement is made.
        destoryWeexInstance();
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    protected void destoryWeexInstance() {
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        View handlerDispatcherdView = null;
        if (null != mWxAnalyzerDelegate) {
            handlerDispatcherdView = mWxAnalyzerDelegate.onWeexViewCreated(instance, view);
        }
        // The delegate may return a wrapping view; otherwise the instance's own view is used.
        View newView = handlerDispatcherdView != null ? handlerDispatcherdView
            : view;
        // Only a root that is not yet attached is added, and it replaces every current child of
        // the container, including the RenderContainer added in onCreate.
        if (newView.getParent() == null) {
            // A re-render (new instance) brings a new root: it replaces the old page's views.
            mContainer.removeAllViews();
            mContainer.addView(newView);
        }
        if (null != mContainer) {
            mContainer.requestLayout();
        }
    }

    @CallSuper
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onException(instance, errCode, msg);
        }
        Log.e(TAG, "onException -----------> errCode: " + errCode + " msg: " + msg);
        dismissLoadingProgress();
        // Error messages reach the screen only in debuggable builds; otherwise they are only
        // logged.
        if (isDebugged) {
            toast(msg);
        }
    }

    @CallSuper
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onWeexRenderSuccess(instance);
        }
        dismissLoadingProgress();
    }

    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.d(TAG, "onRefreshSuccess-----------> width: " + width + " height: " + height);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_COMMON: {
                if (isResultSuccess(resultCode)) {
                    HybridResponse response = data == null ? null
                        : (HybridResponse) data.getSerializableExtra("data");
                    if (response != null) {
                        //成功返回
                        if (navigatorJSCallback != null) {
                            // invoke delivers one response to JS, unlike the keep-alive calls used
                            // for key events.
                            navigatorJSCallback.invoke(response);
                        }
                    }
                }
                break;
            }

            // No break: image-choose results fall through and are handled the same way as captured
            // images.
            case REQ_IMAGE_CHOOSE: {
                // 返回值可能为null
            }
            case REQ_CAPTURE_IMAGE:
                handlePicResult(requestCode, resultCode, data);
                break;

            case REQ_CAMERA:
                break;
        }
    }

    private boolean isResultSuccess(int resultCode){
        if (resultCode == RESULT_OK) {
            return true;
        }
        if(resultCode == RESULT_SUCCESS){
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mInstance != null) {
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void handlePicResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // With no returned data, the URI comes from BitmapUtils instead of the result intent.
        if (data == null || data.getData() == null) {
            uri = BitmapUtils.getUri(this, false);
        } else if (data.getData() != null || data.getExtras() != null) {
            uri = data.getData();
        }
        HybridResponse response;
        if (isResultSuccess(resultCode)) {
            // Success sends the URI string under "photoURL", or null when none was found; failure
            // sends the request code.
            response = HybridResponse.newSuccessResponseWithKV("photoURL", uri == null ? null : uri.toString());
        } else {
            response = HybridResponse.newFailResponse(requestCode, "");
        }
        if (navigatorJSCallback != null) {
            navigatorJSCallback.invoke(response);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            // Depth is measured and handed to the instance before it is paused.
            if (null != mInstance.getContainerView() && isGetDeepViewLayer()) {
                int deep = getMaxDeepViewLayer((ViewGroup) mInstance.getContainerView());
                if (isDebugged) {
                    Log.i(TAG, "weex page deep: " + deep);
                }
                mInstance.setMaxDeepLayer(deep);
            }
            mInstance.onActivityPause();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onPause();
        }
    }

    private int getMaxDeepViewLayer(ViewGroup viewGroup) {
        // Only ViewGroups count as layers: a group whose only child is a plain view returns 1, and
        // its parent returns 2; null gives -1 and an empty group gives 0.
        int maxChildDeep = 0;
        if (null == viewGroup) {
            return -1;
        } else if (viewGroup.getChildCount() == 0) {
            return 0;
        } else {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (null != view && view instanceof ViewGroup) {
                    int deep = getMaxDeepViewLayer((ViewGroup) view);
                    if (deep > maxChildDeep) {
                        maxChildDeep = deep;
                    }
                }
            }
            //自己就加一层
            return maxChildDeep + 1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onDestroy();
        }
        // Dropping the callback and listeners means no JS callback is invoked after destruction.
        navigatorJSCallback = null;
        keyListenMap.clear();
        try {
            // unregisterReceiver throws when the receiver is not registered; the catch swallows
            // that.
            unregisterReceiver(mReceiver);
        } catch (Exception e) { }
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True when the app's ApplicationInfo carries FLAG_DEBUGGABLE, as in a debuggable
            // build.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch(Exception e) {
            return false;
        }
    }

    private void handleSchema(String schema) {
        String activitySchema = getActivityScheme();
        // getActivityScheme returns null by default, so merging happens only in subclasses that
        // supply a scheme matching the intent URI.
        if (!TextUtils.isEmpty(activitySchema) && schema.startsWith(activitySchema)) {
            try {
                Map<String, String> query = ParameterUtils
                    .encodedQueryParameters(Uri.parse(weexUrl));
                if (query == null) {
                    return;
                }
                // Query parameters of the bundle URL itself are merged in and overwrite intent
                // parameters with the same name.
                paramMap.putAll(query);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In Weex debug mode, volume-down rebuilds the instance and renders again; super is still
        // called, so the key keeps its normal effect.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
            && WeexSDKManager.getInstance().isDebug()) {
            Log.i(TAG, "[DEBUG]:weex page refresh");
            createWeexInstance();
            renderWXJS();
        }
        return super.onKeyDown(keyCode, event);
    }

    @CallSuper
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate gets the event first; super is consulted only when the delegate does not
        // consume it, and the result is true if either consumed it.
        if ((null == mWxAnalyzerDelegate || !mWxAnalyzerDelegate
            .onKeyUp(keyCode, event)) && !super.onKeyUp(keyCode, event)) {
            return false;
        }
        return true;
    }

    protected String getActivityScheme() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissLoadingProgress();
        if (paramMap != null) {
            String backPage = paramMap.get("backpage");
            // A non-blank "backpage" URL parameter is launched with FLAG_ACTIVITY_CLEAR_TOP before
            // this activity finishes.
            if (StringUtil.isNotBlank(backPage)) {
                CommonRouter.getInstance().launch(backPage, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        finish();
    }

    public void showLoadingProgress() {
    }

    public void dismissLoadingProgress() {
        // Nothing is dismissed once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the reference means a later call does nothing until a new dialog is
            // assigned.
            progressDialog = null;
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void registerKeyListen(KeyboardListen model) {
        // Keyed listeners use getKey; a global listener with a negative key code goes under the
        // single "global" slot, so a new one replaces the old.
        if (model != null && model.keyCode >= 0) {
            keyListenMap.put(model.getKey(), model);
        } else if (model instanceof GlobalKeyboardListen) {
            //强制的全局，以对面的来为准
            keyListenMap.put("global", model);
        }
    }

    public void unRegisterKeyListen(KeyboardListen model) {
        // Removal uses the same key choice as registerKeyListen, so the model must carry the same
        // keyCode it was registered with.
        if (model != null && model.keyCode >= 0) {
            keyListenMap.remove(model.getKey());
        } else if (model instanceof GlobalKeyboardListen) {
            keyListenMap.remove("global");
        }
    }

    public JSCallback getNavigatorJSCallback() {
        return navigatorJSCallback;
    }

    public void setNavigatorJSCallback(JSCallback navigatorJSCallback) {
        this.navigatorJSCallback = navigatorJSCallback;
    }

    /**
     * 暴露出供用户使用的方法
     * @param weexJsCacheProvider
     */
    protected void setWeexJsCacheProvider(@NonNull WeexJsCacheProvider weexJsCacheProvider){
        this.weexJsCacheProvider = weexJsCacheProvider;
    }
}
