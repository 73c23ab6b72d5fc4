package com.milavan.wireless.bundle.delivery.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.DragFlowLayout;
import com.milavan.wireless.bundle.delivery.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signer list as the management page drives it: long press to drag an item to another place,
 * tap a delete mark to remove one, finish to leave drag mode; the order is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SignerManagementTest {

    private DragFlowLayout mLayout;

    private void touch(int action, View chip, long downTime) {
        float x = (chip.getLeft() + chip.getRight()) / 2f;
        float y = (chip.getTop() + chip.getBottom()) / 2f;
        mLayout.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
    }

    private List<String> names(WXDragFlowLayoutManager manager) {
        List<String> names = new ArrayList<>();
        for (WXDragFlowLayoutManager.RecipientHolder holder : manager.getData()) {
            names.add(holder.getName());
        }
        return names;
    }

    @Test
    public void dragReordersDeleteRemovesAndTheOrderIsSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.wx_delivery_recipient_activity, null);
        WXDragFlowLayoutManager manager = new WXDragFlowLayoutManager(root, R.id.recipient_dragflowLayout);
        manager.setDraggable(true).registerAdapter(false).registerItemDeleteListener();
        manager.initDataForDragFlowLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        mLayout = (DragFlowLayout) root.findViewById(R.id.recipient_dragflowLayout);
        layout(root);
        assertEquals(View.INVISIBLE, mLayout.getChildAt(0).findViewById(R.id.drag_flow_delete).getVisibility());

        // Long press on the first, move onto the third, lift.
        long down = SystemClock.uptimeMillis();
        View first = mLayout.getChildAt(0);
        touch(MotionEvent.ACTION_DOWN, first, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_MOVE, mLayout.getChildAt(2), down);
        touch(MotionEvent.ACTION_UP, mLayout.getChildAt(2), down);
        assertEquals(Arrays.asList("家人", "同事", "本人", "门卫", "前台", "快递柜"), names(manager));
        assertEquals(View.VISIBLE, mLayout.getChildAt(0).findViewById(R.id.drag_flow_delete).getVisibility());

        // A tap on the delete mark of "同事" removes it; a tap beside it removes nothing.
        layout(root);
        View second = mLayout.getChildAt(1);
        View mark = second.findViewById(R.id.drag_flow_delete);
        float x = second.getLeft() + mark.getLeft() + mark.getWidth() / 2f;
        float y = second.getTop() + mark.getTop() + mark.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, mLayout.getChildAt(0), now);
        touch(MotionEvent.ACTION_UP, mLayout.getChildAt(0), now);
        assertEquals(Arrays.asList("家人", "本人", "门卫", "前台", "快递柜"), names(manager));

        manager.finishDrag();
        assertEquals(View.INVISIBLE, mLayout.getChildAt(0).findViewById(R.id.drag_flow_delete).getVisibility());
        manager.saveToSP();
        String saved = SPUtils.instance().getString(WXDragFlowLayoutManager.SP_RECIPIENTS + "_null", "");
        assertEquals("家人", JSON.parseArray(saved, WXDragFlowLayoutManager.RecipientHolder.class).get(0).getName());
        assertEquals("家人", ((TextView) mLayout.getChildAt(0).findViewById(R.id.drag_flow_text)).getText().toString());
    }
}
