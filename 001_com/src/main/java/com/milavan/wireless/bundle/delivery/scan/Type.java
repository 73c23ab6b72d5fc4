package com.milavan.wireless.bundle.delivery.scan;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Key of a scan screen's list in ScanDataManager: 1 pick, 2 sign, 3 abnormal.
 */
@IntDef({1, 2, 3})
@Retention(RetentionPolicy.SOURCE)
public @interface Type {
}
