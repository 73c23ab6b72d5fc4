/*
 * Receives an incoming intent, hands its data URI to the Router to route, then closes itself at
 * once, so it holds no state and shows no content of its own.
 */
package com.milavan.wireless.sdk.router.extra;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.milavan.wireless.sdk.router.Router;

/**
 * @Description:
 * scheme统一过滤：将收到的uri交给Router处理后关闭本页面
 */
public class SchemeFilterActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = null;
        if(getIntent()!=null){
            uri = getIntent().getData();
        }
        // The URI stays null when there is no intent or no data, and is still passed on.
        Router.getInstance().buildUri(uri).route();
        finish();
    }
}
