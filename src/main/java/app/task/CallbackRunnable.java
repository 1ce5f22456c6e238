/*
 * Wraps one deferred action in a Runnable, and the kind number picks which branch run() takes. The
 * fields owner, index and payload are cast differently in each branch. Kind 0 answers a permission
 * request by checking each permission against the app's package and reporting the grants to the
 * activity. Kind 1 hands an activity result to a registered callback or stores it in the registry.
 * Kind 2 reports an IntentSender failure as a cancelled result. Kind 3 applies a typeface and
 * style to a text view, and any other kind forwards an intent to a handler.
 */
package app.task;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import callback.CallbackEntry;
import callback.ResultCallback;

import compat.CompatActivity;

import intents.IntentHandler;

import result.ResultRegistry;

import typeface.ValueHolder;

public final class CallbackRunnable
implements Runnable {
    public final int kind;
    public final Object owner;
    public final int index;
    public final Object payload;

    /**
     * Stores the registry as owner, for the kinds that cast owner to ResultRegistry; it sets the
     * same fields as the other constructor, in a different argument order.
     */
    public CallbackRunnable(ResultRegistry registry, int index, Object payload, int kind) {
        this.kind = kind;
        this.owner = registry;
        this.index = index;
        this.payload = payload;
    }

    public CallbackRunnable(Object payload, Object owner, int index, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String[] permissions = (String[]) this.payload;
                // The results array matches permissions index by index, as
                // onRequestPermissionsResult expects; an empty permissions array still reports,
                // with an empty results array.
                int[] results = new int[permissions.length];
                CompatActivity activity = (CompatActivity) this.owner;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                int length = permissions.length;
                for (int i = 0; i < length; i++) {
                    results[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                // index carries the request code back to the activity.
                activity.onRequestPermissionsResult(this.index, permissions, results);
                return;
            }
            case 1: {
                Object result = ((ValueHolder) this.payload).value;
                ResultRegistry registry = (ResultRegistry) this.owner;
                // index is the request code used to find the key; an unknown code gives a null key
                // and the result is dropped.
                String key = (String) registry.requestKeys.get(this.index);
                if (key != null) {
                    CallbackEntry entry = (CallbackEntry) registry.callbacks.get(key);
                    if (entry != null) {
                        ResultCallback callback = entry.callback;
                        // The callback fires only while the key is still marked as launched, and
                        // removing the mark means a second result for the same launch is not
                        // delivered.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(result);
                        }
                    } else {
                        // No callback registered yet: keep the result for later delivery.
                        registry.pendingResults.remove(key);
                        registry.parsedResults.put(key, result);
                    }
                }
                return;
            }
            case 2: {
                // The send exception travels in an intent under the intent-sender contract's
                // action and extra names, and is dispatched with result code 0
                // (Activity.RESULT_CANCELED) for the request code in index.
                Intent intent = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        (IntentSender.SendIntentException) this.payload);
                ((ResultRegistry) this.owner).dispatchResult(this.index, 0, intent);
                return;
            }
            // Here owner is the Typeface and index is the style passed to setTypeface.
            case 3: {
                ((TextView) this.payload).setTypeface((Typeface) this.owner, this.index);
                return;
            }
            // Kinds 0 to 3 have their own cases, so every other kind reaches this one; here
            // payload is the handler, owner is the intent and index is passed along.
            default: {
                ((IntentHandler) this.payload).handle((Intent) this.owner, this.index);
                return;
            }
        }
    }
}
