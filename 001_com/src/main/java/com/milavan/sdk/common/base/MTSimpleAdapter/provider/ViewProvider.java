package com.milavan.sdk.common.base.MTSimpleAdapter.provider;

import android.content.Context;

import com.milavan.sdk.common.base.MTSimpleAdapter.bean.IItemBean;
import com.milavan.sdk.common.base.MTSimpleAdapter.viewholder.ViewHolder;

/**
 * Draws one kind of ListViewAdapter row: its layout, and how a row's data fills it. Made with its
 * public no-argument constructor.
 */
public abstract class ViewProvider {

    public abstract int getLayoutId();

    public abstract void bindView(Context context, ViewHolder holder, int position, IItemBean item);
}
