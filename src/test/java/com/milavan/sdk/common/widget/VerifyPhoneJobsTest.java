package com.milavan.sdk.common.widget;

import static com.milavan.sdk.common.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.sdk.common.ProfileTestSupport;
import com.milavan.sdk.common.widget.verify.VerifyPhoneDialog;
import com.milavan.sdk.user.R;
import com.milavan.stub.server.profile.ProfileEndpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone verification against the gateway stand-in (the code the server sent, a wrong code, a bad
 * number) and the four-digit keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneJobsTest {

    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        ProfileTestSupport.startAndLogIn();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        ProfileTestSupport.stop();
    }

    private static View inputField(Dialog dialog) {
        return dialog.findViewById(R.id.input_field);
    }

    @Test
    public void codeSentOnOpenIsVerifiedAndAWrongOneMarksTheInput() throws Exception {
        final boolean[] verified = new boolean[1];
        new VerifyPhoneDialog(host, "13800000001").setOnSuccessListener(() -> verified[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证码已发送至 138****0001", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        waitFor(() -> ProfileEndpoint.sentCode("13800000001") != null && !dialog.findViewById(R.id.get_code).isEnabled());
        TextView getCode = (TextView) dialog.findViewById(R.id.get_code);
        assertEquals("60秒", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        String code = ProfileEndpoint.sentCode("13800000001");
        String wrong = code.equals("0000") ? "1111" : "0000";
        ((EditText) dialog.findViewById(R.id.code)).setText(wrong);
        android.graphics.drawable.Drawable before = inputField(dialog).getBackground();
        dialog.findViewById(R.id.positive).performClick();
        waitFor(() -> inputField(dialog).getBackground() != before);
        assertEquals(R.drawable.cn_input_field_error, shadowOf(inputField(dialog).getBackground()).getCreatedFromResId());
        assertFalse(verified[0]);

        ((EditText) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.positive).performClick();
        waitFor(() -> verified[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCodeSentAgainCountsDownFromSixty() throws Exception {
        new VerifyPhoneDialog(host, "13800000001");
        TextView getCode = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.get_code);
        waitFor(() -> !getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        getCode.performClick();
        waitFor(() -> !getCode.isEnabled());
        assertEquals("60秒", getCode.getText().toString());
    }

    @Test
    public void badNumberAndShortCodeNeverReachTheServer() throws Exception {
        new VerifyPhoneDialog(host, "1380000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ProfileEndpoint.sentCode("1380000"));
        assertTrue(dialog.findViewById(R.id.get_code).isEnabled());
        assertEquals(R.drawable.cn_input_field_error, shadowOf(inputField(dialog).getBackground()).getCreatedFromResId());
    }

    @Test
    public void keypadGivesTheFourDigitsAndStartsAgainAfterThem() {
        final List<String> completed = new ArrayList<>();
        NumberPanel panel = new NumberPanel(host, completed::add);
        panel.showPanel();
        panel.showTitle("取件码");
        assertTrue(panel.isShowing());
        View view = panel.panelView;
        view.findViewById(R.id.num1).performClick();
        view.findViewById(R.id.num2).performClick();
        view.findViewById(R.id.numDel).performClick();
        view.findViewById(R.id.num3).performClick();
        view.findViewById(R.id.num0).performClick();
        assertTrue(completed.isEmpty());
        view.findViewById(R.id.num9).performClick();
        assertEquals("1309", completed.get(0));
        assertEquals("9", ((TextView) view.findViewById(R.id.text4)).getText().toString());
        view.findViewById(R.id.num7).performClick();
        assertEquals("7", ((TextView) view.findViewById(R.id.text1)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.text2)).getText().toString());
        panel.showError("取件码错误");
        assertEquals("取件码错误", ((TextView) view.findViewById(R.id.tipText)).getText().toString());
        view.findViewById(R.id.closeButton).performClick();
        assertFalse(panel.isShowing());
    }
}
