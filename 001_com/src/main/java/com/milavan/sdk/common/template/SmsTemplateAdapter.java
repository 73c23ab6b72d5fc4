package com.milavan.sdk.common.template;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.milavan.sdk.common.helper.SmsTemplateCacheHelper;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The template list: one SmsTemplateViewHolder per template, each told the selected orders, the
 * entrance type and the send listener. A deleted template leaves the courier's cache and the list.
 */
public class SmsTemplateAdapter extends RecyclerView.Adapter<SmsTemplateViewHolder> implements OnTemplateChangedListener {

    private final List<SmsTemplate> items = new ArrayList<>();
    private boolean end;
    private boolean editMode;
    private String[] orderIds;
    private int entranceType;
    private SendMsgListener sendMsgListener;

    public void insertItems(List<SmsTemplate> list, int position) {
        items.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void clearItems() {
        items.clear();
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOrderIds(String[] orderIds) {
        this.orderIds = orderIds;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    public void setSendMsgListener(SendMsgListener listener) {
        this.sendMsgListener = listener;
    }

    @Override
    public SmsTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SmsTemplateViewHolder holder = new SmsTemplateViewHolder(parent.getContext(), parent, R.layout.cn_template_list_item);
        holder.setOnTemplateChangedListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SmsTemplateViewHolder holder, int position) {
        holder.setIsEditMode(editMode);
        holder.setOrderIds(orderIds);
        holder.setEntranceType(entranceType);
        holder.setSendMsglistener(sendMsgListener);
        holder.setSmsTemplate(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onTemplateDeleted(SmsTemplate template) {
        SmsTemplateCacheHelper.instance().remove(template);
        int index = items.indexOf(template);
        if (index >= 0) {
            items.remove(index);
            SmsTemplateCacheHelper.instance().resetSectionIndex(items);
            notifyDataSetChanged();
        }
    }
}
