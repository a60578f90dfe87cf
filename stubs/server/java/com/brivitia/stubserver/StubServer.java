// Working stand-in for the app's backend (test source root): a JDK HttpServer on 127.0.0.1 that serves
// every route of http/HttpService, the static files under /startWk/ and the pages the web views open,
// computing each reply from the request and its in-memory state (Store).
package com.brivitia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business failure: answered as {"code":code,"msg":message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    /** An HTML page reply. */
    static final class Html {
        final String text;

        Html(String title, String body) {
            text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastFields = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        AccountRoutes.register(this);
        CatalogueRoutes.register(this);
        CourseRoutes.register(this);
        QuestionRoutes.register(this);
        OrderRoutes.register(this);
        ScoreRoutes.register(this);
        server.start();
    }

    /** Starts on the given port (0 = a free one), bound to 127.0.0.1. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/startWk/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the last SMS code sent to the phone (the SMS gateway's part), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastCode.get(phone);
        }
    }

    /** Test hook standing in for the payment provider's notify: marks the order paid. */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            if (o == null) return false;
            o.status = "2";
            return true;
        }
    }

    /** Test hook standing in for a slow network: requests wait until the action has run. */
    public void holdRequests(Runnable action) {
        synchronized (store) {
            action.run();
        }
    }

    /** Test hook: the fields of the last request to the path (relative to the API base), or null. */
    public Map<String, String> lastFields(String path) {
        return lastFields.get(path);
    }

    /** Test hook standing in for the seller: ships the order with the carrier and tracking number. */
    public boolean shipOrder(String orderId, String company, String number) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            if (o == null) return false;
            o.logisticsCompany = company;
            o.logisticsNumber = number;
            return true;
        }
    }

    /** Test hook standing in for the backend's admin: adds a category (no classes, not a channel). */
    public void addCategory(int courseId, String name) {
        synchronized (store) {
            Store.Category c = new Store.Category();
            c.courseId = courseId;
            c.category = name;
            store.data.categories.add(c);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    void route(String methodAndPath, Handler h) {
        routes.put(methodAndPath, h);
    }

    // ---- envelope helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("code", 200, "msg", "操作成功");
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> data(Object data) {
        return ok("data", data);
    }

    /** Top-level table: {"rows":[...],"total":n}. */
    static Map<String, Object> rows(List<?> rows) {
        return ok("rows", rows, "total", rows.size());
    }

    /** Paged object: {"data":{"total":n,"rows":[page],"code":200,"msg":...}}, paged by pageNum/pageSize. */
    static Map<String, Object> dataRows(List<?> all, Req r) {
        return data(m("total", all.size(), "rows", page(all, r), "code", 200, "msg", "查询成功"));
    }

    static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pageSize", 0), num = Math.max(1, r.i("pageNum", 1));
        if (size <= 0) return all;
        int from = Math.min(all.size(), (num - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One request: method, path relative to the API base, and the fields of query, form or multipart body. */
    static final class Req {
        final Store st;
        String method, rel, host;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(Store st) {
            this.st = st;
        }

        /** The value, or null when absent or empty. */
        String s(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        int i(String k, int def) {
            String v = s(k);
            if (v == null) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail("参数错误: " + k);
            }
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null) throw fail(msg);
            return v;
        }

        /** The caller, from XNideUserToken; 401 when missing or unknown. */
        Store.User user() {
            Store.User u = guest();
            if (u == null) throw new Fail(401, "请先登录");
            return u;
        }

        /** The caller, or null for a guest (bad tokens count as guest). */
        Store.User guest() {
            return st.byToken(s("XNideUserToken"));
        }

        boolean inArea(int areaId) {
            String a = s("areaId");
            return a == null || areaId == 0 || String.valueOf(areaId).equals(a);
        }

        /** Absolute URL on this server for a relative path (values that already are URLs stay). */
        String abs(String path) {
            return path == null || path.contains("://") ? path : "http://" + host + "/startWk/" + path;
        }
    }

    // ---- HTTP plumbing ----
    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = parse(ex);
            lastFields.put(r.rel, r.params);
            Handler h = routes.get(r.method + " " + r.rel);
            Object out;
            synchronized (store) {
                try {
                    out = h != null ? h.handle(r) : "GET".equals(r.method) ? file(r.rel) : null;
                    if (out == null) throw fail("接口不存在: " + r.method + " " + r.rel);
                } catch (Fail f) {
                    out = m("code", f.code, "msg", f.getMessage());
                }
            }
            if (out instanceof Html) {
                type = "text/html; charset=utf-8";
                body = ((Html) out).text.getBytes(StandardCharsets.UTF_8);
            } else if (out instanceof byte[]) {
                String name = r.rel.toLowerCase();
                type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") || name.endsWith(".pdf") ? "application/octet-stream" : "image/png";
                body = (byte[]) out;
            } else {
                body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = GSON.toJson(m("code", 500, "msg", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(store);
        r.method = ex.getRequestMethod();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = "127.0.0.1:" + port();
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").substring(1);
        if (path.startsWith("startWk/")) path = path.substring(8);
        else if (path.startsWith("app/api/")) path = path.substring(4);
        r.rel = URLDecoder.decode(path, StandardCharsets.UTF_8);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] in = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) multipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        else if (in.length > 0) form(new String(in, StandardCharsets.UTF_8), r.params);
        return r;
    }

    /** Parses name=value&... into the fields. */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] in, String boundary, Req r) {
        String all = new String(in, StandardCharsets.ISO_8859_1);   // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            if (file != null) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, URLDecoder.decode(new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            } else {
                r.params.put(name.trim(), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return mt.find() ? mt.group(1) : null;
    }

    /** Static file: an uploaded file, or a generated placeholder for any other path with an extension. */
    private byte[] file(String rel) throws IOException {
        byte[] up = store.uploads.get(rel);
        if (up != null) return up;
        if (!rel.substring(rel.lastIndexOf('/') + 1).contains(".")) return null;
        return rel.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$") ? png(rel.hashCode()) : ("placeholder " + rel).getBytes(StandardCharsets.UTF_8);
    }

    /** A 16x16 PNG of one colour derived from the seed. */
    static byte[] png(int seed) throws IOException {
        int w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = (byte) (seed >> 16);
                raw[o + 1] = (byte) (seed >> 8);
                raw[o + 2] = (byte) seed;
            }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        byte[] buf = new byte[4096];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
