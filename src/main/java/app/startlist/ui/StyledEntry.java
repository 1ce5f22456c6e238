/*
 * Pairs a FontResult with an int position; both are set once in the constructor.
 */
package app.startlist.ui;

import app.schedule.FontResult;

public final class StyledEntry {
    public final FontResult target;
    public final int position;

    public StyledEntry(FontResult target, int position) {
        this.position = position;
        this.target = target;
    }
}
