package stub.shop;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for UpYun's form upload (the avatar upload of UserInfoActivity through UPYUN_API):
 * POST /upload/avatar multipart/form-data with parts policy, signature and file. The policy must
 * be one this server handed out by /app/Common/UpYunParameter and not expired. The file is kept
 * in memory under the policy's save-key and the answer is {"code":200,"message":"ok","url":...}
 * with the full URL; GET on that URL serves the file back.
 */
public class AvatarUpload implements HttpHandler {

    private final ShopState state;

    public AvatarUpload(ShopState state) {
        this.state = state;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Unlike UpYun, which serves stored files from its own storage, this stub answers the
            // GET for an uploaded file itself, from the uploads map filled in below.
            if ("GET".equals(ex.getRequestMethod())) {
                ShopState.Upload file;
                synchronized (state) {
                    file = state.uploads.get(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.contentType, file.data);
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod()) || !path.equals(AccountModule.UPLOAD_PATH)) {
                answer(ex, 405, "POST " + AccountModule.UPLOAD_PATH + " only", null);
                return;
            }
            Map<String, Part> parts = parse(ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes());
            Part policy = parts.get("policy");
            Part signature = parts.get("signature");
            Part file = parts.get("file");
            if (file == null || file.data.length == 0) {
                answer(ex, 400, "no file", null);
                return;
            }
            String base = StubShopServer.baseUrl(ex);
            String key;
            synchronized (state) {
                key = AccountModule.checkPolicy(state,
                        policy == null ? null : policy.text(), signature == null ? null : signature.text());
                if (key == null) {
                    answer(ex, 401, "policy or signature invalid", null);
                    return;
                }
                String name = file.filename == null ? "" : file.filename.toLowerCase();
                String suffix = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                key = key.replace("{.suffix}", suffix);
                // The file lives only in this process's uploads map, so it is gone once the server
                // stops, whereas UpYun keeps it in storage.
                state.uploads.put(key, new ShopState.Upload(file.data, contentType(suffix)));
            }
            answer(ex, 200, "ok", base + key);
        } finally {
            ex.close();
        }
    }

    /** One multipart part. */
    static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundaryText = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attribute(headers, "name");
            part.filename = attribute(headers, "filename");
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String attr) {
        for (String piece : headers.split(";|\r\n")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                return p.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String suffix) {
        switch (suffix) {
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            default:
                return "application/octet-stream";
        }
    }

    /** UpYun's form API answer: {code, message, url}. */
    private static void answer(HttpExchange ex, int code, String message, String url) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (url != null) {
            o.addProperty("url", url);
        }
        send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
