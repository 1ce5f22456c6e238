/*
 * Keeps the chosen USB device in a ViewModel, which survives configuration changes.
 */
package app.timing;

import android.hardware.usb.UsbDevice;

import androidx.lifecycle.ViewModel;

public class DeviceViewModel extends ViewModel {
   public UsbDevice device;
}
