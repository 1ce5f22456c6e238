/*
 * Stand-in for com.hoho.android.usbserial.driver.UsbSerialDriver of usb-serial-for-android
 * (github.com/mik3y/usb-serial-for-android), which no registry here serves. Only the members
 * that the app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
