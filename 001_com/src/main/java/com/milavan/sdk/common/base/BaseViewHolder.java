package com.milavan.sdk.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row holder that can inflate its own layout and show its screen's progress dialog (when
 * the screen is a ToolbarActivity).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(Context context, ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void showProgressDialog(String message) {
        if (getContext() instanceof ToolbarActivity) {
            ((ToolbarActivity) getContext()).showProgressDialog(message);
        }
    }

    public void dismissProgressDialog() {
        if (getContext() instanceof ToolbarActivity) {
            ((ToolbarActivity) getContext()).dismissProgressDialog();
        }
    }
}
