package updateserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's update server (https://mmp.example/), which can't be had here. It answers
 * the endpoints the update library calls from a folder of releases:
 * VERSIONCODE_VERSIONNAME.apk (notes in the same name with .txt, one per line; a file of the same
 * name with .force makes every older version update) and APPID_VERSIONNAME.zip web resource
 * packages. Run: java updateserver.UpdateServer RELEASES KEYSTORE.p12 [PORT].
 */
public class UpdateServer {
    private static final Pattern APK = Pattern.compile("(\\d+)_(.+)\\.apk");

    private final File releases;
    private final HttpsServer server;

    public UpdateServer(File releases, File keyStore, int port) throws Exception {
        this.releases = releases;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mmp/checkVersion", this::checkVersion);
        server.createContext("/mmp/resourceVersion", this::resourceVersion);
        server.createContext("/mmp/download/", this::download);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The newest APK. */
    private void checkVersion(HttpExchange exchange) throws IOException {
        File newest = null;
        int newestCode = 0;
        for (File file : list()) {
            Matcher m = APK.matcher(file.getName());
            if (m.matches() && Integer.parseInt(m.group(1)) > newestCode) {
                newest = file;
                newestCode = Integer.parseInt(m.group(1));
            }
        }
        if (newest == null) {
            send(exchange, 404, "no apk");
            return;
        }
        String base = newest.getName().substring(0, newest.getName().length() - 4);
        File notes = new File(releases, base + ".txt");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("versionCode", newestCode);
        answer.put("versionName", base.substring(base.indexOf('_') + 1));
        answer.put("minVersionCode", new File(releases, base + ".force").exists() ? newestCode : 0);
        answer.put("versionInfo", notes.exists() ? String.join(";", Files.readAllLines(notes.toPath())) : "");
        answer.put("downloadUrl", downloadUrl(exchange, newest));
        send(exchange, 200, new Gson().toJson(answer));
    }

    /** The newest web resource package of the appId in the query. */
    private void resourceVersion(HttpExchange exchange) throws IOException {
        String appId = query(exchange, "appId");
        File newest = null;
        String newestVersion = null;
        for (File file : list()) {
            String name = file.getName();
            if (!name.startsWith(appId + "_") || !name.endsWith(".zip")) continue;
            String version = name.substring(appId.length() + 1, name.length() - 4);
            if (newestVersion == null || compareVersion(version, newestVersion) > 0) {
                newest = file;
                newestVersion = version;
            }
        }
        if (newest == null) {
            send(exchange, 404, "no resource package");
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("versionName", newestVersion);
        answer.put("downloadUrl", downloadUrl(exchange, newest));
        send(exchange, 200, new Gson().toJson(answer));
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mmp/download/".length());
        File file = new File(releases, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private File[] list() {
        File[] files = releases.listFiles();
        return files == null ? new File[0] : files;
    }

    private static String downloadUrl(HttpExchange exchange, File file) {
        return "https://" + exchange.getRequestHeaders().getFirst("Host") + "/mmp/download/" + file.getName();
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return "";
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key) && kv.length == 2) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return "";
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        new UpdateServer(new File(args[0]), new File(args[1]), port).start();
        System.out.println("update server on 127.0.0.1:" + port + " serving " + args[0]);
    }
}
