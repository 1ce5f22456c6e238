// Stand-in for a library internal of: emoji2 handleDeleteSurroundingText.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.span;

public abstract class DeletableSpan {
}
