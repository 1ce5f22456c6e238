package app.startlist.ui;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHolder {
    public final int type;
    public boolean active;
    /**
     * CopyOnWriteArrayList lets the callbacks be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList callbacks;
    public c1.f_2 listener;
    public final Object target;

    public ListenerHolder(int type, Object target) {
        this.type = type;
        this.target = target;
        active = false;
        callbacks = new CopyOnWriteArrayList();
    }
}
