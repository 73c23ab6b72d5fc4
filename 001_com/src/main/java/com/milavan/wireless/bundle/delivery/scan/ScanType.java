package com.milavan.wireless.bundle.delivery.scan;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kind of scan submit: 0 delivery (派件), 1 sign (签收), 2 problem parcel (问题件).
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface ScanType {
}
