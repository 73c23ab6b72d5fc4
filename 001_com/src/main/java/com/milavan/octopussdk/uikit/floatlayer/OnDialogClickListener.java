package com.milavan.octopussdk.uikit.floatlayer;

public interface OnDialogClickListener {
    void onLeftClick();

    void onRightClick();
}
