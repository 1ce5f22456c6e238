/*
 * Models a card read whose number is a 16-bit value plus an offset chosen by the low three bits of
 * a series byte; series values above 4 give number 0. Example: series 2 with bytes 0x01 and 0x00
 * gives 200000 + 256 = 200256.
 */
package app.timing;

public final class ExtendedCardMessage extends Message {
   public static final byte[] SENTINEL_PAIR = new byte[]{-18, -18};
   public static final int[] CHANNEL_OFFSETS = new int[]{0, 0, 200000, 300000, 400000};
   public final byte[] header = new byte[]{-79, 0};
   public static final byte[] SENTINEL_TRIPLE = new byte[]{0, -18, -18};

   public ExtendedCardMessage(byte seriesByte, byte highByte, byte lowByte) {
      super((seriesByte & 7) <= 4 ? ((highByte & 255) << 8 | lowByte & 255) + CHANNEL_OFFSETS[seriesByte & 7] : 0);
   }

   @Override
   public final int validate() {
      if (this.data == null) {
         return 2;
      } else {
         byte seriesByte = this.data[32];
         byte highByte = this.data[21];
         byte lowByte = this.data[22];
         int number;
         if ((seriesByte & 7) > 4) {
            number = 0;
         } else {
            number = CHANNEL_OFFSETS[seriesByte & 7] + ((highByte & 255) << 8 | lowByte & 255);
         }

         // A zero number never matches, so an out-of-range series yields 2; matching data still
         // needs both sentinel pairs, byte 27 equal to 1 and the triple at 37, or it yields 1.
         if (number == this.cardId && number != 0) {
            byte[] pair = SENTINEL_PAIR;
            return !SerialFrames.matchesAt(this.data, 23, pair) || !SerialFrames.matchesAt(this.data, 25, pair) || this.data[27] != 1 || !SerialFrames.matchesAt(this.data, 37, SENTINEL_TRIPLE) ? 1 : 0;
         } else {
            return 2;
         }
      }
   }
}
