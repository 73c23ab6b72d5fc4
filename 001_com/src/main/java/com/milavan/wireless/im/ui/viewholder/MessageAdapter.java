package com.milavan.wireless.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message list, oldest first. Each message's view type and holder come from the factory; the
 * row layout is the system row, or the left (received) or right (own) row. The bind listeners see
 * each message before and after its row binds. Call it on the main thread.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

    private static final int LAYOUT_LEFT = 0;
    private static final int LAYOUT_RIGHT = 1;
    private static final int LAYOUT_SYSTEM = 2;

    private final ViewHolderFactory factory;
    private final List<Message> messages = new ArrayList<>();
    private final SparseIntArray layouts = new SparseIntArray();
    private final List<OnBindViewHolderListener> bindListeners = new CopyOnWriteArrayList<>();
    private final List<OnViewHolderCreateListener> createListeners = new CopyOnWriteArrayList<>();

    public MessageAdapter(ViewHolderFactory factory) {
        this.factory = factory;
    }

    @Override
    public int getItemViewType(int position) {
        Message m = messages.get(position);
        int viewType = factory.getViewType(m);
        if (layouts.indexOfKey(viewType) < 0) {
            layouts.put(viewType, MessageType.isEquals(m.getMsgType(), MessageType.SYSTEM) ? LAYOUT_SYSTEM
                    : m.isMsgSender() ? LAYOUT_RIGHT : LAYOUT_LEFT);
        }
        return viewType;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = layouts.get(viewType, LAYOUT_LEFT);
        int res = layout == LAYOUT_SYSTEM ? R.layout.im_message_row_system
                : layout == LAYOUT_RIGHT ? R.layout.im_message_row_right : R.layout.im_message_row_left;
        View row = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        MessageViewHolder holder = factory.getCreator(viewType).create(row);
        for (OnViewHolderCreateListener l : createListeners) {
            l.onCreate(holder, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message m = messages.get(position);
        for (OnBindViewHolderListener l : bindListeners) {
            m = l.beforeBind(holder, m);
        }
        holder.bind(m);
        for (OnBindViewHolderListener l : bindListeners) {
            m = l.afterBind(holder, m);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public Message getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    /** Shows these messages instead of the ones shown. */
    public void bindMessage(List<Message> list) {
        messages.clear();
        messages.addAll(list);
        sort();
        notifyDataSetChanged();
    }

    /**
     * Adds messages not shown yet. Those newer than the last shown go at the end and are announced;
     * older ones go at the front, and announcing them is left to the caller.
     */
    public void addReceiverNewMessages(List<Message> list) {
        if (list == null) {
            return;
        }
        Message last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        List<Message> newer = new ArrayList<>();
        List<Message> older = new ArrayList<>();
        for (Message m : list) {
            if (indexOf(m) >= 0) {
                continue;
            }
            if (last == null || !m.getGmtCreate().before(last.getGmtCreate())) {
                newer.add(m);
            } else {
                older.add(m);
            }
        }
        messages.addAll(0, older);
        int start = messages.size();
        messages.addAll(newer);
        sort();
        if (!newer.isEmpty()) {
            notifyItemRangeInserted(start, newer.size());
        }
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void updateMessage(Message message) {
        int i = indexOf(message);
        if (i >= 0) {
            messages.set(i, message);
            notifyItemChanged(i);
        }
    }

    /** Takes the statuses of these messages; true when the last one shown changed. */
    public boolean markMsgStatus(List<Message> list) {
        boolean last = false;
        for (Message m : list) {
            int i = indexOf(m);
            if (i >= 0) {
                messages.get(i).setStatus(m.getStatus());
                notifyItemChanged(i);
                last |= i == messages.size() - 1;
            }
        }
        return last;
    }

    public void markMsgStatus(String tempId, Long messageId, int status) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (tempId != null && tempId.equals(m.getTempId())) {
                m.setMessageId(messageId);
                m.setStatus(status);
                notifyItemChanged(i);
            }
        }
    }

    private int indexOf(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (m == message || (m.getMessageId() != null && m.getMessageId().equals(message.getMessageId()))
                    || (m.getTempId() != null && m.getTempId().equals(message.getTempId()))) {
                return i;
            }
        }
        return -1;
    }

    private void sort() {
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return a.getGmtCreate().compareTo(b.getGmtCreate());
            }
        });
    }

    public void addOnBindViewHolderListener(OnBindViewHolderListener l) {
        bindListeners.add(l);
    }

    public void removeOnBindViewHolderListener(OnBindViewHolderListener l) {
        bindListeners.remove(l);
    }

    public void addOnViewHolderCreateListener(OnViewHolderCreateListener l) {
        createListeners.add(l);
    }

    public void removeOnViewHolderCreateListener(OnViewHolderCreateListener l) {
        createListeners.remove(l);
    }
}
