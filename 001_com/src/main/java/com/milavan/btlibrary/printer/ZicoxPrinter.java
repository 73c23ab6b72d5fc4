package com.milavan.btlibrary.printer;

/**
 * Driver of the Zicox Bluetooth printers, registered by device name in PrinterManager.
 */
public class ZicoxPrinter {
}
