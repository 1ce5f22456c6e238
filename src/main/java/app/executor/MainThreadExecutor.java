/*
 * Executor that runs nothing itself but posts each Runnable to a handler: in mode 0 the Handler
 * held in a FontResult's handler field, in mode 1 a MainLooperHandler built on the main Looper.
 */
package app.executor;

import app.os.MainLooperHandler;
import app.schedule.FontResult;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final int mode;
    public final Object target;

    public MainThreadExecutor(FontResult font) {
        this.mode = 0;
        this.target = font;
    }

    public MainThreadExecutor() {
        this.mode = 1;
        this.target = new MainLooperHandler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable r) {
        // Only the two constructors set mode, so the default branch always sees the main-looper
        // handler.
        switch (this.mode) {
            case 0:
                ((Handler) ((FontResult) this.target).handler).post(r);
                return;
            default:
                ((MainLooperHandler) this.target).post(r);
                return;
        }
    }
}
