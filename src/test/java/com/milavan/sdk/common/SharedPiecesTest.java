package com.milavan.sdk.common;

import static com.milavan.sdk.common.ProfileTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.sdk.common.base.MTSimpleAdapter.adapter.ListViewAdapter;
import com.milavan.sdk.common.base.MTSimpleAdapter.bean.IItemBean;
import com.milavan.sdk.common.base.MTSimpleAdapter.provider.ViewProvider;
import com.milavan.sdk.common.base.MTSimpleAdapter.viewholder.ViewHolder;
import com.milavan.sdk.common.media.CourierMediaPlayer;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.common.model.SmsTemplateAttributes;
import com.milavan.sdk.common.widget.MyViewPager;
import com.milavan.sdk.msg.template.phone.PhoneDecryptRequest;
import com.milavan.sdk.msg.template.phone.PhoneDecryptResponse;
import com.milavan.sdk.top.model.TopDataWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import workflow.Work;
import workflow.action.EndAction;

/**
 * The shared widgets, adapter, sound cues, models and the phone decrypt request.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    public static class TextProvider extends ViewProvider {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindView(Context context, ViewHolder holder, int position, IItemBean item) {
            ((TextView) holder.getView(android.R.id.text1)).setText(item == null ? "暂无数据" : ((Row) item).text);
        }
    }

    static class Row implements IItemBean {
        final String text;

        Row(String text) {
            this.text = text;
        }

        @Override
        public Class<? extends ViewProvider> getViewProviderClass() {
            return TextProvider.class;
        }
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void listAdapterDrawsRowsByProviderAndItsEmptyRowWithoutData() {
        Context context = RuntimeEnvironment.getApplication();
        List<Row> rows = new ArrayList<>();
        ListViewAdapter<Row> adapter = new ListViewAdapter<>(context, rows);
        adapter.addProvider(TextProvider.class);
        adapter.setEmptyProvider(TextProvider.class);
        FrameLayout parent = new FrameLayout(context);
        assertEquals(1, adapter.getCount());
        assertEquals("暂无数据", text(adapter.getView(0, null, parent)));
        rows.add(new Row("第一行"));
        rows.add(new Row("第二行"));
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertEquals("第一行", text(first));
        assertEquals("第二行", text(adapter.getView(1, first, parent)));
    }

    @Test
    public void soundCuesPlayTheirRawSoundsAndSkipUnknownNames() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        CourierMediaPlayer player = new CourierMediaPlayer(RuntimeEnvironment.getApplication());
        Field field = CourierMediaPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        player.play("cn_neworder.mp3");
        MediaPlayer media = (MediaPlayer) field.get(player);
        assertNotNull(media);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(field.get(player));

        player.play("no_such_sound.wav");
        assertNull(field.get(player));
        player.playTaskReassignFailed();
        assertNotNull(field.get(player));
    }

    @Test
    public void pagerStopsSwipingWhenPagingIsOff() {
        MyViewPager pager = new MyViewPager(RuntimeEnvironment.getApplication());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        pager.setPagingEnabled(false);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }

    @Test
    public void templateSurvivesParcelAndItsCloneOwnsItsPlaceholders() {
        SmsTemplateAttribute place = new SmsTemplateAttribute();
        place.setTitle("place");
        place.setValue("门口");
        SmsTemplateAttributes attributes = new SmsTemplateAttributes();
        attributes.setParameters(new SmsTemplateAttribute[]{place});
        SmsTemplate template = new SmsTemplate();
        template.setTitle("取件通知短信");
        template.setContent("请到$place$取件");
        template.setParameters(attributes);
        template.setColor("#FA641F");

        Parcel parcel = Parcel.obtain();
        template.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SmsTemplate back = SmsTemplate.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("请到门口取件", back.getRealContent());
        assertEquals(0xFFFA641F, back.getColor());

        SmsTemplate copy = (SmsTemplate) template.clone();
        assertNotSame(template.getParameters().getParameters()[0], copy.getParameters().getParameters()[0]);
        copy.getParameters().getParameters()[0].setValue("小区门口");
        assertEquals("请到门口取件", template.getRealContent());
    }

    @Test
    public void recentActivitiesRowTakesTheIconsValueFromThePushedConfig() {
        java.util.Map<String, String> values = new java.util.HashMap<>();
        values.put("configData", "{\"recent_activities_item_value\":{\"data\":{\"gift\":\"双十二红包\"}}}");
        com.taobao.orange.OrangeConfig.getInstance().onConfigPushed("config_center", values);
        com.milavan.sdk.user.profile.multitype.LabelItem item = com.milavan.sdk.interval.RemoteConfigs.getRecentActivitiesItem("gift");
        assertEquals("近期活动", item.title);
        assertEquals("双十二红包", item.value);
        assertEquals("", com.milavan.sdk.interval.RemoteConfigs.getRecentActivitiesItem("other").value);
    }

    @Test
    public void phoneDecryptRequestGivesTheMobilesBehindTheTokens() throws Exception {
        ProfileTestSupport.startAndLogIn();
        try {
            final List<TopDataWrap<PhoneDecryptResponse>> answers = new ArrayList<>();
            Work.make().sub(new PhoneDecryptRequest(Arrays.asList("ENC-7f3a91c2", "ENC-unknown")).startAction())
                    .ui(new EndAction<TopDataWrap<PhoneDecryptResponse>>() {
                        @Override
                        public void end(TopDataWrap<PhoneDecryptResponse> arg) {
                            answers.add(arg);
                        }
                    }).flow();
            waitFor(() -> !answers.isEmpty());
            TopDataWrap<PhoneDecryptResponse> answer = answers.get(0);
            assertEquals(true, answer.isDataOk());
            assertEquals("13900000001", answer.data.getDecrypt_mobile_list().get(0).getDecrypt_mobile());
            assertEquals("ENC-7f3a91c2", answer.data.getDecrypt_mobile_list().get(0).getMobile());
            assertNull(answer.data.getDecrypt_mobile_list().get(1).getDecrypt_mobile());
        } finally {
            ProfileTestSupport.stop();
        }
    }
}
