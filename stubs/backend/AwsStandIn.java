package backend;

import com.amazonaws.regions.RegionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the two Amazon Web Services that the app's AWS Android SDK 2.2.22 calls for its
 * photo uploads, which can't be had here: Amazon Cognito Identity (the unauthenticated identity and
 * the temporary credentials CognitoCachingCredentialsProvider asks for: GetId and
 * GetCredentialsForIdentity, JSON 1.1 posted to "/") and Amazon S3, path style
 * (PUT /BUCKET/KEY stores the object's bytes and answers the ETag the SDK checks, the hex MD5 of
 * the body; GET /BUCKET/KEY serves them back). HTTPS on 127.0.0.1 with the self-signed certificate
 * for IP 127.0.0.1 in /backend/aws-standin.p12 (a local test certificate, password "standin").
 * setUp() points the SDK at it by settings: a regions file named by the system property
 * com.amazonaws.regions.RegionUtils.fileOverride, and that certificate as javax.net.ssl.trustStore.
 */
public class AwsStandIn implements HttpHandler {

    static final String KEYSTORE = "/backend/aws-standin.p12";
    static final String PASSWORD = "standin";
    static final String JSON_TYPE = "application/x-amz-json-1.1";
    static final String CHUNKED = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD";

    private static AwsStandIn forSdk;

    private final HttpsServer https;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Set<String> identities = new HashSet<>();

    public static AwsStandIn start(int port) {
        try {
            AwsStandIn server = new AwsStandIn(port);
            server.https.start();
            return server;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the stand-in once on a free port and points the AWS SDK at it: writes a regions file
     * whose cognito-identity (us-east-1) and s3 (ap-northeast-2) endpoints are 127.0.0.1:PORT,
     * names it in com.amazonaws.regions.RegionUtils.fileOverride (and reloads RegionUtils), and
     * makes the certificate the JVM's trust store (javax.net.ssl.trustStore, -Password, -Type).
     * Call it before the SDK's first client is made and before the JVM's first HTTPS connection
     * (the default SSL context reads the trust store once). Later calls return the same server.
     */
    public static synchronized AwsStandIn setUp() {
        if (forSdk != null) return forSdk;
        AwsStandIn server = start(0);
        try {
            File dir = Files.createTempDirectory("aws-standin").toFile();
            File trust = new File(dir, "aws-standin.p12");
            try (InputStream in = AwsStandIn.class.getResourceAsStream(KEYSTORE)) {
                Files.copy(in, trust.toPath());
            }
            String host = "127.0.0.1:" + server.port();
            File regions = new File(dir, "regions.xml");
            Files.write(regions.toPath(), ("<XmlFile><Regions>"
                    + region("us-east-1", "cognito-identity", host)
                    + region("ap-northeast-2", "s3", host)
                    + "</Regions></XmlFile>").getBytes("UTF-8"));
            System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
            System.setProperty("javax.net.ssl.trustStore", trust.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (IOException e) {
            server.stop();
            throw new IllegalStateException(e);
        }
        RegionUtils.init();
        forSdk = server;
        return server;
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public void stop() {
        https.stop(0);
    }

    /** The stored bytes of an S3 object, or null. */
    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private AwsStandIn(int port) throws IOException, GeneralSecurityException {
        char[] password = PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AwsStandIn.class.getResourceAsStream(KEYSTORE)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this);
    }

    private static String region(String name, String service, String host) {
        return "<Region><Name>" + name + "</Name><Domain>amazonaws.com</Domain><Endpoint><ServiceName>"
                + service + "</ServiceName><Http>false</Http><Https>true</Https><Hostname>" + host
                + "</Hostname></Endpoint></Region>";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            if (target != null) cognito(ex, target);
            else s3(ex);
        } catch (Exception e) {
            send(ex, 500, "application/xml", error("InternalError", e.toString()));
        } finally {
            ex.close();
        }
    }

    // ---- Cognito Identity ----

    private void cognito(HttpExchange ex, String target) throws IOException, JSONException {
        JSONObject in = new JSONObject(new String(read(ex.getRequestBody()), "UTF-8"));
        JSONObject out = new JSONObject();
        int code = 200;
        String operation = target.substring(target.indexOf('.') + 1);
        if (operation.equals("GetId")) {
            String pool = in.getString("IdentityPoolId");
            String id = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
            synchronized (this) {
                identities.add(id);
            }
            out.put("IdentityId", id);
        } else if (operation.equals("GetCredentialsForIdentity")) {
            String id = in.getString("IdentityId");
            boolean known;
            synchronized (this) {
                known = identities.contains(id);
            }
            if (known) {
                out.put("IdentityId", id);
                out.put("Credentials", new JSONObject()
                        .put("AccessKeyId", "ASIA" + token(8))
                        .put("SecretKey", token(20))
                        .put("SessionToken", token(40))
                        .put("Expiration", System.currentTimeMillis() / 1000 + 3600));
            } else {
                code = 400;
                out.put("__type", "ResourceNotFoundException").put("message", "Identity '" + id + "' not found.");
            }
        } else {
            code = 400;
            out.put("__type", "UnknownOperationException").put("message", operation);
        }
        if (code != 200) ex.getResponseHeaders().set("x-amzn-ErrorType", out.getString("__type"));
        send(ex, code, JSON_TYPE, out.toString().getBytes("UTF-8"));
    }

    private static String token(int bytes) {
        StringBuilder s = new StringBuilder();
        while (s.length() < bytes * 2) s.append(UUID.randomUUID().toString().replace("-", ""));
        return s.substring(0, bytes * 2).toUpperCase();
    }

    // ---- S3 ----

    private void s3(HttpExchange ex) throws IOException, GeneralSecurityException {
        String path = ex.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        if (slash < 0 || slash == path.length() - 1) {
            send(ex, 501, "application/xml", error("NotImplemented", "only objects at /BUCKET/KEY"));
            return;
        }
        String name = path.substring(1);
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            byte[] body = read(ex.getRequestBody());
            if (CHUNKED.equals(ex.getRequestHeaders().getFirst("x-amz-content-sha256"))) body = unchunk(body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                objects.put(name, body);
                types.put(name, type == null ? "binary/octet-stream" : type);
            }
            ex.getResponseHeaders().set("ETag", etag(body));
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("GET")) {
            byte[] body;
            String type;
            synchronized (this) {
                body = objects.get(name);
                type = types.get(name);
            }
            if (body == null) {
                send(ex, 404, "application/xml", error("NoSuchKey", "The specified key does not exist."));
                return;
            }
            ex.getResponseHeaders().set("ETag", etag(body));
            send(ex, 200, type, body);
        } else {
            send(ex, 501, "application/xml", error("NotImplemented", method));
        }
    }

    private static String etag(byte[] body) throws GeneralSecurityException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
        return "\"" + String.format("%032x", new BigInteger(1, md5)) + "\"";
    }

    /** The data of an aws-chunked body: chunks of "HEXSIZE;chunk-signature=...\r\nDATA\r\n", then size 0. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int p = 0;
        while (p < in.length) {
            int eol = p;
            while (in[eol] != '\r') eol++;
            String head = new String(in, p, eol - p);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            p = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static byte[] error(String code, String message) throws IOException {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message></Error>").getBytes("UTF-8");
    }

    // ---- transport ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
