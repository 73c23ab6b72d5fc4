package com.milavan.btlibrary.printer;

/**
 * Driver of the Btp Bluetooth printers, registered by device name in PrinterManager.
 */
public class BtpPrinter {
}
