package com.milavan.wireless.bundle.delivery.sign;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The signer picker of the sign-off scan page: the scan-page layout of {@link WXDragFlowLayoutManager},
 * attached to the page's extension area.
 */
public class DragFlowLayoutManager extends WXDragFlowLayoutManager {

    public DragFlowLayoutManager(Activity activity, ViewGroup parent) {
        super(activity);
        parent.addView(getView());
    }
}
