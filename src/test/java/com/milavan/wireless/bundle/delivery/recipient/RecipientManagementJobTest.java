package com.milavan.wireless.bundle.delivery.recipient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.DeliveryPages;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.DragFlowLayout;
import com.milavan.wireless.bundle.delivery.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipientManagementJobTest extends DeliveryPages {

    @Test
    public void managementAddsAndDeletesSignersAndSavesThemForTheSignPage() throws Exception {
        List<Object> answers = new ArrayList<>();
        RouterHelper.goDeliveryRecipientManagement(result -> answers.add(result));
        RecipientManagementActivity page = openStarted(RecipientManagementActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        DragFlowLayout signers = page.findViewById(R.id.recipient_dragflowLayout);
        assertEquals(6, signers.getChildCount());

        ((EditText) page.findViewById(R.id.recipient_add_input)).setText("邻居");
        page.findViewById(R.id.recipient_add).performClick();
        layOut(page);
        // A long press starts editing; then the × of the first signer (本人) deletes it.
        View first = signers.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        signers.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        signers.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.recipient_finish).getVisibility());
        View delete = first.findViewById(R.id.drag_flow_delete);
        View target = new View(page);
        target.layout(first.getLeft() + delete.getLeft(), first.getTop() + delete.getTop(),
                first.getLeft() + delete.getRight(), first.getTop() + delete.getBottom());
        tap(signers, target);
        assertEquals(6, signers.getChildCount());

        page.finish();
        assertEquals(1, answers.size());
        String saved = SPUtils.instance().getString("recipients_10010001", "");
        assertTrue(saved, saved.contains("邻居") && !saved.contains("本人"));
        assertEquals("家人", ((TextView) signers.getChildAt(0).findViewById(R.id.drag_flow_text)).getText().toString());
    }
}
