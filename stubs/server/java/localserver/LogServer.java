package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

/**
 * Stands in for the log servers: the data SDK's post endpoint (data.koala.example/data/post, JSON
 * {"meta":{..},"data":[..]}) and the ad log receiver (log.adplatform.example/log/receive, the
 * AdPacketCodec packet). Each arrival is printed ("[log] ...") and kept for the run; the data
 * SDK's config and the ad config are data files.
 */
public final class LogServer {

    /** One line per arrival: "<type> <what>". */
    private static final List<String> received = new CopyOnWriteArrayList<>();

    private LogServer() {
    }

    static void install() {
        LocalServer.route("data.koala.example", "/data/post", LogServer::data);
        LocalServer.route("log.adplatform.example", "/log/receive", LogServer::adLog);
    }

    public static List<String> received() {
        return received;
    }

    private static void log(String line) {
        received.add(line);
        System.out.println("[log] " + line);
    }

    private static void data(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServer.params(exchange);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        log("data type=" + params.get("type") + " duid=" + params.get("duid") + " " + body);
        LocalServer.sendJson(exchange, 200, "{\"errorCode\":0}");
    }

    /**
     * Packet: [compressed flag][type], then (inflated when flagged) u16-length fields sdk version,
     * duid, exception id, user id, for secure packets the wrapped key, then the body: a plain line,
     * or u16 length and Blowfish bytes (their key is wrapped for the real server's RSA key, so only
     * the size is shown here).
     */
    private static void adLog(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServer.params(exchange);
        byte[] packet = readAll(exchange.getRequestBody());
        try {
            boolean compressed = packet[0] == 1;
            int type = packet[1];
            byte[] rest = new byte[packet.length - 2];
            System.arraycopy(packet, 2, rest, 0, rest.length);
            if (compressed) {
                rest = inflate(rest);
            }
            ByteBuffer buf = ByteBuffer.wrap(rest);
            String sdk = field(buf);
            String duid = field(buf);
            String exceptionId = field(buf);
            String userId = field(buf);
            String body;
            if (type == 2) {
                int keyLen = buf.getShort() & 0xffff;
                buf.position(buf.position() + keyLen);
                int len = buf.getShort() & 0xffff;
                body = "encrypted " + len + " bytes, key " + keyLen + " bytes";
            } else {
                byte[] line = new byte[buf.remaining()];
                buf.get(line);
                body = new String(line, StandardCharsets.UTF_8).trim();
            }
            log("ad " + params.keySet().iterator().next() + "=" + params.values().iterator().next()
                    + " duid=" + duid + " sdk=" + sdk + " user=" + userId + " eid=" + exceptionId
                    + (compressed ? " deflated" : "") + " " + body);
            LocalServer.sendJson(exchange, 200, "{\"errorCode\":0}");
        } catch (RuntimeException e) {
            log("ad bad packet " + packet.length + " bytes");
            LocalServer.sendJson(exchange, 400, "{\"errorCode\":400}");
        }
    }

    private static String field(ByteBuffer buf) {
        byte[] bytes = new byte[buf.getShort() & 0xffff];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] inflate(byte[] data) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(b);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(b, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
