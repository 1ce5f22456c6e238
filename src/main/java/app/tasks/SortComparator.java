/*
 * Compares values according to mode. Mode 1 compares strings ignoring case, and mode 0 compares
 * byte arrays. Mode 2 and every other mode rank Person entries with the same rule. For byte
 * arrays, the shorter array sorts first, and arrays of equal length compare by their first
 * differing byte taken as a signed value.
 */
package app.tasks;

import java.util.Comparator;

import se.tg3.importer.Person;

public final class SortComparator implements Comparator {
    /**
     * Picks the comparison rule; 2, and any value besides 0 and 1, use the Person ranking.
     */
    public final int mode;

    public SortComparator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(final Object left, final Object right) {
        switch(this.mode) {
            default: {
                final Person person1 = (Person) left;
                final Person person2 = (Person) right;
                // Sort order: a non-empty controlCardNew first, then status 3, then status 2, then
                // a non-empty comment. -1 puts left first; 0 means equal on all four.
                if (!person1.controlCardNew.isEmpty() || person2.controlCardNew.isEmpty()) {
                    // Falls to return -1 when only left has a card, or only left has status 3. For
                    // example, with both cards empty, left status 3 and right status 2, the status
                    // test fails and left sorts first.
                    if ((person1.controlCardNew.isEmpty() || !person2.controlCardNew.isEmpty())
                            && (person1.getStatus() != 3 || person2.getStatus() == 3)) {
                        if (person1.getStatus() != 3 && person2.getStatus() == 3) {
                            return 1;
                        }
                        // When only left has status 2, this test fails and left sorts first via
                        // -1.
                        if (person1.getStatus() != 2 || person2.getStatus() == 2) {
                            if (person1.getStatus() != 2 && person2.getStatus() == 2) {
                                return 1;
                            }
                            if (person1.comment.isEmpty() && !person2.comment.isEmpty()) {
                                return 1;
                            }
                            // Only a left with a comment against a right without one falls through
                            // to -1.
                            if (person1.comment.isEmpty() || !person2.comment.isEmpty()) {
                                return 0;
                            }
                        }
                    }
                    return -1;
                }
                return 1;
            }
            case 2: {
                final Person person1 = (Person) left;
                final Person person2 = (Person) right;
                if (!person1.controlCardNew.isEmpty() || person2.controlCardNew.isEmpty()) {
                    if ((person1.controlCardNew.isEmpty() || !person2.controlCardNew.isEmpty())
                            && (person1.getStatus() != 3 || person2.getStatus() == 3)) {
                        if (person1.getStatus() != 3 && person2.getStatus() == 3) {
                            return 1;
                        }
                        if (person1.getStatus() != 2 || person2.getStatus() == 2) {
                            if (person1.getStatus() != 2 && person2.getStatus() == 2) {
                                return 1;
                            }
                            if (person1.comment.isEmpty() && !person2.comment.isEmpty()) {
                                return 1;
                            }
                            if (person1.comment.isEmpty() || !person2.comment.isEmpty()) {
                                return 0;
                            }
                        }
                    }
                    return -1;
                }
                return 1;
            }
            case 1:
                // Strings that differ only in letter case compare equal.
                return ((String) left).compareToIgnoreCase((String) right);
            case 0:
                final byte[] leftBytes = (byte[])left;
                final byte[] rightBytes = (byte[])right;
                if (leftBytes.length != rightBytes.length) {
                    // Length decides first: [1, 2] against [1, 2, 3] gives -1.
                    return leftBytes.length - rightBytes.length;
                }
                for (int i = 0; i < leftBytes.length; ++i) {
                    if (leftBytes[i] != rightBytes[i]) {
                        // Bytes are signed, so 0x80 (-128) sorts before 0x01, and the difference
                        // of two bytes always fits in an int.
                        return leftBytes[i] - rightBytes[i];
                    }
                }
                return 0;
        }
    }
}
