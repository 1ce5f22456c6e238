package app.startlist.ui;

import androidx.activity.OnBackPressedCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import se.tg3.startlist.MainActivity;

/**
 * The Back callback of MainActivity. It is enabled only while the menu is locked, and Back then unlocks
 * it.
 */
public final class ListenerHolder extends OnBackPressedCallback {
    public final int type;
    public boolean active;
    /**
     * CopyOnWriteArrayList lets the callbacks be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList callbacks;
    public final Object target;

    public ListenerHolder(int type, Object target) {
        super(false);
        this.type = type;
        this.target = target;
        active = false;
        callbacks = new CopyOnWriteArrayList();
    }

    @Override
    public final void handleOnBackPressed() {
        ((MainActivity) this.target).toggleMenuLock();
    }
}
