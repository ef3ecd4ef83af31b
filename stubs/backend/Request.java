/*
 * The constructor reads everything up front: it splits and decodes the path, takes query pairs
 * first and body parameters after, then reads the Authorization, Accept-Language and preview
 * headers. Every value ends up in one JsonObject of params, where add turns a repeated name or a
 * name ending in "[]" into an array. get reads the first element of such an array, and opt treats
 * empty text as absent. Multipart files go to files under their field name instead. A body that
 * fails to parse as JSON is read as a form, and a JSON body that is not an object adds nothing.
 * Tokens match "U" or "AA", then an id and a token separated by colons, anywhere in the header.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server, which can't be had here: one HTTP request, read forgivingly.
 * Empty path segments are dropped (so "//" collapses), ".json" is stripped from every segment, and
 * parameters are merged from the query string and a form-urlencoded, multipart or JSON body on any
 * verb.
 */
final class Request {

    /** A file sent in a multipart body. */
    static final class Upload {
        final String fileName;
        final String mime;
        final byte[] data;

        Upload(String fileName, String mime, byte[] data) {
            this.fileName = fileName;
            this.mime = mime;
            this.data = data;
        }
    }

    private static final Pattern TOKEN = Pattern.compile("token=\"?(U|AA):([^:\"]*):([^\"]*)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    final String method;
    final String rawPath;
    final List<String> path = new ArrayList<>();
    final JsonObject params = new JsonObject();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** "U" (attendee) or "AA" (author) with id and token, from the Authorization header; null without one. */
    final String[] auth;
    /** The language asked for (Accept-Language), or null. */
    final String language;
    /** An author's preview: its mode ("draft" or "live") and the author's "AA", id and token; null outside one. */
    final String previewMode;
    final String[] previewAuthor;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        rawPath = exchange.getRequestURI().getRawPath();
        for (String segment : rawPath.split("/")) {
            segment = decode(segment);
            if (segment.endsWith(".json")) {
                segment = segment.substring(0, segment.length() - 5);
            }
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }
        readForm(rawQuery == null ? "" : rawQuery, false);
        readBody(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
        auth = token(exchange.getRequestHeaders().getFirst("Authorization"));
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Language");
        language = accepted == null ? null : accepted.split("[-,;_]")[0].trim().toLowerCase();
        previewMode = exchange.getRequestHeaders().getFirst("X-Preview-Mode");
        previewAuthor = token(exchange.getRequestHeaders().getFirst("X-Preview-Author"));
    }

    private static String[] token(String header) {
        Matcher matcher = TOKEN.matcher(header == null ? "" : header);
        return matcher.find() ? new String[]{matcher.group(1), matcher.group(2), matcher.group(3)} : null;
    }

    String get(String name) {
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonArray() && value.getAsJsonArray().size() > 0 && value.getAsJsonArray().get(0).isJsonPrimitive()) {
            return value.getAsJsonArray().get(0).getAsString();
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A parameter that is absent or empty reads as null. */
    String opt(String name) {
        String value = get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    boolean isGet() {
        return method.equals("GET") || method.equals("HEAD");
    }

    private void readBody(String type, byte[] body) {
        String contentType = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (body.length == 0) {
            return;
        }
        if (contentType.startsWith("multipart/")) {
            readMultipart(type, body);
        } else if (contentType.contains("json") || text.startsWith("{")) {
            try {
                JsonElement json = new JsonParser().parse(text);
                if (json.isJsonObject()) {
                    for (Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        params.add(entry.getKey(), entry.getValue());
                    }
                }
            } catch (RuntimeException notJson) {
                readForm(text, true);
            }
        } else if (text.contains("=")) {
            readForm(text, true);
        }
    }

    private void readForm(String text, boolean body) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            add(name, eq < 0 ? "" : decode(pair.substring(eq + 1)), body);
        }
    }

    private void readMultipart(String type, byte[] body) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher file = FILE.matcher(headers);
            Matcher mime = TYPE.matcher(headers);
            if (file.find()) {
                files.put(name.group(1), new Upload(file.group(1), mime.find() ? mime.group(1) : "application/octet-stream", bytes));
            } else {
                add(name.group(1), new String(bytes, StandardCharsets.UTF_8), true);
            }
        }
    }

    /** "x[]" and repeated names collect into an array; body text holding JSON is parsed. */
    private void add(String name, String value, boolean body) {
        JsonElement element = new JsonPrimitive(value);
        if (body && (value.startsWith("{") || value.startsWith("["))) {
            try {
                element = new JsonParser().parse(value);
            } catch (RuntimeException keepText) {
                element = new JsonPrimitive(value);
            }
        }
        boolean list = name.endsWith("[]");
        if (list) {
            name = name.substring(0, name.length() - 2);
        }
        JsonElement old = params.get(name);
        if (list || old != null) {
            JsonArray array = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
            if (old != null && !old.isJsonArray()) {
                array.add(old);
            }
            array.add(element);
            element = array;
        }
        params.add(name, element);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception malformed) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
