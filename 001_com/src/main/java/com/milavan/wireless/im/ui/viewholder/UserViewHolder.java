package com.milavan.wireless.im.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;

/**
 * A row written by someone: their avatar and (when shown) name, the message bubble (filled by the
 * subclass), the send state of the user's own messages (a failed one is tapped to send again) and,
 * when shown, how many members have not read it.
 */
public abstract class UserViewHolder extends MessageViewHolder {

    public enum ViewDirection {
        Left, Right
    }

    protected final ViewDirection direction;
    protected final MessageReSendProxy reSender;
    protected final FrameLayout content;
    private final ImageView avatar;
    private final TextView name;
    private final TextView status;
    private final TextView unread;
    private boolean showUserName;
    private boolean showUnread;

    public UserViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView);
        this.direction = direction;
        this.reSender = reSender;
        content = (FrameLayout) itemView.findViewById(R.id.im_msg_content);
        avatar = (ImageView) itemView.findViewById(R.id.im_msg_avatar);
        name = (TextView) itemView.findViewById(R.id.im_msg_name);
        status = (TextView) itemView.findViewById(R.id.im_msg_status);
        unread = (TextView) itemView.findViewById(R.id.im_msg_unread);
    }

    /** Puts the layout into the bubble (once) and returns its root. */
    protected View contentView(int layout) {
        if (content.getChildCount() == 0) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, content, true);
        }
        return content.getChildAt(0);
    }

    /** Puts the view into the bubble (once) and returns the one there. */
    protected <V extends View> V contentView(V view) {
        if (content.getChildCount() == 0) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        @SuppressWarnings("unchecked")
        V v = (V) content.getChildAt(0);
        return v;
    }

    public void setIsShowUserName(boolean show) {
        showUserName = show;
    }

    public void setIsDisplayUnreadNumber(boolean show) {
        showUnread = show;
    }

    @Override
    protected void onBind(final Message message) {
        Contact author = message.getAuthor();
        IImageAdapter images = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        if (avatar != null && images != null && author != null) {
            images.loadImage(avatar, author.getUserAvatar());
        }
        if (name != null) {
            String shown = author == null ? null : TextUtils.isEmpty(author.getNick()) ? author.getName() : author.getNick();
            name.setText(shown);
            name.setVisibility(showUserName && !TextUtils.isEmpty(shown) && !message.isMsgSender() ? View.VISIBLE : View.GONE);
        }
        if (status != null) {
            status.setOnClickListener(null);
            if (message.getStatus() == Message.STATUS_SENDING) {
                status.setText("发送中");
                status.setVisibility(View.VISIBLE);
            } else if (message.getStatus() == Message.STATUS_FAIL) {
                status.setText("重发");
                status.setVisibility(View.VISIBLE);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reSender != null) {
                            reSender.reSendMessage(message);
                        }
                    }
                });
            } else {
                status.setVisibility(View.GONE);
            }
        }
        if (unread != null) {
            boolean visible = showUnread && message.isMsgSender() && message.getStatus() == Message.STATUS_SUCCESS;
            unread.setText(message.getUnreadCount() > 0 ? message.getUnreadCount() + "人未读" : "全部已读");
            unread.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        bindContent(message);
    }

    protected abstract void bindContent(Message message);
}
