package com.milavan.one.hybrid.common.view;

import static com.milavan.one.hybrid.HybridPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.one.hybrid.HybridPage;
import com.milavan.one.hybrid.HybridPage.Calls;
import com.milavan.one.hybrid.WeexSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pickers a page opens through CNCPicker and the slide-to-confirm view.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridViewsTest {

    private HybridPage page;

    @Before
    public void setUp() {
        WeexSDKManager.getInstance().initialize(RuntimeEnvironment.getApplication(), false, false, "CourierSDK", "CNGroup", null, null, null);
        page = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The wheels of the picker in front. */
    private static List<NumberPicker> wheels() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>());
    }

    private static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (Button b : find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            if (text.contentEquals(b.getText())) {
                b.performClick();
            }
        }
        idle();
    }

    @Test
    public void pickAndPickOneGroupAnswerTheChosenItem() {
        Calls pick = page.weex("CNCPicker", "pick", JSONObject.parseObject("{\"items\":[\"甲\",\"乙\",\"丙\"],\"index\":1,\"title\":\"选择\"}"));
        assertEquals(1, wheels().get(0).getValue());
        wheels().get(0).setValue(2);
        press("确定");
        assertEquals("success", pick.last().get("result"));
        assertEquals(2, pick.last().get("data"));

        HybridPage.Bridge group = page.h5("CNCPicker.pickOneGroup", "models",
                JSONArray.parseArray("[{\"name\":\"顺丰\",\"code\":\"SF\"},{\"name\":\"圆通\",\"code\":\"YTO\"}]"));
        wheels().get(0).setValue(1);
        press("确定");
        assertEquals("YTO", group.last().getJSONObject("data").get("code"));
        // A Weex page passes the models as a JSON array; they reach the List<PickerModel> parameter as models.
        Calls weexGroup = page.weex("CNCPicker", "pickOneGroup",
                JSONArray.parseArray("[{\"name\":\"中通\",\"code\":\"ZTO\"},{\"name\":\"韵达\",\"code\":\"YD\"}]"));
        assertEquals("[中通, 韵达]", java.util.Arrays.toString(wheels().get(0).getDisplayedValues()));
        wheels().get(0).setValue(1);
        press("确定");
        assertEquals("YD", weexGroup.last().getJSONObject("data").get("code"));
        assertEquals("1004", page.weex("CNCPicker", "pickOneGroup", new JSONArray()).last().getString("code"));
    }

    @Test
    public void datePickersKeepToTheRangeFormatAndReportCancel() {
        Calls month = page.weex("CNCPicker", "selectDate",
                JSONObject.parseObject("{\"startDate\":\"2020-01\",\"endDate\":\"2020-06\",\"selectedDate\":\"2021-03\"}"));
        assertEquals(2, wheels().size());
        assertEquals(2020, wheels().get(0).getMaxValue());
        press("确定");
        assertEquals("2020-06", month.last().get("data"));

        Calls day = page.weex("CNCPicker", "pickDate",
                JSONObject.parseObject("{\"startDate\":\"2020-01-10\",\"endDate\":\"2020-03-05\",\"selectedDate\":\"2020-01-02\"}"));
        assertEquals(3, wheels().size());
        wheels().get(1).setValue(3);
        wheels().get(2).setValue(31);
        press("确定");
        assertEquals("2020-03-05", day.last().getJSONObject("data").get("date"));

        Calls formatted = page.weex("CNCPicker", "selectDate",
                JSONObject.parseObject("{\"selectedDate\":\"2020-02-29\",\"dateFormat\":\"yyyy/MM/dd\"}"));
        press("确定");
        assertEquals("2020/02/29", formatted.last().get("data"));

        Calls cancelled = page.weex("CNCPicker", "pickDate", new JSONObject());
        press("取消");
        assertEquals(Boolean.FALSE, cancelled.last().get("didFinish"));
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 50, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void panGestureFinishesNearTheRightEdgeWhereverTheViewSits() {
        final boolean[] finished = {false};
        PanGestureView pan = new PanGestureView(page.activity);
        pan.setGestureListener(() -> finished[0] = true);
        FrameLayout parent = new FrameLayout(page.activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1000, 100);
        lp.leftMargin = 300;
        parent.addView(pan, lp);
        page.activity.setContentView(parent, new ViewGroup.LayoutParams(1400, 200));
        idle();
        assertEquals(300f, pan.getX(), 0.1f);

        touch(pan, MotionEvent.ACTION_DOWN, 30);
        touch(pan, MotionEvent.ACTION_MOVE, 500);
        touch(pan, MotionEvent.ACTION_UP, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(finished[0]);

        touch(pan, MotionEvent.ACTION_DOWN, 30);
        touch(pan, MotionEvent.ACTION_MOVE, 960);
        touch(pan, MotionEvent.ACTION_UP, 960);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(finished[0]);
    }

    @Test
    public void slideUnlockElementTellsThePageAndItsScreenshotIsSaved() throws Exception {
        com.taobao.weex.WXSDKEngine.registerComponent("cnc-sliding-unlock", com.milavan.one.hybrid.common.component.CNCSlideUnlock.class);
        com.taobao.weex.ui.component.WXComponent slider = page.instance.createComponent("cnc-sliding-unlock", "slider",
                null, java.util.Collections.singleton("panfinish"));
        PanGestureView pan = (PanGestureView) slider.getHostView();
        pan.setLayoutParams(new FrameLayout.LayoutParams(1000, 100));
        idle();
        touch(pan, MotionEvent.ACTION_DOWN, 30);
        touch(pan, MotionEvent.ACTION_MOVE, 960);
        touch(pan, MotionEvent.ACTION_UP, 960);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("slider:panfinish", String.valueOf(page.instance.getFiredEvents().get(0)).split(" ")[0]);

        Calls shot = page.weex("CNCUtils", "screenshotOfRef", "slider", false);
        assertTrue(new java.io.File(shot.last().getJSONObject("data").getString("imgPath")).length() > 0);
        assertEquals("param_error", page.weex("CNCUtils", "screenshotOfRef", "", false).last().getString("code"));
    }
}
