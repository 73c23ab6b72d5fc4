package com.milavan.wireless.bundle.delivery.scan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;

/**
 * One row of a scan list: check mark, waybill number, subtitle, error label and delete mark.
 */
public class ScanItemViewHolder extends RecyclerView.ViewHolder {

    final View check;
    final TextView title;
    final TextView subTitle;
    final TextView label;
    final View close;

    public ScanItemViewHolder(View itemView) {
        super(itemView);
        check = itemView.findViewById(R.id.scan_item_check);
        title = (TextView) itemView.findViewById(R.id.scan_item_title);
        subTitle = (TextView) itemView.findViewById(R.id.scan_item_subtitle);
        label = (TextView) itemView.findViewById(R.id.scan_item_label);
        close = itemView.findViewById(R.id.scan_item_close);
    }
}
