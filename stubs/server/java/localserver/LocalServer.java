package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers (content API, downloads, fonts, push, ...): one HTTP server on
 * port 80 and one HTTPS server on port 443 of a loopback address, answering every host name listed
 * in stubs/server/hosts.txt. The run points those names at that address through the hosts file
 * named by -Djdk.net.hosts.file, which start() writes; https is trusted through the trust store
 * named by -Djavax.net.ssl.trustStore, which start() makes with keytool.
 *
 * An answer comes from a handler added with route(host, path, handler), or else from the data
 * file stubs/server/data/HOST/PATH, tried as PATH@name=value.json (or .html) for each query
 * parameter, then PATH.json, PATH.html and PATH itself (any method). Files are served with Content-Length and Range; JSON
 * with Cache-Control max-age, so that the client's cache keeps it for a while. The files that start() makes under
 * target/localserver/data (the German dictionary) come before those of data/.
 */
public final class LocalServer {
    private static final String ROOT = System.getProperty("localserver.root", "stubs/server");
    private static final String MADE = "target/localserver/data";
    private static final String STORE_PASSWORD = "changeit";
    private static final int MAX_AGE_SECONDS = 300;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** A handler answering a path of a host (or of every host, when its host is "*"). */
    public interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static InetAddress address;

    private LocalServer() {
    }

    /** Starts the servers unless they run; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            List<String> hosts = readHosts();
            SSLContext ssl = sslContext(hosts);
            // after a stop, the address the names already point at comes first
            int first = address == null ? 1 : address.getAddress()[3] & 0xff;
            for (int i = first; http == null && i < first + 254; i++) {
                InetAddress candidate = InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) (1 + (i - 1) % 254)});
                try {
                    bind(candidate, ssl);
                    address = candidate;
                } catch (BindException e) {
                    // another run holds this address: take the next one
                    stop();
                }
            }
            if (http == null) {
                throw new BindException("no loopback address with free ports 80 and 443");
            }
            writeHostsFile(hosts);
            makeGermanDictionary();
            LogServer.install();
        } catch (Exception e) {
            throw new IllegalStateException("local server: " + e, e);
        }
    }

    /** Stops the servers, so that the code meets a server that is down. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    /** Answers host and path (or paths below it, when it ends with "/") with the handler. */
    public static void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** How many requests host and path got since the start of the run. */
    public static int hits(String host, String path) {
        AtomicInteger count = hits.get(host + path);
        return count == null ? 0 : count.get();
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The query parameters of the request and, for a form POST, of its body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void bind(InetAddress candidate, SSLContext ssl) throws IOException {
        HttpHandler handler = LocalServer::dispatch;
        http = HttpServer.create(new InetSocketAddress(candidate, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool(LocalServer::daemon));
        https = HttpsServer.create(new InetSocketAddress(candidate, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool(LocalServer::daemon));
        http.start();
        https.start();
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "LocalServer");
        thread.setDaemon(true);
        return thread;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(host + path, k -> new AtomicInteger()).incrementAndGet();
            Handler handler = findRoute(host, path);
            if (handler != null) {
                handler.handle(exchange);
                return;
            }
            File file = findFile(host, path, params(exchange));
            if (file == null) {
                sendJson(exchange, 404, "{\"errorCode\":404,\"errorMsg\":\"not found\"}");
            } else {
                sendFile(exchange, file);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Handler findRoute(String host, String path) {
        for (String key : new String[]{host + path, "*" + path}) {
            if (routes.containsKey(key)) {
                return routes.get(key);
            }
        }
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if (key.endsWith("/") && ((host + path).startsWith(key) || ("*" + path).startsWith(key))) {
                return route.getValue();
            }
        }
        return null;
    }

    private static File findFile(String host, String path, Map<String, String> params) {
        if (path.contains("..")) {
            return null;
        }
        List<File> candidates = new ArrayList<>();
        for (String data : new String[]{MADE, ROOT + "/data"}) {
            File base = new File(data, host + path);
            for (Map.Entry<String, String> param : params.entrySet()) {
                candidates.add(new File(base.getPath() + "@" + param.getKey() + "=" + param.getValue() + ".json"));
                candidates.add(new File(base.getPath() + "@" + param.getKey() + "=" + param.getValue() + ".html"));
            }
            candidates.add(new File(base.getPath() + ".json"));
            candidates.add(new File(base.getPath() + ".html"));
            candidates.add(base);
        }
        for (File candidate : candidates) {
            if (candidate.isFile()) {
                return candidate;
            }
        }
        return null;
    }

    /** Sends the file, or the part of it that the request's Range names. */
    public static void sendFile(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            if (matcher.group(1).isEmpty()) {
                start = Math.max(0, length - Long.parseLong(matcher.group(2)));
            } else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (name.endsWith(".json")) {
            exchange.getResponseHeaders().set("Cache-Control", "max-age=" + MAX_AGE_SECONDS);
        }
        long count = end - start + 1;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        // a length of 0 would mean chunked encoding, so an empty body is sent as -1
        exchange.sendResponseHeaders(status, head || count == 0 ? -1 : count);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(start);
                byte[] buffer = new byte[16 * 1024];
                while (count > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    count -= read;
                }
            } catch (IOException e) {
                // the client stopped reading, as a paused download does
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /**
     * The German dictionary v2 that the server hands out: the list in data/'s archive (its words keep their
     * frequencies), then every other word of Debian's wngerman with frequency 1, archived under target/localserver/data
     * with the download answer, whose size and checkValue (the app's md5 of the list's first and last 1024 bytes) match.
     */
    private static void makeGermanDictionary() throws Exception {
        String dict = "api.keyboard.example/files/dict/main_de_2.7z";
        String answer = "api.keyboard.example/v1/dict/download@locale=de.json";
        File source = new File(ROOT, "data/" + dict);
        File archive = new File(MADE, dict);
        if (new File(MADE, answer).lastModified() > source.lastModified()) {
            return;
        }
        StringBuilder list = new StringBuilder();
        Set<String> known = new HashSet<>();
        try (SevenZFile in = new SevenZFile(source)) {
            for (String line : new String(readAll(in.getInputStream(in.getNextEntry())), StandardCharsets.UTF_8).split("\n")) {
                String[] fields = line.split(" ");
                list.append(line).append('\n');
                if (fields.length == 2) {
                    known.add(fields[0]);
                }
            }
        }
        for (String word : Files.readAllLines(new File("/usr/share/dict/ngerman").toPath())) {
            if (known.add(word)) {
                list.append(word).append(" 1\n");
            }
        }
        byte[] bytes = list.toString().getBytes(StandardCharsets.UTF_8);
        archive.getParentFile().mkdirs();
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("main_de");
            out.putArchiveEntry(entry);
            out.write(bytes);
            out.closeArchiveEntry();
        }
        byte[] sample = Arrays.copyOf(bytes, 2048);
        System.arraycopy(bytes, bytes.length - 1024, sample, 1024, 1024);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sample)));
        String json = new String(Files.readAllBytes(new File(ROOT, "data/" + answer).toPath()), StandardCharsets.UTF_8)
                .replaceFirst("\"checkValue\": \"\\w+\"", "\"checkValue\": \"" + md5 + "\"")
                .replaceFirst("\"size\": \\d+", "\"size\": " + archive.length());
        new File(MADE, answer).getParentFile().mkdirs();
        Files.write(new File(MADE, answer).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> readHosts() throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(new File(ROOT, "hosts.txt").toPath())) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                hosts.add(line);
            }
        }
        return hosts;
    }

    private static void writeHostsFile(List<String> hosts) throws IOException {
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null) {
            System.err.println("LocalServer: no -Djdk.net.hosts.file, so the host names stay unresolved");
            return;
        }
        StringBuilder text = new StringBuilder("127.0.0.1 localhost\n");
        File hostname = new File("/etc/hostname");
        if (hostname.isFile()) {
            text.append("127.0.0.1 ").append(new String(Files.readAllBytes(hostname.toPath()), StandardCharsets.UTF_8).trim()).append('\n');
        }
        for (String host : hosts) {
            text.append(address.getHostAddress()).append(' ').append(host).append('\n');
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The server's key, for every host name; made with keytool when missing or older than
     * hosts.txt, with its certificate alone in the trust store that the run names.
     */
    private static SSLContext sslContext(List<String> hosts) throws Exception {
        File keyStore = new File("target/localserver/server.p12");
        String trustPath = System.getProperty("javax.net.ssl.trustStore", "target/localserver/trust.p12");
        File trustStore = new File(trustPath);
        long hostsTime = new File(ROOT, "hosts.txt").lastModified();
        if (!keyStore.isFile() || !trustStore.isFile() || keyStore.lastModified() < hostsTime) {
            keyStore.getParentFile().mkdirs();
            keyStore.delete();
            trustStore.delete();
            File cert = new File(keyStore.getParentFile(), "server.cer");
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String host : hosts) {
                san.append(",dns:").append(host);
            }
            keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localserver", "-ext", san.toString(), "-keystore", keyStore.getPath(),
                    "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
            keytool("-exportcert", "-alias", "server", "-file", cert.getPath(), "-keystore", keyStore.getPath(),
                    "-storepass", STORE_PASSWORD);
            keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(),
                    "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + ": " + output);
        }
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
