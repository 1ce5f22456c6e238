// Stand-in for a library internal of: lifecycle ViewModelProvider.Factory a/c/d.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.store;

public class DefaultStore extends androidx.lifecycle.O_2 {
}
