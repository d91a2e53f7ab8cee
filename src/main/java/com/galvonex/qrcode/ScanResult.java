package com.galvonex.qrcode;

/** TODO core */
public class ScanResult {
}
