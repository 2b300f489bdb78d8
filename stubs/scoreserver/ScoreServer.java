// Stands in for the game's score server (submit_new.jsp and topScore.jsp): a plain HTTP server on 127.0.0.1 that keeps submitted scores in memory.
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * submit_new.jsp?en=&lt;cipher&gt; takes "gameId:10:name:score:..." and keeps the best score per
 * name. topScore.jsp?high=&lt;cipher&gt; answers "1.name score@2.name score..." (best first)
 * followed by "\r\n", which the game drops. The cipher is TEA-encrypted bytes written as signed
 * ints joined by ':'. Run: java scoreserver.ScoreServer [port] (default 8765).
 */
public class ScoreServer {

    private static final byte[] KEY = "PLACEHOLDER_KEY".getBytes();
    private static final int TOP_COUNT = 10;
    private static final Map<String, Integer> scores = new HashMap<String, Integer>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Score server on http://127.0.0.1:" + port + "/");
    }

    /**
     * Starts serving on the port (0 picks a free one) and returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit_new.jsp", ex -> answer(ex, () -> submit(param(ex, "en"))));
        server.createContext("/topScore.jsp", ex -> answer(ex, () -> topList(param(ex, "high"))));
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Stops serving and forgets the scores.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        scores.clear();
    }

    private static synchronized String submit(String cipher) throws IOException {
        String[] fields = decrypt(cipher).split(":", -1);
        if (fields.length < 4) {
            throw new IOException("bad submission");
        }
        String name = fields[2];
        int score = Integer.parseInt(fields[3]);
        Integer best = scores.get(name);
        if (best == null || best.intValue() < score) {
            scores.put(name, Integer.valueOf(score));
        }
        return "Score submitted";
    }

    private static synchronized String topList(String cipher) throws IOException {
        decrypt(cipher);
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
        list.sort((a, b) -> b.getValue().intValue() != a.getValue().intValue()
                ? b.getValue().intValue() - a.getValue().intValue() : a.getKey().compareTo(b.getKey()));
        StringBuilder sb = new StringBuilder("1.");
        for (int i = 0; i < list.size() && i < TOP_COUNT; i++) {
            if (i > 0) {
                sb.append('@').append(i + 1).append('.');
            }
            sb.append(list.get(i).getKey()).append(' ').append(list.get(i).getValue());
        }
        return sb.append("\r\n").toString();
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        throw new IOException("missing " + name);
    }

    private interface Body {
        String get() throws IOException;
    }

    private static void answer(HttpExchange ex, Body body) throws IOException {
        int status = 200;
        String text;
        try {
            text = body.get();
        } catch (IOException | RuntimeException e) {
            status = 400;
            text = "error";
        }
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * TEA decryption of the ':'-joined signed bytes, then removal of the n padding bytes of value n.
     */
    static String decrypt(String cipher) throws IOException {
        String[] parts = cipher.split(":");
        byte[] data = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            data[i] = (byte) Integer.parseInt(parts[i]);
        }
        if (data.length % 8 != 0) {
            throw new IOException("not whole blocks");
        }
        int[] k = new int[4];
        byte[] key = new byte[16];
        System.arraycopy(KEY, 0, key, 0, Math.min(KEY.length, 16));
        for (int i = 0; i < 4; i++) {
            k[i] = toInt(key, i * 4);
        }
        for (int i = 0; i < data.length; i += 8) {
            int v0 = toInt(data, i);
            int v1 = toInt(data, i + 4);
            int sum = 0x9E3779B9 * 32;
            for (int r = 0; r < 32; r++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= 0x9E3779B9;
            }
            toBytes(v0, data, i);
            toBytes(v1, data, i + 4);
        }
        int pad = data[data.length - 1];
        if (pad < 1 || pad > 8) {
            throw new IOException("bad padding");
        }
        return new String(data, 0, data.length - pad, "UTF-8");
    }

    private static int toInt(byte[] b, int off) {
        return (b[off] << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void toBytes(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
