package app.startlist.ui;

import android.content.Context;

public final class UnsetIndexView extends e0.y_2 {
    public UnsetIndexView(Context context) {
        super(context);
    }

    /**
     * Overrides d() to always return -1, whatever the view holds.
     */
    @Override
    public final int d() {
        return -1;
    }
}
