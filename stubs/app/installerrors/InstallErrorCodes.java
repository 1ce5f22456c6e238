// Stand-in for a library internal of: Play Core InstallErrorCode name lookup.
// Named only by unreachable library code merged into app.install.InstallException.
package app.installerrors;

import java.util.Map;

public abstract class InstallErrorCodes {
    public static Map<Integer, String> names;
    public static Map<Integer, String> anchors;
}
