// Stand-in of the app's own backend: the REST API that rest/ApiInterface calls (AppConfig.SERVER_URL,
// ".../app1/Api/<method>") and the uploads folder behind the image URLs (".../app1/uploads/...").
// It keeps its state in memory for the life of the JVM, reads its catalogues from
// stubs/server/data/*.json and serves HTTPS on 127.0.0.1 with the key in stubs/server/keystore.p12.
// Codes it "sends" by SMS or e-mail are printed and kept for lastCode(); nothing leaves the machine.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** The site URL, shared through System properties with any other class loader of this JVM. */
    static final String SITE_PROPERTY = "me4u.site";
    /** Prefix of the System properties that keep the codes sent by SMS or e-mail, one per phone or address. */
    private static final String CODES_PROPERTY = "backend.code.";

    private static HttpsServer server;
    static final Map<String, Function<Http.Req, JsonObject>> ROUTES = new HashMap<>();
    static File dataDir;
    static Path uploads;

    private Backend() {
    }

    /**
     * Starts the backend once per JVM and sets System property "me4u.site" to its URL before
     * returning. Later calls, from this or another class loader, return the running one's URL.
     */
    public static synchronized String start() {
        String running = System.getProperty(SITE_PROPERTY);
        if (server != null || (running != null && running.startsWith("https://127.0.0.1:"))) {
            return running;
        }
        try {
            String ksPath = System.getProperty("backend.keystore", "stubs/server/keystore.p12");
            File ksFile = new File(ksPath).getAbsoluteFile();
            dataDir = new File(System.getProperty("backend.data", "stubs/server/data")).getAbsoluteFile();
            if (!dataDir.isDirectory()) {
                dataDir = new File(ksFile.getParentFile(), "data");
            }
            uploads = Files.createTempDirectory("backend-uploads");
            Runtime.getRuntime().addShutdownHook(new Thread(Backend::removeUploads));

            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ksFile)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            Data.load(dataDir);
            Accounts.register(ROUTES);
            Wallet.register(ROUTES);
            Market.register(ROUTES);
            Agents.register(ROUTES);
            Groups.register(ROUTES);

            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Backend::handle);
            // One worker: requests are served one at a time, so the areas need no locking.
            s.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            String url = "https://127.0.0.1:" + s.getAddress().getPort() + "/";
            System.setProperty(SITE_PROPERTY, url);
            System.out.println("backend stub: serving " + url + "app1/Api/ (uploads in " + uploads + ")");
            return url;
        } catch (Exception e) {
            throw new IllegalStateException("backend stub could not start", e);
        }
    }

    /** Changes one entry of settings.json for the rest of this JVM, as the operator would, e.g. "verifyType". */
    public static void setSetting(String key, String value) {
        Data.settings.addProperty(key, value);
    }

    /** The admin notifications the refresh sends from now on, as a JSON array ("[]": none). */
    public static void setNotifications(String json) {
        Data.notifications = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
    }

    /** The last code "sent" to this phone number (digits) or e-mail address, or null. */
    public static String lastCode(String phoneOrEmail) {
        return System.getProperty(CODES_PROPERTY + key(phoneOrEmail));
    }

    private static String key(String phoneOrEmail) {
        return phoneOrEmail.contains("@") ? phoneOrEmail.trim().toLowerCase() : Http.digits(phoneOrEmail);
    }

    /** Keeps (as System property "backend.code.<phone>", seen by every class loader) and prints a code "sent" by SMS or e-mail. */
    static void sendCode(String to, String code) {
        System.setProperty(CODES_PROPERTY + key(to), code);
        System.out.println("backend stub: code for " + key(to) + " is " + code);
    }

    /** Stores an uploaded file under uploads/<folder>/ and returns the name it is served by. */
    static String saveUpload(String folder, String name, byte[] bytes) {
        // the app builds the file's URL from its own name, so only the folders are dropped
        String clean = new File(name.replace('\\', '/')).getName().replaceAll("[\\p{Cntrl}]", "");
        if (clean.isEmpty() || clean.equals(".") || clean.equals("..")) {
            clean = "file" + System.nanoTime();
        }
        try {
            Path dir = folder.isEmpty() ? uploads : uploads.resolve(folder);
            Files.createDirectories(dir);
            Files.write(dir.resolve(clean), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return clean;
    }

    private static void removeUploads() {
        try (java.util.stream.Stream<Path> files = Files.walk(uploads)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
            // a temp folder left behind is harmless
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app1/uploads/")) {
                serveFile(ex, path.substring("/app1/uploads/".length()));
                return;
            }
            String name = path.startsWith("/app1/Api/") ? path.substring("/app1/Api/".length()) : "";
            Function<Http.Req, JsonObject> route = ROUTES.get(name);
            if (route == null) {
                reply(ex, 404, "application/json", "{\"status\":\"error\",\"message\":\"Unknown request\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out;
            try {
                out = route.apply(Http.read(ex));
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = Http.error("Request failed: " + e.getMessage());
            }
            reply(ex, 200, "application/json; charset=utf-8", Http.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String rel) throws IOException {
        Path file = uploads.resolve(rel).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
