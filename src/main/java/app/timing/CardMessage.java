/*
 * Models a card message whose 24-bit card number comes from three bytes and whose low four type
 * bits pick a byte layout. validate() checks the data later attached to the message against that
 * layout and grades it 0, 1 or 2.
 */
package app.timing;

public final class CardMessage extends Message {
   public static final byte[][] SENTINEL_PAIRS = new byte[][]{{-22, -22, -22, -22}, {-19, -19, -19, -19}};
   public final byte[] prefix;
   public final int[] layout;
   /**
    * Each row gives offsets: [0] sentinel start, [1] which SENTINEL_PAIRS row to expect there, [2]
    * and [3] ACK_SENTINEL starts, [4] the three-byte card number, [5] a byte that must be zero,
    * [6] an optional byte that must be zero, or -1. Null rows make validate() return 2.
    */
   public static final int[][] LAYOUTS = new int[][]{{9, 1, 29, 25, 16, 23, -1}, {9, 0, 17, 21, 30, 27, -1}, {9, 0, 17, 21, 30, 27, -1}, null, {9, 0, 17, 21, 30, 27, -1}, null, {9, 0, 17, 21, 30, 27, -1}, null, null, null, null, null, null, null, null, {9, 0, 17, 21, 30, 27, 25}};

   public CardMessage(byte typeByte, byte highByte, byte middleByte, byte lowByte) {
      // Example: bytes 0x01, 0x02, 0x03 give 65536 + 512 + 3 = 66051.
      super((highByte & 255) << 16 | (middleByte & 255) << 8 | lowByte & 255);
      typeByte &= 15;
      this.layout = LAYOUTS[typeByte];
      if (typeByte == 0) {
         this.prefix = new byte[]{-31, 1, 0};
      } else {
         this.prefix = new byte[]{-17, 1, 0};
      }

   }

   @Override
   public final int validate() {
      if (this.data != null && this.layout != null) {
         if (this.data[4] != 0) {
            return 2;
         } else {
            int offset = this.layout[0];
            int value = this.layout[1];
            if (!SerialFrames.matchesAt(this.data, offset, SENTINEL_PAIRS[value])) {
               return 2;
            } else if (!SerialFrames.matchesAt(this.data, this.layout[2], ACK_SENTINEL)) {
               return 1;
            } else if (!SerialFrames.matchesAt(this.data, this.layout[3], ACK_SENTINEL)) {
               return 1;
            } else {
               offset = this.layout[4];
               value = (this.data[offset] & 255) << 16 | (this.data[offset + 1] & 255) << 8 | this.data[offset + 2] & 255;
               if (value != this.cardId) {
                  return 2;
               } else if (this.data[this.layout[5]] != 0) {
                  return 1;
               } else {
                  offset = this.layout[6];
                  return offset != -1 && this.data[offset] != 0 ? 1 : 0;
               }
            }
         }
      } else {
         return 2;
      }
   }
}
