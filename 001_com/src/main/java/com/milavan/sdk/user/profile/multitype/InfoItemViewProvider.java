package com.milavan.sdk.user.profile.multitype;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.sdk.user.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * Draws an InfoItem row. The value, the action and the exclusive action carry the item as their
 * tag and report taps to the listener.
 */
public class InfoItemViewProvider extends ItemViewProvider<InfoItem, InfoItemViewProvider.Holder> {

    private final View.OnClickListener listener;

    public InfoItemViewProvider(View.OnClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;
        final TextView tips;
        final View arrow;
        final TextView action;
        final TextView exclusiveAction;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.cn_person_info_fragment_item_title);
            value = (TextView) view.findViewById(R.id.cn_person_info_fragment_item_value);
            tips = (TextView) view.findViewById(R.id.cn_person_info_fragment_item_tips);
            arrow = view.findViewById(R.id.cn_person_info_fragment_item_arrow);
            action = (TextView) view.findViewById(R.id.action);
            exclusiveAction = (TextView) view.findViewById(R.id.exclusive_action);
        }
    }

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.cn_person_info_fragment_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(Holder holder, InfoItem item) {
        holder.title.setText(item.title);
        holder.value.setText(item.value);
        if (item.valueTextColor != 0) {
            holder.value.setTextColor(item.valueTextColor);
        }
        holder.tips.setText(item.tips);
        holder.tips.setVisibility(TextUtils.isEmpty(item.tips) ? View.GONE : View.VISIBLE);
        holder.arrow.setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
        holder.action.setText(item.actionName);
        holder.action.setVisibility(item.showAction ? View.VISIBLE : View.GONE);
        holder.exclusiveAction.setText(item.exclusiveActionName);
        holder.exclusiveAction.setVisibility(item.showExclusiveAction ? View.VISIBLE : View.GONE);
        for (View v : new View[]{holder.value, holder.action, holder.exclusiveAction}) {
            v.setTag(item);
            v.setOnClickListener(listener);
        }
    }
}
