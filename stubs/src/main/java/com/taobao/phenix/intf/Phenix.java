/* Stand-in for the Phenix image loader: keeps its context and whether it was built. */
package com.taobao.phenix.intf;

import android.content.Context;

public class Phenix {
    private static final Phenix sInstance = new Phenix();
    private Context mContext;
    private boolean mBuilt;

    public static Phenix instance() {
        return sInstance;
    }

    public Phenix with(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    public Context applicationContext() {
        return mContext;
    }

    public synchronized void build() {
        if (mContext == null) {
            throw new IllegalStateException("Phenix.with(context) must be called before build()");
        }
        mBuilt = true;
    }

    public boolean isBuilt() {
        return mBuilt;
    }
}
