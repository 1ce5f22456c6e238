/*
 * Handles broadcasts for one of two uses, picked by kind. Kind 0 reacts only to a USB device
 * detach: it hides the activity's USB reader icon, unregisters itself and clears
 * activity.detachReceiver. Other kinds check both arguments for null and pass the intent to
 * target.
 */
package app.startlist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import se.tg3.startlist.MainActivity;

/**
 * One receiver for two uses, chosen by kind; target must have the type that kind expects, or the
 * cast throws.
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
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                    MainActivity activity = (MainActivity) target;
                    activity.usbReaderIcon.setVisibility(View.INVISIBLE);
                    // Unregistering here stops further broadcasts, so this branch runs at most
                    // once per registration.
                    activity.unregisterReceiver(this);
                    activity.detachReceiver = null;
                }
                return;
            default:
                // Each check throws if its argument is null, before target is used.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
                ((y0.d_2) target).f(intent);
                return;
        }
    }
}
