package com.milavan.wireless.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.msg.utils.DateTimeUtil;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.message.creator.NavMessageContent;
import com.milavan.wireless.im.message.creator.TemplateMessageContent;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.viewholder.ImageViewHolder;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.TextViewHolder;
import com.milavan.wireless.im.ui.viewholder.TitleImageDescTplViewHolder;
import com.milavan.wireless.im.ui.viewholder.UnknownViewHolder;
import com.milavan.wireless.im.ui.viewholder.ViewHolderFactory;
import com.milavan.wireless.im.ui.widget.RecordButton;
import com.milavan.wireless.im.ui.widget.RecordDialog;
import com.milavan.wireless.im.ui.widget.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the IM parts that need no server: which holder shows which message, the create
 * pipelines' order, type texts, the recorder's storage check and the message times' half of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

    private static Message message(MessageType type, Object content, boolean mine) {
        Message m = new Message();
        m.setMsgType(type);
        m.setMessageContent(content);
        m.setMsgSender(mine);
        return m;
    }

    private static MessageViewHolder holder(ViewHolderFactory factory, Message m) {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.im_message_row_left, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        return factory.getCreator(factory.getViewType(m)).create(row);
    }

    @Test
    public void eachMessageFindsItsHolder() {
        ViewHolderFactory factory = new ViewHolderFactory(null, null, null, null);
        assertSame(TextViewHolder.class, holder(factory, message(MessageType.TEXT, new TextMessageContent("a"), true)).getClass());
        assertTrue(factory.getViewType(message(MessageType.TEXT, null, true))
                != factory.getViewType(message(MessageType.TEXT, null, false)));

        ImageMessageContent wide = new ImageMessageContent();
        wide.setWidth(1200);
        wide.setHeight(900);
        Message image = message(MessageType.IMAGE, wide, false);
        assertSame(ImageViewHolder.class, holder(factory, image).getClass());
        assertEquals(ViewHolderFactory.makeKey(false, "imageWIDTH_4_HEIGHT_3"), factory.getViewType(image));

        // Template ids meet the registered template types through their printed form.
        TemplateMessageContent template = new TemplateMessageContent();
        template.setTemplateId(2);
        assertSame(TitleImageDescTplViewHolder.class, holder(factory, message(MessageType.TEMPLATE, template, false)).getClass());

        // A navigation card finds the holder registered for its flag (as registerNavViewHolder
        // keys it), any other flag the unknown holder.
        NavMessageContent card = new NavMessageContent();
        card.setFlag("order_card");
        factory.putViewType((MessageType.NAVIGATION + "_order_card").hashCode(), v -> new TextViewHolder(v, null, null));
        assertSame(TextViewHolder.class, holder(factory, message(MessageType.NAVIGATION, card, true)).getClass());
        card.setFlag("other");
        assertSame(UnknownViewHolder.class, holder(factory, message(MessageType.NAVIGATION, card, true)).getClass());
        assertSame(UnknownViewHolder.class, holder(factory, message(MessageType.construct("poll"), null, false)).getClass());
    }

    @Test
    public void createPipelinesApplyInTheOrderAdded() {
        MessageService service = IMServiceEngine.getInstance().getMessageService();
        List<String> order = new ArrayList<>();
        MessageCreatePipeline first = m -> {
            order.add("first");
            m.setExtend(new JSONObject().fluentPut("by", "first").toJSONString());
            return m;
        };
        MessageCreatePipeline second = m -> {
            order.add("second");
            JSONObject extend = m.getExtend() == null ? new JSONObject() : JSON.parseObject(m.getExtend());
            m.setExtend(extend.fluentPut("then", "second").toJSONString());
            return m;
        };
        service.addMessageCreatePipeline(first);
        service.addMessageCreatePipeline(second);
        try {
            Message m = service.createMessage(42L, null, MessageType.TEXT, new TextMessageContent("hi"));
            assertEquals("second", JSON.parseObject(m.getExtend()).getString("then"));
            assertEquals("first", JSON.parseObject(m.getExtend()).getString("by"));
            service.removeMessageCreatePipeline(first);
            service.createMessage(42L, null, MessageType.TEXT, new TextMessageContent("hi"));
            assertEquals(List.of("first", "second", "second"), order);
        } finally {
            service.removeMessageCreatePipeline(first);
            service.removeMessageCreatePipeline(second);
        }
    }

    @Test
    public void typesReadAndPrintTheirTexts() {
        assertEquals("navigation", String.valueOf(MessageType.NAVIGATION));
        assertSame(MessageType.UNKNOWN, MessageType.construct(null));
        assertSame(ConversationType.Group, ConversationType.construct("group"));
        assertSame(ConversationType.WorkNotify, ConversationType.construct("WorkNotify"));
        assertFalse(ConversationType.isValid(ConversationType.construct("room")));
    }

    @Test
    public void recorderRefusesWithoutSpaceAndStorage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordButton button = new RecordButton(activity);
        List<String> started = new ArrayList<>();
        new Recorder(activity, () -> new IAudioRecordModule() {
            @Override
            public void start(Callback callback) {
                started.add("start");
            }

            @Override
            public void stop() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public int getVolume() {
                return 0;
            }
        }, new RecordDialog(activity), button);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        button.performLongClick();
        assertEquals("手机存储空间不足", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        button.performLongClick();
        assertEquals("需要申请权限，请进入设置-应用-选择本应用-权限进行设置", ShadowToast.getTextOfLatestToast());
        assertTrue(started.isEmpty());
    }

    @Test
    public void noonHourReadsAsAfternoon() {
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(2026, 0, 5, 12, 30);
        assertEquals("下午  12:30", DateTimeUtil.PmOrAm(at.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        assertEquals("下午  12:30", DateTimeUtil.PmOrAm24(at.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        at.set(2026, 0, 5, 11, 59);
        assertEquals("上午  11:59", DateTimeUtil.PmOrAm(at.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        at.set(2026, 0, 5, 13, 5);
        assertEquals("下午  01:05", DateTimeUtil.PmOrAm(at.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
    }
}
