package com.milavan.wireless.adapter.impl.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;

import com.milavan.wireless.adapter.impl.R;

/**
 * The share menu: a grid of targets at the bottom of the screen.
 */
public class ShareMenuDialog extends Dialog {

    public ShareMenuDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setContentView(R.layout.share_menu_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
