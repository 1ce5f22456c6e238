// Stand-in for a library internal of: desugared ExecutorService.close branch (Core FontProvider).
// Named only by unreachable library code merged into app.tasks.ProviderClientHolder.
package compat;

import java.util.concurrent.ExecutorService;

public abstract class ExecutorCompat {
    public static void close(ExecutorService service) { throw new UnsupportedOperationException(); }
}
