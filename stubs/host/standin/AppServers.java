/*
 * Stand-in for the servers the app names, which cannot be reached here, served on this machine
 * (the JVM's jdk.net.hosts.file points their names at 127.0.0.1): over HTTPS on port 443, the
 * sync server's offsets endpoint (sync-server.example) and the front-end server's delay
 * settings and programme cover (frontend-server.example); over UDP on port 123, the NTP server.
 * The sync server's timestamp is the AD track's position by its own clock.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class AppServers implements Closeable {
    public static final String COVER_URL = "https://frontend-server.example/cover.png";
    public static final int COVER_WIDTH = 16;
    public static final int COVER_HEIGHT = 9;

    /** The body of delay_settings.json. */
    public volatile String delaySettings = "{\"tvDelayMS\":3680,\"delayProfiles\":[]}";
    private final long programmeStart;
    private final MockWebServer web = new MockWebServer();
    private final NtpServer ntp;

    /**
     * @param programmeStart      wall-clock time at which the AD track started, by the sync server
     * @param ntpClockAheadMillis how far the NTP server's clock runs ahead of this machine's
     */
    public AppServers(long programmeStart, long ntpClockAheadMillis) throws Exception {
        this.programmeStart = programmeStart;
        trustOnlyNewCertificates();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getPath());
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 443);
        ntp = new NtpServer(123, ntpClockAheadMillis);
    }

    private MockResponse answer(String path) {
        switch (path) {
            case "/offsets":
                return new MockResponse().setBody("{\"millisecTimestamp\":" + (System.currentTimeMillis() - programmeStart) + "}");
            case "/sites/default/delay_settings_json/delay_settings.json":
                return new MockResponse().setBody(delaySettings);
            case "/cover.png":
                return new MockResponse().setBody(new Buffer().write(cover()));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static byte[] cover() {
        BufferedImage image = new BufferedImage(COVER_WIDTH, COVER_HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < COVER_WIDTH; x++) {
            for (int y = 0; y < COVER_HEIGHT; y++) {
                image.setRGB(x, y, 0x1E5AA8);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /**
     * Serves a certificate for the two host names, signed by a new root that this JVM's
     * HttpsURLConnection and its default trust store (which OkHttp reads) then trust.
     */
    private void trustOnlyNewCertificates() throws Exception {
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate server = new HeldCertificate.Builder().signedBy(root)
                .addSubjectAlternativeName("sync-server.example")
                .addSubjectAlternativeName("frontend-server.example")
                .build();
        web.useHttps(new HandshakeCertificates.Builder().heldCertificate(server).build().sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate()).build().sslSocketFactory());
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("root", root.certificate());
        File file = File.createTempFile("truststore", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Override
    public void close() throws IOException {
        web.shutdown();
        ntp.close();
    }
}
