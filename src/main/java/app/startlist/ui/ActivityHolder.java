/*
 * Holds a single MainActivity reference, set once at construction and never changed.
 */
package app.startlist.ui;

import se.tg3.startlist.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
