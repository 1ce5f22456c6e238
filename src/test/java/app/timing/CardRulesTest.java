/*
 * Checks how card announcements and data replies become card numbers, read commands and validation
 * results. announced() unframes an announcement built by CardStation and picks ExtendedCardMessage
 * or CardMessage by the body's first byte. readCommand() returns the header or prefix that this
 * message uses to read the card. validate() joins the two: it builds a data reply for that
 * command's first byte and for a card that may differ, stores the reply in the message's data and
 * asks for the result.
 */
package app.timing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cardstation.CardStation;

import org.junit.Test;

/** The card rules: number series, read command per card kind, and the validation results 0, 1, 2. */
public class CardRulesTest {
    /** The message that the session builds from the station's announcement of this card. */
    private static Message announced(int cardNumber) {
        byte[] body = SerialFrames.unframe(CardStation.announcement(1, cardNumber));
        // Bodies starting with 0xE5 pass bytes 5 to 7 (series, then two number bytes). All other
        // bodies pass bytes 4 to 7 (kind, then three number bytes), in the same order the
        // constructor tests below use.
        return body[0] == (byte) 0xE5
                ? new ExtendedCardMessage(body[5], body[6], body[7])
                : new CardMessage(body[4], body[5], body[6], body[7]);
    }

    private static byte[] readCommand(Message message) {
        return message instanceof ExtendedCardMessage
                ? ((ExtendedCardMessage) message).header : ((CardMessage) message).prefix;
    }

    /** validate() of card announced, holding the data block of card inData. */
    private static int validate(int announced, int inData, boolean cleared) {
        Message message = announced(announced);
        // The & 255 turns the signed first command byte into 0 to 255, so (byte) 0xEF is passed as
        // 239, not -17.
        message.data = SerialFrames.unframe(CardStation.dataReply(1, readCommand(message)[0] & 255, inData, cleared));
        return message.validate();
    }

    @Test
    public void olderCardsAddTheirSeriesOffset() {
        // Series 0 and 1 add nothing: 1*256+44 = 300 and 0xFD*256+0xE8 = 65000. Series 2 to 4 add
        // series*100000, which gives 200300, 300300 and 465000 below.
        assertEquals(300, new ExtendedCardMessage((byte) 0, (byte) 1, (byte) 44).cardId);
        assertEquals(65000, new ExtendedCardMessage((byte) 1, (byte) 0xFD, (byte) 0xE8).cardId);
        assertEquals(200300, new ExtendedCardMessage((byte) 2, (byte) 1, (byte) 44).cardId);
        assertEquals(300300, new ExtendedCardMessage((byte) 3, (byte) 1, (byte) 44).cardId);
        assertEquals(465000, new ExtendedCardMessage((byte) 4, (byte) 0xFD, (byte) 0xE8).cardId);
        // Only the low three bits count; series 5 to 7 are no card number.
        assertEquals(200300, new ExtendedCardMessage((byte) 0x0A, (byte) 1, (byte) 44).cardId);
        assertEquals(0, new ExtendedCardMessage((byte) 5, (byte) 1, (byte) 44).cardId);
        assertEquals(0, new ExtendedCardMessage((byte) 7, (byte) 1, (byte) 44).cardId);
    }

    @Test
    public void newerCardsCarryA24BitNumberAndTheirKindPicksTheReadCommand() {
        CardMessage si6 = new CardMessage((byte) 0, (byte) 0x0C, (byte) 0x87, (byte) 0x0B);
        // The three bytes form one big-endian number: 0x0C870B = 12*65536 + 135*256 + 11 = 821003.
        assertEquals(821003, si6.cardId);
        assertArrayEquals(new byte[]{(byte) 0xE1, 1, 0}, si6.prefix);
        CardMessage si10 = new CardMessage((byte) 0x0F, (byte) 0x74, (byte) 0xCB, (byte) 0xB1);
        assertEquals(7654321, si10.cardId);
        // Kind 0x0F gives read command 0xEF, where kind 0 above gave 0xE1. Both prefixes end in 1,
        // 0.
        assertArrayEquals(new byte[]{(byte) 0xEF, 1, 0}, si10.prefix);
        // Three 0xFF bytes give 16777215, so the signed bytes are not sign-extended into the
        // number.
        assertEquals(16777215, new CardMessage((byte) 0, (byte) -1, (byte) -1, (byte) -1).cardId);
        // Only the low nibble is the kind; kind 3 has no known layout.
        assertEquals(CardMessage.LAYOUTS[1], new CardMessage((byte) 0xF1, (byte) 0, (byte) 0, (byte) 1).layout);
        assertNull(new CardMessage((byte) 3, (byte) 0, (byte) 0, (byte) 1).layout);
        // An older card of series 1 is read with the two-byte header 0xB1, 0.
        assertArrayEquals(new byte[]{(byte) 0xB1, 0}, new ExtendedCardMessage((byte) 1, (byte) 0, (byte) 1).header);
    }

    @Test
    public void eachCardKindValidatesClearedNotClearedAndOtherCard() {
        // E5 series 1 and 2, E6 (SI6-type, both number ranges), E8 kinds 1, 2, 4, 6 and 15.
        int[] cards = {30000, 200300, 821003, 16711690, 1234567, 2345678, 4123456, 6123456, 7654321, 8123456, 9123456};
        // Each number expects 0 for its own cleared data, 1 for its own data not cleared, and 2
        // for another card's data or when no data has been read.
        for (int card : cards) {
            String name = String.valueOf(card);
            assertEquals(name, 0, validate(card, card, true));
            assertEquals(name, 1, validate(card, card, false));
            int other = card == 16711690 ? 16711691 : card + 1;
            assertEquals(name, 2, validate(card, other, true));
            // No data read yet.
            assertEquals(name, 2, announced(card).validate());
        }
    }

    @Test
    public void blockOtherThanZeroAndUnknownKindAreUnusable() {
        Message si10 = announced(7654321);
        byte[] data = SerialFrames.unframe(CardStation.dataReply(1, 0xEF, 7654321, true));
        // Byte 4 of the reply body is set to 1, which is the block other than zero named by this
        // test. The data otherwise matches the card, yet the result is 2.
        data[4] = 1;
        si10.data = data;
        assertEquals(2, si10.validate());

        CardMessage kind3 = new CardMessage((byte) 3, (byte) 0x74, (byte) 0xCB, (byte) 0xB1);
        // The data is a reply to read command 0xEF for the same number, 7654321, so only kind 3's
        // missing layout makes the result 2.
        kind3.data = SerialFrames.unframe(CardStation.dataReply(1, 0xEF, 7654321, true));
        assertEquals(2, kind3.validate());

        // An older card whose number reads as 0 never matches.
        ExtendedCardMessage zero = new ExtendedCardMessage((byte) 5, (byte) 0, (byte) 0);
        byte[] si5 = SerialFrames.unframe(CardStation.dataReply(1, 0xB1, 30000, true));
        // Byte 32 of the data gets the same value 5 as the message's series. validate still
        // returns 2.
        si5[32] = 5;
        zero.data = si5;
        assertEquals(2, zero.validate());
    }
}
