/*
 * Holds a buffer, a length and a sequence number that starts at -1.
 */
package app.timing;

public final class FrameState {
   public static final byte[] EMPTY = new byte[]{0};
   public byte[] buffer;
   public int length;
   public int sequence = -1;
}
