/*
 * Supplies a new, empty raw ArrayList on each get call, so callers never share one list.
 */
package app.startlist.ui;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListSupplier implements Supplier {
    @Override // java.util.function.Supplier
    public final Object get() {
        return new ArrayList();
    }
}
