package com.milavan.wireless.bundle.delivery.component.bottomdialog;

/**
 * Receives the tapped row's zero-based index and its text from the action sheet.
 */
public interface ItemClickCallback {
    void onClick(int which, String text);
}
