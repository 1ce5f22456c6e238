// Stand-in for a library internal of: profileinstaller DiagnosticsCallback.
// Named only by unreachable library code merged into app.preference.SharedFactory.
package app.profile;

import java.io.Serializable;

public interface ContentCommitter {
    void onInstallResult(int code, Serializable data);
    void onProfileCompressed();
}
