// Stand-in for a library internal of: ComponentDialog back-press lambda.
// Named only by unreachable library code merged into app.startlist.ui.DismissRunnable.
package g;

public abstract class i_2 {
    public static void b(Object dialog) { throw new UnsupportedOperationException(); }
}
