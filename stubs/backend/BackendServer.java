package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, bound to 127.0.0.1. Its state lives in memory, seeded from the data files in
 * stubs/backend/data (relative to the working directory, or the folder named by the system
 * property "backend.data"). Besides the JSON API it serves uploaded files and a generated image
 * or PDF for any other URL (not ending in .json) holding "images/" or "documents/".
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Router router;

    private BackendServer(int port, File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(dataDir, "http://127.0.0.1:" + server.getAddress().getPort());
        router = new Router(store);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free port) with the data in stubs/backend/data. */
    public static BackendServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("backend.data", "stubs/backend/data")));
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for AppConstants.baseUrl, without a trailing slash. */
    public String getUrl() {
        return store.base;
    }

    /** The code a reset request sent to this email, as the user would read it in the mail; null if none. */
    public synchronized String getResetCode(String email) {
        for (Store.Site site : store.sites.values()) {
            JsonObject user = site.userBy("email", email);
            if (user != null && user.has("_reset_code")) {
                return user.get("_reset_code").getAsString();
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            String path = request.rawPath;
            if (request.isGet() && !path.endsWith(".json") && (path.contains("/images/") || path.contains("/documents/") || path.startsWith("/uploads/"))) {
                synchronized (this) {
                    body = store.files.get(path);
                }
                boolean pdf = path.contains("/documents/") || path.endsWith(".pdf");
                type = pdf ? "application/pdf" : "image/png";
                if (body == null) {
                    body = pdf ? PDF.getBytes(StandardCharsets.ISO_8859_1) : image(path);
                }
            } else {
                JsonElement answer;
                synchronized (this) {
                    answer = router.route(request);
                }
                body = GSON.toJson(Store.strip(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Router.Fail fail) {
            status = fail.status;
            body = error(fail.getMessage());
        } catch (RuntimeException bug) {
            bug.printStackTrace();
            status = 500;
            body = error(String.valueOf(bug));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    /** A plain image whose colour follows its path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0x7f7f7f | 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Starts the server alone: arguments [port (default 3000)] [data folder]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        BackendServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Backend replacement listening on " + server.getUrl()
                + " (site settings: " + server.getUrl() + "/sites/conference.json)");
        Thread.currentThread().join();
    }
}
