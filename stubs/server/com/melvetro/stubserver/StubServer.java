package com.melvetro.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's own API server (IAppService, reached by app.net.ApiClient at
 * ApiConfig.BASE_URL), its media host and its web pages. Local only: it binds 127.0.0.1.
 * <p>
 * API: {@code POST /api/...}, form field {@code data} = URL-encoded Base64 of AES/ECB/PKCS7 (the
 * app's AesCipher), which the app's FormBody URL-encodes once more. The answer body is
 * {@code {code, msg, data}} JSON encrypted the same way (URL-encoded Base64, no form encoding), as
 * DecryptResponseInterceptor reads it. {@code code} is {@link #CODE_SUCCESS} or an error code with
 * a msg. Every answer is built from the files in the data directory (property
 * {@value #DATA_PROPERTY}, default {@code stubs/server/data}) and the request:
 * recipes.json (recipes with materials and steps), catalog.json (three-level catalog tree),
 * hot.json (hot words), pref.json (taste questionnaire), home.json (home blocks), ads.json (the
 * ad SDK's slot configs, api/ad/config); statistics events (api/app/event) and feedback
 * (api/app/feedback) are kept in memory,
 * web/*.html (pages). Favourite/share/view counts ({@code api/user/operate}) are kept in memory.
 * <p>
 * Media: {@code GET /media/<name>} for every image or video name found in the data: solid-colour
 * PNGs drawn on the fly, and a few placeholder bytes served as video/mp4 (Range supported).
 * Web: {@code GET /web/privacy.html}, {@code /web/protocol.html}, {@code /web/recipe.html?id=N}.
 */
public final class StubServer {

    /** Key property and default: must match app.data.api.ApiConfig (HTTP_KEY_PROPERTY, HTTP_KEY). */
    public static final String KEY_PROPERTY = "recipe.http.key";
    public static final String DEFAULT_KEY = "0123456789abcdef";
    /** Must match app.data.api.ApiConfig.SUCCESS_CODE. */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_SERVER_ERROR = 500;
    public static final String DATA_PROPERTY = "recipe.stub.data";
    public static final int DEFAULT_PORT = 8975;
    /** Items per page of api/search/recipe, sent as info.pageNum. */
    public static final int PAGE_SIZE = 10;
    /** menuType of a video recipe and of a picture recipe; contentType of a recipe and of an ad item. */
    public static final String MENU_TYPE_VIDEO = "2";
    public static final String MENU_TYPE_PICTURE = "1";
    public static final String CONTENT_TYPE_RECIPE = "1";
    public static final String CONTENT_TYPE_AD = "2";
    /**
     * viewType of api/search/recipe: "1" lists picture recipes (the video page's 图文 search),
     * "2" video recipes (the video feed, the app's AppConfig.VIDEO_LIST_TYPE); any other value all.
     */
    public static final String VIEW_TYPE_PICTURES = "1";
    public static final String VIEW_TYPE_VIDEOS = "2";
    /**
     * A search page holding more than AD_AT recipes gets an ad item at that index, naming an
     * ads.json slot: the draw-ad slot in the video feed, the feed-ad slot in other lists.
     */
    public static final int AD_AT = 4;
    public static final String FEED_AD_SLOT = "home_feed";
    public static final String DRAW_AD_SLOT = "video_draw";

    private static final Pattern MEDIA = Pattern.compile("(img|video)/[A-Za-z0-9_-]+(/[A-Za-z0-9_-]+)*\\.(png|mp4)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final SecretKeySpec key;
    private final Path dataDir;
    private final String base;
    private final String mediaBase;
    private final List<JsonObject> recipes = new ArrayList<>();
    private final Map<Long, JsonObject> byId = new HashMap<>();
    private final JsonArray catalog;
    private final JsonObject home, hot, pref;
    private final JsonArray ads;
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    private final Map<String, String> answerTags = new HashMap<>();
    private final Map<Long, String> sortNames = new HashMap<>();
    /** Media name -> {width, height} of its placeholder. */
    private final Map<String, int[]> media = new LinkedHashMap<>();
    /** Recipe id -> {favourites, shares, views}: the data's counts plus operate calls. */
    private final Map<Long, AtomicIntegerArray> counters = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> searches = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private StubServer(int port, String key, Path dataDir) throws IOException {
        int len = key == null ? 0 : key.getBytes(StandardCharsets.UTF_8).length;
        if (len != 16 && len != 24 && len != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes, got " + len);
        }
        if (!Files.isDirectory(dataDir)) {
            throw new IllegalStateException("stub data not found at " + dataDir
                    + "; run from the repo root or set -D" + DATA_PROPERTY);
        }
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.dataDir = dataDir;
        JsonArray all = read("recipes.json").getAsJsonArray();
        for (JsonElement e : all) {
            JsonObject r = e.getAsJsonObject();
            long id = r.get("id").getAsLong();
            recipes.add(r);
            byId.put(id, r);
            counters.put(id, new AtomicIntegerArray(new int[]{num(r, "collection"), num(r, "share"), num(r, "view")}));
        }
        catalog = read("catalog.json").getAsJsonArray();
        home = read("home.json").getAsJsonObject();
        hot = read("hot.json").getAsJsonObject();
        pref = read("pref.json").getAsJsonObject();
        ads = read("ads.json").getAsJsonArray();
        for (JsonElement q : pref.getAsJsonArray("content")) {
            for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answer")) {
                JsonObject answer = a.getAsJsonObject();
                answerTags.put(answer.get("id").getAsString(), str(answer, "tag"));
                answerTags.put(str(answer, "name"), str(answer, "tag"));
            }
        }
        nameSorts(catalog);
        for (JsonElement e : new JsonElement[]{all, catalog, home, hot, pref}) {
            collectMedia(e, 0, 0);
        }
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/api/", ex -> serve(ex, this::api));
        http.createContext("/media/", ex -> serve(ex, this::media));
        http.createContext("/web/", ex -> serve(ex, this::web));
        http.createContext("/", ex -> serve(ex, x -> send(x, 404, "text/plain; charset=utf-8", bytes("not found"))));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        mediaBase = base + "media/";
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data under the data property. */
    public static StubServer start(int port, String key) {
        return start(port, key, Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data")));
    }

    public static StubServer start(int port, String key, Path dataDir) {
        try {
            return new StubServer(port, key, dataDir.toAbsolutePath());
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    /** E.g. "http://127.0.0.1:8975/"; the app's BASE_URL. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Port as first argument (default 8975), key from -Drecipe.http.key; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        StubServer server = start(port, System.getProperty(KEY_PROPERTY, DEFAULT_KEY));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Recipe stub server at " + server.baseUrl() + " (data " + server.dataDir + ")");
        Thread.currentThread().join();
    }

    // ---- API -------------------------------------------------------------------------------

    /** An answer with an error code. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        JsonObject answer = new JsonObject();
        try {
            JsonElement data = call(path, params(ex));
            answer.addProperty("code", CODE_SUCCESS);
            answer.addProperty("msg", "success");
            answer.add("data", data);
        } catch (Failure f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", CODE_SERVER_ERROR);
            answer.addProperty("msg", String.valueOf(e));
        }
        send(ex, 200, "text/plain; charset=utf-8", bytes(encrypt(GSON.toJson(answer))));
    }

    private JsonElement call(String path, JsonObject p) {
        switch (path) {
            case "recipe/index": return home(p);
            case "sort/list": return catalog;
            case "recipe/detail": return detail(p);
            case "search/hot": return hotWords();
            case "search/recipe": return search(p);
            case "user/preference": return pref;
            case "user/operate": return operate(p);
            case "ad/config": return adConfig(p);
            case "app/event": return record(events, p);
            case "app/feedback": return record(feedbacks, p);
            default: throw new Failure(CODE_NOT_FOUND, "no such api: " + path);
        }
    }

    /**
     * The in-house ad SDK's slot config (ads.json) by ad_name: a list with the slot, or the slot
     * itself when render_type is sent. An unknown slot is an error, so the app shows no ad.
     */
    private JsonElement adConfig(JsonObject p) {
        String name = str(p, "ad_name");
        for (JsonElement slot : ads) {
            if (name.equals(str(slot.getAsJsonObject(), "ad_name"))) {
                if (p.has("render_type")) {
                    return slot;
                }
                JsonArray list = new JsonArray();
                list.add(slot);
                return list;
            }
        }
        throw new Failure(CODE_NOT_FOUND, "no ad slot " + name);
    }

    /** Statistics events and feedback are kept in memory, newest last; the answer has no data. */
    private JsonElement record(List<JsonObject> into, JsonObject p) {
        into.add(p);
        return null;
    }

    /** The statistics events (api/app/event) received so far. */
    public List<JsonObject> events() {
        return events;
    }

    /** The feedback (api/app/feedback) received so far. */
    public List<JsonObject> feedbacks() {
        return feedbacks;
    }

    /** The form field data, decrypted: the JSON object of the request's fields. */
    private JsonObject params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "data".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                try {
                    return JsonParser.parseString(decrypt(value)).getAsJsonObject();
                } catch (Exception e) {
                    throw new Failure(CODE_BAD_REQUEST, "cannot decrypt data: " + e);
                }
            }
        }
        throw new Failure(CODE_BAD_REQUEST, "missing form field data");
    }

    /** As AesCipher.decrypt: URL-decode, Base64-decode, AES. */
    private String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] raw = Base64.getDecoder().decode(URLDecoder.decode(data, StandardCharsets.UTF_8));
        return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
    }

    /** As AesCipher.encrypt: AES, Base64, URL-encode. */
    private String encrypt(String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String b64 = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
            return URLEncoder.encode(b64, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject home(JsonObject p) {
        JsonObject h = home.deepCopy();
        Set<String> liked = likedTags(p.get("userPreferences"));
        h.addProperty("imageHost", mediaBase);
        h.add("recipeList", page(find("", null, null, liked), 1, null));
        h.add("recipeVideoRecommendList", page(find("", null, MENU_TYPE_VIDEO, liked), 1, null));
        return h;
    }

    /** word (name, effect, materials, catalog names), sortId (a catalog node and what is under it), viewType (VIEW_TYPE_*). */
    private JsonObject search(JsonObject p) {
        String word = str(p, "word").trim();
        String sortId = str(p, "sortId").trim();
        if (!word.isEmpty() && integer(p, "page", 1) <= 1) {
            searches.computeIfAbsent(word, w -> new AtomicInteger()).incrementAndGet();
        }
        Set<Long> sorts = sortId.isEmpty() ? null : subtree(catalog, sortId, false, new HashSet<>());
        String viewType = str(p, "viewType").trim();
        String menuType = VIEW_TYPE_PICTURES.equals(viewType) ? MENU_TYPE_PICTURE
                : VIEW_TYPE_VIDEOS.equals(viewType) ? MENU_TYPE_VIDEO : null;
        return page(find(word, sorts, menuType, likedTags(p.get("userPreferences"))), integer(p, "page", 1),
                VIEW_TYPE_VIDEOS.equals(viewType) ? DRAW_AD_SLOT : FEED_AD_SLOT);
    }

    /** menuType null: recipes of both kinds. */
    private List<JsonObject> find(String word, Set<Long> sorts, String menuType, Set<String> liked) {
        String w = word.toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : recipes) {
            if (menuType != null && !menuType.equals(str(r, "menuType"))) continue;
            Set<Long> in = new HashSet<>();
            r.getAsJsonArray("sorts").forEach(s -> in.add(s.getAsLong()));
            if (sorts != null && in.stream().noneMatch(sorts::contains)) continue;
            if (!w.isEmpty() && !text(r, in).contains(w)) continue;
            hits.add(r);
        }
        // Stable: recipes matching more of the user's taste tags first, data order otherwise.
        hits.sort(Comparator.comparingInt(r -> -score(r, liked)));
        return hits;
    }

    private String text(JsonObject r, Set<Long> sorts) {
        StringBuilder sb = new StringBuilder(str(r, "name")).append('\n').append(str(r, "effect"));
        for (String list : new String[]{"mainMaterials", "auxiliaryMaterials"}) {
            r.getAsJsonArray(list).forEach(m -> sb.append('\n').append(str(m.getAsJsonObject(), "n")));
        }
        sorts.forEach(s -> sb.append('\n').append(sortNames.getOrDefault(s, "")));
        return sb.toString().toLowerCase();
    }

    private static int score(JsonObject r, Set<String> liked) {
        int n = 0;
        for (JsonElement t : r.getAsJsonArray("tags")) n += liked.contains(t.getAsString()) ? 1 : 0;
        return n;
    }

    /**
     * FoodListEntity: {list: [Item], info: {pageNum, count, imageHost}}; pages count from 1; count
     * and pageNum count recipes. adSlot null: no ad item.
     */
    private JsonObject page(List<JsonObject> hits, int page, String adSlot) {
        JsonArray list = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, hits.size()); i++) {
            if (adSlot != null && i - from == AD_AT) {
                JsonObject ad = new JsonObject();
                ad.addProperty("contentType", CONTENT_TYPE_AD);
                ad.addProperty("location", adSlot);
                list.add(ad);
            }
            list.add(item(hits.get(i)));
        }
        JsonObject info = new JsonObject();
        info.addProperty("pageNum", PAGE_SIZE);
        info.addProperty("count", hits.size());
        info.addProperty("imageHost", mediaBase);
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("info", info);
        return o;
    }

    /** FoodListEntity.Item. */
    private JsonObject item(JsonObject r) {
        long id = r.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (String f : new String[]{"name", "effect", "introduce", "menuType", "videoToPic", "userInfo", "cover", "coverImage", "steps"}) {
            if (r.has(f)) o.add(f, r.get(f));
        }
        o.addProperty("contentType", CONTENT_TYPE_RECIPE);
        o.addProperty("imageHost", mediaBase);
        AtomicIntegerArray c = counters.get(id);
        o.addProperty("collection", String.valueOf(c.get(0)));
        o.addProperty("share", String.valueOf(c.get(1)));
        o.addProperty("shareUrl", base + "web/recipe.html?id=" + id);
        return o;
    }

    /** RecipeDetailEntity: {detail: Detail}. */
    private JsonObject detail(JsonObject p) {
        JsonObject r = recipe(p);
        JsonObject d = item(r);
        d.addProperty("id", r.get("id").getAsString());
        JsonArray covers = new JsonArray();
        covers.add(r.get("cover"));
        d.add("cover", covers);
        d.add("mainMaterials", r.get("mainMaterials"));
        d.add("auxiliaryMaterials", r.get("auxiliaryMaterials"));
        d.addProperty("view", String.valueOf(counters.get(r.get("id").getAsLong()).get(2)));
        JsonObject o = new JsonObject();
        o.add("detail", d);
        return o;
    }

    private JsonObject recipe(JsonObject p) {
        long id;
        try {
            id = Long.parseLong(str(p, "id").trim());
        } catch (NumberFormatException e) {
            throw new Failure(CODE_BAD_REQUEST, "bad recipe id: '" + str(p, "id") + "'");
        }
        JsonObject r = byId.get(id);
        if (r == null) throw new Failure(CODE_NOT_FOUND, "no recipe with id " + id);
        return r;
    }

    /** type 1 = favourite, 2 = share, 3 = view (VideoDetailFragment); answers the new counts. */
    private JsonObject operate(JsonObject p) {
        int type = integer(p, "type", 0);
        if (type < 1 || type > 3) throw new Failure(CODE_BAD_REQUEST, "bad operate type: " + str(p, "type"));
        JsonObject r = recipe(p);
        AtomicIntegerArray c = counters.get(r.get("id").getAsLong());
        c.incrementAndGet(type - 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.get("id").getAsLong());
        o.addProperty("type", type);
        o.addProperty("collection", String.valueOf(c.get(0)));
        o.addProperty("share", String.valueOf(c.get(1)));
        o.addProperty("view", String.valueOf(c.get(2)));
        return o;
    }

    /** HotWordEntity: the data's words, the ones searched most often here first. */
    private JsonObject hotWords() {
        List<JsonElement> words = new ArrayList<>();
        hot.getAsJsonArray("content").forEach(words::add);
        words.sort(Comparator.comparingInt(w -> -searches.getOrDefault(str(w.getAsJsonObject(), "name"), new AtomicInteger()).get()));
        JsonArray content = new JsonArray();
        words.forEach(content::add);
        JsonObject o = new JsonObject();
        o.add("content", content);
        return o;
    }

    /** userPreferences: answer ids or names of pref.json (or tags themselves) -> tags. */
    private Set<String> likedTags(JsonElement prefs) {
        Set<String> tags = new HashSet<>();
        if (prefs == null || prefs.isJsonNull()) return tags;
        if (prefs.isJsonPrimitive()) {
            String s = prefs.getAsString().trim();
            try {
                prefs = JsonParser.parseString(s.startsWith("[") ? s : "[" + s + "]");
            } catch (RuntimeException e) {
                return tags;
            }
        }
        if (!prefs.isJsonArray()) return tags;
        for (JsonElement e : prefs.getAsJsonArray()) {
            if (!e.isJsonPrimitive()) continue;
            String v = e.getAsString().trim();
            tags.add(answerTags.getOrDefault(v, v));
        }
        return tags;
    }

    /** Ids of the catalog node sortId and of the nodes under it; empty if there is none. */
    private static Set<Long> subtree(JsonArray nodes, String sortId, boolean inside, Set<Long> out) {
        if (nodes == null) return out;
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            boolean hit = inside || n.get("id").getAsString().equals(sortId);
            if (hit) out.add(n.get("id").getAsLong());
            subtree(n.getAsJsonArray("son"), sortId, hit, out);
        }
        return out;
    }

    private void nameSorts(JsonArray nodes) {
        if (nodes == null) return;
        for (JsonElement e : nodes) {
            sortNames.put(e.getAsJsonObject().get("id").getAsLong(), str(e.getAsJsonObject(), "name"));
            nameSorts(e.getAsJsonObject().getAsJsonArray("son"));
        }
    }

    // ---- media and web ---------------------------------------------------------------------

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        int[] size = media.get(name);
        if (size == null) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("no media " + name));
        } else if (name.endsWith(".mp4")) {
            video(ex, name);
        } else {
            send(ex, 200, "image/png", pngs.computeIfAbsent(name, n -> png(n, size[0], size[1])));
        }
    }

    /** A solid PNG whose colour follows from the name. */
    private static byte[] png(String name, int w, int h) {
        BufferedImage img = new BufferedImage(Math.min(w, 1280), Math.min(h, 1280), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A few placeholder bytes (an MP4 "ftyp" box and a "free" box naming the video), with Range. */
    private static void video(HttpExchange ex, String name) throws IOException {
        byte[] label = bytes(name);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        int len = 8 + label.length;
        b.write(new byte[]{0, 0, (byte) (len >> 8), (byte) len, 'f', 'r', 'e', 'e'});
        b.write(label);
        byte[] all = b.toByteArray();
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, "video/mp4", all);
            return;
        }
        int from, to;
        if (m.group(1).isEmpty()) { // suffix range: the last N bytes
            from = Math.max(0, all.length - Integer.parseInt(m.group(2)));
            to = all.length - 1;
        } else {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(m.group(2)), all.length - 1);
        }
        if (from >= all.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(ex, 206, "video/mp4", Arrays.copyOfRange(all, from, to + 1));
    }

    private void web(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/web/".length());
        if (name.equals("recipe.html")) {
            String query = ex.getRequestURI().getQuery();
            JsonObject r = null;
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("id=")) {
                    try {
                        r = byId.get(Long.parseLong(param.substring(3)));
                    } catch (NumberFormatException ignored) {
                        // answered as unknown below
                    }
                }
            }
            if (r == null) {
                send(ex, 404, "text/plain; charset=utf-8", bytes("no such recipe"));
                return;
            }
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(str(r, "name"))).append("</title></head><body><h1>").append(esc(str(r, "name")))
                    .append("</h1><img src=\"").append(mediaBase).append(str(r.getAsJsonObject("coverImage"), "nu"))
                    .append("\" width=\"240\"><p>").append(esc(str(r, "introduce"))).append("</p><ul>");
            for (String list : new String[]{"mainMaterials", "auxiliaryMaterials"}) {
                r.getAsJsonArray(list).forEach(m -> sb.append("<li>").append(esc(str(m.getAsJsonObject(), "n")))
                        .append(" ").append(esc(str(m.getAsJsonObject(), "c"))).append("</li>"));
            }
            send(ex, 200, "text/html; charset=utf-8", bytes(sb.append("</ul></body></html>").toString()));
            return;
        }
        Path file = dataDir.resolve("web").resolve(name);
        if (name.matches("[A-Za-z0-9_-]+\\.html") && Files.isRegularFile(file)) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", bytes("no page " + name));
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    private static void serve(HttpExchange ex, Handler handler) {
        try {
            handler.handle(ex);
        } catch (Exception e) {
            System.err.println("stub server: " + ex.getRequestURI() + ": " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Records every image/video name in the data with the size its object gives (nu/nw/nh). */
    private void collectMedia(JsonElement e, int w, int h) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> collectMedia(x, 0, 0));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            int ow = num(o, "nw"), oh = num(o, "nh");
            o.entrySet().forEach(x -> collectMedia(x.getValue(), ow, oh));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && MEDIA.matcher(e.getAsString()).matches()) {
            if (w > 0 && h > 0) media.put(e.getAsString(), new int[]{w, h});
            else media.putIfAbsent(e.getAsString(), new int[]{240, 240});
        }
    }

    private JsonElement read(String name) throws IOException {
        try (Reader in = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String name) {
        try {
            return Integer.parseInt(str(o, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int integer(JsonObject o, String name, int def) {
        String s = str(o, name).trim();
        return s.isEmpty() ? def : num(o, name);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
