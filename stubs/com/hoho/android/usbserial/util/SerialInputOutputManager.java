/*
 * Stand-in for com.hoho.android.usbserial.util.SerialInputOutputManager of usb-serial-for-android:
 * a thread that reads the port and hands each chunk (at most one USB packet) to a Listener. Only
 * the members that the app calls: the constructor, start(), stop() and setListener().
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

public class SerialInputOutputManager {
    public interface Listener {
        /** Called with the bytes of one read. */
        void onNewData(byte[] data);

        /** Called when the read loop ends with an error (not after stop()). */
        void onRunError(Exception e);
    }

    private static final int READ_BUFFER_SIZE = 64;

    private final UsbSerialPort serialPort;
    private Listener listener;
    private volatile boolean running;
    private Thread readThread;

    public SerialInputOutputManager(UsbSerialPort serialPort, Listener listener) {
        this.serialPort = serialPort;
        this.listener = listener;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    private synchronized Listener listener() {
        return listener;
    }

    public synchronized void start() {
        if (readThread != null) {
            throw new IllegalStateException("already started");
        }
        running = true;
        readThread = new Thread(this::runRead, SerialInputOutputManager.class.getSimpleName() + "_read");
        readThread.setDaemon(true);
        readThread.start();
    }

    /** Ends the read loop; a read that is waiting ends when the port is closed. */
    public void stop() {
        running = false;
    }

    private void runRead() {
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        try {
            while (running) {
                int length = serialPort.read(buffer, 0);
                Listener current = listener();
                if (length > 0 && current != null) {
                    current.onNewData(Arrays.copyOf(buffer, length));
                }
            }
        } catch (Exception e) {
            Listener current = listener();
            if (running && current != null) {
                current.onRunError(e);
            }
        } finally {
            running = false;
        }
    }
}
