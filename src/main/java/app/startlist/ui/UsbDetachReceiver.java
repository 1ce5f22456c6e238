package app.startlist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.tg3.startlist.MainActivity;

/**
 * Hides the card reader icon when the reader is detached (kind 0); target must be the activity, or
 * the cast throws.
 */
public final class UsbDetachReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public UsbDetachReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // Other actions are ignored. On detach the icon is hidden (4 is INVISIBLE) and the
                // receiver unregisters itself, so it acts at most once.
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                    MainActivity activity = (MainActivity) target;
                    activity.actionIcon.setVisibility(4);
                    activity.unregisterReceiver(this);
                }
                return;
        }
    }
}
