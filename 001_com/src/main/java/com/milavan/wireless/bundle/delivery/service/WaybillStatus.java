package com.milavan.wireless.bundle.delivery.service;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Status bits of a waybill: 1 intercepted, 2 goods payment to collect (代收), 4 freight to
 * collect (到付), 8 not yet picked up (未派件), 32 number fails the waybill pattern.
 */
@IntDef(flag = true, value = {1, 2, 4, 8, 32})
@Retention(RetentionPolicy.SOURCE)
public @interface WaybillStatus {
}
