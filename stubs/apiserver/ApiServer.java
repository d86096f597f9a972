/*
 * Stand-in for the app's own API server (users/... endpoints of app.api.VideoApi), which can't be
 * had here. JDK only: an HTTPS server on a free loopback port, with its self-signed key store
 * (server.p12, whose certificate the app ships as the asset Certificate.key) and its data in one
 * small file (data.json: videos, subcategories, apps). It does the real work of every endpoint and
 * serves the media (sample.mp4 for any *.mp4 path, sample.jpg for any other path).
 * Started by the README's start command and by the tests; `main` runs it on its own.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public static final int PAGE_SIZE = 20;
    /** Folder of data.json, server.p12 and the media: stubs/apiserver, from the root or a module. */
    public static final File DIR = new File("stubs/apiserver").isDirectory()
            ? new File("stubs/apiserver") : new File("../stubs/apiserver");

    private final HttpsServer server;
    private final JsonObject data;
    /** Each request as "path form", e.g. "users/like_video token=abc&video_id=3". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public ApiServer(File dataFile) throws Exception {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            keyStore.load(in, "apiserver".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "apiserver".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
    }

    public static ApiServer start() throws Exception {
        return start(new File(DIR, "data.json"));
    }

    public static ApiServer start(File dataFile) throws Exception {
        ApiServer apiServer = new ApiServer(dataFile);
        apiServer.server.start();
        return apiServer;
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + form);
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body;
        String type = "application/json";
        if (path.startsWith("users/")) {
            body = answer(path.substring(6), params).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            boolean video = path.endsWith(".mp4");
            type = video ? "video/mp4" : "image/jpeg";
            body = Files.readAllBytes(new File(DIR, video ? "sample.mp4" : "sample.jpg").toPath());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JsonObject answer(String endpoint, Map<String, String> params) {
        JsonObject result = new JsonObject();
        switch (endpoint) {
            case "getadvertise":
                // The app loads each icon as given, so it goes out as a full URL.
                JsonArray apps = data.getAsJsonArray("apps").deepCopy();
                for (JsonElement app : apps)
                    app.getAsJsonObject().addProperty("app_icon", baseUrl() + app.getAsJsonObject().get("app_icon").getAsString());
                result.addProperty("error", false);
                result.add("data", apps);
                return result;
            case "subcategories":
                result.add("category", data.get("subcategories"));
                return result;
            case "like_video":
                for (JsonObject video : videos()) {
                    if (video.get("video_id").getAsString().equals(params.get("video_id"))) {
                        video.addProperty("like_count", video.get("like_count").getAsInt() + 1);
                        result.addProperty("error", false);
                        return result;
                    }
                }
                return error();
            case "getvideo":
            case "getpopularvideo":
            case "getvideobysubcategory":
            case "get_related_video":
                return videoList(endpoint, params);
            default:
                return error();
        }
    }

    private JsonObject videoList(String endpoint, Map<String, String> params) {
        int category = intParam(params, "category_id");
        int type = intParam(params, "typevalue");
        List<String> seen = Arrays.asList(String.valueOf(params.get("video_id")).split(","));
        List<String> keywords = words(params.get("keyword"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject video : videos()) {
            if (video.get("type").getAsInt() != type) continue;
            int videoCategory = video.get("category_id").getAsInt();
            if (endpoint.equals("get_related_video")) {
                if (videoCategory != category || seen.contains(video.get("video_id").getAsString())
                        || Collections.disjoint(keywords, words(video.get("video_keywords").getAsString())))
                    continue;
            } else {
                if (category != 0 && videoCategory != category) continue;
                if (endpoint.equals("getvideobysubcategory")
                        && !words(video.get("subcategory_ids").getAsString()).contains(params.get("subcategory_id")))
                    continue;
            }
            found.add(video);
        }
        if (endpoint.equals("getpopularvideo"))
            found.sort((a, b) -> b.get("like_count").getAsInt() - a.get("like_count").getAsInt());
        if (!endpoint.equals("get_related_video")) {
            int from = (Math.max(intParam(params, "page"), 1) - 1) * PAGE_SIZE;
            found = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
        }
        if (found.isEmpty()) return error();
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        JsonObject result = new JsonObject();
        result.addProperty("error", false);
        result.add("data", array);
        return result;
    }

    private List<JsonObject> videos() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("videos")) list.add(element.getAsJsonObject());
        return list;
    }

    private static List<String> words(String text) {
        List<String> list = new ArrayList<>();
        if (text != null)
            for (String word : text.split("[,\\s]+")) if (!word.isEmpty()) list.add(word.toLowerCase());
        return list;
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject error() {
        JsonObject result = new JsonObject();
        result.addProperty("error", true);
        return result;
    }

    public static void main(String[] args) throws Exception {
        ApiServer apiServer = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println("API stand-in at " + apiServer.baseUrl());
    }
}
