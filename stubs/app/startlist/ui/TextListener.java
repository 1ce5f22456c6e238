// Stand-in for a library internal of: forwardText.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.startlist.ui;

public interface TextListener {
    void onText(String text);
}
