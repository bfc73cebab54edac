// Stands in for the app's backend (BuildConfig.API_URL, the hosts the presenters give RetrofitUtil):
// the API server replacement. JDK com.sun.net.httpserver; POST /{API_PATH}/Xxx.action with the form
// fields msgdata (Base64 of AES/ECB/PKCS5Padding JSON, key Constants.AESPASSWORD), msgdatasign
// (MD5 hex of Constants.SHA512PASSWORD + msgdata) and appversion; JSON answers in the entity shapes.
// GET /files/<name> serves the placeholder pictures, videos and voices its data points at.
package apiserver;

import com.eltevan.ldjliveapp.BuildConfig;
import com.eltevan.ldjliveapp.Constants;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server");
        t.setDaemon(true);
        return t;
    });
    final Store store = new Store();
    final Map<String, Action> actions = new HashMap<>();

    private ApiServer(int port) throws IOException {
        AccountActions.register(this);
        VideoActions.register(this);
        LiveActions.register(this);
        MoneyActions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/" + BuildConfig.API_PATH + "/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(pool);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("API server replacement: http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    void on(String action, Action a) { actions.put(action, a); }

    private void api(HttpExchange ex) throws IOException {
        JsonObject answer;
        String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
        try {
            Map<String, String> form = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form.putAll(form(q));
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
            String msgdata = form.getOrDefault("msgdata", "");
            Action a = actions.get(name);
            // Only the msgdatasign signature decides whether a request is accepted; appversion is
            // merged into the fields like any other value and nothing here checks it.
            if (!md5(Constants.SHA512PASSWORD + msgdata).equals(form.get("msgdatasign"))) {
                answer = Store.obj("success", "false", "msg", "签名错误");
            } else if (a == null) {
                answer = Store.fail("未知接口" + name);
            } else {
                Map<String, String> p = new HashMap<>(form);
                p.putAll(decode(msgdata));
                synchronized (store) {
                    answer = a.run(new Req(p, base));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Store.fail("服务器错误: " + e);
        }
        send(ex, 200, "application/json;charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(urls(answer.deepCopy(), base)).getBytes(StandardCharsets.UTF_8));
    }

    /** msgdata → its flat fields (JSON object, or k=v&k=v text) */
    static Map<String, String> decode(String msgdata) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.AESPASSWORD.getBytes(StandardCharsets.UTF_8), "AES"));
        String text = new String(c.doFinal(Base64.getMimeDecoder().decode(msgdata)), StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) return form(text);
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** data paths /files/... become URLs on this server, as the request reached it */
    private static JsonElement urls(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(urls(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, urls(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        byte[] body;
        String type;
        synchronized (store) {
            body = store.files.get(name);
        }
        if (ext.matches("png|jpg|jpeg|gif")) {
            type = "image/png";
            if (body == null) body = png(name, store.first("posttemplates", "picurl", "/files/" + name));
        } else if (ext.equals("html")) {
            type = "text/html;charset=UTF-8";
            body = ("<html><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            // Anything that is not a picture or an html page comes back as a short text body under
            // an audio or video content type, so a player gets no playable media from this server.
            type = ext.equals("mp3") || ext.equals("m4a") ? "audio/mpeg" : "video/" + ext;
            body = ("placeholder " + name).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, type, body);
    }

    /** a small picture in a colour taken from its name (a poster template's picture has the template's size) */
    private static byte[] png(String name, JsonObject template) throws IOException {
        int w = template == null ? 160 : (int) Store.d(Store.s(template, "pic_width")), h = template == null ? 120 : (int) Store.d(Store.s(template, "pic_height"));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

interface Action {
    JsonObject run(Req r) throws Exception;
}

/** one request: the msgdata fields plus the plain form fields (start, limit, imgcontent) */
class Req {
    final Map<String, String> p;
    final String base;

    Req(Map<String, String> p, String base) {
        this.p = p;
        this.base = base;
    }

    String g(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int i(String k, int def) {
        try { return (int) Double.parseDouble(g(k)); } catch (Exception e) { return def; }
    }
}
