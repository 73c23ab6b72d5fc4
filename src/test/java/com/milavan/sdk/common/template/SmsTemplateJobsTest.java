package com.milavan.sdk.common.template;

import static com.milavan.sdk.common.ProfileTestSupport.waitFor;
import static com.milavan.wireless.cdss.CdssTestSupport.admin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.common.widget.RichTextView;
import com.milavan.sdk.msg.DoradoTopic;
import com.milavan.sdk.user.R;
import com.milavan.stub.server.profile.ProfileEndpoint;
import com.milavan.wireless.cdss.CdssTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * SMS templates: the list seeded from the server's template list (the courier's synced CDSS
 * template rows), a template sent to the selected orders through the gateway, a new template
 * through the edit route, and the placeholder colouring.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsTemplateJobsTest {

    private String mPickupUuid;

    private static String templateListInfo() {
        return CourierSDK.instance().preferences().getString("template_list_info", "");
    }

    /** The courier logged in; the back office adds a pickup-notice template on the sync server. */
    @Before
    public void setUp() throws Exception {
        CdssTestSupport.startFresh();
        CdssTestSupport.foreground();
        CdssTestSupport.login();
        JSONObject row = new JSONObject().fluentPut("method", 1).fluentPut("data", new JSONObject().fluentPut("title", "取件通知短信")
                .fluentPut("content", "您的快递已到$receiptPlace$，请到$receiptPlace$取件").fluentPut("templateId", 101)
                .fluentPut("hasPlaceholder", 1).fluentPut("sort", 30));
        mPickupUuid = admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", DoradoTopic.MSG_TEMPLATE)
                .fluentPut("rows", new JSONArray().fluentAdd(row))).getJSONArray("uuids").getString(0);
        waitFor(() -> templateListInfo().contains("取件通知短信"));
    }

    @After
    public void tearDown() {
        CdssTestSupport.stop();
    }

    private static RecyclerView laidOut(Activity page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void seededTemplateIsSentToTheSelectedOrders() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsTemplateListActivity.class)
                .putExtra("orderids", new String[]{"W1", "W2"}).putExtra("entranceType", 1);
        SmsTemplateListActivity page = Robolectric.buildActivity(SmsTemplateListActivity.class, intent).setup().get();
        assertEquals("已选择2人", page.getTitle().toString());
        RecyclerView list = laidOut(page);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("取件通知-门口保安处", ((TextView) first.findViewById(R.id.template_title_tv)).getText().toString());
        // Both occurrences of the placeholder are filled and coloured; the "selected" colour swaps to grey.
        CharSequence text = ((RichTextView) first.findViewById(R.id.template_content_tv)).getText();
        assertEquals("您的快递已到门口保安处，请到门口保安处取件", text.toString());
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0xFF8A9299, spans[0].getForegroundColor());
        assertEquals(View.VISIBLE, first.findViewById(R.id.section_header_lay).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.section_header_lay).getVisibility());

        first.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认发送2条取件通知短信吗?", ((TextView) confirm.findViewById(R.id.cn_dialog_title)).getText().toString());
        confirm.findViewById(R.id.cn_dialog_positive).performClick();
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertArrayEquals(new String[]{"W1", "W2"}, shadowOf(page).getResultIntent().getStringArrayExtra("order_ids"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(b -> "order_notification_state_changed".equals(b.getAction())));
        JSONObject sent = ProfileEndpoint.sentSms().get(0);
        assertEquals("101", sent.getString("templateId"));
        assertEquals(Arrays.asList("W1", "W2"), sent.getJSONArray("orderIdList").toJavaList(String.class));
        assertEquals("门口保安处", sent.getJSONObject("content").getString("receiptPlace"));
        assertEquals("1", sent.getJSONObject("content").getString("entranceType"));
    }

    @Test
    public void addButtonOpensTheEditorAndTheNewTemplateIsListed() throws Exception {
        SmsTemplateListActivity page = Robolectric.buildActivity(SmsTemplateListActivity.class,
                new Intent().putExtra("orderids", new String[]{"W1"})).setup().get();
        page.findViewById(R.id.add_template_btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditTemplateActivity.class.getName(), started.getComponent().getClassName());
        EditTemplateActivity editor = Robolectric.buildActivity(EditTemplateActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.template_name_edit)).setText("取件通知-快递柜");
        EditText place = (EditText) ((android.view.ViewGroup) editor.findViewById(R.id.template_fields)).getChildAt(0);
        place.setText("快递柜");
        editor.findViewById(R.id.template_save_btn).performClick();
        assertTrue(editor.isFinishing());
        Robolectric.buildActivity(SmsTemplateListActivity.class, new Intent()).setup();
        RecyclerView list = laidOut(Robolectric.buildActivity(SmsTemplateListActivity.class, new Intent()).setup().get());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("您的快递已到快递柜，请到快递柜取件",
                ((TextView) list.getChildAt(2).findViewById(R.id.template_content_tv)).getText().toString());
    }

    @Test
    public void templateDeletedOnTheSyncServerLeavesTheNewTemplateOffer() throws Exception {
        admin("rows", new JSONObject().fluentPut("user", "1").fluentPut("topic", DoradoTopic.MSG_TEMPLATE)
                .fluentPut("rows", new JSONArray().fluentAdd(new JSONObject().fluentPut("uuid", mPickupUuid).fluentPut("method", 3))));
        waitFor(() -> !templateListInfo().contains("取件通知短信"));
        SmsTemplateListActivity page = Robolectric.buildActivity(SmsTemplateListActivity.class, new Intent()).setup().get();
        assertEquals(0, page.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());
        page.findViewById(R.id.add_template_btn).performClick();
        EditTemplateActivity editor = Robolectric.buildActivity(EditTemplateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The synced rows, highest sort first: the next one is offered.
        assertEquals("放驿站", editor.getTitle().toString());
        assertEquals("您的快件已放至驿站，请凭取件码取件。", JSON.parseArray(templateListInfo(), SmsTemplate.class).get(0).getContent());
    }

    @Test
    public void repeatedPlaceholdersEachGetTheirSpan() {
        RichTextView view = new RichTextView(RuntimeEnvironment.getApplication());
        SmsTemplateAttribute y = new SmsTemplateAttribute();
        y.setTitle("y");
        y.setValue("YY");
        y.setColor("#00FF00");
        SmsTemplateAttribute x = new SmsTemplateAttribute();
        x.setTitle("x");
        x.setValue("X");
        x.setColor("#FF0000");
        view.setRichText("$x$ $x$ $y$", new SmsTemplateAttribute[]{y, x});
        Spanned text = (Spanned) view.getText();
        assertEquals("X X YY", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        for (ForegroundColorSpan span : spans) {
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            assertEquals(covered.equals("YY") ? 0xFF00FF00 : 0xFFFF0000, span.getForegroundColor());
        }
    }
}
