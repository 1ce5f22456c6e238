/*
 * Holds an unstable ContentProviderClient acquired for a URI and releases it on demand. The client
 * is null when the resolver finds no provider, and release then does nothing. Kind 0 calls
 * release() directly. Every other kind calls close() if the client is AutoCloseable, uses
 * ExecutorCompat.close for an ExecutorService, and otherwise falls back to release().
 */
package app.tasks;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import compat.ExecutorCompat;

import java.util.concurrent.ExecutorService;

public final class ProviderClientHolder {
    public final int kind;
    public final ContentProviderClient client;

    /**
     * A checked exception from close() is rethrown unwrapped through sneakyThrow.
     */
    public final void release() {
        try {
            switch (this.kind) {
                default:
                    if (this.client != null) {
                        final ContentProviderClient client = this.client;
                        if (client instanceof AutoCloseable) {
                            ((AutoCloseable)client).close();
                            return;
                        }
                        if (client instanceof ExecutorService) {
                            ExecutorCompat.close((ExecutorService)client);
                            return;
                        }
                        this.client.release();
                    }
                    return;
                case 0:
                    if (this.client != null) {
                        this.client.release();
                    }
                    return;
            }
        }
        catch (final Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Every kind acquires the client the same way; kind only changes how release behaves.
     */
    public ProviderClientHolder(final Context context, final Uri uri, final int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                break;
            case 1:
                this.client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                break;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
