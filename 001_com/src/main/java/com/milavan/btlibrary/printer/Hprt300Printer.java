package com.milavan.btlibrary.printer;

/**
 * Driver of the Hprt300 Bluetooth printers, registered by device name in PrinterManager.
 */
public class Hprt300Printer {
}
