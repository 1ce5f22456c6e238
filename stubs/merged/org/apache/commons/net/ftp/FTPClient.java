// Stand-in for the internals of org.apache.commons.net.ftp.FTPClient (initFeatureMap lambda) (the real class lacks the members used).
// Named only by unreachable library code merged into app.startlist.ui.PersonCopyFunction.
package merged.org.apache.commons.net.ftp;

public final class FTPClient {
    private FTPClient() {}

    public static Object b(String key) {
        throw new UnsupportedOperationException();
    }
}
