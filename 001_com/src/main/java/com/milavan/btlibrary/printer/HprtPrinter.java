package com.milavan.btlibrary.printer;

/**
 * Driver of the Hprt Bluetooth printers, registered by device name in PrinterManager.
 */
public class HprtPrinter {
}
