package app.timing;

public abstract class Message {
   public static final byte[] ACK_SENTINEL = new byte[]{-18, -18, -18, -18};
   public final int cardId;
   /**
    * This is null until a reply body is stored, and subclasses return 2 while it is null.
    */
   public byte[] data;

   public Message(int cardId) {
      this.cardId = cardId;
      this.data = null;
   }

   /**
    * Returns 0 when the data read belongs to this card and is complete, otherwise 1 or 2.
    */
   public abstract int validate();
}
