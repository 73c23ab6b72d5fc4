/*
 * Stand-in for the uploader SDK's dependency bundle (see UploaderGlobal).
 */
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    private final UploaderEnvironmentImpl2 mEnvironment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment, UploaderLogImpl log,
                                  UploaderStatisticsImpl statistics) {
        mEnvironment = environment;
    }

    public UploaderEnvironmentImpl2 getEnvironment() {
        return mEnvironment;
    }
}
