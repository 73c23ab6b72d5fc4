package com.milavan.one.hybrid.common.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.milavan.one.hybrid.common.view.PanGestureView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page's slide-to-confirm element ("cnc-sliding-unlock"): a PanGestureView that fires
 * "panfinish" to the page when the slide reaches the end; the page calls reset() to slide again.
 */
public class CNCSlideUnlock extends WXComponent<PanGestureView> {
    public static final String EVENT_PAN_FINISH = "panfinish";

    public CNCSlideUnlock(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected PanGestureView initComponentHostView(@NonNull Context context) {
        PanGestureView view = new PanGestureView(context);
        view.setGestureListener(new PanGestureView.IPanGestureListener() {
            @Override
            public void onPanFinish() {
                if (getEvents().contains(EVENT_PAN_FINISH)) {
                    fireEvent(EVENT_PAN_FINISH);
                }
            }
        });
        return view;
    }

    @JSMethod
    public void reset() {
        if (getHostView() != null) {
            getHostView().reset();
        }
    }
}
