/*
 * Device facts the upload packer reads.
 */
package com.milavan.wireless.locus.util;

import android.os.Build;

public class SystemUtils {

    public static int getBuildSdk() {
        return Build.VERSION.SDK_INT;
    }
}
