package com.milavan.one.hybrid.common.utils;

import android.content.Context;

import com.litesuits.common.data.DataKeeper;

/**
 * The app's preference keeper over one named preferences file.
 */
public class DataKeepEx extends DataKeeper {
    public DataKeepEx(Context context, String fileName) {
        super(context, fileName);
    }
}
