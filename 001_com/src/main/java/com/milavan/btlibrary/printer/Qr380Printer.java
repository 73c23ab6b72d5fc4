package com.milavan.btlibrary.printer;

/**
 * Driver of the Qr380 Bluetooth printers, registered by device name in PrinterManager.
 */
public class Qr380Printer {
}
