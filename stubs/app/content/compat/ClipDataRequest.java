// Stand-in for a library internal of: Core InputConnectionCompat commitContent.
// Named only by unreachable library code merged into app.startlist.ui.InputContentHandler.
package app.content.compat;

public abstract class ClipDataRequest {
}
