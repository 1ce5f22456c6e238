/*
 * Reads lines from, and matches option prefixes against, a segmented byte buffer whose segments
 * form a circular list starting at head. readUtf8Line consumes one line up to a known newline
 * offset and drops a carriage return that comes before it. selectPrefix only reads bytes: it walks
 * the flattened trie in options.trie across segment boundaries. It returns the matched option
 * index, -1 for no match, or -2 when selectTruncated is set and the data ends before the trie
 * decides.
 */
package app.buffer;

import io.BufferSegment;
import io.SegmentedBuffer;
import io.SelectOptions;

import kotlin.jvm.internal.Intrinsics;

import text.CharsetDefaults;

import java.io.EOFException;

public abstract class BufferKt {
    public static final byte[] HEX_DIGITS;

    /**
     * Reads the bytes before the byte at newlineIndex as a string, then skips that byte; when the
     * byte before it is 13 (carriage return), that byte is left out of the string and skipped too.
     * For "ab\r\n" with newlineIndex 3, byte 2 is 13, so "ab" is read and 2 bytes are skipped. The
     * newlineIndex > 0 check keeps getByte off index -1 for an empty line.
     */
    public static final String readUtf8Line(long newlineIndex, SegmentedBuffer buffer) throws EOFException {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        if (newlineIndex > 0) {
            long beforeNewline = newlineIndex - 1;
            if (buffer.getByte(beforeNewline) == 13) {
                String line = buffer.readString(beforeNewline, CharsetDefaults.DEFAULT_CHARSET);
                buffer.skip(2L);
                return line;
            }
        }
        String line = buffer.readString(newlineIndex, CharsetDefaults.DEFAULT_CHARSET);
        buffer.skip(1L);
        return line;
    }

    // Walks the options trie over the buffer's segments and returns the index of the matched option.
    public static final int selectPrefix(SegmentedBuffer buffer, SelectOptions options, boolean selectTruncated) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        Intrinsics.checkNotNullParameter(options, "options");
        BufferSegment head = buffer.head;
        if (head != null) {
            int pos = head.pos;
            int limit = head.limit;
            byte[] data = head.data;
            BufferSegment segment = head;
            int trieIndex = 0;
            int prefixIndex = -1;
            navigate: while (true) {
                // Each trie node begins with two ints. trie[i] is negative for a scan of that many
                // literal bytes, or non-negative for a select over that many branch bytes. trie[i
                // + 1] is the option index recorded once this node is reached, or -1.
                int prefixSlot = trieIndex + 1;
                int[] trie = options.trie;
                int scanOrSelect = trie[trieIndex];
                trieIndex += 2;
                int possiblePrefixIndex = trie[prefixSlot];
                if (possiblePrefixIndex != -1) {
                    prefixIndex = possiblePrefixIndex;
                }
                // A null segment means the walk wrapped back to head on the previous step, so the
                // input is used up.
                if (segment == null) {
                    break;
                }
                int nextStep;
                int nextPos;
                if (scanOrSelect < 0) {
                    // Scan: the following bytes must match the trie one after another.
                    int trieLimit = scanOrSelect * -1 + trieIndex;
                    while (true) {
                        nextPos = pos + 1;
                        int value = data[pos] & 0xff;
                        int nextTrieIndex = trieIndex + 1;
                        if (value != trie[trieIndex]) {
                            return prefixIndex;
                        }
                        boolean scanComplete = nextTrieIndex == trieLimit;
                        // At a segment's end the walk moves to the next segment. Arriving back at
                        // head means no data is left, which ends the walk as truncated unless the
                        // scan has just completed.
                        if (nextPos == limit) {
                            Intrinsics.checkNotNull(segment);
                            segment = segment.next;
                            Intrinsics.checkNotNull(segment);
                            nextPos = segment.pos;
                            limit = segment.limit;
                            data = segment.data;
                            if (segment == head) {
                                if (!scanComplete) {
                                    break navigate;
                                }
                                segment = null;
                            }
                        }
                        if (scanComplete) {
                            nextStep = trie[nextTrieIndex];
                            break;
                        }
                        pos = nextPos;
                        trieIndex = nextTrieIndex;
                    }
                } else {
                    // Select: pick the branch whose byte matches the next byte.
                    nextPos = pos + 1;
                    int value = data[pos] & 0xff;
                    // Branch bytes occupy trie[trieIndex, selectLimit) and each branch's next step
                    // sits scanOrSelect slots later; passing the last branch byte without a match
                    // returns the best prefix seen so far.
                    int selectLimit = trieIndex + scanOrSelect;
                    while (true) {
                        if (trieIndex == selectLimit) {
                            return prefixIndex;
                        }
                        if (value == trie[trieIndex]) {
                            nextStep = trie[trieIndex + scanOrSelect];
                            if (nextPos == limit) {
                                segment = segment.next;
                                Intrinsics.checkNotNull(segment);
                                nextPos = segment.pos;
                                limit = segment.limit;
                                data = segment.data;
                                if (segment == head) {
                                    segment = null;
                                }
                            }
                            break;
                        }
                        trieIndex++;
                    }
                }
                // A non-negative step is the final option index; a negative step is the negated
                // trie offset of the next node.
                if (nextStep >= 0) {
                    return nextStep;
                }
                trieIndex = -nextStep;
                pos = nextPos;
            }
            // The data ran out mid-match; -2 tells the caller that more bytes could change the
            // result.
            if (selectTruncated) {
                return -2;
            }
            return prefixIndex;
        }
        // An empty buffer (no head) matches nothing, or reports truncation when the caller asks
        // for it.
        if (!selectTruncated) {
            return -1;
        }
        return -2;
    }

    static {
        // Index i holds the lowercase digit byte for nibble value i.
        byte[] bytes = "0123456789abcdef".getBytes(CharsetDefaults.DEFAULT_CHARSET);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGITS = bytes;
    }
}
