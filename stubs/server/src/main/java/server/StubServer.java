package server;

// Stands in for the app's backend, which can't be had: one embedded Jetty serves the REST API
// (Api), the images (api/get_image_from_s3?image=NAME) and socket.io (path /socket.io/, Engine.IO
// v4 / Socket.IO v4, polling and websocket) on the same host and port. State lives in Store.
//
// Start: java server.StubServer [port] [seed.json]   (defaults 56460, stubs/server/seed.json;
// also -Dstub.port, -Dstub.seed, -Dstub.host). The app finds it through -Dvikiroom.server.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import javax.imageio.ImageIO;
import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.*;

public final class StubServer {
    private static final Map<Integer, String> RUNNING = new HashMap<>();
    /** The running servers by base URL, so a test in the same JVM can read what reached one. */
    static final Map<String, StubServer> BY_URL = new HashMap<>();

    final Store store;
    final Api api;
    SocketIoNamespace io;

    StubServer(Store store) {
        this.store = store;
        this.api = new Api(this);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "56460"));
        if (args.length > 1) System.setProperty("stub.seed", args[1]);
        System.out.println("stub server: " + start(port) + "  (socket.io on the same address)");
        Thread.currentThread().join();
    }

    /** Starts a server on the port (0 = a free one) unless one runs there already; returns its base URL. */
    public static synchronized String start(int port) throws Exception {
        if (RUNNING.containsKey(port)) return RUNNING.get(port);
        System.setProperty("java.awt.headless", "true");
        System.setProperty("org.eclipse.jetty.LEVEL", System.getProperty("org.eclipse.jetty.LEVEL", "WARN"));
        System.setProperty("org.eclipse.jetty.util.log.announce", "false");
        StubServer s = new StubServer(new Store(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))));
        String host = System.getProperty("stub.host", "127.0.0.1");
        Server jetty = new Server();
        ServerConnector conn = new ServerConnector(jetty);
        conn.setHost(host);
        conn.setPort(port);
        jetty.addConnector(conn);
        ServletContextHandler ctx = new ServletContextHandler();
        EngineIoServer eio = new EngineIoServer();
        s.io = new SocketIoServer(eio).namespace("/");
        s.io.on("connection", a -> s.onSocket((SocketIoSocket) a[0]));
        ServletHolder sio = new ServletHolder(new SocketServlet(eio));
        sio.setAsyncSupported(true);
        ctx.addServlet(sio, "/socket.io/*");
        ServletHolder rest = new ServletHolder(new RestServlet(s));
        rest.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        ctx.addServlet(rest, "/");
        jetty.setHandler(ctx);
        // Jetty's threads and loaders take the caller's context loader (a Robolectric sandbox in tests): use ours.
        Thread t = Thread.currentThread();
        ClassLoader callers = t.getContextClassLoader();
        t.setContextClassLoader(StubServer.class.getClassLoader());
        try {
            jetty.start();
        } finally {
            t.setContextClassLoader(callers);
        }
        String url = "http://" + host + ":" + conn.getLocalPort() + "/";
        RUNNING.put(port, url);
        BY_URL.put(url, s);
        if (port == 0) RUNNING.put(conn.getLocalPort(), url);
        return url;
    }

    /** The reports the server at that base URL has received, as a JSON array (no endpoint of the app reads them back). */
    public static synchronized String reports(String url) {
        synchronized (BY_URL.get(url).store) {
            return GSON.toJson(BY_URL.get(url).store.reports);
        }
    }

    /** The messages to the team the server at that base URL has received, as a JSON array (no endpoint of the app reads them back). */
    public static synchronized String feedback(String url) {
        synchronized (BY_URL.get(url).store) {
            return GSON.toJson(BY_URL.get(url).store.feedback);
        }
    }

    // ---- HTTP ----

    /** One request as the handlers see it. */
    static final class Q {
        String method, path, body = "", lang = "en", base;
        Store.Acc me;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        HttpServletRequest req;

        String s(String k) { return p.getOrDefault(k, ""); }
        int i(String k) {
            try { return (int) Double.parseDouble(s(k).trim()); } catch (RuntimeException e) { return -1; }
        }
        boolean has(String k) { return p.containsKey(k); }
    }

    /** A reply with its own HTTP status, body and content type. */
    static final class Res {
        final int code;
        final byte[] body;
        final String type;
        Res(int code, Object json) { this(code, json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8), "application/json"); }
        Res(int code, byte[] body, String type) { this.code = code; this.body = body; this.type = type; }
    }

    static final class RestServlet extends HttpServlet {
        final StubServer s;
        RestServlet(StubServer s) { this.s = s; }

        @Override protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            Q q = new Q();
            q.req = req;
            q.method = req.getMethod();
            q.path = req.getRequestURI().replaceAll("/+", "/").replaceAll("^/|/$", "");
            q.base = "http://" + req.getHeader("Host") + "/";
            String lang = req.getHeader("Language");
            if (lang != null && !lang.isEmpty()) q.lang = lang;
            Res r;
            try {
                String ct = String.valueOf(req.getContentType()).toLowerCase(Locale.ROOT);
                if (ct.startsWith("multipart/")) {
                    for (Part part : req.getParts()) {
                        byte[] data = readAll(part.getInputStream());
                        if (part.getSubmittedFileName() != null) {
                            q.files.put(part.getName(), data);
                            q.fileNames.put(part.getName(), part.getSubmittedFileName());
                        } else q.p.put(part.getName(), new String(data, StandardCharsets.UTF_8));
                    }
                } else if (ct.startsWith("application/json")) q.body = new String(readAll(req.getInputStream()), StandardCharsets.UTF_8);
                for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) q.p.putIfAbsent(e.getKey(), e.getValue()[0]);
                Object out;
                synchronized (s.store) { out = s.api.handle(q); }
                r = out instanceof Res ? (Res) out : new Res(200, out);
            } catch (Exception e) {
                e.printStackTrace();
                r = new Res(500, o("status", "error", "message", String.valueOf(e)));
            }
            resp.setStatus(r.code);
            resp.setContentType(r.type);
            resp.setContentLength(r.body.length);
            try (OutputStream os = resp.getOutputStream()) { os.write(r.body); }
        }
    }

    /** Engine.IO polling through the servlet, websocket through Jetty's upgrade. */
    static final class SocketServlet extends WebSocketServlet {
        final EngineIoServer eio;
        SocketServlet(EngineIoServer eio) { this.eio = eio; }
        @Override public void configure(WebSocketServletFactory f) { f.setCreator((req, resp) -> new JettyWebSocketHandler(eio)); }
        @Override protected void doGet(HttpServletRequest q, HttpServletResponse r) throws IOException { eio.handleRequest(q, r); }
        @Override protected void doPost(HttpServletRequest q, HttpServletResponse r) throws IOException { eio.handleRequest(q, r); }
        @Override protected void doOptions(HttpServletRequest q, HttpServletResponse r) throws IOException { eio.handleRequest(q, r); }
    }

    // ---- socket.io ----
    // A client names itself by its token: connect auth {"token": ..}, query ?token=.., or the event
    // "auth" with the token (string or {"token": ..}). Each account's sockets share the room "p<id>".
    // Relayed to the other party of the dialog (found by chat_id, else receiver_id), with sender_id
    // added: "typing", "dialogPhoto", "dialogData" (presence in the dialog, vibration). Sent by the server: "message" (a message object, see
    // Store.message, plus "dialog"), "seen" {chat_id, messages [ids], profile_id} and "newDialog"
    // (a dialog object).

    void onSocket(SocketIoSocket sock) {
        int[] me = {0};
        Object auth = sock.getConnectData();
        String token = auth != null ? json(auth).has("token") ? json(auth).get("token").getAsString() : null : null;
        if (token == null) token = sock.getInitialQuery().get("token");
        me[0] = join(sock, token);
        sock.on("auth", a -> {
            if (a.length == 0) return;
            JsonElement v = parse(a[0]);
            me[0] = join(sock, v.isJsonObject() ? v.getAsJsonObject().get("token").getAsString() : v.getAsString());
        });
        for (String event : new String[]{"typing", "dialogPhoto", "dialogData"})
            sock.on(event, a -> {
                if (a.length == 0 || me[0] == 0) return;
                JsonElement v = parse(a[0]);
                if (!v.isJsonObject()) return;
                JsonObject d = v.getAsJsonObject();
                int to;
                synchronized (store) {
                    Store.Chat c = store.chats.get(d.has("chat_id") ? d.get("chat_id").getAsInt() : -1);
                    to = c != null && c.has(me[0]) ? c.other(me[0]) : d.has("receiver_id") ? d.get("receiver_id").getAsInt() : 0;
                    Store.Acc from = store.accs.get(me[0]), target = store.accs.get(to);
                    if (target == null || store.blocked(from, target)) return;
                }
                d.addProperty("sender_id", me[0]);
                emit(to, event, d);
            });
    }

    private int join(SocketIoSocket sock, String token) {
        if (token == null) return 0;
        synchronized (store) {
            Integer id = store.tokens.get(token.replaceFirst("^Bearer ", ""));
            if (id == null || !store.active(store.accs.get(id))) return 0;
            store.accs.get(id).online = System.currentTimeMillis();
            sock.joinRoom("p" + id);
            return id;
        }
    }

    /** Sends an event to every socket of one account, in order, from one thread that holds no lock of the store. */
    void emit(int to, String event, JsonObject payload) {
        if (io == null) return;
        String text = payload.toString();
        events.execute(() -> {
            try {
                io.broadcast("p" + to, event, new org.json.JSONObject(text));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private final java.util.concurrent.ExecutorService events = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-socket-events");
        t.setDaemon(true);
        return t;
    });

    private static JsonObject json(Object v) {
        JsonElement e = parse(v);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A socket payload arrives as an org.json value or as the JSON text of the client's Gson object. */
    private static JsonElement parse(Object v) {
        try {
            return JsonParser.parseString(v instanceof String ? (String) v : String.valueOf(v));
        } catch (RuntimeException e) {
            return new JsonPrimitive(String.valueOf(v));
        }
    }

    // ---- helpers ----

    static final Gson GSON = new Gson();

    /** Builds a JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], el(kv[i + 1]));
        return r;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A small solid PNG in the colour "#RRGGBB": the placeholder photos and icons of the seed. */
    static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
