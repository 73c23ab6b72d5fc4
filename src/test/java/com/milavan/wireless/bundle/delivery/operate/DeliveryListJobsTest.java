package com.milavan.wireless.bundle.delivery.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsClient;
import com.milavan.wireless.bundle.delivery.DeliveryPages;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.recipient.DeliveryRecipientActivity;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.DragFlowLayout;
import com.milavan.wireless.sdk.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The delivery list and what it leads to (phone, notices, batch sign, search, voice, sign page),
 * from the route a home tile takes, against the stand-in's seed waybills of today: 派件 by 张三
 * 001 (代收, 120 min ago), 007 (100), 002 (到付, 90), 003 (60); signed 004; problem 005.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListJobsTest extends DeliveryPages {

    private DeliveryListActivity openList(int delivering) throws Exception {
        Router.getInstance().build("/delivery/list").route();
        DeliveryListActivity list = openStarted(DeliveryListActivity.class);
        waitFor(() -> recycler(list, 0).getAdapter().getItemCount() == delivering && recycler(list, 1).getAdapter().getItemCount() == 1
                && recycler(list, 2).getAdapter().getItemCount() == 1);
        return list;
    }

    private static RecyclerView recycler(DeliveryListActivity list, int tab) {
        ViewPager pager = list.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    private static List<View> rows(android.app.Activity page, RecyclerView recycler) {
        layOut(page);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static List<String> numbers(android.app.Activity page, RecyclerView recycler) {
        List<String> numbers = new ArrayList<>();
        for (View row : rows(page, recycler)) {
            numbers.add(((TextView) row.findViewById(R.id.waybill_no)).getText().toString());
        }
        return numbers;
    }

    private static int badge(View row, int id) {
        ImageView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private static View tabView(DeliveryListActivity list, int id) {
        ViewPager pager = list.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(id);
    }

    @Test
    public void listShowsEachTabOldestFirstWithPaymentBadgesAndWithoutSignedRows() throws Exception {
        ListDataCenter.getInstance().addConsumedItem("880000000003");
        DeliveryListActivity list = openList(3);
        waitFor(() -> badge(rows(list, recycler(list, 0)).get(0), R.id.waybill_status) != 0);

        List<View> delivering = rows(list, recycler(list, 0));
        assertEquals(Arrays.asList("880000000001", "880000000007", "880000000002"), numbers(list, recycler(list, 0)));
        assertEquals(R.drawable.delivery_list_collection_goods_payment, badge(delivering.get(0), R.id.waybill_status));
        assertEquals(0, badge(delivering.get(1), R.id.waybill_status));
        assertEquals(R.drawable.delivery_list_collection_express_payment, badge(delivering.get(2), R.id.waybill_status));
        assertEquals(Arrays.asList("880000000004"), numbers(list, recycler(list, 1)));
        assertEquals(Arrays.asList("880000000005"), numbers(list, recycler(list, 2)));
        assertEquals(View.GONE, rows(list, recycler(list, 1)).get(0).findViewById(R.id.sign).getVisibility());
        assertEquals("今日 (3)", ((TextView) tabView(list, R.id.filter_condition_1)).getText().toString());

        // The order menu turns it to newest first.
        tabView(list, R.id.filter_condition_2).performClick();
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(list.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.filter_condition_1).performClick();
        assertEquals(Arrays.asList("880000000002", "880000000007", "880000000001"), numbers(list, recycler(list, 0)));
        assertEquals("时间最近", ((TextView) tabView(list, R.id.filter_condition_2)).getText().toString());
    }

    @Test
    public void callDialsTheLookedUpPhoneAndNoticesGoThroughTheBackEnd() throws Exception {
        DeliveryListActivity list = openList(4);
        rows(list, recycler(list, 0)).get(0).findViewById(R.id.call).performClick();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent dial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        tabView(list, R.id.layout_check_all).performClick();
        tabView(list, R.id.btn_major).performClick();
        waitFor(() -> "已发送4条通知短信".equals(ShadowToast.getTextOfLatestToast()));

        // Without a session the back end refuses and the courier is told.
        DeliveryUserCenter.getInstance().clearUserData();
        tabView(list, R.id.btn_major).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("发送失败"));
    }

    @Test
    public void batchSignHoldsBackCollectOnDeliveryAndFreightCollect() throws Exception {
        DeliveryListActivity list = openList(4);
        tabView(list, R.id.layout_check_all).performClick();
        tabView(list, R.id.btn_minor).performClick();
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.cn_wx_list);
        shadowOf(sheet).performItemClick(0);
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("CNDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        findText(dialogView(list, "CNDialog"), "提交").performClick();

        Intent sign = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DeliveryRecipientActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(Arrays.asList("880000000007", "880000000003"), sign.getStringArrayListExtra("waybills"));
    }

    @Test
    public void signPageSubmitsTheSignerAndTheListDropsTheRow() throws Exception {
        DeliveryListActivity list = openList(4);
        rows(list, recycler(list, 0)).get(3).findViewById(R.id.sign).performClick();
        DeliveryRecipientActivity sign = openStarted(DeliveryRecipientActivity.class);

        sign.findViewById(R.id.recipient_submit).performClick();
        assertEquals("请选择签收人", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        layOut(sign);
        DragFlowLayout signers = sign.findViewById(R.id.recipient_dragflowLayout);
        tap(signers, signers.getChildAt(0));
        sign.findViewById(R.id.recipient_submit).performClick();

        waitFor(() -> recycler(list, 0).getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("880000000001", "880000000007", "880000000002"), numbers(list, recycler(list, 0)));
        // The back end has it signed by the picked signer.
        ViewPager pager = list.findViewById(R.id.view_pager);
        ((DeliveryListTabFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).request();
        waitFor(() -> recycler(list, 1).getAdapter().getItemCount() == 2);
        View signed = rows(list, recycler(list, 1)).get(1);
        assertEquals("880000000003", ((TextView) signed.findViewById(R.id.waybill_no)).getText().toString());
        assertEquals("签收人: 本人", ((TextView) signed.findViewById(R.id.address)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void signPageTurnedWhileSubmittingKeepsTheSign() throws Exception {
        DeliveryListActivity list = openList(4);
        rows(list, recycler(list, 0)).get(3).findViewById(R.id.sign).performClick();
        DeliveryRecipientActivity sign = openStarted(DeliveryRecipientActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        layOut(sign);
        DragFlowLayout signers = sign.findViewById(R.id.recipient_dragflowLayout);
        tap(signers, signers.getChildAt(0));
        sign.findViewById(R.id.recipient_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView outcome = dialogView(sign, "DeliverySubmitDialog").findViewById(R.id.title_result);

        sign.recreate();
        waitFor(() -> "提交完成".equals(outcome.getText().toString()));
        ViewPager pager = list.findViewById(R.id.view_pager);
        ((DeliveryListTabFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).request();
        waitFor(() -> recycler(list, 1).getAdapter().getItemCount() == 2);
        assertEquals("880000000003", ((TextView) rows(list, recycler(list, 1)).get(1).findViewById(R.id.waybill_no)).getText().toString());
    }

    @Test
    public void searchFindsByNumberPhoneAndAddressAcrossTabs() throws Exception {
        DeliveryListActivity list = openList(4);
        waitFor(() -> recycler(list, 1).getAdapter().getItemCount() == 1);
        list.findViewById(R.id.edit_layout).performClick();
        DeliverySearchActivity search = openStarted(DeliverySearchActivity.class);
        EditText key = search.findViewById(R.id.search_input);
        RecyclerView found = search.findViewById(R.id.search_list);

        key.setText("13900000002");
        assertEquals(Arrays.asList("880000000002"), numbers(search, found));
        key.setText("880000000004");
        assertEquals(R.drawable.delivery_search_item_type_deliveried, badge(rows(search, found).get(0), R.id.list_type));
        key.setText("示例路5号");
        assertEquals(Arrays.asList("880000000005"), numbers(search, found));
        key.setText("13999999999");
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    @Test
    public void spokenNumberIsSearchedAndRecordingStopsAtTwentySeconds() throws Exception {
        DeliveryListActivity list = openList(4);
        list.findViewById(R.id.voice_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View voice = dialogView(list, "voice");
        voice.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        NlsClient.speak("880000000003");
        voice.findViewById(R.id.recording).performClick();
        assertEquals("880000000003", ((TextView) voice.findViewById(R.id.output)).getText().toString());
        voice.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeliverySearchActivity search = openStarted(DeliverySearchActivity.class);
        assertEquals(Arrays.asList("880000000003"), numbers(search, search.findViewById(R.id.search_list)));

        // Nothing said for 20 s: the recording stops with a notice.
        list.findViewById(R.id.voice_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(list, "voice").findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("录音已达20秒上限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
