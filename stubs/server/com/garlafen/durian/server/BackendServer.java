// Stands in for the app's backend API, its Aliyun OSS storage and its SMS gateway: an HTTP server
// on a free loopback port, in the JVM of the tests or the device console. It answers the API paths
// with the envelope {"code","msg","obj"} from the in-memory State seeded from stubs/server/seed.json
// (or the file in the property durian.seed), takes OSS object uploads (PUT /<bucket>/<key>) and
// serves them back, and serves plain generated images under img/<name>.png for the seed's pictures.
package com.garlafen.durian.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    public interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segs = pattern.split("/");
            this.handler = handler;
        }
    }

    public final State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("durian.seed", "stubs/server/seed.json"))),
                StandardCharsets.UTF_8);
        state = Req.GSON.fromJson(seed.replace("{base}", base), State.class);
        state.base = base;
        CoreRoutes.register(this);
        ActivityRoutes.register(this);
        QaRoutes.register(this);
        MineRoutes.register(this);
        LoveRoutes.register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with a fresh state on a free loopback port. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL for the settings durian.api and durian.oss, e.g. "http://127.0.0.1:PORT/". */
    public String url() {
        return state.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Adds a GET route; a pattern segment in braces, e.g. "act/{actId}/details", is a parameter. */
    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = URLDecoder.decode(x.getRequestURI().getRawPath().substring(1), "UTF-8");
            String method = x.getRequestMethod();
            byte[] raw = x.getRequestBody().readAllBytes();
            synchronized (state) {
                // An object PUT is stored under its decoded path and answered with an empty 200
                // without looking at the Authorization header, whereas Aliyun OSS checks the
                // request signature on writes to a bucket that is not public-write and returns an
                // ETag header.
                if (method.equals("PUT")) {
                    state.objects.put(path, raw);
                    send(x, 200, "text/plain", new byte[0]);
                    return;
                }
                byte[] object = state.objects.get(path);
                if (method.equals("GET") && object == null && path.matches("img/[\\w.-]+\\.png"))
                    object = png(200, 200, (px, py) -> 0x808080 | (path.hashCode() & 0x7f7f7f));
                if (method.equals("GET") && object != null) {
                    // The content type comes from the first byte of the stored object (0x89 gives
                    // image/png, anything else image/jpeg), whereas OSS answers with the
                    // Content-Type that was sent when the object was uploaded.
                    send(x, 200, object.length > 0 && object[0] == (byte) 0x89 ? "image/png" : "image/jpeg", object);
                    return;
                }
                // A GET for a key with no stored object falls through to the API routes here
                // rather than getting the HTTP 404 (NoSuchKey) answer that OSS gives.
                state.settle();
                send(x, 200, "application/json;charset=UTF-8", answer(x, method, path, raw).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(HttpExchange x, String method, String path, byte[] raw) throws IOException {
        String[] segs = path.split("/");
        Route best = null;
        int bestParams = Integer.MAX_VALUE;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length) continue;
            int params = 0;
            boolean ok = true;
            for (int k = 0; k < segs.length && ok; k++) {
                if (r.segs[k].startsWith("{")) params++;
                else ok = r.segs[k].equals(segs[k]);
            }
            if (ok && params < bestParams) {
                best = r;
                bestParams = params;
            }
        }
        JsonObject env = new JsonObject();
        try {
            if (best == null) throw new Req.Refuse("404", "接口不存在：" + path);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            JsonElement body = null;
            if (raw.length > 0 && !type.startsWith("multipart/")) {
                try {
                    body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                } catch (JsonSyntaxException e) {
                    throw Req.no("请求格式错误");
                }
            }
            Req req = new Req(state, path, x.getRequestHeaders().getFirst("Authorization"), body, raw);
            String query = x.getRequestURI().getRawQuery();
            if (query != null)
                for (String kv : query.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) req.params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            for (int k = 0; k < segs.length; k++)
                if (best.segs[k].startsWith("{")) req.params.put(best.segs[k].replaceAll("[{}]", ""), segs[k]);
            Object obj = best.handler.handle(req);
            env.addProperty("code", "0000");
            env.addProperty("msg", "成功");
            env.add("obj", obj instanceof JsonElement ? (JsonElement) obj : Req.GSON.toJsonTree(obj));
        } catch (Req.Refuse r) {
            env.addProperty("code", r.code);
            env.addProperty("msg", r.getMessage());
            env.add("obj", JsonNull.INSTANCE);
        }
        return Req.GSON.toJson(env);
    }

    private static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) x.getResponseBody().write(bytes);
        x.close();
    }

    /** A PNG of w×h pixels whose colours (0xRRGGBB) come from rgb(x, y). */
    public static byte[] png(int w, int h, IntBinaryOperator rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int py = 0; py < h; py++) {
                    z.write(0);
                    for (int px = 0; px < w; px++) {
                        int c = rgb.applyAsInt(px, py);
                        z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
