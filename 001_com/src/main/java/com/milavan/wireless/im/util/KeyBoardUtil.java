/*
 * Shows, hides and queries the soft keyboard, and detects whether it is visible by watching layout
 * passes. setOnOnKeyBoardChangeListener attaches a global layout listener to the activity's first
 * content child. On each pass the visible window height is measured, and when it differs from the
 * last one it is compared with the root view height to report shown or hidden. The last measured
 * height is the only state kept between passes.
 */
package com.milavan.wireless.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具,可监听软键盘的显示与隐藏
 */

public class KeyBoardUtil {
    public interface OnKeyBoardChangeListener {
        void onChange(boolean show);
    }

    /**
     * First child of android.R.id.content; its visible frame and root view supply the two heights
     * being compared.
     */
    private View mChildOfContent;
    private OnKeyBoardChangeListener listener;

    /**
     * Starts at 0, so the first layout pass always counts as a change and fires the listener once.
     */
    private int usableHeightPrevious;
    /**
     * Reused on every layout pass instead of allocating a new Rect.
     */
    private Rect r = new Rect();

    private int computeUsableHeight() {
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible part of the window, which shrinks when the keyboard covers the
        // bottom.
        return (r.bottom - r.top);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(View focus) {
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * isActive reports whether the given view is the input method's current target, and that
     * answer is returned as the keyboard being shown.
     */
    public static boolean isKeyBoardShow(Context context, View editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputManager.isActive(editText);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int heightWindow = mChildOfContent.getRootView().getHeight();

            // 可见高度比窗口高度少四分之一以上时视为软键盘弹出
            boolean show = (heightWindow - usableHeightNow) > (heightWindow / 4);
            if (listener != null) {
                listener.onChange(show);
            }

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void setOnOnKeyBoardChangeListener(Activity activity, OnKeyBoardChangeListener listener) {
        this.listener = listener;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The activity must already have its content view set, because getChildAt(0) on an empty
        // group returns null.
        mChildOfContent = content.getChildAt(0);
        // The listener runs after every layout pass of this view tree, but only height changes
        // reach the callback.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * 显示虚拟键盘
     */
    public static void showKeyBoard(View focus) {
        InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focus, 0);
    }

    /**
     * 设置冲突软键盘属性
     */
    public static void setSoftInputAdjust(Activity activity, boolean isAdjust) {
        // true selects SOFT_INPUT_ADJUST_NOTHING, so the window keeps its size under the keyboard;
        // false selects SOFT_INPUT_ADJUST_RESIZE.
        int mode = isAdjust
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        activity.getWindow().setSoftInputMode(mode);
    }
}
