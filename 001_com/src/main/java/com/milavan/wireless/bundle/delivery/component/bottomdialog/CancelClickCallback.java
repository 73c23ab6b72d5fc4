/*
 * Called with no arguments after the action sheet's cancel button dismisses it.
 */
package com.milavan.wireless.bundle.delivery.component.bottomdialog;

public interface CancelClickCallback {
    void onClick();
}
