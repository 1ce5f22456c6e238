// Stand-in for a library internal of: lifecycle ViewModelProvider.Factory a/c/d.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package androidx.lifecycle;

public interface Q_2 {
    O_2 a(Class modelClass);
    O_2 c(Class modelClass, app.model.ModelExtras extras);
    O_2 d(app.lang.ClassReference modelClass, app.model.ModelExtras extras);
}
