/*
 * Feeds a RecyclerView with one header row showing the total amount, followed by one row per
 * record. bindDataSource replaces the whole list. updateDataSource appends only items whose
 * clusterId is not already shown. Both methods also replace the total and refresh every row.
 * Position 0 is always the header, and position n shows record n-1, so every index into the list
 * is shifted by one.
 */
package com.milavan.wireless.im.ui.packet.record;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RedPacketSendRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int
            TYPE_HEAD = 0
            , TYPE_NORMAL = 1
    ;

    private List<RedPacketSendRecordItem> mDataSource;
    /**
     * Shown in the header until a total is bound.
     */
    private String mTotalAmount = "0.00";

    public RedPacketSendRecordAdapter() {
        mDataSource = new ArrayList<>();
    }

    public RedPacketSendRecordAdapter(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        mDataSource = new ArrayList<>();
        // bindDataSource assigns the total again, so this assignment has no lasting effect.
        mTotalAmount = totalAmount;

        bindDataSource(totalAmount, dataSource);
    }

    public void bindDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        mTotalAmount = totalAmount;

        // The adapter keeps its own list and copies the caller's items into it, so later changes
        // to the caller's list do not reach the adapter.
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        notifyDataSetChanged();
    }

    public void updateDataSource(String totalAmount, List<RedPacketSendRecordItem> dataSource) {
        mTotalAmount = totalAmount;
        // Holds the ids present before this call. For example, shown ids {1, 2} and incoming ids
        // {2, 3} append only item 3. Because the set is not updated inside the second loop, two
        // incoming items that share a new id are both appended.
        Set<Long> addedIdSet = new HashSet<>();
        for (RedPacketSendRecordItem item : mDataSource) {
            addedIdSet.add(item.clusterId);
        }

        for (RedPacketSendRecordItem item : dataSource) {
            if (!addedIdSet.contains(item.clusterId)) {
                mDataSource.add(item);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is always one header row, so an empty list still gives a count of 1, and 20
        // records give 21.
        return null == mDataSource ? 0 : mDataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again from the position instead of read from the holder; both
        // follow the same position-0 rule.
        if (TYPE_HEAD == getItemViewType(position)) {
            RedPacketSendRecordHeadVH headHolder = (RedPacketSendRecordHeadVH) holder;

            headHolder.totalAmountView.setText(mTotalAmount);
        } else {
            // Shifts past the header, so position 1 binds record 0.
            RedPacketSendRecordItem dataItem = mDataSource.get(position - 1);
            RedPacketSendRecordViewHolder itemHolder = (RedPacketSendRecordViewHolder) holder;

            itemHolder.amountView.setText(dataItem.amount);
            itemHolder.statusView.setText(dataItem.status);
            itemHolder.sendDateView.setText(dataItem.dateDesc);
            itemHolder.titleView.setText(dataItem.title);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEAD == viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the layout params resolve.
            return new RedPacketSendRecordHeadVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_rd_head, parent, false));
        } else {
            return new RedPacketSendRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_send_rd_item, parent, false));
        }
    }

    /**
     * Header holder; its only view is the total amount text.
     */
    public class RedPacketSendRecordHeadVH extends RecyclerView.ViewHolder {

        public TextView totalAmountView;

        public RedPacketSendRecordHeadVH(View itemView) {
            super(itemView);

            totalAmountView = (TextView) itemView.findViewById(R.id.records_total_amount);
        }

    }

    /**
     * Record-row holder; the four TextViews are looked up once here and reused on every bind.
     */
    public class RedPacketSendRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView amountView;
        public TextView sendDateView;
        public TextView statusView;

        public RedPacketSendRecordViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.record_item_title);
            amountView = (TextView) itemView.findViewById(R.id.record_item_amount);
            sendDateView = (TextView) itemView.findViewById(R.id.record_item_date);
            statusView = (TextView) itemView.findViewById(R.id.record_item_status);
        }

    }
}
