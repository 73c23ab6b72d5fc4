package com.milavan.sdk.common.weex.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.bgx.spm.ISpm;
import com.milavan.one.hybrid.base.CNHybridController;
import com.ut.mini.UTAnalytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the hybrid page containers: reads the page from the Intent (mPageUrl, mParamMap), owns
 * the page's CNHybridController, forwards the activity's lifecycle and results to the page and
 * hands the render callbacks to the subclass.
 *
 * The page comes either as the router writes it, the bundle URL in the data URI's "url" parameter,
 * or as the navigator writes it, extras "url", "param" (JSON of the parameters), "title" and
 * "pageName". mParamMap holds the page URL's query, then the data URI's other parameters, then the
 * "param" values. The page's SPM C part (CNCSpm) goes with the page's hit as "spm-c".
 */
public abstract class CourierHybridActivity extends AppCompatActivity implements CNHybridController.IHybridRenderListener, ISpm {

    protected CNHybridController mHybridController;
    protected String mPageUrl;
    protected Map<String, String> mParamMap;
    protected String mTitle;
    protected String mPageName;
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutResrouce();

    protected abstract void renderPage();

    protected boolean isDebug() {
        return false;
    }

    protected void showLoading() {
    }

    protected void hideLoading() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResrouce());
        parseIntent();
        mHybridController = new CNHybridController(this, this);
        mHybridController.onActivityCreate();
        showLoading();
    }

    protected void parseIntent() {
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<>();
        String pageUrl = null;
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical()) {
            pageUrl = data.getQueryParameter("url");
        }
        if (TextUtils.isEmpty(pageUrl) && intent != null) {
            pageUrl = intent.getStringExtra("url");
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            Uri page = Uri.parse(pageUrl);
            if (page.isHierarchical()) {
                for (String name : page.getQueryParameterNames()) {
                    params.put(name, page.getQueryParameter(name));
                }
            }
        }
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                if (!"url".equals(name)) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        }
        if (intent != null) {
            String param = intent.getStringExtra("param");
            if (!TextUtils.isEmpty(param)) {
                JSONObject json = JSON.parseObject(param);
                if (json != null) {
                    for (String name : json.keySet()) {
                        params.put(name, json.getString(name));
                    }
                }
            }
            mTitle = intent.getStringExtra("title");
            mPageName = intent.getStringExtra("pageName");
        }
        mPageUrl = pageUrl;
        mParamMap = params;
    }

    public String getPageName() {
        if (!TextUtils.isEmpty(mPageName)) {
            return mPageName;
        }
        if (!TextUtils.isEmpty(mPageUrl)) {
            String path = Uri.parse(mPageUrl).getPath();
            return path == null ? mPageUrl : path;
        }
        return getClass().getSimpleName();
    }

    @Override
    public void setSpmc(String spmc) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, Collections.singletonMap("spm-c", spmc));
    }

    protected void showLoadingProgress() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(true);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissLoadingProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isLoadingShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public void onViewCreated(CNHybridController controller, View view) {
    }

    @Override
    public void onRenderSuccess(CNHybridController controller) {
        hideLoading();
    }

    @Override
    public void onRenderException(CNHybridController controller, String errorCode, String msg) {
        hideLoading();
    }

    @Override
    public void onRefreshSuccess(CNHybridController controller) {
        hideLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHybridController != null) {
            mHybridController.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHybridController != null) {
            mHybridController.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHybridController != null) {
            mHybridController.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHybridController != null) {
            mHybridController.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHybridController != null) {
            mHybridController.onActivityDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mHybridController != null) {
            mHybridController.onActivityBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // BACK is acted on at key-down (the container closes the page unless the page intercepts it).
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHybridController != null) {
            mHybridController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
