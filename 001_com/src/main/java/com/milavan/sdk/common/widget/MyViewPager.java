/*
 * Turns a ViewPager's swiping on or off at runtime. While paging is disabled, both touch hooks
 * return false, so the pager neither intercepts nor consumes gestures.
 */
package com.milavan.sdk.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    /**
     * Enabled by default; setPagingEnabled may flip it at any time, and the next touch event
     * honours the new value.
     */
    private boolean isPagingEnabled = true;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return (isPagingEnabled)&&super.onInterceptTouchEvent(event)?true:false;
        } catch (IllegalArgumentException e) {
            // a failed intercept is treated as not intercepting
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (isPagingEnabled && super.onTouchEvent(event))?true:false;
    }

    public void setPagingEnabled(boolean b) {
        isPagingEnabled = b;
    }
}
