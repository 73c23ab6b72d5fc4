package com.milavan.wireless.bundle.delivery.scan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.wireless.bundle.delivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a scan page. It keeps the list it is given (the page's store), so a
 * {@link #refresh()} shows the store as it is.
 */
public class ScanListAdapter extends RecyclerView.Adapter<ScanItemViewHolder> {

    public interface Listener {
        void onLabelClick(ScanItemViewHolder holder, ScanItemData data);

        void onCheckClick(ScanItemViewHolder holder, ScanItemData data);

        void onCloseClick(ScanItemViewHolder holder, ScanItemData data);
    }

    private List<ScanItemData> mDatas = new ArrayList<>();
    private Listener mListener;

    public void setDatas(List<ScanItemData> datas) {
        mDatas = datas == null ? new ArrayList<ScanItemData>() : datas;
        notifyDataSetChanged();
    }

    public List<ScanItemData> getDatas() {
        return mDatas;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ScanItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_scan_list_item, parent, false);
        return new ScanItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScanItemViewHolder holder, int position) {
        final ScanItemData data = mDatas.get(position);
        holder.title.setText(data.getWaybillNo());
        holder.title.setSelected(data.isHightlightTitle());
        holder.subTitle.setText(data.getSubTitle() == null ? "" : data.getSubTitle());
        holder.check.setSelected(data.isCheck());
        holder.label.setVisibility(data.isShowLabel() ? View.VISIBLE : View.GONE);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCheckClick(holder, data);
                }
            }
        });
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLabelClick(holder, data);
                }
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick(holder, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
