/*
 * Encodes and decodes reader frames. A payload of command, length and data is followed by a 16-bit
 * CRC, high byte first, between STX (2) and ETX (3). buildFrame adds a leading 0xFF, while unframe
 * takes frames that start at STX.
 */
package app.timing;

import java.util.Arrays;

public abstract class SerialFrames {
    public static final int[][] CARD_ID_RANGES = new int[][]{{1, 65000}, {200001, 265000}, {300001, 365000}, {400001, 465000}, {500000, 999999}, {1000000, 1999999}, {2000000, 2999999}, {4000000, 4999999}, {6000000, 6999999}, {14000000, 14999999}, {7000000, 7999999}, {8000000, 8999999}, {9000000, 9999999}, {16711680, 16777215}};

    /**
     * CRC-16 with polynomial 0x8005, seeded with the first two bytes.
     */
    public static int crc16(byte[] buffer) {
        int length = buffer.length;
        // Needs at least two bytes: the first two seed the register, and the rest are shifted in
        // as big-endian 16-bit words.
        int crc = (short) (buffer[0] << 8 | buffer[1] & 255);
        if (length > 2) {
            int index = 2;

            // The loop runs length/2 times for length-2 remaining bytes, so the final pass feeds
            // either the odd last byte padded with zero or, for even lengths, a zero word.
            // Example: 5 bytes feed bytes 2-3, then byte 4 with a zero pad; 4 bytes feed bytes
            // 2-3, then a zero word.
            for (int words = length / 2; words > 0; --words) {
                int word;
                if (words > 1) {
                    word = buffer[index] << 8 | buffer[index + 1] & 255;
                    index += 2;
                } else if (length % 2 == 1) {
                    word = buffer[length - 1] << 8;
                } else {
                    word = 0;
                }

                for (int bit = 0; bit < 16; bit++) {
                    if ((crc & 0x8000) != 0) {
                        crc <<= 1;
                        if ((word & 0x8000) != 0) {
                            ++crc;
                        }

                        crc ^= 0x8005;
                    } else {
                        crc <<= 1;
                        if ((word & 0x8000) != 0) {
                            ++crc;
                        }
                    }

                    word <<= 1;
                }
            }
        }

        // Bits above 15 never shift back down, so masking here is enough.
        return crc & 0xffff;
    }

    /**
     * Returns the command, length and data bytes of a frame (STX ... CRC ETX),
     * or null if the frame is malformed or its CRC does not match.
     */
    public static byte[] unframe(byte[] frame) {
        int dataLength = frame[2] & 255;
        // For data length n the frame needs n+6 bytes: STX, command, n, data, CRC high, CRC low,
        // ETX; any bytes after that are ignored. Example: n = 3 puts the CRC at 6 and 7 and ETX at
        // 8.
        if (dataLength + 6 <= frame.length && frame[0] == 2 && frame[dataLength + 5] == 3) {
            int crcHigh = frame[dataLength + 3];
            int crcLow = frame[dataLength + 4] & 255;
            int crc = (crcHigh & 255) << 8 | crcLow;
            byte[] body = Arrays.copyOfRange(frame, 1, dataLength + 3);
            if (crc == crc16(body)) {
                return body;
            }
        }

        return null;
    }

    public static boolean matchesAt(byte[] buffer, int start, byte[] pattern) {
        if (start + pattern.length > buffer.length) {
            return false;
        } else {
            for (int i = 0; i < pattern.length; i++) {
                if (buffer[start + i] != pattern[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Wraps a payload as 0xFF STX payload CRC ETX.
     */
    public static byte[] buildFrame(byte[] payload) {
        int length = payload.length;
        int crc = crc16(payload);
        byte crcLow = (byte) (crc & 255);
        byte crcHigh = (byte) (crc >> 8 & 255);
        byte[] crcBytes = new byte[]{crcLow, crcHigh};
        byte[] frame = new byte[length + 5];
        frame[0] = (byte) 255;
        frame[1] = 2;
        System.arraycopy(payload, 0, frame, 2, length);
        frame[length + 2] = crcBytes[1];
        frame[length + 3] = crcBytes[0];
        frame[length + 4] = (byte) 3;
        return frame;
    }
}
