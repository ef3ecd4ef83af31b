/*
 * Each request runs on one of four daemon threads. handle first tries the in-memory uploaded or
 * placeholder files for GET and HEAD; otherwise it passes the parsed Request to Router and writes
 * the JSON answer after Store.strip. Store and Router calls run inside synchronized(this), so
 * requests touch shared state one at a time, and getResetCode takes the same lock. Router.Fail
 * becomes its own status and any other runtime error a 500, both with an {"error": message} body.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, bound to 127.0.0.1. Its state lives in memory, seeded from the data files in
 * stubs/backend/data (relative to the working directory, or the folder named by the system
 * property "backend.data"). Besides the JSON API it serves the placeholder images and PDF of that
 * folder and the files users upload; any other file is 404.
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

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
            synchronized (this) {
                body = request.isGet() ? store.files.get(request.rawPath) : null;
            }
            if (body != null) {
                type = request.rawPath.endsWith(".pdf") ? "application/pdf" : "image/png";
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

    /** Starts the server alone: arguments [port (default 3000)] [data folder]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        BackendServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Backend replacement listening on " + server.getUrl()
                + " (site settings: " + server.getUrl() + "/sites/conference.json)");
        Thread.currentThread().join();
    }
}
