/*
 * Stand-in for the card-reader station itself: a SPORTident-type master station behind a CP210x
 * USB-serial bridge, at the other end of the USB cable. No such device exists under Robolectric,
 * whose UsbDeviceConnection cannot read, so the stand-in usb-serial-for-android port
 * (com.hoho.android.usbserial.driver.Cp21xxSerialDriver) talks to an instance of this class.
 *
 * It plays the reader side of the byte protocol that the app speaks (below), and it
 * builds its frames and CRC itself:
 *  - host to station: FF (wake-up) 02 CMD LEN DATA CRC_H CRC_L 03, and the raw ACK FF 06;
 *  - station to host: 02 CMD LEN DATA CRC_H CRC_L 03; the CRC covers CMD LEN DATA;
 *  - F0 (the probe): answered with F0 and the station code, only at the line speed it runs at;
 *  - a presented card is announced with E5 (older 5-digit series: up to 465535), E6 (SI6-type:
 *    500000-999999 and 16711680 up) or E8 (the others, with the card series byte);
 *  - the read commands B1, E1 and EF are answered with the inserted card's block 0, as cleared or
 *    not as the caller said;
 *  - ACK (06) is counted.
 *
 * A test plugs a station in for a UsbDevice (the registry is keyed by the device name, as
 * UsbDevice.equals compares it), then presents cards:
 *     CardStation station = new CardStation(38400);
 *     CardStation.plugIn(device, station);
 *     ... deliver USB_DEVICE_ATTACHED ...
 *     station.present(7654321, true);
 */
package cardstation;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CardStation {
    private static final Map<String, CardStation> PLUGGED = new ConcurrentHashMap<>();

    /** Plugs the station in behind this device until unplug. */
    public static void plugIn(UsbDevice device, CardStation station) {
        PLUGGED.put(device.getDeviceName(), station);
    }

    /** Pulls the cable: the station leaves the registry, and a blocked read fails. */
    public static void unplug(UsbDevice device) {
        CardStation station = PLUGGED.remove(device.getDeviceName());
        if (station != null) {
            synchronized (station) {
                station.line = null;
                station.notifyAll();
            }
        }
    }

    /** The station plugged in behind this device, or null. */
    public static CardStation at(UsbDevice device) {
        return device == null || device.getDeviceName() == null ? null : PLUGGED.get(device.getDeviceName());
    }

    static final int STX = 0x02, ETX = 0x03, ACK = 0x06, WAKEUP = 0xFF;
    static final int PROBE = 0xF0, READ_SI5 = 0xB1, READ_SI6 = 0xE1, READ_SI8 = 0xEF;
    static final int DETECTED_SI5 = 0xE5, DETECTED_SI6 = 0xE6, DETECTED_SI8 = 0xE8;

    /** The line speed it runs at: bytes sent at another speed are noise to it. */
    public final int baudRate;
    /** The station code that leads every reply. */
    public final int stationCode = 1;
    private final List<byte[]> commands = new ArrayList<>();
    private int acks;

    private Object line;
    private byte[] out = new byte[1024];
    private int outLength;
    private final byte[] in = new byte[300];
    private int inLength;
    private int inserted;
    private int insertedData;
    private boolean cleared;

    public CardStation(int baudRate) {
        this.baudRate = baudRate;
    }

    // ---- the card side, for a test

    /** A card is put into the station: announced, and its data read on request. */
    public void present(int cardNumber, boolean cleared) {
        present(cardNumber, cardNumber, cleared);
    }

    /**
     * The card announced as announcedNumber holds the data of cardNumberInData (another card's
     * data, as when the card was swapped before the read).
     */
    public synchronized void present(int announcedNumber, int cardNumberInData, boolean cleared) {
        this.inserted = announcedNumber;
        this.insertedData = cardNumberInData;
        this.cleared = cleared;
        send(announcement(stationCode, announcedNumber));
    }

    /** ACKs the host sent. */
    public synchronized int acks() {
        return acks;
    }

    /** Bodies (CMD LEN DATA) of the whole frames the host sent, in order. */
    public synchronized List<byte[]> commands() {
        return new ArrayList<>(commands);
    }

    // ---- the port side

    /** The port opens the line: what was sent while nobody listened is gone. */
    public synchronized void connect(Object port) {
        line = port;
        outLength = 0;
        inLength = 0;
    }

    public synchronized void disconnect(Object port) {
        if (line == port) {
            line = null;
        }
        notifyAll();
    }

    /**
     * Up to max bytes that the station sent, waiting up to timeoutMs (0: until bytes come).
     * Returns 0 on time-out.
     */
    public synchronized int toHost(Object port, byte[] dest, int max, int timeoutMs) throws IOException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (line == port && outLength == 0) {
            long wait = timeoutMs == 0 ? 0 : deadline - System.currentTimeMillis();
            if (timeoutMs != 0 && wait <= 0) {
                return 0;
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted", e);
            }
        }
        if (line != port) {
            throw new IOException("Connection closed");
        }
        int count = Math.min(max, outLength);
        System.arraycopy(out, 0, dest, 0, count);
        System.arraycopy(out, count, out, 0, outLength - count);
        outLength -= count;
        return count;
    }

    /** Bytes the host wrote at its line speed. */
    public synchronized void fromHost(Object port, byte[] bytes, int hostBaudRate) throws IOException {
        if (line != port) {
            throw new IOException("Connection closed");
        }
        if (hostBaudRate != baudRate) {
            inLength = 0;
            return;
        }
        for (byte b : bytes) {
            take(b & 0xFF);
        }
    }

    private void take(int b) {
        if (inLength == 0) {
            if (b == STX) {
                in[inLength++] = (byte) b;
            } else if (b == ACK) {
                acks++;
            }
            // FF wake-up bytes and anything else between frames are skipped.
            return;
        }
        in[inLength++] = (byte) b;
        if (inLength < 3) {
            return;
        }
        int total = (in[2] & 0xFF) + 6;
        if (inLength < total) {
            return;
        }
        inLength = 0;
        byte[] body = Arrays.copyOfRange(in, 1, total - 3);
        int crc = (in[total - 3] & 0xFF) << 8 | in[total - 2] & 0xFF;
        if (in[total - 1] == ETX && crc == crc(body)) {
            commands.add(body);
            answer(body);
        }
    }

    private void answer(byte[] body) {
        int command = body[0] & 0xFF;
        if (command == PROBE && body.length > 2) {
            send(frame(PROBE, new byte[]{(byte) (stationCode >> 8), (byte) stationCode, body[2]}));
        } else if (inserted != 0 && (command == READ_SI5 || command == READ_SI6 || command == READ_SI8)) {
            send(dataReply(stationCode, command, insertedData, cleared));
        }
    }

    private void send(byte[] bytes) {
        if (outLength + bytes.length > out.length) {
            out = Arrays.copyOf(out, Math.max(out.length * 2, outLength + bytes.length));
        }
        System.arraycopy(bytes, 0, out, outLength, bytes.length);
        outLength += bytes.length;
        notifyAll();
    }

    // ---- the protocol

    /** The card kinds by number: 5 = E5 cards, 6 = SI6-type (E6), 8 = the E8 cards. */
    public static int kindOf(int cardNumber) {
        if (cardNumber < 500000) {
            return 5;
        }
        return cardNumber < 1000000 || cardNumber >= 0xFF0000 ? 6 : 8;
    }

    /** Card series byte of an E8 card: SI9 1, SI8 2, pCard 4, tCard 6, SI10/SI11/SIAC 15. */
    static int seriesOf(int cardNumber) {
        switch (cardNumber / 1000000) {
            case 1: return 1;
            case 2: return 2;
            case 4: return 4;
            case 6: return 6;
            default: return 15;
        }
    }

    /** The frame that announces a card. */
    public static byte[] announcement(int stationCode, int cardNumber) {
        byte hi = (byte) (stationCode >> 8), lo = (byte) stationCode;
        switch (kindOf(cardNumber)) {
            case 5: {
                // Card number series (CNS) and a 16-bit number: 1 for 1-65535, else n / 100000.
                int series = cardNumber / 100000 >= 2 ? cardNumber / 100000 : 1;
                int number = series == 1 ? cardNumber : cardNumber - series * 100000;
                return frame(DETECTED_SI5, new byte[]{hi, lo, 0, (byte) series, (byte) (number >> 8), (byte) number});
            }
            case 6:
                return frame(DETECTED_SI6, new byte[]{hi, lo, 0,
                        (byte) (cardNumber >> 16), (byte) (cardNumber >> 8), (byte) cardNumber});
            default:
                return frame(DETECTED_SI8, new byte[]{hi, lo, (byte) seriesOf(cardNumber),
                        (byte) (cardNumber >> 16), (byte) (cardNumber >> 8), (byte) cardNumber});
        }
    }

    /** The reply to a read command: the card's block 0 (for B1, the whole 128-byte SI5 record). */
    public static byte[] dataReply(int stationCode, int command, int cardNumber, boolean cleared) {
        byte[] block = block(cardNumber, cleared);
        byte[] data;
        if (command == READ_SI5) {
            data = new byte[2 + block.length];
            System.arraycopy(block, 0, data, 2, block.length);
        } else {
            data = new byte[3 + block.length];
            data[2] = 0; // block number
            System.arraycopy(block, 0, data, 3, block.length);
        }
        data[0] = (byte) (stationCode >> 8);
        data[1] = (byte) stationCode;
        return frame(command, data);
    }

    /**
     * Block 0 of a card (128 bytes). EE marks an empty record. A cleared card has no start,
     * finish or check time and no punches; one that is not cleared still holds those of its last
     * use.
     */
    static byte[] block(int cardNumber, boolean cleared) {
        byte[] b = new byte[128];
        switch (kindOf(cardNumber)) {
            case 5: {
                int series = cardNumber / 100000 >= 2 ? cardNumber / 100000 : 1;
                int number = series == 1 ? cardNumber : cardNumber - series * 100000;
                b[17] = (byte) (number >> 8);
                b[18] = (byte) number;
                b[28] = (byte) series;
                if (cleared) {
                    fill(b, 19, 4, 0xEE); // start and finish
                    b[23] = 1;            // punch pointer: no punches
                    fill(b, 34, 2, 0xEE); // check
                } else {
                    put(b, 19, 0x9C, 0x40, 0xA0, 0x28);
                    b[23] = 4;
                    put(b, 34, 0x93, 0x18);
                }
                return b;
            }
            case 6:
                fill(b, 0, 128, 0xEE);
                fill(b, 4, 4, 0xED);
                put(b, 11, cardNumber >> 16, cardNumber >> 8, cardNumber);
                if (cleared) {
                    b[18] = 0;            // punch count
                } else {
                    b[18] = 3;
                    put(b, 20, 0x0D, 0x00, 0xA0, 0x28, 0x0C, 0x00, 0x9C, 0x40); // finish, start
                }
                return b;
            default:
                fill(b, 0, 128, 0xEE);
                fill(b, 4, 4, 0xEA);
                b[20] = 0;
                b[22] = 0;                // punch count
                put(b, 24, seriesOf(cardNumber), cardNumber >> 16, cardNumber >> 8, cardNumber);
                if (!cleared) {
                    put(b, 12, 0x0C, 0x00, 0x9C, 0x40, 0x0D, 0x00, 0xA0, 0x28); // start, finish
                    b[22] = 3;
                }
                return b;
        }
    }

    private static void fill(byte[] b, int from, int count, int value) {
        Arrays.fill(b, from, from + count, (byte) value);
    }

    private static void put(byte[] b, int from, int... values) {
        for (int i = 0; i < values.length; i++) {
            b[from + i] = (byte) values[i];
        }
    }

    /** 02 CMD LEN DATA CRC_H CRC_L 03. */
    public static byte[] frame(int command, byte[] data) {
        byte[] body = new byte[data.length + 2];
        body[0] = (byte) command;
        body[1] = (byte) data.length;
        System.arraycopy(data, 0, body, 2, data.length);
        int crc = crc(body);
        byte[] frame = new byte[body.length + 4];
        frame[0] = STX;
        System.arraycopy(body, 0, frame, 1, body.length);
        frame[body.length + 1] = (byte) (crc >> 8);
        frame[body.length + 2] = (byte) crc;
        frame[body.length + 3] = ETX;
        return frame;
    }

    /**
     * The protocol's CRC: the first two bytes seed it; then 16-bit words (an odd last byte is
     * the high half, an even length adds a zero word) are shifted in MSB first, with polynomial
     * 0x8005.
     */
    static int crc(byte[] bytes) {
        int count = bytes.length;
        if (count < 2) {
            return 0;
        }
        int crc = (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
        if (count == 2) {
            return crc;
        }
        int index = 2;
        for (int words = count / 2; words > 0; words--) {
            int word;
            if (words > 1) {
                word = (bytes[index] & 0xFF) << 8 | bytes[index + 1] & 0xFF;
                index += 2;
            } else {
                word = count % 2 == 1 ? (bytes[count - 1] & 0xFF) << 8 : 0;
            }
            for (int bit = 0; bit < 16; bit++) {
                boolean carry = (crc & 0x8000) != 0;
                crc = (crc << 1) & 0xFFFF;
                if ((word & 0x8000) != 0) {
                    crc |= 1;
                }
                if (carry) {
                    crc ^= 0x8005;
                }
                word <<= 1;
            }
        }
        return crc;
    }
}
