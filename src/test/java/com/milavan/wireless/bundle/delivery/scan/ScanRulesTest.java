package com.milavan.wireless.bundle.delivery.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.scan.adapter.ScanItemData;
import com.milavan.wireless.bundle.delivery.scan.manager.WaybillInfoManager;
import com.milavan.wireless.bundle.delivery.service.WaybillBean;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the scan screens: what a submit outcome leaves in the list, selection and delete,
 * and the waybill status bits.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {

    private Application mApp;
    private ScanDataStore mStore;
    private DeliveryScanPickActivity mPick;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mStore = ScanDataManager.getScanDataStore(1);
        mStore.updateDatas(null);
        mPick = Robolectric.buildActivity(DeliveryScanPickActivity.class).setup().get();
    }

    private List<ScanItemData> rows(String... numbers) {
        List<ScanItemData> rows = new ArrayList<>();
        for (String number : numbers) {
            ScanItemData row = new ScanItemData(number, "张三");
            row.setCheck(true);
            mStore.addData2Header(row);
            rows.add(row);
        }
        return rows;
    }

    private RouteCallback.Result<DeliverySubmitDialog.Result> outcome(boolean success, List<Waybill> errors, boolean apiSuccess) {
        return new RouteCallback.Result<>(new DeliverySubmitDialog().new Result(success, null, errors, apiSuccess));
    }

    @Test
    public void submitOutcomeDecidesWhichRowsStay() {
        List<ScanItemData> sent = rows("880000000001", "880000000002", "880000000003");

        // The reply had no data: the dialog says the submit failed, so every row stays.
        mPick.updateScanSubmitResult(outcome(false, null, true), sent);
        assertEquals(3, mStore.getTotalCount());
        mPick.updateScanSubmitResult(outcome(false, new ArrayList<Waybill>(), true), sent);
        assertEquals(3, mStore.getTotalCount());
        mPick.updateScanSubmitResult(outcome(false, null, false), sent);
        assertEquals(3, mStore.getTotalCount());

        // Some refused: those stay, marked with the reason; the rest are done.
        Waybill refused = new Waybill();
        refused.waybillNo = "880000000002";
        refused.errorDescription = "该运单已签收";
        mPick.updateScanSubmitResult(outcome(false, Arrays.asList(refused), true), sent);
        assertEquals(1, mStore.getTotalCount());
        assertEquals("该运单已签收", mStore.getDatas().get(0).getErrorDescription());
        assertTrue(mStore.getDatas().get(0).isHightlightTitle());

        mPick.updateScanSubmitResult(outcome(true, null, true), mStore.getDatas().subList(0, 1));
        assertEquals(0, mStore.getTotalCount());
    }

    private Fragment deleteDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return mPick.getSupportFragmentManager().findFragmentByTag("DeliveryDeleteDialog");
    }

    @Test
    public void selectAllAndDeleteGoThroughTheDeleteDialog() {
        List<ScanItemData> rows = rows("880000000001", "880000000003");
        rows.get(0).setCheck(false);
        mPick.updateUI();
        assertFalse(mPick.findViewById(R.id.check_all).isSelected());
        mPick.findViewById(R.id.layout_check_all).performClick();
        assertTrue(mPick.findViewById(R.id.check_all).isSelected());
        assertEquals("(已选2)", ((TextView) mPick.findViewById(R.id.check_all_content)).getText().toString());

        // One row's delete mark asks about that number; cancelling keeps it.
        RecyclerView list = (RecyclerView) mPick.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.scan_item_close).performClick();
        assertEquals("880000000001", ((TextView) deleteDialog().getView().findViewById(R.id.content)).getText().toString());
        deleteDialog().getView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, mStore.getTotalCount());

        mPick.findViewById(R.id.btn_minor).performClick();
        assertEquals("共2条运单将被删除", ((TextView) deleteDialog().getView().findViewById(R.id.content)).getText().toString());
        deleteDialog().getView().findViewById(R.id.btn_sure).performClick();
        assertEquals(0, mStore.getTotalCount());
        assertFalse(mPick.findViewById(R.id.btn_major).isEnabled());
    }

    @Test
    public void statusQueryAnswersOnlyTheAskedBits() throws Exception {
        CourierServer.start(Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort());
        try {
            DeliveryLoginActivity login = Robolectric.buildActivity(DeliveryLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.user_company)).setText("100001");
            ((EditText) login.findViewById(R.id.user_account)).setText("10010001");
            ((EditText) login.findViewById(R.id.user_password)).setText("123456");
            login.findViewById(R.id.login_btn).performClick();
            DeliveryScanJobsTest.waitFor(login::isFinishing);
            DeliveryScanJobsTest.waitFor(() -> statuses(1, "880000000007")[0] == 1);

            int[] all = statuses(39, "880000000001", "880000000002", "880000000007", "880000000003", "88-0001");
            assertEquals(Arrays.toString(new int[]{2, 4, 1, 0, 32}), Arrays.toString(all));
            int[] cod = statuses(6, "880000000001", "880000000007", "88-0001");
            assertEquals(Arrays.toString(new int[]{2, 0, 0}), Arrays.toString(cod));
        } finally {
            DeliveryUserCenter.getInstance().clearUserData();
            CourierServer.stop();
        }
    }

    static int[] statuses(int mask, String... numbers) throws Exception {
        final List<WaybillBean> beans = new ArrayList<>();
        for (String number : numbers) {
            beans.add(new WaybillBean(number));
        }
        final boolean[] done = {false};
        WaybillInfoManager.getInstance().queryStatus(beans, mask, result -> done[0] = true);
        DeliveryScanJobsTest.waitFor(() -> done[0]);
        int[] statuses = new int[numbers.length];
        for (int i = 0; i < statuses.length; i++) {
            statuses[i] = beans.get(i).getStatus();
        }
        return statuses;
    }

    @Test
    public void statusBitsSetFromManyThreadsAreAllKept() throws Exception {
        for (int round = 0; round < 200; round++) {
            final WaybillBean bean = new WaybillBean("880000000001");
            List<Thread> threads = new ArrayList<>();
            for (final int bit : new int[]{1, 2, 4, 8, 32}) {
                threads.add(new Thread(() -> {
                    for (int i = 0; i < 50; i++) {
                        bean.addStatus(bit);
                        bean.removeStatus(64);
                    }
                }));
            }
            for (Thread t : threads) {
                t.start();
            }
            for (Thread t : threads) {
                t.join();
            }
            assertEquals(47, bean.getStatus());
        }
    }
}
