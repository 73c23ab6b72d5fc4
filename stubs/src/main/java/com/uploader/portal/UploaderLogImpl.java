/*
 * Stand-in for the uploader SDK's logger (see UploaderGlobal): keeps the switches it is given.
 */
package com.uploader.portal;

public class UploaderLogImpl {
    private boolean mTLog;
    private int mLevels;

    public void setEnableTLog(boolean enable) {
        mTLog = enable;
    }

    public void enable(int levels) {
        mLevels = levels;
    }
}
