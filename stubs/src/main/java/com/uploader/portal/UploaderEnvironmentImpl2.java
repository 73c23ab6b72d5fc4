/*
 * Stand-in for the uploader SDK's environment holder (see UploaderGlobal).
 */
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private int mEnvironment;

    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int environment) {
        mEnvironment = environment;
    }

    public int getEnvironment() {
        return mEnvironment;
    }
}
