package app.startlist.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class UnsetIndexView extends LinearSmoothScroller {
    public UnsetIndexView(Context context) {
        super(context);
    }

    /**
     * Overrides getVerticalSnapPreference() to always return -1, whatever the view holds.
     */
    @Override
    public final int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
