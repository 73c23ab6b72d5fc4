package com.milavan.octopussdk.uikit.floatlayer;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.milavan.octopussdk.uikit.Forward;

/**
 * A rule's two-button dialog: the left button closes it, the right one follows right_forward_url.
 */
public class FloatDialog {

    public static void showDialog(final AppCompatActivity activity, final DialogModel model, final OnDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(model.title)
                .setMessage(model.content)
                .setNegativeButton(TextUtils.isEmpty(model.leftIconName) ? "关闭" : model.leftIconName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLeftClick();
                    }
                })
                .setPositiveButton(TextUtils.isEmpty(model.rightIconName) ? "查看" : model.rightIconName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Forward.open(activity, model.right_forward_url);
                        listener.onRightClick();
                    }
                })
                .show();
    }
}
