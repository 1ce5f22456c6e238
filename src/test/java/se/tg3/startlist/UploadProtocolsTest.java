package se.tg3.startlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.ClientAuth;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import app.startlist.ui.ServerSettings;

/** One upload per protocol through MainActivity, each against a server on 127.0.0.1. */
@RunWith(UploadProtocolsTest.SharedSshdRunner.class)
public class UploadProtocolsTest extends UploadSupport {
    /**
     * Leaves the SSH server's classes to the JVM's own class loader, so that its security providers
     * (found through ServiceLoader) and the test see one copy of each class, whatever ran before.
     */
    public static class SharedSshdRunner extends RobolectricTestRunner {
        public SharedSshdRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the default configuration for this method, so all other sandbox settings
            // are kept and only the sshd package is left out of instrumentation.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.sshd").build();
        }
    }

    private static final HeldCertificate CERT =
            new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    /**
     * Server-side key material from CERT; it supplies the socket factory for MockWebServer and the
     * SSLContext for the FTP server.
     */
    private static final HandshakeCertificates SERVER_CERTS =
            new HandshakeCertificates.Builder().heldCertificate(CERT).build();

    @Test
    public void ftp() throws Exception {
        ftpUpload(false);
    }

    @Test
    public void ftps() throws Exception {
        ftpUpload(true);
    }

    @Test
    public void automaticUploadRepeatsEveryInterval() throws Exception {
        File root = tmp.newFolder("ftp");
        FtpServerFactory factory = new FtpServerFactory();
        FtpServer server = ftpServer(factory, root, false);
        try {
            // Protocol 0 is plain FTP; the path has no extension, so the stored name becomes
            // report.yaml, as the file checked below expects.
            MainActivity a = uploadSetup(0, "127.0.0.1", factory.getListener("default").getPort(), "anna", "s3cret", "up/report");
            // Value 2 selects automatic upload, where uploadSetup set 1 for manual;
            // configureUploadMode must run again for the new mode and interval to take effect.
            a.settings.uploadOffManAuto = 2;
            a.settings.uploadIntervalMs = 60000;
            a.configureUploadMode();
            File uploaded = new File(root, "up/report.yaml");
            // Settings opened and cancelled half-way: the interval starts again from the cancel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            a.onOptionsItemSelected(new RoboMenuItem(SETTINGS_ITEM));
            // Button -2 is the dialog's negative button, which cancels the settings.
            latest().getButton(-2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancel happened at 30 s; 59 s more ends 1 s before the restarted 60 s interval,
            // whereas an interval counted from the start would already have uploaded at 60 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
            assertFalse(uploaded.exists());
            // First pass adds the last 1 s to reach 60 s after the cancel, second pass a full 60 s
            // more, so two uploads prove the timer repeats; deleting the file between passes makes
            // each exists check new.
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 1 : 60));
                await(uploaded::exists);
                // Waits for the upload to finish before deleting, so the next pass does not race a
                // write in progress.
                await(() -> a.progressBar.getVisibility() == View.GONE);
                assertTrue(uploaded.delete());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Success, wrong password and missing remote folder are tried in turn on one server and one
     * activity, rebuilding the task after each settings change.
     */
    private void ftpUpload(boolean tls) throws Exception {
        File root = tmp.newFolder("ftp");
        FtpServerFactory factory = new FtpServerFactory();
        FtpServer server = ftpServer(factory, root, tls);
        try {
            // The listener was bound to port 0, so the real port is read back from the listener
            // named "default" once the server has started.
            int port = factory.getListener("default").getPort();
            MainActivity a = uploadSetup(tls ? 2 : 0, "127.0.0.1", port, "anna", "s3cret", "up/report");
            assertEquals(a.getString(UPLOAD_DONE), upload(a));
            assertEquals(read(report(a)), read(new File(root, "up/report.yaml")));
            String log = log();
            // The log must mask the password as "PASS ******"; with TLS it must show "PROT P" for
            // a protected data channel, without TLS the binary "TYPE I" command.
            assertTrue(log, log.contains("PASS ******") && log.contains("STOR report.yaml") && log.contains(tls ? "PROT P" : "TYPE I"));
            // The password must not appear anywhere in the log.
            assertFalse(log, log.contains("s3cret"));

            a.settings.uploadPassword = "wrong";
            a.configureUploadMode();
            assertEquals("Login failed.", upload(a));
            // 530 is the FTP reply for a refused login.
            assertTrue(log().contains("530"));

            // A folder that is not on the server: nothing is stored, and the upload fails.
            a.settings.uploadPassword = "s3cret";
            a.settings.uploadDirectoryFile = "missing/report";
            a.configureUploadMode();
            assertEquals("Upload failed.", upload(a));
            // Also checks the file did not land in the home folder instead.
            assertFalse(new File(root, "report.yaml").exists());
        } finally {
            server.stop();
        }
    }

    /** An FTP server on 127.0.0.1 with user anna, home root, and the folder up/ in it. */
    private static FtpServer ftpServer(FtpServerFactory factory, File root, boolean tls) throws Exception {
        // Creating up/ gives "up/report" an existing target, while "missing/" stays absent.
        new File(root, "up").mkdir();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port.
        listener.setPort(0);
        if (tls) {
            listener.setSslConfiguration(sslConfiguration());
        }
        // The name "default" is what callers use to read the chosen port.
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("anna");
        user.setPassword("s3cret");
        user.setHomeDirectory(root.getPath());
        // Without write permission the server would refuse STOR.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        // Starting binds the listener, after which its port can be read.
        server.start();
        return server;
    }
    /**
     * Every context getter returns the same SERVER_CERTS context, whatever protocol is asked for.
     */
    private static SslConfiguration sslConfiguration() {
        return new SslConfiguration() {
            public SSLSocketFactory getSocketFactory() {
                return SERVER_CERTS.sslSocketFactory();
            }

            public SSLContext getSSLContext() {
                return SERVER_CERTS.sslContext();
            }

            public SSLContext getSSLContext(String protocol) {
                return SERVER_CERTS.sslContext();
            }

            public String[] getEnabledCipherSuites() {
                return null;
            }

            public String getEnabledProtocol() {
                return "TLSv1.2";
            }

            public ClientAuth getClientAuth() {
                // No client certificate is requested, so the app needs none to connect.
                return ClientAuth.NONE;
            }
        };
    }

    @Test
    public void sftp() throws Exception {
        File root = tmp.newFolder("sftp");
        new File(root, "up").mkdir();
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        // The generated host key is kept in host.ser in the test's temporary folder.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "host.ser").toPath()));
        // Only the test user with the expected password is accepted.
        sshd.setPasswordAuthenticator((name, password, session) -> "anna".equals(name) && "s3cret".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Every session sees root as its file system root, so "up/report.yaml" is stored under
        // root/up.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        sshd.start();
        try {
            // Protocol 1 is SFTP; here the path already carries the .yaml extension.
            MainActivity a = uploadSetup(1, "127.0.0.1", sshd.getPort(), "anna", "s3cret", "up/report.yaml");
            assertEquals(a.getString(UPLOAD_DONE), upload(a));
            assertEquals(read(report(a)), read(new File(root, "up/report.yaml")));
            assertTrue(log().contains("Info: "));
        } finally {
            // True stops the server immediately.
            sshd.stop(true);
        }
    }

    @Test
    public void httpsPost() throws Exception {
        // load(null, null) makes an empty store, which then holds only CERT; it is written to disk
        // because the system properties take a file path.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("test", CERT.certificate());
        File store = tmp.newFile("trust.p12");
        try (OutputStream out = new FileOutputStream(store)) {
            trust.store(out, "changeit".toCharArray());
        }
        // Points the default JSSE trust settings at the store so the client accepts the
        // self-signed server before the upload is made.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        MockWebServer server = new MockWebServer();
        server.useHttps(SERVER_CERTS.sslSocketFactory(), false);
        // MockWebServer answers in queue order: first a 503 refusal, then a 200 with body
        // "stored".
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("stored"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // Protocol 3 posts to the full URL given as server, so port, user, password and path
            // are left empty.
            MainActivity a = uploadSetup(3, "https://127.0.0.1:" + server.getPort() + "/up", 0, "", "", "");
            ServerSettings s = a.settings;
            s.gzipCompression = true;
            s.authorization = "X-Token";
            s.token = "t0k";
            // Algorithm 1 with encoding 0 gives the "sha-256=:base64:" form, the same as the first
            // row in UploadRulesTest.
            s.checksumAlgorithm = 1;
            s.checksumEncoding = 0;
            s.incrementalYamlReport = true;
            a.configureUploadMode();
            // A refused upload keeps the changes for the next one, whose success clears both.
            assertTrue(upload(a).contains("503"));
            assertEquals(a.getString(UPLOAD_DONE), upload(a));
            assertTrue(log().contains("stored"));

            // The first recorded request is the refused one and is dropped; the second, successful
            // one is checked.
            server.takeRequest(5, TimeUnit.SECONDS);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // The digest and the decompressed body are compared with the plain local report, so
            // the checksum covers the bytes before gzip.
            byte[] plain = Files.readAllBytes(report(a).toPath());
            assertEquals("POST", request.getMethod());
            assertEquals("gzip", request.getHeader("Content-Encoding"));
            assertEquals("t0k", request.getHeader("X-Token"));
            assertEquals(a.getString(2131755200, "4.3.0"), request.getHeader("User-Agent"));
            assertEquals("text/plain; charset=utf-8", request.getHeader("Content-Type"));
            assertEquals("sha-256=:" + Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(plain)) + ":", request.getHeader("Content-Digest"));
            byte[] body = request.getBody().readByteArray();
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                assertArrayEquals(plain, in.readAllBytes());
            }
            // With the changes cleared by the success, a third upload gives another message and
            // sends no request, so the count stays 2.
            assertEquals(a.getString(2131755205), upload(a));
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
            // Clearing the properties keeps this trust store from affecting later tests in the
            // same JVM.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }
}
