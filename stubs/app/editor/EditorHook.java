// Stand-in for a library internal of: only line 45: drop `EditorHook` (no method uses it).
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.editor;

public interface EditorHook {
}
