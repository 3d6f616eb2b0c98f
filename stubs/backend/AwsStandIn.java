package backend;

import com.amazonaws.regions.RegionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the two Amazon Web Services that the app's AWS Android SDK 2.2.22 calls for its
 * photo uploads, which can't be had here: Amazon Cognito Identity (the unauthenticated identity and
 * the temporary credentials CognitoCachingCredentialsProvider asks for: GetId and
 * GetCredentialsForIdentity, JSON 1.1 posted to "/") and Amazon S3, path style
 * (PUT /BUCKET/KEY stores the object's bytes and answers the ETag the SDK checks, the hex MD5 of
 * the body; GET /BUCKET/KEY serves them back). HTTPS (HTTP/1.1, keep-alive, Expect: 100-continue)
 * on 127.0.0.1 with the self-signed certificate for IP 127.0.0.1 in /backend/aws-standin.p12 (a
 * local test certificate, password "standin"). It speaks HTTP itself on an SSLServerSocket because
 * the JDK's HttpServer rewrites header names ("ETag" goes out as "Etag") and the SDK reads them
 * case-sensitively. setUp() points the SDK at it by settings: a regions file named by the system
 * property com.amazonaws.regions.RegionUtils.fileOverride, and the certificate as
 * javax.net.ssl.trustStore.
 */
public class AwsStandIn {

    static final String KEYSTORE = "/backend/aws-standin.p12";
    static final String PASSWORD = "standin";
    static final String JSON_TYPE = "application/x-amz-json-1.1";
    static final String XML_TYPE = "application/xml";
    static final String CHUNKED = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD";

    /** One HTTP answer: status, headers (names as written) and body. */
    static class Reply {
        final int code;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            if (type != null) headers.put("Content-Type", type);
            this.body = body;
        }
    }

    private static AwsStandIn forSdk;

    private final SSLServerSocket server;
    private final Set<Socket> open = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private final Set<String> identities = new HashSet<>();

    public static AwsStandIn start(int port) {
        try {
            final AwsStandIn standIn = new AwsStandIn(port);
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    standIn.accept();
                }
            }, "aws-standin");
            accept.setDaemon(true);
            accept.start();
            return standIn;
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
        AwsStandIn standIn = start(0);
        try {
            File dir = Files.createTempDirectory("aws-standin").toFile();
            File trust = new File(dir, "aws-standin.p12");
            try (InputStream in = AwsStandIn.class.getResourceAsStream(KEYSTORE)) {
                Files.copy(in, trust.toPath());
            }
            String host = "127.0.0.1:" + standIn.port();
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
            standIn.stop();
            throw new IllegalStateException(e);
        }
        RegionUtils.init();
        forSdk = standIn;
        return standIn;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
            synchronized (open) {
                for (Socket s : open) s.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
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
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    private static String region(String name, String service, String host) {
        return "<Region><Name>" + name + "</Name><Domain>amazonaws.com</Domain><Endpoint><ServiceName>"
                + service + "</ServiceName><Http>false</Http><Https>true</Https><Hostname>" + host
                + "</Hostname></Endpoint></Region>";
    }

    // ---- transport ----

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                synchronized (open) {
                    open.add(socket);
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "aws-standin-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // the server socket was closed by stop()
            }
        }
    }

    /** Answers the requests of one keep-alive connection until the client closes it. */
    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String line;
            while ((line = line(in)) != null) {
                if (line.isEmpty()) continue;
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("US-ASCII"));
                    out.flush();
                }
                String length = headers.get("content-length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                for (int n = 0; n < body.length; ) {
                    int k = in.read(body, n, body.length - n);
                    if (k < 0) throw new EOFException();
                    n += k;
                }
                Reply reply;
                try {
                    String target = headers.get("x-amz-target");
                    if (target != null) reply = cognito(target, body);
                    else reply = s3(request[0], URI.create(request[1]).getPath(), headers, body);
                } catch (Exception e) {
                    reply = new Reply(500, XML_TYPE, error("InternalError", e.toString()));
                }
                StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.code + (reply.code < 300 ? " OK" : " Error") + "\r\n");
                for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                    head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
                head.append("Content-Length: ").append(reply.body.length).append("\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                out.write(reply.body);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (open) {
                open.remove(socket);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** One CRLF-ended line without its end, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) return line.size() == 0 ? null : line.toString("UTF-8");
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    // ---- Cognito Identity ----

    private Reply cognito(String target, byte[] request) throws IOException, JSONException {
        JSONObject in = new JSONObject(new String(request, "UTF-8"));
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
        Reply reply = new Reply(code, JSON_TYPE, out.toString().getBytes("UTF-8"));
        if (code != 200) reply.headers.put("x-amzn-ErrorType", out.getString("__type"));
        return reply;
    }

    private static String token(int bytes) {
        StringBuilder s = new StringBuilder();
        while (s.length() < bytes * 2) s.append(UUID.randomUUID().toString().replace("-", ""));
        return s.substring(0, bytes * 2).toUpperCase(Locale.ROOT);
    }

    // ---- S3 ----

    private Reply s3(String method, String path, Map<String, String> headers, byte[] body)
            throws IOException, GeneralSecurityException {
        int slash = path.indexOf('/', 1);
        if (slash < 0 || slash == path.length() - 1) {
            return new Reply(501, XML_TYPE, error("NotImplemented", "only objects at /BUCKET/KEY"));
        }
        String name = path.substring(1);
        if (method.equals("PUT")) {
            if (CHUNKED.equals(headers.get("x-amz-content-sha256"))) body = unchunk(body);
            String type = headers.get("content-type");
            synchronized (this) {
                objects.put(name, body);
                types.put(name, type == null ? "binary/octet-stream" : type);
            }
            Reply reply = new Reply(200, null, new byte[0]);
            reply.headers.put("ETag", etag(body));
            return reply;
        } else if (method.equals("GET")) {
            String type;
            synchronized (this) {
                body = objects.get(name);
                type = types.get(name);
            }
            if (body == null) {
                return new Reply(404, XML_TYPE, error("NoSuchKey", "The specified key does not exist."));
            }
            Reply reply = new Reply(200, type, body);
            reply.headers.put("ETag", etag(body));
            return reply;
        }
        return new Reply(501, XML_TYPE, error("NotImplemented", method));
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
            int size = Integer.parseInt(new String(in, p, eol - p).split(";")[0].trim(), 16);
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
}
