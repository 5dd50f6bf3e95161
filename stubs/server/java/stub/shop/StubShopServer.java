/*
 * Stub shop server. Stands in for the app's backend shop server (the POST /app/<Module>/<Action>
 * JSON API that 管理助手 reaches through TalvoniaOperationAPI / AdminAssistant_API), which can't
 * be had. Plain Java (JDK HttpServer + Gson), no Android; real state in memory, seeded from
 * stub-shop-seed.json on the class path (stubs/server/data). Binds 127.0.0.1 only.
 */
package stub.shop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubShopServer {

    /** The modules whose paths the server answers; a new module class is added here. */
    static ShopModule[] modules() {
        return new ShopModule[]{new CommonModule()};
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final ShopState state;
    private final HttpServer http;

    private StubShopServer(int port) throws IOException {
        state = new ShopState(loadSeed());
        for (ShopModule m : modules()) {
            m.register(routes, state);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0 = a free port) on 127.0.0.1. */
    public static StubShopServer start(int port) {
        try {
            return new StubShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The state itself (use it under synchronized (state)). */
    public ShopState state() {
        return state;
    }

    /** The user's stored password md5, or null when no user has this mobile. */
    public String userPasswordMd5(String mobile) {
        synchronized (state) {
            ShopState.User u = state.userByMobile(mobile);
            return u == null ? null : u.passwordMd5;
        }
    }

    /** The last SMS code sent to the mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSmsCode(mobile);
        }
    }

    /** Sets the latest app version that /app/UpGrade/NewVersion answers. */
    public void setLatestVersion(int versionCode, String downloadUrl) {
        synchronized (state) {
            state.latestVersion.addProperty("versionCode", versionCode);
            state.latestVersion.addProperty("downloadUrl", downloadUrl);
        }
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubShopServer.class.getResourceAsStream("/stub-shop-seed.json")) {
            if (in == null) {
                throw new IOException("stub-shop-seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Handler handler = routes.get(ex.getRequestURI().getPath());
            if (handler == null) {
                send(ex, 404, Handler.fail(404, "no such path"));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, Handler.fail(405, "POST only"));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body;
            try {
                body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                send(ex, 200, Handler.fail("请求格式错误"));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String baseUrl = host == null ? url() : "http://" + host;
            String tokenId = ex.getRequestHeaders().getFirst("tokenId");
            JsonObject answer;
            synchronized (state) {
                answer = handler.handle(new ShopRequest(ex.getRequestURI().getPath(), body, tokenId, baseUrl, state));
            }
            send(ex, 200, answer);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** args[0] = port (default 8080); prints the URL and keeps running. */
    public static void main(String[] args) {
        StubShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub shop server at " + server.url());
    }
}
