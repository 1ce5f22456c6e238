/*
 * Stand-in for com.hoho.android.usbserial.driver.Cp21xxSerialDriver of usb-serial-for-android (the
 * driver of Silicon Labs CP210x USB-serial bridges). The real port moves bytes with USB bulk
 * transfers, which Robolectric's UsbDeviceConnection cannot read back. This port instead talks to
 * the stand-in station (cardstation.CardStation) that a test has plugged in for the same
 * UsbDevice. With no station plugged in there is nothing at the other end of the cable, and
 * open() fails as the real driver's set-up transfers would.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import cardstation.CardStation;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class Cp21xxSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port;

    public Cp21xxSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new Cp21xxSerialPort();
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    /** A CP210x sends at most one 64-byte USB packet per read. */
    static final int PACKET_SIZE = 64;

    public class Cp21xxSerialPort implements UsbSerialPort {
        private CardStation station;
        private int baudRate = 9600;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (connection == null) {
                throw new IllegalArgumentException("Connection is null");
            }
            if (station != null) {
                throw new IOException("Already open");
            }
            CardStation plugged = CardStation.at(device);
            if (plugged == null) {
                throw new IOException("Error setting configuration: no device answers");
            }
            station = plugged;
            plugged.connect(this);
        }

        @Override
        public void close() throws IOException {
            CardStation plugged = station;
            if (plugged == null) {
                throw new IOException("Already closed");
            }
            station = null;
            plugged.disconnect(this);
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            CardStation plugged = station;
            if (plugged == null) {
                throw new IOException("Connection closed");
            }
            return plugged.toHost(this, dest, Math.min(dest.length, PACKET_SIZE), timeout);
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            CardStation plugged = station;
            if (plugged == null) {
                throw new IOException("Connection closed");
            }
            plugged.fromHost(this, src, baudRate);
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (baudRate <= 0) {
                throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            }
            this.baudRate = baudRate;
        }
    }
}
