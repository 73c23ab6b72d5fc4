package com.milavan.wireless.im.ui;

import static com.milavan.sdk.common.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.sdk.common.ProfileTestSupport;
import com.milavan.stub.server.profile.ProfileEndpoint;
import com.milavan.wireless.im.phrase.rpc.PhraseAdd;
import com.milavan.wireless.im.phrase.rpc.PhraseDelete;
import com.milavan.wireless.im.ui.packet.OpenedRedPacketFragment;
import com.milavan.wireless.im.ui.packet.RedPacketSendFragment;
import com.milavan.wireless.im.ui.packet.UnopenedRedPacketFragment;
import com.milavan.wireless.im.ui.packet.model.RedPacketViewModel;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecord;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecordFragment;
import com.milavan.wireless.im.ui.packet.record.RedPacketSendRecordItem;
import com.milavan.wireless.im.ui.phrase.PhraseFragment;
import com.milavan.wireless.im.support.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Red packets (compose with the amount rules, open, opened, sent records with paging) in a host
 * that plays the money side, and quick phrases against the phrase server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketAndPhraseJobsTest {

    /** The chat host: creating a packet is billing, which is never paid here. */
    static final int CONTENT = View.generateViewId();

    public static class Host extends AppCompatActivity implements RedPacketSendFragment.IRedPacketBehaviour,
            RedPacketSendRecordFragment.OnDataInteractListener, View.OnClickListener {
        final List<String> created = new ArrayList<>();
        final List<Integer> pageOffsets = new ArrayList<>();
        int recordsClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(CONTENT);
            setContentView(content);
        }

        @Override
        public void createRedPacket(int type, String amount, int quantity, String slogan) {
            created.add(type + "|" + amount + "|" + quantity + "|" + slogan + "|unpaid");
        }

        @Override
        public void onPageRequest(int offset, int limit) {
            pageOffsets.add(offset);
        }

        @Override
        public void onClick(View v) {
            recordsClicks++;
        }
    }

    private static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(CONTENT, fragment).commitNow();
        return host;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void composedPacketGoesToTheHostOnlyWithinTheAmountLimits() {
        RedPacketSendFragment send = RedPacketSendFragment.newInstance("", "");
        Host host = host(send);
        EditText amount = (EditText) send.getView().findViewById(R.id.red_packet_amount);
        View button = send.getView().findViewById(R.id.red_packet_send_btn);
        amount.setText("0");
        assertFalse(button.isEnabled());
        amount.setText("200.5");
        assertEquals("￥200.5", text(send, R.id.red_packet_amount_result));
        button.performClick();
        assertEquals("单个红包金额最多不可超过200元", ShadowToast.getTextOfLatestToast());
        amount.setText("0.00");
        button.performClick();
        assertEquals("单个红包金额最多不可超过200元", ShadowToast.getTextOfLatestToast());
        assertTrue(host.created.isEmpty());
        amount.setText("8.88");
        button.performClick();
        assertEquals(Arrays.asList("1|8.88|1|感谢帮忙！|unpaid"), host.created);
    }

    @Test
    public void typedAmountReplacesTheSelectionAndTakesOnePoint() {
        RedPacketSendFragment send = RedPacketSendFragment.newInstance("", "");
        Host host = host(send);
        EditText amount = (EditText) send.getView().findViewById(R.id.red_packet_amount);
        amount.getText().append(new SpannableString("."));
        assertEquals("", amount.getText().toString());
        amount.setText("12");
        amount.setSelection(0, 2);
        amount.getText().replace(0, 2, "6");
        assertEquals("6", amount.getText().toString());
        amount.getText().append("0.5");
        amount.getText().append(new SpannableString("."));
        amount.getText().append(".5");
        assertEquals("60.5", amount.getText().toString());
        send.getView().findViewById(R.id.red_packet_send_btn).performClick();
        assertEquals(Arrays.asList("1|60.5|1|感谢帮忙！|unpaid"), host.created);
    }

    @Test
    public void packetOpensThroughTheListenerAndShowsOpenedAndSentRecordsPageByRecord() {
        RedPacketViewModel model = new RedPacketViewModel();
        model.setClusterId(7);
        model.setSenderId(20001);
        model.setRedPacketSenderName("王五");
        model.setTip("恭喜发财");
        UnopenedRedPacketFragment unopened = UnopenedRedPacketFragment.newInstace(model);
        final List<Long> opened = new ArrayList<>();
        unopened.setOnOpenRedPacketListener(new UnopenedRedPacketFragment.OnOpenRedPacketListener() {
            @Override
            public void onOpen(RedPacketViewModel m, Action<Boolean> callback) {
                opened.add(m.getClusterId());
                callback.done(true);
            }

            @Override
            public void onCancel() {
            }
        });
        host(unopened);
        assertEquals("王五", text(unopened, R.id.txtName));
        View open = unopened.getView().findViewById(R.id.btnOpen);
        open.performClick();
        assertEquals(Arrays.asList(7L), opened);
        assertTrue(open.isEnabled());

        model.setAmount("8.88");
        model.setStatus("已领取");
        OpenedRedPacketFragment shown = OpenedRedPacketFragment.newInstance(model);
        Host host = host(shown);
        assertEquals("王五的红包", text(shown, R.id.txtTitle));
        assertEquals("8.88", text(shown, R.id.txtAmount));
        shown.getView().findViewById(R.id.txtRecords).performClick();
        assertEquals(1, host.recordsClicks);

        RedPacketSendRecord record = new RedPacketSendRecord();
        record.totalAmount = "30.00";
        record.records = new ArrayList<>();
        for (long i = 1; i <= 3; i++) {
            record.records.add(new RedPacketSendRecordItem("10.00", i, "12-0" + i, "已领取", "红包" + i));
        }
        RedPacketSendRecordFragment records = RedPacketSendRecordFragment.newInstance(record);
        host = host(records);
        RecyclerView list = (RecyclerView) records.getView().findViewById(R.id.red_packet_records_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("30.00", ((TextView) list.getChildAt(0).findViewById(R.id.records_total_amount)).getText().toString());
        // Scrolling stops at the last row: the host is asked for the records after the three shown.
        list.scrollBy(0, 1);
        setScrollState(list, RecyclerView.SCROLL_STATE_DRAGGING);
        setScrollState(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList(3), host.pageOffsets);
        records.updateDataSource("40.00", Arrays.asList(new RedPacketSendRecordItem("10.00", 4L, "12-04", "已领取", "红包4"),
                new RedPacketSendRecordItem("10.00", 3L, "12-03", "已领取", "红包3")));
        assertEquals(5, list.getAdapter().getItemCount());
    }

    private static void setScrollState(RecyclerView list, int state) {
        try {
            java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            m.setAccessible(true);
            m.invoke(list, state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> phraseRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void phrasesAreAddedWithTheirRulesFillTheInputAndAreDeletedAfterConfirm() throws Exception {
        ProfileTestSupport.startAndLogIn();
        try {
            PhraseFragment phrases = PhraseFragment.newInstance("chat");
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            EditText input = new EditText(host);
            phrases.setInput(input);
            phrases.setAddHandler(new PhraseAdd("chat"));
            phrases.setDeleteHandler(new PhraseDelete());
            host.getSupportFragmentManager().beginTransaction().add(CONTENT, phrases).commitNow();
            RecyclerView list = (RecyclerView) phrases.getView().findViewById(R.id.template_list);
            waitFor(() -> phraseRows(list).size() == 1);

            list.getChildAt(0).findViewById(R.id.text).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            EditText text = (EditText) add.findViewById(R.id.txtInput);
            text.setText("   ");
            add.findViewById(R.id.txtOK).performClick();
            assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
            text.setText("马上到\ud83d\ude00");
            add.findViewById(R.id.txtOK).performClick();
            assertEquals("暂不支持添加该表情", ShadowToast.getTextOfLatestToast());
            text.setText("123456789012345678901234567890超出");
            assertEquals(30, text.getText().length());
            text.setText(" 快递放门口了 ");
            assertEquals("6/30", ((TextView) add.findViewById(R.id.txtCount)).getText().toString());
            add.findViewById(R.id.txtOK).performClick();
            waitFor(() -> phraseRows(list).contains(" 快递放门口了 "));
            assertEquals(Arrays.asList(" 快递放门口了 "), ProfileEndpoint.phrases("1"));

            // Tapping the phrase fills the chat input.
            list.getChildAt(0).performClick();
            assertEquals(" 快递放门口了 ", input.getText().toString());

            list.getChildAt(0).performLongClick();
            android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> phraseRows(list).size() == 1);
            assertTrue(ProfileEndpoint.phrases("1").isEmpty());
        } finally {
            ProfileTestSupport.stop();
        }
    }
}
