package com.milavan.sdk.msg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.NavMessageContent;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.ui.MessageFragment;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.UserViewHolder;
import com.milavan.wireless.im.ui.viewholder.ViewHolderCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The courier's chat: the chat screen with the courier's arguments (how messages reach the
 * receiver, their mobile, the waybills the chat is about) and the order card. When messages go out
 * as text messages (send strategy 2) a label says so.
 */
public class CourierMessageFragment extends MessageFragment {

    public static final String ORDER_CARD_FLAG = "order_card";
    static final int SEND_STRATEGY_SMS = 2;

    public static MessageFragment newInstance(ConversationType type, long sessionId, Contact receiver, int sendStrategy,
                                              String mobile, String transientPhone, String source, String namespace,
                                              List<String> mailNoList) {
        CourierMessageFragment fragment = new CourierMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("sessionId", sessionId);
        bundle.putSerializable("targetContact", receiver);
        bundle.putSerializable("conversationType", type);
        bundle.putInt(LOAD_PAGE_SIZE_KEY, 10);
        bundle.putString("namespace", namespace);
        bundle.putString("openSource", source);
        bundle.putInt("sendStrategy", sendStrategy);
        bundle.putString("mobile", mobile);
        bundle.putString("transientPhone", transientPhone);
        if (mailNoList != null) {
            bundle.putStringArrayList("mailNoList", new ArrayList<>(mailNoList));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getInt("sendStrategy") == SEND_STRATEGY_SMS) {
            TextView label = new TextView(view.getContext());
            label.setText("对方未使用App，消息将以短信发送");
            label.setTextColor(0xFFFB8C00);
            label.setPadding(24, 12, 24, 12);
            label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            registerLabelView(label);
        }
    }

    /** Lets the chat show order cards (navigation messages with the order-card flag). */
    public void registerOrderCardViewHolder() {
        registerNavViewHolder(MessageType.NAVIGATION, ORDER_CARD_FLAG, new Func<Boolean, ViewHolderCreator>() {
            @Override
            public ViewHolderCreator map(final Boolean mine) {
                return new ViewHolderCreator() {
                    @Override
                    public MessageViewHolder create(View convertView) {
                        return new OrderCardViewHolder(convertView,
                                mine ? UserViewHolder.ViewDirection.Right : UserViewHolder.ViewDirection.Left);
                    }
                };
            }
        });
    }

    /** An order card: the receiving address and the waybill number. */
    public static class OrderCardViewHolder extends UserViewHolder {

        public OrderCardViewHolder(View itemView, ViewDirection direction) {
            super(itemView, direction, null);
        }

        @Override
        protected void bindContent(Message message) {
            TextView text = contentView(new TextView(itemView.getContext()));
            NavMessageContent card = message.getMessageContent(NavMessageContent.class);
            Map<String, String> params = card == null ? null : card.getParams();
            StringBuilder sb = new StringBuilder("订单信息");
            if (params != null) {
                if (params.get("receiveAddress") != null) {
                    sb.append("\n收件地址：").append(params.get("receiveAddress"));
                }
                if (params.get("mailNo") != null) {
                    sb.append("\n").append(params.get("mailNo"));
                }
            }
            text.setText(sb);
        }
    }
}
