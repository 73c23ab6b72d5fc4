package com.milavan.wireless.bundle.delivery.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemData;

import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.problem.ProblemCommitActivity;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.sign.WXDragFlowLayoutManager;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.DragFlowLayout;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ScanControllerTest;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.model.TrackDetailRO;
import com.milavan.wireless.sdk.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The scan screens from the program's start: logged in on the stand-in server, opened through the
 * router, fed typed numbers and submitting to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScanJobsTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        CourierServer.start(Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort());
        for (int type = 1; type <= 3; type++) {
            ScanDataManager.getScanDataStore(type).updateDatas(null);
        }
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private void login() throws Exception {
        DeliveryLoginActivity login = Robolectric.buildActivity(DeliveryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_company)).setText("100001");
        ((EditText) login.findViewById(R.id.user_account)).setText("10010001");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // the intercept list that login downloads has arrived
        waitFor(() -> ScanRulesTest.statuses(1, "880000000007")[0] == 1);
    }

    /** Routes to path and builds the activity the router started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String path) {
        Router.getInstance().build(path).route();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("nothing started for " + path, intent);
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the header's edit button and types the number on the input page it opens. */
    private void type(Activity scan, String number) {
        scan.findViewById(R.id.base_header_extend_edit).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(DeliveryScanInputActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.input)).setText(number);
        input.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }

    /** The latest scan the server keeps for a waybill, as its track memo. */
    private static String latestTrack(String waybillNo) throws Exception {
        final TrackDetailRO[] track = new TrackDetailRO[1];
        API.getTrackDetail(waybillNo, new ApiResult<TrackDetailRO>() {
            @Override
            public void onSuccess(TrackDetailRO data) {
                track[0] = data;
            }

            @Override
            public void onError(String code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> track[0] != null);
        return track[0].getData().get(0).getScanList().get(0).getMemo();
    }

    /** Answers the open check dialog (keep or cancel) and returns its title. */
    private static String answerCheck(FragmentActivity activity, boolean keep) throws Exception {
        waitFor(() -> dialog(activity, "DeliveryCheckDialog") != null);
        DialogFragment check = dialog(activity, "DeliveryCheckDialog");
        String title = ((TextView) check.getView().findViewById(R.id.title)).getText().toString();
        check.getView().findViewById(keep ? R.id.btn_sure : R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    private static void submit(BaseDeliveryScanActivity scan, ScanDataStore store, int left) throws Exception {
        scan.findViewById(R.id.btn_major).performClick();
        waitFor(() -> store.getTotalCount() == left && dialog(scan, "DeliverySubmitDialog") != null
                && ((TextView) dialog(scan, "DeliverySubmitDialog").getView().findViewById(R.id.title_result)).length() > 0);
        dialog(scan, "DeliverySubmitDialog").getView().findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickScanChecksListsAndSubmits() throws Exception {
        Sounds sounds = new Sounds(mApp);
        login();
        DeliveryScanPickActivity pick = open("/delivery/scan/pick");
        ScanDataStore store = ScanDataManager.getScanDataStore(1);

        // Cash on delivery: one acknowledge button, then the number is listed.
        type(pick, "880000000001");
        assertEquals("代收货款件", answerCheck(pick, true));
        waitFor(() -> store.getTotalCount() == 1);
        assertEquals(Arrays.asList("waybill_collection_goods_payment.mp3", "right.mp3"), sounds.played);
        assertEquals("张三", store.getDatas().get(0).getSubTitle());

        type(pick, "880000000001");
        assertEquals("duplicate.mp3", sounds.last());
        assertEquals("此包裹已扫描，请勿重复扫描", ShadowToast.getTextOfLatestToast());

        type(pick, "880000000003");
        waitFor(() -> store.getTotalCount() == 2);
        assertEquals("880000000003", store.getDatas().get(0).getWaybillNo());
        assertEquals("(已选2)", ((TextView) pick.findViewById(R.id.check_all_content)).getText().toString());

        submit(pick, store, 0);
        assertEquals("waybill_submit_success.mp3", sounds.last());
        assertTrue(latestTrack("880000000003").contains("派件"));
        assertTrue(latestTrack("880000000001").contains("张三"));
    }

    @Test
    public void interceptedWaybillIsFlaggedAfterLoginAndKeptWhenRejected() throws Exception {
        Sounds sounds = new Sounds(mApp);
        login();
        DeliveryScanPickActivity pick = open("/delivery/scan/pick");
        ScanDataStore store = ScanDataManager.getScanDataStore(1);

        type(pick, "880000000007");
        assertEquals("拦截件", answerCheck(pick, false));
        assertEquals("waybill_intercept.mp3", sounds.last());
        assertEquals(0, store.getTotalCount());

        type(pick, "880000000007");
        answerCheck(pick, true);
        type(pick, "880000000008");
        waitFor(() -> store.getTotalCount() == 2);

        // The server refuses the intercepted one: it stays, marked, with the server's reason.
        submit(pick, store, 1);
        ScanItemData kept = store.getDatas().get(0);
        assertEquals("880000000007", kept.getWaybillNo());
        assertTrue(kept.isShowLabel() && kept.isHightlightTitle());
        assertEquals("已为您保留异常包裹，可继续扫描", ShadowToast.getTextOfLatestToast());
        assertEquals("warn.wav", sounds.last());

        RecyclerView list = (RecyclerView) pick.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scan_item_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拦截件，禁止派送", ((TextView) dialog(pick, "DeliveryErrorDialog").getView()
                .findViewById(R.id.title_result)).getText().toString());
    }

    /** Taps the signer chip at index in the sign page's picker. */
    private static void tapSigner(Activity sign, int index) {
        DragFlowLayout layout = (DragFlowLayout) sign.findViewById(R.id.recipient_scan_dragflowLayout);
        View root = sign.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View chip = layout.getChildAt(index);
        float x = (chip.getLeft() + chip.getRight()) / 2f;
        float y = (chip.getTop() + chip.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> signers(Activity sign) {
        DragFlowLayout layout = (DragFlowLayout) sign.findViewById(R.id.recipient_scan_dragflowLayout);
        List<String> names = new ArrayList<>();
        for (Object holder : layout.getDragItemManager().getItems()) {
            names.add(((WXDragFlowLayoutManager.RecipientHolder) holder).getName());
        }
        return names;
    }

    @Test
    public void signScanNeedsASignerWhichIsKeptForTheUser() throws Exception {
        Sounds sounds = new Sounds(mApp);
        login();
        ScanDataStore store = ScanDataManager.getScanDataStore(2);
        ActivityController<DeliveryScanSignActivity> first = Robolectric.buildActivity(DeliveryScanSignActivity.class,
                routed("/delivery/scan/sign")).setup();
        DeliveryScanSignActivity sign = first.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(Arrays.asList("本人", "家人", "同事", "门卫", "前台", "快递柜"), signers(sign));

        type(sign, "880000000003");
        assertEquals("请选择签收人", ShadowToast.getTextOfLatestToast());
        assertEquals("warn.wav", sounds.last());
        assertEquals(0, store.getTotalCount());

        tapSigner(sign, 1);
        tapSigner(sign, 3);
        type(sign, "880000000003");
        waitFor(() -> store.getTotalCount() == 1);
        assertEquals("门卫", store.getDatas().get(0).getRecieverSignoff());
        submit(sign, store, 0);
        assertTrue(latestTrack("880000000003").contains("签收人：门卫"));

        // Left and opened again: the same signer is still chosen.
        first.pause().stop().destroy();
        DeliveryScanSignActivity again = Robolectric.buildActivity(DeliveryScanSignActivity.class,
                routed("/delivery/scan/sign")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        type(again, "880000000008");
        waitFor(() -> store.getTotalCount() == 1);
        assertEquals("门卫", store.getDatas().get(0).getSubTitle());
    }

    private Intent routed(String path) {
        Router.getInstance().build(path).route();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void problemScanNeedsAProblemAndReportsIt() throws Exception {
        Sounds sounds = new Sounds(mApp);
        login();
        ScanDataStore store = ScanDataManager.getScanDataStore(3);
        DeliveryScanAbnormalActivity abnormal = open("/delivery/scan/abnormal");
        type(abnormal, "880000000006");
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        assertEquals("warn.wav", sounds.last());

        abnormal.findViewById(R.id.problem_scan_layout).performClick();
        Activity problem = Robolectric.buildActivity(ProblemCommitActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        problem.findViewById(R.id.problem_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        type(abnormal, "880000000006");
        waitFor(() -> store.getTotalCount() == 1);
        String reason = store.getDatas().get(0).getSubTitle();
        assertNotNull(reason);
        submit(abnormal, store, 0);
        assertTrue(latestTrack("880000000006").contains("问题件"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneShotScanHandsBackAWaybillNumberOnly() throws Exception {
        Sounds sounds = new Sounds(mApp);
        List<Object> answers = new ArrayList<>();
        RouterHelper.goDeliveryScanSingle(result -> answers.add(result.getObject()));
        DeliveryScanSingleActivity single = Robolectric.buildActivity(DeliveryScanSingleActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        ScanController controller = ReflectionHelpers.getField(single, "mScanController");
        Camera camera = controller.getBqcScanService().getCamera();

        Thread.sleep(1100); // results in the first second after the last one are dropped
        shadowOf(camera).invokePreviewCallback(ScanControllerTest.frame(camera, ScanControllerTest.barcode(mApp, "12345")));
        waitFor(() -> "waybill_unpattern.mp3".equals(sounds.last()));
        assertEquals("运单格式异常", ShadowToast.getTextOfLatestToast());
        assertFalse(single.isFinishing());

        Thread.sleep(1100); // results in the first second after the last one are dropped
        shadowOf(camera).invokePreviewCallback(ScanControllerTest.frame(camera, ScanControllerTest.barcode(mApp, "880000000003")));
        waitFor(single::isFinishing);
        assertEquals(Arrays.asList((Object) "880000000003"), answers);
    }

    @Test
    public void typedEntryHandsBackEachNumberAndTellsWhenClosed() throws Exception {
        List<Object> answers = new ArrayList<>();
        RouterHelper.goDeliveryScanInput(true, result -> answers.add(result.getObject()));
        Activity input = Robolectric.buildActivity(DeliveryScanInputActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        EditText field = (EditText) input.findViewById(R.id.input);
        field.setText("A1");
        input.findViewById(R.id.confirm).performClick();
        assertEquals("", field.getText().toString());
        field.setText("A2");
        input.findViewById(R.id.confirm).performClick();
        assertFalse(input.isFinishing());
        input.findViewById(R.id.close).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Arrays.asList("A1", "A2"), answers.subList(0, 2));
        assertTrue(answers.get(2) instanceof ClosePageResult);

        answers.clear();
        RouterHelper.goDeliveryScanInput(false, result -> answers.add(result.getObject()));
        input = Robolectric.buildActivity(DeliveryScanInputActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.input)).setText("B1");
        input.findViewById(R.id.confirm).performClick();
        assertTrue(input.isFinishing());
        assertEquals("B1", answers.get(0));
        assertTrue(answers.get(1) instanceof ClosePageResult);
    }
}
