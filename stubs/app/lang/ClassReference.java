// Stand-in for a library internal of: lifecycle ViewModelProvider.Factory a/c/d.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.lang;

public abstract class ClassReference {
}
