/*
 * Stand-in for the app's video server, which cannot be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) that answers every endpoint the app calls, in the JSON its models
 * read, from in-memory state seeded from server.json beside it (on the classpath under /server/).
 * Media files (thumbnails, category and app images, videos) are served from the same root.
 * Run it with `java videoserver.VideoServer <port>`; tests start it in-process with start(0).
 */
package videoserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class VideoServer {
    public static final int PAGE_SIZE = 10;
    static final String OK = "99";
    static final String NO_MORE = "6";
    static final String BAD_TOKEN = "1";
    static final String BAD_REQUEST = "2";
    /** A fault value: each connection is closed unanswered, as when the network drops. */
    public static final int DROP = -1;

    /**
     * The fault every request meets, for tests: 0 answers normally, an HTTP status (500, say)
     * answers with that status and no body, DROP closes the connection unanswered.
     */
    public volatile int fault;

    /** One video row of the server's state. */
    public static class Video {
        public String id, categoryId, name, link, image, length, language;
        public int views, likes;
    }

    /** One category of the server's state. */
    public static class Category {
        public String id, name, image;
    }

    /** A request the server received: its endpoint and its form fields. */
    public static class Received {
        public final String endpoint;
        public final Map<String, String> fields;

        Received(String endpoint, Map<String, String> fields) {
            this.endpoint = endpoint;
            this.fields = fields;
        }
    }

    private final JsonObject seed;
    private final List<Category> categories = new ArrayList<>();
    private final List<Video> videos = new ArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Map<String, String>> videoRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private int nextVideoId;

    public VideoServer(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.add(gson.fromJson(e, Category.class));
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            Video v = gson.fromJson(e, Video.class);
            videos.add(v);
            nextVideoId = Math.max(nextVideoId, Integer.parseInt(v.id));
        }
    }

    /** The seed data shipped beside the server; a test may change it before building a server. */
    public static JsonObject loadSeed() {
        try (InputStream in = VideoServer.class.getResourceAsStream("/server/server.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("server.json missing", e);
        }
    }

    public static VideoServer start(int port) throws IOException {
        VideoServer server = new VideoServer(loadSeed());
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** The root URL of the API and the media, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }

    public synchronized List<Video> videos() {
        return new ArrayList<>(videos);
    }

    public List<Map<String, String>> videoRequests() {
        return new ArrayList<>(videoRequests);
    }

    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public boolean isIssuedToken(String token) {
        return token != null && tokens.containsKey(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (fault != 0) {
            if (fault > 0) ex.sendResponseHeaders(fault, -1);
            ex.close();
            return;
        }
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> fields = new LinkedHashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readBody(ex, fields, files);
                received.add(new Received(path, fields));
                send(ex, 200, "application/json", gson.toJson(answer(path, fields, files)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("moreapps_1/moreapps_1.php")) {
                received.add(new Received(path, new HashMap<String, String>()));
                JsonObject root = new JsonObject();
                root.add("More_Apps", seed.getAsJsonArray("apps"));
                send(ex, 200, "application/json", gson.toJson(root).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] media = media(path);
                if (media == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), media);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> f, Map<String, byte[]> files) {
        if (path.equals("video_splash.php")) return splash(f);
        if (!isIssuedToken(f.get("user_auth_token"))) {
            return status(rootKey(path), BAD_TOKEN, "Your session has expired, please restart the app");
        }
        switch (path) {
            case "video_category.php":
                return categoryPage(f);
            case "video_list.php":
                return videoPage("Video_Status_List", byCategory(f.get("video_cat_id")), f, false);
            case "video_language.php":
                return videoPage("Video_Status_List", byLanguage(f.get("lan_name")), f, true);
            case "video_latest.php":
                return videoPage("Video_Inner_List", latest(), f, true);
            case "video_popular.php":
                return videoPage("Video_Inner_List", popular(), f, true);
            case "video_search.php":
                return search();
            case "video_couner.php":
                return counter(f);
            case "video_upload.php":
                return upload(f, files);
            case "video_request.php":
                return request(f);
            default:
                return status("Video_Status", BAD_REQUEST, "Unknown endpoint " + path);
        }
    }

    /** The reply's root key: categories answer under the server's own spelling, Video_Catgory. */
    private static String rootKey(String path) {
        return path.equals("video_category.php") ? "Video_Catgory" : "Video_Status";
    }

    private JsonObject splash(Map<String, String> f) {
        String myId = f.get("my_id");
        if (myId == null || myId.isEmpty()) return status("Video_Status", BAD_REQUEST, "my_id is required");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, myId);
        JsonObject root = status("Video_Status", OK, "Welcome");
        JsonObject s = root.getAsJsonArray("Video_Status").get(0).getAsJsonObject();
        s.addProperty("user_auth_token", token);
        JsonObject update = seed.getAsJsonObject("update");
        s.addProperty("version_code", update.get("version_code").getAsString());
        s.addProperty("force_update", update.get("force_update").getAsString());
        s.addProperty("force_update_msg", update.get("force_update_msg").getAsString());
        s.addProperty("update_msg", update.get("update_msg").getAsString());
        return root;
    }

    private JsonObject categoryPage(Map<String, String> f) {
        int offset = offset(f);
        if (offset >= categories.size()) return status("Video_Catgory", NO_MORE, "No more categories");
        JsonObject root = status("Video_Catgory", OK, "Categories");
        JsonArray list = new JsonArray();
        for (Category c : categories.subList(offset, Math.min(offset + PAGE_SIZE, categories.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("video_cat_id", c.id);
            o.addProperty("video_cat_name", c.name);
            o.addProperty("video_cat_image", c.image);
            o.addProperty("total_video", byCategory(c.id).size());
            list.add(o);
        }
        root.getAsJsonArray("Video_Catgory").get(0).getAsJsonObject().add("Video_Category_List", list);
        return root;
    }

    private JsonObject videoPage(String listKey, List<Video> all, Map<String, String> f, boolean withCategory) {
        int offset = offset(f);
        if (offset >= all.size()) return status("Video_Status", NO_MORE, "No more videos");
        JsonObject root = status("Video_Status", OK, "Videos");
        JsonArray list = new JsonArray();
        for (Video v : all.subList(offset, Math.min(offset + PAGE_SIZE, all.size()))) {
            list.add(videoJson(v, withCategory));
        }
        root.getAsJsonArray("Video_Status").get(0).getAsJsonObject().add(listKey, list);
        return root;
    }

    private JsonObject search() {
        JsonObject root = status("Video_Status", OK, "Videos");
        JsonArray list = new JsonArray();
        for (Video v : latest()) {
            list.add(videoJson(v, true));
        }
        root.getAsJsonArray("Video_Status").get(0).getAsJsonObject().add("Video_Search_List", list);
        return root;
    }

    /** "view" and "like" add one to their count; any other type only reports the counts. */
    private JsonObject counter(Map<String, String> f) {
        Video v = video(f.get("video_id"));
        if (v == null || !v.categoryId.equals(f.get("video_cat_id"))) {
            return status("Update_video_viewer", BAD_REQUEST, "Unknown video");
        }
        if ("view".equals(f.get("img_type"))) v.views++;
        if ("like".equals(f.get("img_type"))) v.likes++;
        JsonObject stats = new JsonObject();
        stats.addProperty("video_view", String.valueOf(v.views));
        stats.addProperty("video_like", String.valueOf(v.likes));
        JsonArray updates = new JsonArray();
        updates.add(stats);
        JsonObject viewer = new JsonObject();
        viewer.add("update_viewer", updates);
        JsonArray viewers = new JsonArray();
        viewers.add(viewer);
        JsonObject root = new JsonObject();
        root.add("Update_video_viewer", viewers);
        return root;
    }

    private JsonObject upload(Map<String, String> f, Map<String, byte[]> files) {
        byte[] video = files.get("uploaded_video");
        byte[] image = files.get("uploaded_image");
        if (video == null || video.length == 0) return status("Video_Status", BAD_REQUEST, "No video was sent");
        if (category(f.get("categories_id")) == null) return status("Video_Status", BAD_REQUEST, "Unknown category");
        Video v = new Video();
        v.id = String.valueOf(++nextVideoId);
        v.categoryId = f.get("categories_id");
        v.name = f.get("video_title");
        v.language = f.get("language");
        v.link = "upload_" + v.id + "_" + f.get("video_title_link");
        v.image = "upload_" + v.id + "_" + f.get("video_title_image");
        v.length = "0";
        uploads.put(v.link, video);
        if (image != null) uploads.put(v.image, image);
        videos.add(v);
        return status("Video_Status", OK, "Your video has been uploaded");
    }

    private JsonObject request(Map<String, String> f) {
        String name = f.get("req_name"), email = f.get("req_email"), desc = f.get("req_desc");
        if (name == null || email == null || desc == null) return status("Video_Status", BAD_REQUEST, "All fields are required");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("name", name);
        r.put("email", email);
        r.put("desc", desc);
        videoRequests.add(r);
        return status("Video_Status", OK, "Thank you " + name + ", your request has been received");
    }

    private JsonObject videoJson(Video v, boolean withCategory) {
        JsonObject o = new JsonObject();
        o.addProperty("video_id", v.id);
        o.addProperty("video_cat_id", v.categoryId);
        o.addProperty("video_name", v.name);
        o.addProperty("video_link", v.link);
        o.addProperty("video_image", v.image);
        byte[] file = media(v.link);
        o.addProperty("video_size", file == null ? "false" : String.valueOf(file.length));
        o.addProperty("video_view", String.valueOf(v.views));
        o.addProperty("video_length", v.length);
        o.addProperty("video_language", v.language);
        if (withCategory) {
            Category c = category(v.categoryId);
            o.addProperty("video_cat_name", c.name);
            o.addProperty("video_cat_image", c.image);
        }
        return o;
    }

    private Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    private List<Video> byCategory(String categoryId) {
        List<Video> out = new ArrayList<>();
        for (Video v : latest()) {
            if (v.categoryId.equals(categoryId)) out.add(v);
        }
        return out;
    }

    private List<Video> byLanguage(String language) {
        List<Video> out = new ArrayList<>();
        for (Video v : latest()) {
            if (v.language != null && v.language.equalsIgnoreCase(language)) out.add(v);
        }
        return out;
    }

    /** Newest first: a higher id is a newer video. */
    private List<Video> latest() {
        List<Video> out = new ArrayList<>(videos);
        Collections.sort(out, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return out;
    }

    /** Most viewed first, newest first among equals. */
    private List<Video> popular() {
        List<Video> out = latest();
        Collections.sort(out, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return b.views - a.views;
            }
        });
        return out;
    }

    private static int offset(Map<String, String> f) {
        try {
            return Math.max(0, Integer.parseInt(f.get("data_offset")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject status(String rootKey, String code, String message) {
        JsonObject s = new JsonObject();
        s.addProperty("error_code", code);
        s.addProperty("error_msg", message);
        JsonArray list = new JsonArray();
        list.add(s);
        JsonObject root = new JsonObject();
        root.add(rootKey, list);
        return root;
    }

    private byte[] media(String name) {
        if (name.isEmpty() || name.contains("..") || name.contains("/")) return null;
        byte[] uploaded = uploads.get(name);
        if (uploaded != null) return uploaded;
        try (InputStream in = VideoServer.class.getResourceAsStream("/server/media/" + name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void readBody(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        VideoServer server = start(Integer.parseInt(args[0]));
        System.out.println("Video server at " + server.url());
    }
}
