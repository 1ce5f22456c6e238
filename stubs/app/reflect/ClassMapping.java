// Stand-in for a library internal of: lifecycle ViewModelProvider.Factory a/c/d.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.reflect;

public abstract class ClassMapping {
    public static Class toJavaClass(app.lang.ClassReference ref) { throw new UnsupportedOperationException(); }
}
