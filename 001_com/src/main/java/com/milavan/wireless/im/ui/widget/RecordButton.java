/*
 * Turns a long press into a recording gesture. Once the platform's long-click fires, the button
 * reports a down event to its Callback and forwards finger moves. On release or cancel it reports
 * whether that long press happened. The base touch handling still runs for every event, because
 * that handling is what detects the long press.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecordButton extends AppCompatButton {

    public interface Callback {
        void onTouchDown();
        void onTouchMove(float x, float y);
        void onTouchUp(boolean longPressed);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context) {
        super(context, null);
        init();
    }

    private Callback callback;

    private boolean hasLongPressed = false;

    public boolean isLongPress() {
        return hasLongPressed;
    }

    private void init() {
        // Long-clickable must be on, or the base touch handling never calls performLongClick and
        // no recording starts.
        setLongClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onTouchUp(hasLongPressed);
                }
                // Reset after reporting, so the next gesture starts as not long-pressed.
                hasLongPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (callback != null && hasLongPressed) {
                    callback.onTouchMove(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        // With no callback set, the flag stays false and the default long-click handling runs
        // instead.
        if (callback != null) {
            hasLongPressed = true;
            callback.onTouchDown();
            return true;
        }
        return super.performLongClick();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
