// Stand-in for a library internal of: desugared Function.andThen/compose bridges.
// Named only by unreachable library code merged into app.startlist.ui.PersonCopyFunction.
package j$.util.function;

import java.util.function.Function;

public abstract class Function$_CC {
    public static Function $default$andThen(Function f, Function g) { throw new UnsupportedOperationException(); }
    public static Function $default$compose(Function f, Function g) { throw new UnsupportedOperationException(); }
}
