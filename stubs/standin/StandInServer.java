/*
 * Stand-in for the app's backend servers, which can't be had here: the "userCenter" application
 * server, the library, update, upload and static-file services and the IM server. It is a SOCKS5
 * proxy on loopback that answers every connection itself, whatever host and port it names: the JVM
 * that runs the app sets socksProxyHost/socksProxyPort to it, so each host the code names, http and
 * https, placeholder name or fixed address, reaches it and no request leaves the machine. HTTPS is
 * (port 443) is answered with a test certificate (target/standin/standin.p12, made by
 * tools/android-res.sh); a connection that opens with '{' is an IM client and goes to the chat
 * relay; anything else is HTTP/1.1 and goes to the Backend, which keeps its data in memory.
 * Start: StandInServer.start(port) in the app's JVM (0 = any free port), or main [port] on its own.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandInServer implements Runnable {

    private static StandInServer running;
    private static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastAnswer;

    public final Backend backend;
    public final ChatRelay relay;
    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-conn");
        t.setDaemon(true);
        return t;
    });

    private StandInServer(int port) throws Exception {
        backend = new Backend(new File(System.getProperty("standin.data", "stubs/standin/standin.json")));
        relay = new ChatRelay(backend);
        tls = tlsFactory(new File(System.getProperty("standin.keystore", "target/standin/standin.p12")));
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the stand-in once per JVM and points this JVM's connections at it. */
    public static synchronized StandInServer start(int port) throws Exception {
        if (running == null) {
            running = new StandInServer(port);
            Thread t = new Thread(running, "standin");
            t.setDaemon(true);
            t.start();
            System.setProperty("socksProxyHost", "127.0.0.1");
            System.setProperty("socksProxyPort", String.valueOf(running.port()));
        }
        return running;
    }

    /** True when no request is being answered and the last answer went out at least ms ago. */
    public static boolean quietFor(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= ms;
    }

    public int port() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 1080);
        System.out.println("stand-in backend: SOCKS5 proxy on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private static SSLSocketFactory tlsFactory(File keystore) throws Exception {
        if (!keystore.isFile()) {
            System.err.println("stand-in: no " + keystore + ", https is not answered");
            return null;
        }
        char[] pw = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx.getSocketFactory();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            OutputStream out = s.getOutputStream();
            String target = socks(new DataInputStream(s.getInputStream()), out);
            if (target.endsWith(":443") && tls != null) {
                SSLSocket ssl = (SSLSocket) tls.createSocket(s, target.substring(0, target.lastIndexOf(':')), 443, true);
                ssl.setUseClientMode(false);
                http(ssl.getInputStream(), ssl.getOutputStream());
                return;
            }
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == '{') relay.serve(in, out);
            else if (first >= 0) http(in, out);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The SOCKS5 greeting and CONNECT request; answers "granted" and returns host:port. */
    private static String socks(DataInputStream in, OutputStream out) throws IOException {
        if (in.readUnsignedByte() != 5) throw new IOException("not SOCKS5");
        // The client's list of offered methods is skipped and the answer is always method 0, no
        // authentication; SOCKS5 has the server choose among the offered methods and answer 0xFF
        // when none is acceptable.
        in.skipBytes(in.readUnsignedByte());
        out.write(new byte[]{5, 0});
        // Version, command and reserved byte are read unchecked, so BIND and UDP ASSOCIATE are
        // granted and handled like CONNECT, where a SOCKS5 server would answer each command in its
        // own way or refuse it.
        in.readFully(new byte[3]);
        int type = in.readUnsignedByte();
        String host;
        if (type == 3) {
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            host = new String(name, StandardCharsets.US_ASCII);
        } else {
            // Address type 4 is IPv6 with 16 bytes; type 1 and any type SOCKS5 does not define are
            // read as 4 IPv4 bytes, where the protocol refuses an unknown type with reply code 8.
            byte[] addr = new byte[type == 4 ? 16 : 4];
            in.readFully(addr);
            host = InetAddress.getByAddress(addr).getHostAddress();
        }
        int port = in.readUnsignedShort();
        out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
        return host + ":" + port;
    }

    /** HTTP/1.1 requests on one connection, each answered by the Backend. */
    private void http(InputStream rawIn, OutputStream out) throws IOException {
        InputStream in = rawIn instanceof BufferedInputStream ? rawIn : new BufferedInputStream(rawIn);
        while (true) {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return;
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            if (b <= a) b = line.length();
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            busy.incrementAndGet();
            try {
                byte[] body = body(in, headers);
                Backend.Reply reply = backend.handle(line.substring(a + 1, b), headers, body);
                String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\n"
                        + "Content-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply.body);
                out.flush();
            } finally {
                lastAnswer = System.currentTimeMillis();
                busy.decrementAndGet();
            }
            if ("close".equalsIgnoreCase(headers.get("connection"))) return;
        }
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                buf.write(readFully(in, n));
            }
            while (!readLine(in).isEmpty()) ;
        } else if (headers.containsKey("content-length")) {
            buf.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return buf.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    /** One line of bytes up to LF, without CR, as UTF-8 (the app sends raw text in query strings). */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
