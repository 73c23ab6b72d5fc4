package com.milavan.wireless.adapter.impl.share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.milavan.wireless.adapter.impl.R;
import com.milavan.wireless.adapter.share.ShareType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The share menu's targets: icon and name each.
 */
public class ShareListAdapter extends BaseAdapter {
    private final Context mContext;
    private final Map<ShareType, ShareInfo> mShareInfos;
    private List<SharePluginInfo> mData = new ArrayList<>();

    public ShareListAdapter(Context context, Map<ShareType, ShareInfo> shareInfos) {
        mContext = context;
        mShareInfos = shareInfos;
    }

    public void setData(List<SharePluginInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.share_menu_item, parent, false);
        SharePluginInfo info = mData.get(position);
        ((ImageView) view.findViewById(R.id.share_item_icon)).setImageResource(info.mIconResource);
        ((TextView) view.findViewById(R.id.share_item_name)).setText(info.mName);
        return view;
    }
}
