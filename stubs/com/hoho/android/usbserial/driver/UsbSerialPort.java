/*
 * Stand-in for com.hoho.android.usbserial.driver.UsbSerialPort of usb-serial-for-android. Only
 * the members that the app calls, with the library's signatures.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.Closeable;
import java.io.IOException;

public interface UsbSerialPort extends Closeable {
    void open(UsbDeviceConnection connection) throws IOException;

    @Override
    void close() throws IOException;

    /** Waits up to timeout ms (0: until data comes) and returns the number of bytes read, 0 on time-out. */
    int read(byte[] dest, int timeout) throws IOException;

    void write(byte[] src, int timeout) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
}
