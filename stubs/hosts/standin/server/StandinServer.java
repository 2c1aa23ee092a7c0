/*
 * Stand-in for the servers the app calls, which cannot be had here: the app's API, the
 * video-on-demand API, the YouTube script, playlist files, TikTok's item list and the store page.
 * Not part of the app: the tests and the start run use it. One JDK HTTP server on port 80 and an
 * HTTPS one on 443, reached through the hosts file stubs/hosts/hosts; the HTTPS key is the one the
 * JVM trusts (javax.net.ssl.trustStore, made by the build). Every answer is worked out from the
 * data files in data/ and from what the app sent before (members, clicks, views).
 */
package standin.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandinServer {

    /** The data files, from the project's root (the working directory of the tests). */
    static final String DATA = "stubs/hosts/standin/server/data/";

    /** The functions called by name: the last piece of the path, or else the "function" header. */
    private static final Set<String> FUNCTIONS = new HashSet<>(Arrays.asList(
            "SetLoginWithGuest", "SetLoginWithFacebook", "SetLoginWithGoogle",
            "SetMemberGenderAndBirthday", "SetChipCodeLatLon", "SetMemberDeviceToken",
            "SetHistoryLinkLogs", "GetAllChannelList", "SetChannelClick", "GetChannelRecentView",
            "GetChannelHits", "GetChannelAdvertisementMobilePopup", "CheckDownloadLink",
            "GetUpdatenextYoutube", "GetAllCategories", "GetVodByCategoryId", "GetVodDetail",
            "SetVodClick"));

    private static StandinServer running;

    private final JsonObject settings = read("settings.json").getAsJsonObject();
    private final List<JsonObject> accounts = new CopyOnWriteArrayList<>(list(settings.getAsJsonArray("accounts")));
    private final List<JsonObject> channels = list(read("channels.json").getAsJsonArray());
    private final List<JsonObject> categories = list(read("categories.json").getAsJsonArray());
    private final List<JsonObject> videos = list(read("videos.json").getAsJsonArray());
    private final List<JsonObject> tiktok = list(read("tiktok.json").getAsJsonArray());
    private final JsonObject playlists = read("playlists.json").getAsJsonObject();

    private final List<JsonObject> members = new ArrayList<>();
    private final List<JsonObject> clicks = new ArrayList<>();
    private final Map<Integer, Integer> views = new HashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private int tiktokNext;

    private HttpServer http;
    private HttpsServer https;

    private StandinServer() {
    }

    /** Starts the server with its data as the files give it, or returns the one already running. */
    public static synchronized StandinServer start() throws Exception {
        if (running == null) {
            StandinServer server = new StandinServer();
            server.open();
            running = server;
        }
        return running;
    }

    /** Stops the server: the app's calls then fail as on a network that is down. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            if (running.https != null) {
                running.https.stop(0);
            }
            running = null;
        }
    }

    private void open() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        http.createContext("/", this::handle);
        http.start();
        String store = System.getProperty("javax.net.ssl.trustStore");
        // Without the javax.net.ssl.trustStore property no HTTPS server is started, so any call
        // the app makes over https gets no listener on port 443 and fails to connect, unlike the
        // public services this stands in for, such as the store page and TikTok, which answer over
        // HTTPS.
        if (store != null) {
            // The key of the https hosts is the one the JVM trusts: the build makes one file for both.
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::handle);
            https.start();
        }
    }

    // What a test may look at or change.

    /** The bodies of the calls of this function it accepted, oldest first. */
    public synchronized List<JsonObject> received(String function) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject call : received) {
            if (call.get("function").getAsString().equals(function)) {
                found.add(call.getAsJsonObject("body"));
            }
        }
        return found;
    }

    /** The members it created, with what it was told about each. */
    public synchronized List<JsonObject> members() {
        return new ArrayList<>(members);
    }

    /** How many times a channel was clicked. */
    public synchronized int clicks(int channelId) {
        int count = 0;
        for (JsonObject click : clicks) {
            count += click.get("channel_id").getAsInt() == channelId ? 1 : 0;
        }
        return count;
    }

    /** The views of a video: those the data gives plus those counted since the start. */
    public synchronized int views(int vodId) {
        JsonObject video = byInt(videos, "vod_id", vodId);
        return (video == null ? 0 : video.get("vod_views").getAsInt()) + views.getOrDefault(vodId, 0);
    }

    /** The accounts whose username, password and secret key it accepts; a test may remove them. */
    public List<JsonObject> accounts() {
        return accounts;
    }

    // The transport.

    private void handle(HttpExchange exchange) throws IOException {
        Object[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body);
            }
        } catch (RuntimeException e) {
            reply = new Object[]{400, "text/plain", e.toString()};
        }
        byte[] bytes = reply[2].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply[1] + "; charset=utf-8");
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns {status code, content type, body}. */
    private Object[] answer(String method, String path, Map<String, String> query, Headers headers, String body) {
        if (path.endsWith("/api/recommend/item_list")) {
            return json(200, tiktok(query));
        }
        if (path.equals("/store/apps/details")) {
            String version = settings.getAsJsonObject("store").has(query.get("id"))
                    ? settings.getAsJsonObject("store").get(query.get("id")).getAsString() : null;
            if (version == null) {
                return new Object[]{404, "text/html", "<html><body>Not found</body></html>"};
            }
            return new Object[]{200, "text/html", "<html><head><title>" + query.get("id") + "</title></head><body>"
                    + "<div itemprop=\"softwareVersion\">" + version + "</div></body></html>"};
        }
        String[] pieces = path.split("/");
        String last = pieces.length == 0 ? "" : pieces[pieces.length - 1];
        if (last.endsWith(".json")) {
            JsonElement entries = playlists.get(last.substring(0, last.length() - 5));
            if (entries == null) {
                return new Object[]{404, "text/plain", "No playlist " + last};
            }
            JsonObject file = new JsonObject();
            file.addProperty("totals", entries.getAsJsonArray().size());
            file.add("channels", entries);
            return json(200, file);
        }
        String function = FUNCTIONS.contains(last) ? last : headers.getFirst("function");
        if (function == null || !FUNCTIONS.contains(function)) {
            return new Object[]{404, "text/plain", "No function at " + path};
        }
        String lng = null;
        for (String piece : pieces) {
            if (lng == null && (piece.equalsIgnoreCase("KH") || piece.equalsIgnoreCase("MM"))) {
                lng = piece.toUpperCase();
            }
        }
        // The app sends its credentials with every POST, and none with a GET.
        if (method.equals("POST") && !accepted(headers)) {
            return json(401, result(false, "-001", "Wrong username, password or secret key"));
        }
        JsonObject in = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            in.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject call = new JsonObject();
        call.addProperty("function", function);
        call.add("body", in);
        received.add(call);
        return json(200, call(function, lng, in));
    }

    private boolean accepted(Headers headers) {
        for (JsonObject account : accounts) {
            if (account.get("username").getAsString().equals(headers.getFirst("username"))
                    && account.get("password").getAsString().equals(headers.getFirst("password"))
                    && account.get("secretkey").getAsString().equals(headers.getFirst("secretkey"))) {
                return true;
            }
        }
        return false;
    }

    // The functions.

    private JsonObject call(String function, String lng, JsonObject in) {
        switch (function) {
            case "SetLoginWithGuest":
                return login(in, "guest", "uuid");
            case "SetLoginWithFacebook":
                return login(in, "facebook", "facebook_id");
            case "SetLoginWithGoogle":
                return login(in, "google", "google_id");
            case "SetMemberGenderAndBirthday":
                return remember(in, "gender", "birthyear");
            case "SetMemberDeviceToken":
                return remember(in, "device_token");
            case "SetChipCodeLatLon":
                return remember(in, "chip_code", "latitude", "longitude");
            case "SetHistoryLinkLogs":
                // The log is kept among the calls it received.
                return str(in, "links").isEmpty() ? result(false, "-003", "links is missing") : result(true, "000", "");
            case "GetAllChannelList":
                return channelList(lng, in);
            case "SetChannelClick":
                return channelClick(in);
            case "GetChannelRecentView":
                return recentView(lng, in);
            case "GetChannelHits":
                return hits(lng, in);
            case "GetChannelAdvertisementMobilePopup":
                return popup(lng, in);
            case "CheckDownloadLink": {
                JsonObject out = result(true, "000", "");
                out.add("links", settings.get("download_link"));
                return out;
            }
            case "GetUpdatenextYoutube": {
                JsonObject out = result(true, "000", "");
                out.addProperty("result", text("nextvideo.js").trim());
                return out;
            }
            case "GetAllCategories": {
                JsonObject out = result(true, "000", "");
                out.add("CategoryList", array(categories));
                return out;
            }
            case "GetVodByCategoryId":
                return vodList(in);
            case "GetVodDetail":
                return vodDetail(in);
            default: // SetVodClick
                return vodClick(in);
        }
    }

    /** Finds the member of this kind with this key (uuid, facebook_id, google_id), or creates it. */
    private JsonObject login(JsonObject in, String loginType, String key) {
        String id = str(in, key);
        if (id.isEmpty()) {
            return result(false, "-003", key + " is missing");
        }
        JsonObject member = null;
        for (JsonObject m : members) {
            if (str(m, "login_type").equals(loginType) && str(m, key).equals(id)) {
                member = m;
            }
        }
        if (member == null) {
            member = new JsonObject();
            member.addProperty("id", members.size() + 1);
            member.addProperty("login_type", loginType);
            members.add(member);
        }
        for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
            member.add(entry.getKey(), entry.getValue());
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", member.get("id").getAsInt());
        data.addProperty("firstname", str(member, "firstname"));
        data.addProperty("lastname", str(member, "lastname"));
        JsonObject out = result(true, "000", "");
        out.add("memberData", data);
        return out;
    }

    /** Keeps these fields on the member named by members_id. */
    private JsonObject remember(JsonObject in, String... keys) {
        JsonObject member = member(str(in, "members_id"));
        if (member == null) {
            return result(false, "-002", "No such member");
        }
        for (String key : keys) {
            member.add(key, in.get(key));
        }
        return result(true, "000", "");
    }

    /** Satellite channels of a band ({band_type}) or IPTV ({internet_tv: 1}), of the country. */
    private JsonObject channelList(String lng, JsonObject in) {
        JsonArray found = new JsonArray();
        for (JsonObject channel : channels) {
            boolean wanted = lng == null || str(channel, "country").equals(lng);
            if (in.has("internet_tv")) {
                wanted &= channel.get("internet_tv").getAsInt() == in.get("internet_tv").getAsInt();
            }
            if (in.has("band_type")) {
                wanted &= str(channel, "band_type").equalsIgnoreCase(str(in, "band_type"));
            }
            if (wanted) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"channel_id", "channel_name", "channel_description",
                        "channel_logo", "channel_ascii_code"}) {
                    item.add(key, channel.get(key));
                }
                found.add(item);
            }
        }
        JsonObject out = found.size() == 0 ? result(false, "-002", "No channels found") : result(true, "000", "");
        out.addProperty("totals", found.size());
        out.add("channels", found);
        return out;
    }

    private JsonObject channelClick(JsonObject in) {
        JsonObject channel = byInt(channels, "channel_id", in.has("channel_id") ? in.get("channel_id").getAsInt() : -1);
        if (channel == null) {
            return result(false, "-002", "No such channel");
        }
        JsonObject click = new JsonObject();
        click.add("channel_id", channel.get("channel_id"));
        click.addProperty("members_id", str(in, "members_id").trim());
        click.addProperty("login_type", str(in, "login_type"));
        clicks.add(click);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"channel_id", "channel_name", "channel_url"}) {
            data.add(key, channel.get(key));
        }
        JsonObject out = result(true, "000", "");
        out.add("channelData", data);
        return out;
    }

    /** The channels of the band this member clicked, the latest first. */
    private JsonObject recentView(String lng, JsonObject in) {
        Set<JsonObject> recent = new LinkedHashSet<>();
        for (int i = clicks.size() - 1; i >= 0; i--) {
            JsonObject click = clicks.get(i);
            if (str(click, "members_id").equals(str(in, "members_id").trim())
                    && str(click, "login_type").equals(str(in, "login_type"))) {
                JsonObject channel = byInt(channels, "channel_id", click.get("channel_id").getAsInt());
                if (onBand(channel, lng, str(in, "band_type"))) {
                    recent.add(channel);
                }
            }
        }
        JsonObject out = result(true, "000", "");
        out.add("recentChannels", shortList(new ArrayList<>(recent)));
        return out;
    }

    /** The channels of the band clicked most, by everyone. */
    private JsonObject hits(String lng, JsonObject in) {
        List<JsonObject> clicked = new ArrayList<>();
        for (JsonObject channel : channels) {
            if (onBand(channel, lng, str(in, "band_type")) && clicks(channel.get("channel_id").getAsInt()) > 0) {
                clicked.add(channel);
            }
        }
        clicked.sort((a, b) -> clicks(b.get("channel_id").getAsInt()) - clicks(a.get("channel_id").getAsInt()));
        JsonObject out = result(true, "000", "");
        out.add("channelList", shortList(clicked));
        return out;
    }

    /** The advertisement of the channel the box tuned to, when it has one. */
    private JsonObject popup(String lng, JsonObject in) {
        for (JsonObject channel : channels) {
            if (onBand(channel, lng, str(in, "band_type")) && channel.has("advertisement")
                    && str(channel, "channel_ascii_code").equals(str(in, "channel_ascii_code"))) {
                JsonObject out = result(true, "000", "");
                out.add("channel_ascii_code", channel.get("channel_ascii_code"));
                out.add("advertisement", channel.get("advertisement"));
                return out;
            }
        }
        return result(false, "-002", "No advertisement");
    }

    private JsonObject vodList(JsonObject in) {
        JsonArray found = new JsonArray();
        for (JsonObject video : videos) {
            if (str(video, "vod_categories_id").equals(str(in, "category_id"))) {
                JsonObject item = counted(video);
                item.remove("vod_season");
                found.add(item);
            }
        }
        JsonObject out = found.size() == 0 ? result(false, "-002", "No videos found") : result(true, "000", "");
        out.add("VodList", found);
        return out;
    }

    private JsonObject vodDetail(JsonObject in) {
        JsonObject video = byInt(videos, "vod_id", in.has("vod_id") ? in.get("vod_id").getAsInt() : -1);
        if (video == null) {
            return result(false, "-002", "No such video");
        }
        JsonObject item = counted(video);
        item.remove("vod_categories_id");
        JsonObject out = result(true, "000", "");
        out.add("VodData", item);
        return out;
    }

    private JsonObject vodClick(JsonObject in) {
        JsonObject video = byInt(videos, "vod_id", in.has("vod_id") ? in.get("vod_id").getAsInt() : -1);
        if (video == null) {
            return result(false, "-002", "No such video");
        }
        int id = video.get("vod_id").getAsInt();
        views.put(id, views.getOrDefault(id, 0) + 1);
        JsonObject out = result(true, "000", "");
        out.addProperty("vod_id", id);
        out.addProperty("vod_views", views(id));
        return out;
    }

    /** The next items of TikTok's list, as many as asked (count), from where the last call ended. */
    private JsonObject tiktok(Map<String, String> query) {
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : tiktok.size();
        int end = Math.min(tiktokNext + count, tiktok.size());
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", 0);
        out.addProperty("hasMore", end < tiktok.size());
        out.add("itemList", array(tiktok.subList(tiktokNext, end)));
        tiktokNext = end < tiktok.size() ? end : 0;
        return out;
    }

    // Helpers.

    private JsonObject member(String id) {
        for (JsonObject member : members) {
            if (member.get("id").getAsString().equals(id.trim())) {
                return member;
            }
        }
        return null;
    }

    private static boolean onBand(JsonObject channel, String lng, String band) {
        return channel.get("internet_tv").getAsInt() == 0 && str(channel, "band_type").equalsIgnoreCase(band)
                && (lng == null || str(channel, "country").equals(lng));
    }

    private static JsonArray shortList(List<JsonObject> channels) {
        JsonArray list = new JsonArray();
        for (JsonObject channel : channels.subList(0, Math.min(10, channels.size()))) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"channel_id", "channel_ascii_code", "channel_name", "channel_logo"}) {
                item.add(key, channel.get(key));
            }
            list.add(item);
        }
        return list;
    }

    private JsonObject counted(JsonObject video) {
        JsonObject item = video.deepCopy();
        item.addProperty("vod_views", views(video.get("vod_id").getAsInt()));
        return item;
    }

    private static JsonObject result(boolean status, String code, String desc) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("result_code", code);
        out.addProperty("result_desc", desc.isEmpty() ? "Success" : desc);
        return out;
    }

    private static Object[] json(int code, JsonObject body) {
        return new Object[]{code, "application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(body)};
    }

    private static JsonObject byInt(List<JsonObject> list, String key, int value) {
        for (JsonObject item : list) {
            if (item.get(key).getAsInt() == value) {
                return item;
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : array) {
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String text(String file) {
        try {
            return new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA + file, e);
        }
    }

    private static JsonElement read(String file) {
        return JsonParser.parseString(text(file));
    }
}
