/*
 * Stand-in for com.hoho.android.usbserial.driver.SerialTimeoutException of usb-serial-for-android:
 * a write that did not finish within its time-out.
 */
package com.hoho.android.usbserial.driver;

import java.io.InterruptedIOException;

public class SerialTimeoutException extends InterruptedIOException {
}
