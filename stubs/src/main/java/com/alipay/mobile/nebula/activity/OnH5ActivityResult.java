/*
 * Stand-in for the Nebula H5 container's activity-result listener: gets the result of an activity
 * a plugin started from an H5 page.
 */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

public interface OnH5ActivityResult {

    void onGetResult(int requestCode, int resultCode, Intent intent);
}
