package com.milavan.sdk.cnvoiceinput.manager;

import android.content.Context;

/**
 * Voice input: set up at start once the speech client is configured; voice pages need it set up.
 */
public class VoiceManager {

    private static final VoiceManager INSTANCE = new VoiceManager();

    private volatile Context mContext;

    public static VoiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isInit() {
        return mContext != null;
    }

    public Context getContext() {
        return mContext;
    }
}
