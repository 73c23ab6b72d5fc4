package com.milavan.btlibrary.printer;

/**
 * Driver of the Jq Bluetooth printers, registered by device name in PrinterManager.
 */
public class JqPrinter {
}
