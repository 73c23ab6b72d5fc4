/*
 * Hosts a hybrid page inside a container view, rendering it through the inherited
 * mHybridController and passing native events into it. onCreate runs init in a fixed order: find
 * the container, read url and options from mParamMap, render, then register the push listener and
 * the broadcast receiver; onDestroy removes those registrations again. Lifecycle changes, key
 * presses, push data, configuration changes, permission results and data returned from other pages
 * become named events sent to the page, such as "cncviewappear", "resumeFromNative" or
 * "onACCSData". isInstanceLoadCompleted decides whether the appear event comes from
 * onRenderSuccess or onStart, and interceptBack decides whether the back key closes the activity.
 */
package com.milavan.sdk.common.weex.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.bgxlibrary.Otto;
import com.milavan.one.hybrid.base.CNHybridController;
import com.milavan.one.hybrid.common.model.GlobalKeyboardListen;
import com.milavan.one.hybrid.common.model.KeyEventModel;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.one.hybrid.common.utils.NebulaUtil;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.util.RLog;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.sdk.common.weex.model.CNWXPopParameter;
import com.milavan.sdk.common.weex.model.WXJSExceptionInfo;
import com.milavan.sdk.user.R;

import java.util.HashMap;
import java.util.Map;

public class WXContainerActivity extends CourierHybridActivity implements IBackKeyDispatcher {
    private static final String PREFIX_FILE = "file://";

    private final static String TAG = "WXContainerActivity";
    /**
     * Ref that both onStart and onRenderSuccess pass to sendEventToRef for the "cncviewappear"
     * event.
     */
    public final static String WEEX_SDK_ROOT_REF = "_root";
    private native boolean checkCheating(String str);
    private native boolean checkCheating2(String str);

    static {
        // Runs once, when the class is first initialized, so the native methods declared above can
        // be bound.
        System.loadLibrary("milavan-security");
    }

    protected ViewGroup mContainer;
    private String pageURL;

    /**
     * Starts empty and is replaced by mPageUrl in initData and onNewIntent. renderPage checks it
     * for null before calling contains on it.
     */
    protected String url = "";
    protected String title = "";
    protected boolean interceptBack = false; //拦截返回事件，若开启，则需要开发者自行处理back事件
    /**
     * Stays false until the first onRenderSuccess. While it is false, onStart sends no appear
     * event.
     */
    private boolean isInstanceLoadCompleted = false;
    /**
     * Filled from the "bizSessionType" parameter by initSessionType.
     */
    private String mSessionType = "";

    /**
     * Created only when the "softInput" parameter is "resize". onDestroy removes it only when it
     * is non-null.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener;

    /**
     * Registered in initEvent and unregistered in onDestroy. A non-empty payload is parsed as a
     * JSON object and sent to the page as "onACCSData". Text that is not a JSON object makes
     * parseObject throw, which leaves onData through its throws clause.
     */
    private IACCSListener pushListener = new IACCSListener() {
        @Override
        public void onData(BgxPushData bgxPushData) throws Exception {
            if (bgxPushData != null && !TextUtils.isEmpty(bgxPushData.getData())) {
                Log.i(TAG, "push消息: " + bgxPushData.getData());
                JSONObject pushData = JSON.parseObject(bgxPushData.getData());
                if (mHybridController != null) {
                    mHybridController.sendEvent("onACCSData", pushData);
                }
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Whatever the intent carries, this branch always reports a messageCount of 0.
            if (intent.getAction().equals("milavan.cpsdk.message.unread.count.change")) {
                if (mHybridController != null) {
                    Map<String, Object> messageContent = new HashMap<>();
                    messageContent.put("messageCount", 0);
                    mHybridController.sendEvent("onMessageCountChange", messageContent);
                }
            } else if (intent.getAction().equals("DEBUG_INSTANCE_REFRESH")) {
                // The refresh only happens in debug builds and only when the page url carries
                // "_wx_tpl".
                if (url.contains("_wx_tpl") && CourierSDK.instance().isDebug()) {
                    Log.i(TAG, "[DEBUG]:weex page refresh");
                    renderPage();
                }
            }
        }
    };


    @Override
    protected int getLayoutResrouce() {
        return R.layout.cn_weex_container_no_toobar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These PerfTimes stamps are printed together by onRenderSuccess in debug builds.
        PerfTimes.instance.onCreateStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        //顶出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs after super.onCreate and reads the inherited mPageUrl, mParamMap and
        // mHybridController.
        init();
        PerfTimes.instance.onCreateEnd = System.currentTimeMillis();
        CNStatisticHelper.skipPage(this);
    }

    private void init() {
        // initView must come first because initData may add a listener to mContainer's parent.
        // renderPage needs the url and parameters that initData sets, and the event registrations
        // come last.
        initView();
        initData();
        renderPage();
        initEvent();
    }

    private void initView() {
        mContainer = (ViewGroup) findViewById(R.id.cn_weex_container);
    }

    private void initData() {
        // mContainer must already be set, because the resize branch below calls getParent on it.
        url = mPageUrl;
        initSessionType();
        if (mParamMap != null) {
            String softInput = mParamMap.get("softInput");
            if (softInput != null && softInput.equals("resize")) {
                // 跟随键盘resize
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                onLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // With resize mode the window shrinks when the keyboard opens. For
                        // example, a bottom that drops from 1920 to 1100 sends "softKeyboardShow",
                        // while growing back to 1920 sends nothing.
                        if (bottom < oldBottom) {
                            Intent intent = new Intent("softKeyboardShow");
                            LocalBroadcastManager.getInstance(WXContainerActivity.this).sendBroadcast(intent);
                        }
                    }
                };
                ((ViewGroup) mContainer.getParent()).addOnLayoutChangeListener(onLayoutChangeListener);
            }

            if (mParamMap.containsKey("interceptBack")) {
                // Only "true", in any case, gives true. Any other text, or a null value, gives
                // false.
                interceptBack = Boolean.parseBoolean(mParamMap.get("interceptBack"));
            }
        }
        // The return only leaves initData, so init still goes on to renderPage and initEvent with
        // the empty url.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getResources().getString(R.string.cn_weex_empty_url), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected boolean isDebug() {
        return CourierSDK.instance().isDebug();
    }

    @Override
    protected void renderPage() {
        Map<String, Object> options = new HashMap<>();
        options.put("urlParams", mParamMap);
        options.put("bundleUrl", url);
        if (mHybridController != null) {
            mHybridController.renderPage(url, options);
            if (isDebug() && url != null) {
                if (url.contains("_wx_tpl=")) {
                    String wxTpl = url.substring(url.indexOf("_wx_tpl=") + "_wx_tpl=".length());
                    mHybridController.setBundleUrl(wxTpl + "?bundleType=Vue");
                }
            }
        }
    }

    private void initEvent() {
        ACCSPushManager.getInstance().registerListener(pushListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEBUG_INSTANCE_REFRESH");
        intentFilter.addAction("milavan.cpsdk.message.unread.count.change");
        // The receiver is registered on the Context, not with LocalBroadcastManager, so only
        // global broadcasts of these two actions reach it.
        this.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which processResultData and
        // getUrlFromIntent read. Clearing pageURL makes getPageURL compute the url again from that
        // intent.
        setIntent(intent);
        pageURL = null;
        parseIntent();
        url = mPageUrl;
        // A "noRender" extra of true keeps the current page as it is while still updating url and
        // the extras.
        if (!intent.getBooleanExtra("noRender", false)) {
            renderPage();
        }
        handleIntentBundles(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 1001 is turned into a global "bluetoothOpened" or "bluetoothReject"
            // broadcast. Results with other request codes only reach super.
            if (requestCode == 1001) {
                //蓝牙打开成功
                Intent intent = new Intent();
                intent.setAction("bluetoothOpened");
                this.sendBroadcast(intent);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1001) {
                //蓝牙没打开
                Intent intent = new Intent();
                intent.setAction("bluetoothReject");
                this.sendBroadcast(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showLoading() {
        showLoadingProgress();
    }

    @Override
    protected void hideLoading() {
        dismissLoadingProgress();
    }

    @Override
    public void onStart() {
        PerfTimes.instance.onStartStart = System.currentTimeMillis();
        super.onStart();
        if (mHybridController != null) {
            if (isInstanceLoadCompleted) //不是第一次进来才触发重新绘制
                mHybridController.sendEventToRef(WXContainerActivity.WEEX_SDK_ROOT_REF, "cncviewappear", null);
        }
        PerfTimes.instance.onStartEnd = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        PerfTimes.instance.onResumeStart = System.currentTimeMillis();
        super.onResume();
        // This may finish the activity when another page is the pop target. The statistics calls
        // below still run in that case.
        checkAndDoPopWithParameterEvent();
        CNStatisticHelper.pageAppearOnSkip(this, getPageName());
        CNStatisticHelper.onWeexPageShow(this, getPageName());
        CourierSDK.instance().setCurrentTopActivity(this);
        PerfTimes.instance.onResumeEnd = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        CNStatisticHelper.pageDisAppear(this);
        // The top activity is cleared only if it is still this one, so a newer activity that has
        // already registered itself is left in place.
        if (CourierSDK.instance().getCurrentTopActivity() == this) {
            CourierSDK.instance().setCurrentTopActivity(null);
        }
    }

    @Override
    public void onViewCreated(CNHybridController controller, View view) {
        super.onViewCreated(controller, view);
        PerfTimes.instance.onViewCreated = System.currentTimeMillis();
        if (mContainer != null) {
            // Clearing the container first means each new view replaces the previous one instead
            // of stacking on top of it.
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    public void onRenderSuccess(CNHybridController controller) {
        super.onRenderSuccess(controller);
        PerfTimes.instance.onRenderSuccess = System.currentTimeMillis();
        if (CourierSDK.instance().isDebug()) {
            PerfTimes.instance.buildAndPrint();
        }
        //首次渲染完成时onStart不会发送cncviewappear，在此触发一次
        if (!isInstanceLoadCompleted) {
            if (mHybridController != null) {
                mHybridController.sendEventToRef(WXContainerActivity.WEEX_SDK_ROOT_REF, "cncviewappear", null);
            }
            // Set after the event is sent, so every later onStart sends the appear event instead
            // of this method.
            isInstanceLoadCompleted = true;
        }
    }

    @Override
    public void onRenderException(CNHybridController controller, String errorCode, String msg) {
        super.onRenderException(controller, errorCode, msg);
        String errorInfo;
        if (CourierSDK.instance().isDebug()) {
            // In debug builds the error code and message are joined with no separator. Other
            // builds show a fixed message.
            errorInfo = errorCode + msg;
        } else {
            errorInfo = "加载失败，请稍后再试";
        }
        Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
        //仅非debug模式下上报异常
        if (!CourierSDK.instance().isDebug() && mHybridController != null) {
            WXJSExceptionInfo exception = new WXJSExceptionInfo(mHybridController.toString(), mPageUrl, errorCode, msg);
            RLog.upWeexErrorLog(exception);
        }
        // Turned off so that the back key closes the page after a failed render, even if the page
        // had asked to handle back itself.
        interceptBack = false;
    }

    @Override
    public void onRefreshSuccess(CNHybridController controller) {
        super.onRefreshSuccess(controller);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always counts as handled here; other keys report what super returned.
        boolean handled = super.onKeyDown(keyCode, event);
        //拦截设备返回事件，若开发者未开启则走默认处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBack) {
                //拦截返回事件

            } else {
                //默认处理->直接返回容器页面
                back();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || handled;
    }

    /**
     * Clears any loading indicator and closes the page. When a "backpage" parameter is given, that
     * route is launched with FLAG_ACTIVITY_CLEAR_TOP first.
     */
    private void back() {
        dismissLoadingProgress();
        //后退到backPage字段指定的页面
        if (mParamMap != null && StringUtil.isNotBlank(mParamMap.get("backpage"))) {
            CommonRouter.getInstance().launch(mParamMap.get("backpage"), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each registered listener that has a callback and matches the event receives a copy of
        // it. A GlobalKeyboardListen matches any key code, and an action below 0 matches any
        // action. If any listener matches, the event counts as consumed and super is skipped, so
        // onKeyDown and its back handling never see that key.
        boolean consume = false;
        Map<String, KeyboardListen> keyMap = NebulaUtil.getKeyListenMap();
        for (KeyboardListen keyListen : keyMap.values()) {
            if (keyListen.jsCallback != null && (keyListen.keyCode == event.getKeyCode() || (keyListen instanceof GlobalKeyboardListen)) && (keyListen.action < 0 || keyListen.action == event.getAction())) {
                Log.d(TAG, "event weex catch: " + event);
                KeyEventModel eventModel = new KeyEventModel();
                eventModel.action = event.getAction();
                eventModel.keyCode = event.getKeyCode();
                eventModel.downTime = event.getDownTime();
                eventModel.eventTime = event.getEventTime();
                eventModel.repeatCount = event.getRepeatCount();
                eventModel.flags = event.getFlags();
                keyListen.jsCallback.invokeAndKeepAlive(eventModel);
                consume = true;
            }
        }
        //拦截音量下键事件，刷新页面
        if (CourierSDK.instance().isDebug()) {
            // A repeat count of 0 limits this to the first down event, so holding the key renders
            // the page only once.
            if (event.getKeyCode() == 25 && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                renderPage();
            }
        }
        return consume || super.dispatchKeyEvent(event);
    }

    public void handleResult(int contentId, Intent intent) {
        // Hands the intent back to the caller as RESULT_OK and closes the page.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * A subclass can swap the container here. onViewCreated adds the page view to whatever this
     * holds, and onDestroy uses its parent to remove the layout listener.
     */
    protected final void setContainer(ViewGroup container) {
        this.mContainer = container;
    }

    @Override
    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    public String getSessionType() {
        // A "bizSessionType" key whose value is null leaves the field null, and that is returned
        // here as "".
        return mSessionType == null ? "" : mSessionType;
    }

    private void initSessionType() {
        if (mParamMap != null) {
            if (mParamMap.containsKey("bizSessionType")){
                mSessionType = mParamMap.get("bizSessionType");
            }else {
                mSessionType = "";
            }
        } else {
            mSessionType = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingProgress();
        ACCSPushManager.getInstance().unregisterListener(pushListener);
        // The receiver was registered in initEvent, which init always reaches, so this call has a
        // matching registration.
        unregisterReceiver(mReceiver);
        // The listener is removed from mContainer's current parent, so that must still be the
        // parent it was added to in initData.
        if (onLayoutChangeListener != null) {
            ((ViewGroup) mContainer.getParent()).removeOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mHybridController != null) {
            mHybridController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取页面容器
     *
     * @return 页面容器
     */
    public final ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        Map<String, Object> map = new HashMap<>();
        // Any other orientation value sends an empty map.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            map.put("orientation", "portrait");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            map.put("orientation", "landscape");
        }
        if (mHybridController != null) {
            mHybridController.sendEvent("onConfigurationChanged", map);
        }
    }

    /**
     * 处理页面间传递的结果参数事件
     */
    private void checkAndDoPopWithParameterEvent() {
        // Each page that is not the pop target finishes itself when it resumes, so the stack
        // unwinds one page at a time. When the target page comes back, it clears the target and
        // then reads its result.
        String pageURL = getPageURL();
        Otto.startCheck(this, pageURL);
        if (Otto.isHasPopTarget()) { // 判断是否有pop目标页面
            if (Otto.isPopTarget(pageURL)) { // 此页面是pop目标页面 resumeFromNative事件调用
                Otto.setPopTarget(null); // 此处设置为null，避免再继续pop
                processResultData();
            } else {
                finish(); // 只要不是pop目标页面，就一直finish一直到pop目标页面
            }
        } else {
            processResultData();//如果没有pop目标页面，正常处理
        }
    }


    /**
     * 处理返回数据
     */
    private void processResultData() {
        // Data is taken in this order: the data of a "result_data" parcel, then Otto's pop result,
        // then the plain "data" extra. For example, if there is no parcel and Otto holds a pop
        // result, that result replaces a "data" extra that was also present.
        String data = null;
        CNWXPopParameter param = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            param = bundle.getParcelable("result_data");
            data = bundle.getString("data");
            // The extras are removed so that a later onResume with the same intent does not
            // deliver the same result again.
            getIntent().removeExtra("result_data");
            getIntent().removeExtra("data");
            Log.d(TAG, "processResultData: " + data);
        }
        if (param != null && param.data != null) {
            data = param.data;
        } else {
            if (Otto.getPopResult() != null) {
                data = Otto.getPopResult();
                Otto.setPopResult(null); // 重置上次传递数据
            }
        }
        if (data != null && mHybridController != null) {
            // The data must be a JSON object string, or parseObject throws here.
            JSONObject dataObj = JSON.parseObject(data);
            Log.d(TAG, "data jsonObject: " + dataObj);
            Map<String, Object> content = new HashMap<>();
            content.put("data", dataObj);
            content.put("success", true);
            mHybridController.sendEvent("resumeFromNative", content);
        }

    }

    private void showSecurityWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cn_warning).setMessage(R.string.cn_security_warning).setPositiveButton(R.string.cn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
    }

    @NonNull
    private String getPageURL() {
        // Computed from the intent the first time and cached until a new intent arrives.
        if (pageURL == null) {
            String unquotedUrl = getUrlFromIntent();
            pageURL = unquotedUrl;
        }
        return pageURL;
    }

    private String getUrlFromIntent() {
        // Reads the "url" query parameter of the intent's data uri, and gives "" when there is no
        // data uri or no such parameter.
        return getQueryParameter(getIntent().getData(), "url", "");
    }

    @NonNull
    private String getQueryParameter(Uri uri, String parameterName, String defaultValue) {
        if (uri == null) {
            Log.e(TAG, "[getQueryParameter] uri is null.");
            return defaultValue;
        }
        // Uri.getQueryParameter returns the decoded value of the first match, or null when the
        // parameter is absent.
        String parameter = uri.getQueryParameter(parameterName);
        if (parameter == null) {
            parameter = defaultValue;
        }
        return parameter;
    }

    private void handleIntentBundles(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.d(TAG, "intent bundle: " + bundle.toString());
            // The key is used exactly as spelled. When it is absent, the page is treated as not
            // reused and no event is sent.
            boolean isPageReuesed = bundle.getBoolean("is_page_resused", false);
            Map<String, Object> content = new HashMap<>();
            content.put("success", true);

            if (isPageReuesed) {
                Log.d(TAG, "weex onPageReused({success:true})");
                if (mHybridController != null) {
                    mHybridController.sendEvent("onPageReused", content);
                }
            }
        }
    }
}
