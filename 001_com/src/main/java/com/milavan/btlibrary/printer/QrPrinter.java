package com.milavan.btlibrary.printer;

/**
 * Driver of the Qr Bluetooth printers, registered by device name in PrinterManager.
 */
public class QrPrinter {
}
