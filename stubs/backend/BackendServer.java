package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend API server (the service at Constants.api_url_v3), which can't be
 * had here. It serves the routes the app calls, on the JDK's HTTP server at 127.0.0.1, keeps
 * everything the app sends in memory and answers from that store; cities, countries, categories,
 * badges, deals, coin items, coin packs and the current app version come from /backend/seed.json.
 * Transport: optional /p/{page} and /viewer/{id} path suffixes, URL-decoded segments, HTTP 200 with
 * {"error":false,...} or {"error":true,"message":...}; 403 for an unknown acting user (the app
 * logs out), 401 for a device ping from a version older than the current one (the app asks for an
 * update). Tables for rows()/row(): users, devices, user_photos, friendships, visits, trips,
 * trip_views, stories, story_photos, likes, replies, rereplies, joins, event_replies,
 * event_rereplies, notifications, transactions, and the seeded countries, city_categories, cities,
 * deals, badges, items, purchase.
 */
public class BackendServer implements HttpHandler {

    static final int PAGE_SIZE = 10;
    static final String PHOTO_URL = "http://file.photos.example/user_photo/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] PROFILE_TEXT = {"user_profile_message", "user_homepage", "user_job",
            "user_kakaotalk_id", "user_line_id", "user_wechat_id", "user_instagram"};
    static final String[] PROFILE_INT = {"user_age", "user_city_id", "user_trip_style1", "user_trip_style2",
            "user_trip_style3", "user_trip_style4", "user_trip_style5", "user_trip_style6", "user_trip_style7",
            "user_trip_style8"};

    interface Handler { JSONObject run(Req q) throws Exception; }

    interface Shape { JSONObject of(JSONObject row) throws JSONException; }

    static class Req {
        String[] a;
        JSONObject b;
        int page, viewer;

        int i(int k) { return Integer.parseInt(a[k]); }

        String s(String key) { return b.isNull(key) ? "" : b.optString(key); }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JSONObject seed;
    private String version;
    private final Map<String, TreeMap<Integer, JSONObject>> db = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    private final List<Object[]> routes = new ArrayList<>();

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(Integer.parseInt(System.getProperty("at.port", "8080")));
        System.out.println("backend stand-in listening at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Live stored rows of a table, in id order. */
    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<>(tableOf(table).values());
    }

    /** The live stored row, or null. */
    public synchronized JSONObject row(String table, int id) {
        return tableOf(table).get(id);
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    private BackendServer(int port) throws IOException, JSONException {
        seed = new JSONObject(read(BackendServer.class.getResourceAsStream("/backend/seed.json")));
        version = seed.getString("version");
        String[][] seeded = {{"countries", "country_id"}, {"city_categories", "city_category_id"},
                {"cities", "city_id"}, {"deals", "deal_id"}, {"badges", "badge_id"}, {"items", "item_id"},
                {"purchase", "purchase_id"}};
        for (String[] s : seeded) {
            JSONArray rows = seed.getJSONArray(s[0]);
            for (int k = 0; k < rows.length(); k++) {
                JSONObject r = rows.getJSONObject(k);
                if (!r.has(s[1])) r.put(s[1], k + 1);
                tableOf(s[0]).put(r.getInt(s[1]), r);
            }
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
    }

    // ---- transport ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject out;
        try {
            synchronized (this) {
                out = dispatch(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), read(ex.getRequestBody()));
            }
        } catch (Fail f) {
            code = f.code;
            out = error(f.getMessage());
        } catch (Exception e) {
            out = error(e.toString());
        }
        byte[] bytes = out.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject dispatch(String method, String rawPath, String body) throws Exception {
        List<String> seg = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, "UTF-8"));
        Req q = new Req();
        q.b = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        int n = seg.size();
        if (n >= 2 && seg.get(n - 2).equals("viewer") && seg.get(n - 1).matches("-?\\d+")) {
            q.viewer = Integer.parseInt(seg.get(n - 1));
            seg = seg.subList(0, n -= 2);
        }
        if (n >= 2 && seg.get(n - 2).equals("p") && seg.get(n - 1).matches("-?\\d+")) {
            q.page = Integer.parseInt(seg.get(n - 1));
            seg = seg.subList(0, n -= 2);
        }
        for (Object[] r : routes) {
            String[] pattern = (String[]) r[1];
            if (!r[0].equals(method) || pattern.length != n) continue;
            List<String> args = new ArrayList<>();
            boolean match = true;
            for (int k = 0; k < n && match; k++) {
                if (pattern[k].equals("*")) args.add(seg.get(k));
                else match = pattern[k].equals(seg.get(k));
            }
            if (!match) continue;
            q.a = args.toArray(new String[0]);
            JSONObject out = ((Handler) r[2]).run(q);
            if (!out.has("error")) out.put("error", false);
            return out;
        }
        throw new Fail(200, "no route for " + method + " " + String.join("/", seg));
    }

    private void on(String route, Handler h) {
        String[] mp = route.split(" ", 2);
        routes.add(new Object[]{mp[0], mp[1].split("/"), h});
    }

    // ---- routes ----

    private void routes() {
        // users, device, social
        on("POST login", q -> {
            long fb = q.b.optLong("user_facebook_id");
            if (fb <= 0) throw new Fail(200, "user_facebook_id required");
            JSONObject u = first("users", r -> r.optLong("user_facebook_id") == fb);
            boolean signup = u == null;
            if (signup) u = newUser(fb);
            for (String k : new String[]{"user_name", "user_gender", "user_email", "user_locale", "user_album_id"})
                if (q.b.has(k) && !q.b.isNull(k)) u.put(k, q.s(k));
            if (q.b.has("user_timezone")) u.put("user_timezone", q.b.optDouble("user_timezone", 0));
            u.put("user_login_time", now());
            int id = u.getInt("user_id");
            return o("user_id", id, "user_trip_count", count("trips", r -> r.optInt("user_id") == id),
                    "user_gender", u.getString("user_gender"), "user_album_id", u.optString("user_album_id"),
                    "signup", signup);
        });
        on("PUT login/*", q -> {
            JSONObject u = actor(q.i(0));
            String v = q.s("user_last_version");
            if (!v.isEmpty() && older(v, version)) throw new Fail(401, "update required: current version " + version);
            u.put("user_login_time", now());
            for (String k : new String[]{"user_last_device", "user_last_version", "user_last_language"})
                if (q.b.has(k)) u.put(k, q.s(k));
            return o("message", "Updated");
        });
        on("PUT user/*/timezone", q -> {
            actor(q.i(0)).put("user_timezone", q.b.optDouble("user_timezone", 0));
            return o();
        });
        on("POST friend", q -> {
            JSONArray pairs = q.b.optJSONArray("friend");
            for (int k = 0; pairs != null && k < pairs.length(); k++) {
                JSONObject p = pairs.getJSONObject(k);
                long a = Math.min(p.optLong("user_facebook_id_a"), p.optLong("user_facebook_id_b"));
                long b = Math.max(p.optLong("user_facebook_id_a"), p.optLong("user_facebook_id_b"));
                if (a > 0 && a != b && first("friendships", r -> r.optLong("a") == a && r.optLong("b") == b) == null)
                    add("friendships", "friendship_id", o("a", a, "b", b, "time", now()));
            }
            return o();
        });
        on("POST user/*/device", q -> {
            String udid = q.a[0];
            JSONObject d = first("devices", r -> udid.equals(r.optString("udid")));
            if (d == null) d = add("devices", "device_row_id", o("udid", udid));
            JSONObject u = udid.matches("\\d+") ? user(Integer.parseInt(udid)) : null;
            d.put("user_id", u == null ? 0 : u.getInt("user_id")).put("device_type", q.s("device_type"))
                    .put("device_id", q.s("device_id")).put("time", now());
            return o();
        });
        on("POST user/*/photo", q -> {
            int id = actor(q.i(0)).getInt("user_id");
            String name = base(q.s("user_photo_file_name"));
            JSONObject p = first("user_photos", r -> r.optInt("user_id") == id && name.equals(r.optString("user_photo_file_name")));
            if (p == null) p = add("user_photos", "user_photo_id", o("user_id", id, "user_photo_file_name", name, "time", now()));
            p.put("user_photo_width", q.b.optInt("user_photo_width")).put("user_photo_height", q.b.optInt("user_photo_height"))
                    .put("facebook_photo", q.b.optInt("facebook_photo"));
            return o();
        });

        // profiles
        on("GET user/*/profile", q -> {
            JSONObject u = known(q.i(0));
            int id = u.getInt("user_id");
            JSONObject p = profile(u);
            JSONArray trips = new JSONArray();
            for (JSONObject t : desc(where("trips", r -> r.optInt("user_id") == id))) {
                JSONObject j = trip(t);
                JSONObject c = country(j.getString("city_country"));
                for (String k : new String[]{"map_country_image", "x", "y", "width", "height"}) j.put(k, c.opt(k));
                trips.put(j);
            }
            JSONObject home = get("cities", u.getInt("user_city_id"));
            return o("profile", p.put("badges", badges(u)).put("trip", trips).put("location", new JSONArray().put(o(
                    "user_city_id", u.getInt("user_city_id"), "user_city_name", home == null ? "" : home.getString("city_name"),
                    "user_city_photo_url", home == null ? "" : home.getString("city_photo_url")))));
        });
        on("GET user/*/profile/photo/edit", q -> o("profile", profile(known(q.i(0)))));
        on("PUT user/*/profile/photo/edit", q -> {
            int id = actor(q.i(0)).getInt("user_id");
            JSONArray gone = q.b.optJSONArray("user_photos");
            for (int k = 0; gone != null && k < gone.length(); k++) {
                String name = base(gone.getJSONObject(k).optString("user_photo_file_name"));
                remove("user_photos", r -> r.optInt("user_id") == id && name.equals(r.optString("user_photo_file_name")));
            }
            return o();
        });
        on("GET user/*/profile/edit", q -> o("profile", profile(known(q.i(0)))));
        on("PUT user/*/profile/edit", q -> {
            JSONObject u = actor(q.i(0));
            for (String k : PROFILE_TEXT) if (q.b.has(k)) u.put(k, q.b.get(k));
            for (String k : PROFILE_INT) if (q.b.has(k)) u.put(k, q.b.optInt(k));
            return o();
        });
        on("PUT user/*/profile/location/edit", q -> {
            int city = q.b.optInt("user_city_id");
            if (city != 0) need("cities", city);
            actor(q.i(0)).put("user_city_id", city);
            return o();
        });
        on("POST user/*/profile/visit", q -> {
            JSONObject u = known(q.i(0)), v = actor(q.b.optInt("viewer_id"));
            int id = u.getInt("user_id"), vid = v.getInt("user_id");
            if (id == vid) return o();
            JSONObject visit = first("visits", r -> r.optInt("user_id") == id && r.optInt("viewer_id") == vid);
            if (visit == null) {
                add("visits", "visit_id", o("user_id", id, "viewer_id", vid, "visit_create_time", now()));
                notify(id, 1300, v, id, 0, "", v.getString("user_name") + " visited your profile.");
            } else {
                visit.put("visit_create_time", now());
            }
            return o();
        });
        on("GET user/*/profile/visit", q -> {
            int id = known(q.i(0)).getInt("user_id");
            List<JSONObject> l = where("visits", r -> r.optInt("user_id") == id);
            l.sort(Comparator.comparing((JSONObject r) -> r.optString("visit_create_time")).reversed());
            return o("visit", list(l, q.page, r -> brief(user(r.getInt("viewer_id"))).put("visit_create_time", r.getString("visit_create_time"))));
        });
        on("GET user/*/profile/friends", q -> o("friends", list(friends(known(q.i(0))), q.page, r -> brief(user(r.getInt("user_id"))))));
        on("GET user/*/badgelist", q -> o("badge", badges(known(q.i(0)))));
        on("GET user/*/cities", q -> {
            int id = q.i(0);
            List<JSONObject> l = rows("cities");
            Map<Integer, Integer> trips = new HashMap<>();
            for (JSONObject c : l) trips.put(c.getInt("city_id"), count("trips", r -> r.optInt("city_id") == c.optInt("city_id")));
            l.sort(Comparator.comparing((JSONObject c) -> -trips.get(c.optInt("city_id"))).thenComparing(c -> c.optInt("city_id")));
            return o("city", list(l, q.page, c -> {
                int cid = c.getInt("city_id");
                JSONObject j = cityFields(new JSONObject(), c).put("trip_count", trips.get(cid));
                j.put("city_name_translation", c.optString("city_name_translation", c.getString("city_name")));
                j.put("city_country_translation", country(c.getString("city_country")).optString("city_country_translation", c.getString("city_country")));
                return j.put("my_trip", first("trips", r -> r.optInt("user_id") == id && r.optInt("city_id") == cid) == null ? 0 : 1);
            }));
        });
        on("GET city_category", q -> o("city_category", list(rows("city_categories"), q.page, c -> o(
                "city_category_id", c.getInt("city_category_id"), "city_category_name", c.getString("city_category_name"),
                "city_category_photo_url", c.getString("city_category_photo_url"),
                "city_count", count("cities", r -> r.optInt("city_category_id") == c.optInt("city_category_id"))))));
        on("GET user/*/friends", q -> {
            JSONObject u = known(q.i(0));
            int id = u.getInt("user_id");
            JSONArray tripFriends = new JSONArray();
            for (JSONObject t : desc(where("trips", r -> r.optInt("user_id") == id))) {
                JSONArray fs = new JSONArray();
                for (JSONObject m : matches(t)) fs.put(brief(user(m.getInt("user_id"))).put("trip_id", m.getInt("trip_id"))
                        .put("trip_start_date", m.getString("trip_start_date")).put("trip_end_date", m.getString("trip_end_date"))
                        .put("time", matchTime(t, m)).put("trip_story_count", storiesOf(m.getInt("trip_id")).size()));
                JSONObject j = o("trip_id", t.getInt("trip_id"), "trip_start_date", t.getString("trip_start_date"),
                        "trip_end_date", t.getString("trip_end_date"), "friends", fs);
                tripFriends.put(cityFields(j, get("cities", t.getInt("city_id"))));
            }
            List<JSONObject> fb = friends(u);
            return o("friends_count", fb.size(), "trip_friends", tripFriends, "facebook_friends",
                    list(fb, 0, r -> brief(user(r.getInt("user_id"))).put("time", r.getString("time"))), "etc_friends", new JSONArray());
        });
        on("GET user/*/notification", q -> {
            int id = known(q.i(0)).getInt("user_id");
            return o("notification", list(desc(where("notifications", r -> r.optInt("receiver_user_id") == id)), q.page, r -> r));
        });

        // trips
        on("POST trip", q -> {
            JSONObject u = actor(q.b.optInt("user_id"));
            JSONObject t = o("user_id", u.getInt("user_id"), "trip_create_time", now(), "best_trip", 0);
            setTrip(t, q);
            return o("trip_id", add("trips", "trip_id", t).getInt("trip_id"));
        });
        on("GET trip/*", q -> o("trip", trip(need("trips", q.i(0)))));
        on("PUT trip/*/date", q -> {
            JSONObject t = need("trips", q.i(0));
            owner(t, actor(q.b.optInt("user_id")));
            if (!q.b.has("city_id")) q.b.put("city_id", t.getInt("city_id"));
            setTrip(t, q);
            return o();
        });
        on("PUT trip/*/delete", q -> {
            JSONObject t = need("trips", q.i(0));
            owner(t, actor(q.b.optInt("user_id")));
            for (JSONObject s : storiesOf(t.getInt("trip_id"))) deleteStory(s);
            remove("trip_views", r -> r.optInt("trip_id") == t.optInt("trip_id"));
            tableOf("trips").remove(t.getInt("trip_id"));
            return o();
        });
        on("GET trip/*/stories", q -> {
            JSONObject t = need("trips", q.i(0));
            return o("trip", trip(t), "stories", list(storiesOf(t.getInt("trip_id")), 0, s -> story(s, q.viewer)));
        });
        on("POST trip/*/stories/view", q -> {
            JSONObject t = need("trips", q.i(0));
            int v = actor(q.b.optInt("viewer_id")).getInt("user_id");
            if (v != t.getInt("user_id") && first("trip_views", r -> r.optInt("trip_id") == t.optInt("trip_id") && r.optInt("viewer_id") == v) == null)
                add("trip_views", "trip_view_id", o("trip_id", t.getInt("trip_id"), "viewer_id", v, "time", now()));
            return o();
        });
        on("GET trip/*/match", q -> {
            JSONObject t = need("trips", q.i(0));
            return o("trip", trip(t), "match", list(matches(t), 0, m -> {
                JSONObject u = user(m.getInt("user_id"));
                return brief(u).put("trip_id", m.getInt("trip_id")).put("match_create_time", matchTime(t, m))
                        .put("trip_story_count", storiesOf(m.getInt("trip_id")).size())
                        .put("trip_start_date", m.getString("trip_start_date")).put("trip_end_date", m.getString("trip_end_date"))
                        .put("user_login_time", u.getString("user_login_time")).put("trip_story_event_count", eventCount(m.getInt("trip_id")));
            }));
        });

        // stories
        on("POST trip/*/story", q -> {
            JSONObject t = need("trips", q.i(0));
            JSONObject u = actor(q.b.optInt("user_id"));
            owner(t, u);
            int type = q.b.optInt("story_type_id");
            String time = now();
            JSONObject s = add("stories", "story_id", o("trip_id", t.getInt("trip_id"), "user_id", u.getInt("user_id"),
                    "story_text", q.s("story_text"), "story_text_default", q.b.optInt("story_text_default"),
                    "story_type_id", type, "story_create_time", time, "best_story", 0, "joinchat_item", q.b.optInt("joinchat_item")));
            int sid = s.getInt("story_id");
            JSONArray photos = q.b.optJSONArray("story_photos");
            for (int k = 0; photos != null && k < photos.length(); k++) {
                JSONObject p = photos.getJSONObject(k);
                add("story_photos", "getStory_photo_id", o("story_id", sid, "story_photo_url", base(p.optString("story_photo_url")),
                        "story_photo_width", p.optInt("story_photo_width"), "story_photo_height", p.optInt("story_photo_height")));
            }
            if (type == 1) add("joins", "join_id", o("story_id", sid, "user_id", u.getInt("user_id"), "join_accept", 2, "join_create_time", time));
            return o("story_id", sid);
        });
        on("PUT trip/*/story/*/text", q -> {
            JSONObject s = need("stories", q.i(1));
            owner(s, actor(q.b.optInt("user_id")));
            s.put("story_text", q.s("story_text")).put("story_text_default", 0);
            return o();
        });
        on("PUT trip/*/story/*/delete", q -> {
            JSONObject s = need("stories", q.i(1));
            owner(s, actor(q.b.optInt("user_id")));
            deleteStory(s);
            return o();
        });
        on("GET story/*", q -> {
            JSONObject s = need("stories", q.i(0));
            return o("story", story(s, q.viewer), "reply", list(repliesOf(s), 0, r -> reply(r, "reply")
                    .put("rereply", list(rerepliesOf(r), 0, rr -> reply(rr, "reply")))));
        });
        on("POST trip/*/story/*/like", q -> {
            JSONObject s = need("stories", q.i(1)), u = actor(q.b.optInt("user_id"));
            int sid = s.getInt("story_id"), uid = u.getInt("user_id");
            JSONObject like = first("likes", r -> r.optInt("story_id") == sid && r.optInt("user_id") == uid);
            if (like == null) {
                like = add("likes", "like_id", o("story_id", sid, "user_id", uid, "like_create_time", now()));
                notify(s.getInt("user_id"), 1400, u, 0, sid, cityName(s), u.getString("user_name") + " liked your story.");
            }
            return o("like_id", like.getInt("like_id"), "like_count", count("likes", r -> r.optInt("story_id") == sid));
        });
        on("PUT trip/*/story/*/like/*/delete", q -> {
            int sid = q.i(1), like = q.i(2), uid = q.b.optInt("user_id");
            remove("likes", r -> r.optInt("story_id") == sid && r.optInt("like_id") == like && r.optInt("user_id") == uid);
            return o("like_count", count("likes", r -> r.optInt("story_id") == sid));
        });
        on("GET story/*/like", q -> {
            int sid = need("stories", q.i(0)).getInt("story_id");
            return o("like", list(desc(where("likes", r -> r.optInt("story_id") == sid)), q.page,
                    r -> brief(user(r.getInt("user_id"))).put("like_create_time", r.getString("like_create_time"))));
        });

        // replies
        on("POST trip/*/story/*/reply", q -> {
            JSONObject s = need("stories", q.i(1)), u = actor(q.b.optInt("user_id"));
            JSONObject r = add("replies", "reply_id", o("story_id", s.getInt("story_id"), "user_id", u.getInt("user_id"),
                    "reply_text", q.s("reply_text"), "reply_create_time", now()));
            notify(s.getInt("user_id"), 900, u, 0, s.getInt("story_id"), cityName(s),
                    u.getString("user_name") + " replied to your story: " + q.s("reply_text"));
            return o("reply_id", r.getInt("reply_id"));
        });
        on("GET trip/*/story/*/reply/*", q -> {
            JSONObject r = need("replies", q.i(2));
            return o("reply", reply(r, "reply").put("rereply", list(rerepliesOf(r), 0, rr -> reply(rr, "rereply"))));
        });
        on("POST trip/*/story/*/reply/*/rereply", q -> {
            JSONObject r = need("replies", q.i(2)), u = actor(q.b.optInt("user_id"));
            JSONObject s = need("stories", r.getInt("story_id"));
            JSONObject rr = add("rereplies", "rereply_id", o("reply_id", r.getInt("reply_id"), "user_id", u.getInt("user_id"),
                    "rereply_text", q.s("rereply_text"), "rereply_create_time", now()));
            String msg = u.getString("user_name") + " replied: " + q.s("rereply_text");
            notify(s.getInt("user_id"), 900, u, 0, s.getInt("story_id"), cityName(s), msg);
            if (r.getInt("user_id") != s.getInt("user_id")) notify(r.getInt("user_id"), 900, u, 0, s.getInt("story_id"), cityName(s), msg);
            return o("rereply_id", rr.getInt("rereply_id"));
        });
        on("PUT trip/*/story/*/reply/*/delete", q -> {
            JSONObject r = need("replies", q.i(2));
            writer(r, need("stories", r.getInt("story_id")), q.b.optInt("user_id"));
            deleteReply(r);
            return o();
        });
        on("PUT trip/*/story/*/reply/*/rereply/*/delete", q -> {
            JSONObject rr = need("rereplies", q.i(3));
            writer(rr, need("stories", need("replies", rr.getInt("reply_id")).getInt("story_id")), q.b.optInt("user_id"));
            tableOf("rereplies").remove(rr.getInt("rereply_id"));
            return o();
        });

        // feeds
        on("GET stories/city/*/start/*/end/*/sort/*", q -> {
            int city = q.a[0].matches("\\d+") ? q.i(0) : 0;
            String from = day(q.a[1]), to = day(q.a[2]);
            Predicate<JSONObject> inRange = t -> (city == 0 || t.optInt("city_id") == city)
                    && (to == null || t.optString("trip_start_date").compareTo(to) <= 0)
                    && (from == null || t.optString("trip_end_date").substring(0, 10).compareTo(from) >= 0);
            List<JSONObject> l = desc(where("stories", s -> inRange.test(get("trips", s.optInt("trip_id")))));
            if ("best".equals(q.a[3])) l.sort(Comparator.comparing((JSONObject s) -> -count("likes", r -> r.optInt("story_id") == s.optInt("story_id"))
                    - count("replies", r -> r.optInt("story_id") == s.optInt("story_id"))));
            JSONObject mine = city == 0 ? null : first("trips", t -> t.optInt("user_id") == q.viewer && inRange.test(t));
            return o("my_trip_id", mine == null ? 0 : mine.getInt("trip_id"), "stories", list(l, q.page, s -> story(s, q.viewer)));
        });
        on("GET city/*/stories", q -> {
            int city = need("cities", q.i(0)).getInt("city_id");
            return o("stories", list(desc(where("stories", s -> get("trips", s.optInt("trip_id")).optInt("city_id") == city)), q.page, s -> story(s, q.viewer)));
        });
        on("GET user/*/stories/event", q -> {
            int id = known(q.i(0)).getInt("user_id");
            List<JSONObject> l = where("stories", s -> s.optInt("story_type_id") == 1 && (s.optInt("user_id") == id
                    || first("joins", j -> j.optInt("story_id") == s.optInt("story_id") && j.optInt("user_id") == id) != null));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : l) out.add(story(s, id));
            out.sort(Comparator.comparing((JSONObject s) -> s.optString("last_event_reply_create_time")).thenComparing(s -> s.optInt("story_id")).reversed());
            return o("stories", list(out, q.page, s -> s));
        });

        // events
        on("POST trip/*/story/*/event/join", q -> {
            JSONObject s = event(q.i(1)), u = actor(q.b.optInt("user_id"));
            int uid = u.getInt("user_id");
            if (uid != s.getInt("user_id") && join(s, uid) == null) {
                add("joins", "join_id", o("story_id", s.getInt("story_id"), "user_id", uid, "join_accept", 1, "join_create_time", now()));
                eventLog(s, uid, 1);
                notify(s.getInt("user_id"), 1700, u, 0, s.getInt("story_id"), cityName(s),
                        u.getString("user_name") + " wants to join your lounge in " + cityName(s) + ".");
            }
            return o();
        });
        on("PUT trip/*/story/*/event/cancel", q -> leave(q, 1, 4, " cancelled the request to join your lounge in "));
        on("PUT trip/*/story/*/event/exit", q -> leave(q, 2, 5, " left your lounge in "));
        on("PUT trip/*/story/*/event/exitafterinvite", q -> leave(q, 6, 7, " left your lounge in "));
        on("PUT trip/*/story/*/event/accept", q -> {
            JSONObject s = event(q.i(1)), j = join(s, q.b.optInt("user_id"));
            if (j != null && j.getInt("join_accept") == 1) {
                j.put("join_accept", 2);
                eventLog(s, j.getInt("user_id"), 2);
                notify(j.getInt("user_id"), 1600, user(s.getInt("user_id")), 0, s.getInt("story_id"), cityName(s),
                        user(s.getInt("user_id")).getString("user_name") + " accepted you into the lounge in " + cityName(s) + ".");
            }
            return o();
        });
        on("PUT trip/*/story/*/event/ignore", q -> {
            JSONObject s = event(q.i(1)), j = join(s, q.b.optInt("user_id"));
            if (j != null && j.getInt("join_accept") == 1) {
                tableOf("joins").remove(j.getInt("join_id"));
                eventLog(s, j.getInt("user_id"), 3);
                notify(j.getInt("user_id"), 0, user(s.getInt("user_id")), 0, s.getInt("story_id"), cityName(s),
                        "Your request to join the lounge in " + cityName(s) + " was declined.");
            }
            return o();
        });
        on("POST trip/*/story/*/event/invite", q -> {
            JSONObject s = event(q.i(1)), host = user(s.getInt("user_id"));
            JSONArray users = q.b.optJSONArray("user");
            for (int k = 0; users != null && k < users.length(); k++) {
                int uid = users.getJSONObject(k).optInt("user_id");
                JSONObject j = join(s, uid);
                if (user(uid) == null || uid == host.getInt("user_id") || (j != null && j.getInt("join_accept") != 1)) continue;
                if (j == null) add("joins", "join_id", o("story_id", s.getInt("story_id"), "user_id", uid, "join_accept", 6, "join_create_time", now()));
                else j.put("join_accept", 6);
                eventLog(s, uid, 6);
                notify(uid, 1600, host, 0, s.getInt("story_id"), cityName(s),
                        host.getString("user_name") + " invited you to the lounge in " + cityName(s) + ".");
            }
            return o();
        });
        on("GET story/*/event/join", q -> {
            JSONObject s = event(q.i(0));
            List<JSONObject> l = joinsOf(s);
            l.sort(Comparator.comparing((JSONObject j) -> j.optInt("join_accept") == 1 ? 0 : 1).thenComparing(j -> j.optInt("join_id")));
            return o("user_id", s.getInt("user_id"), "trip_id", s.getInt("trip_id"), "join", list(l, 0, j -> joinJson(j, s)));
        });
        on("GET story/*/event/invite", q -> {
            JSONObject s = event(q.i(0));
            Set<Integer> seen = new HashSet<>();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : matches(get("trips", s.getInt("trip_id"))))
                if (join(s, m.getInt("user_id")) == null && seen.add(m.getInt("user_id"))) l.add(m);
            JSONObject out = story(s, q.viewer);
            return out.put("invite", list(l, 0, m -> brief(user(m.getInt("user_id"))).put("trip_start_date", m.getString("trip_start_date"))
                    .put("trip_end_date", m.getString("trip_end_date")).put("user_login_time", user(m.getInt("user_id")).getString("user_login_time"))));
        });
        on("GET story/*/event/reply", q -> {
            JSONObject s = event(q.i(0));
            return o("story", story(s, q.viewer), "event_reply", list(eventRepliesOf(s), 0, r -> eventReply(r, s)
                    .put("event_rereply", list(eventRerepliesOf(r), 0, rr -> eventReply(rr, s)))));
        });
        on("POST trip/*/story/*/event/reply", q -> {
            JSONObject s = event(q.i(1)), u = actor(q.b.optInt("user_id"));
            return o("event_reply_id", eventLog(s, u.getInt("user_id"), 0).put("event_reply_text", q.s("event_reply_text")).getInt("event_reply_id"));
        });
        on("GET trip/*/story/*/event/reply/*", q -> {
            JSONObject r = need("event_replies", q.i(2)), s = need("stories", r.getInt("story_id"));
            return o("event_reply", eventReply(r, s).put("event_rereply", list(eventRerepliesOf(r), 0, rr -> brief(user(rr.getInt("user_id")))
                    .put("event_rereply_id", rr.getInt("event_rereply_id")).put("event_rereply_text", rr.getString("event_rereply_text"))
                    .put("event_rereply_text_translation", "").put("event_reply_type", 0)
                    .put("event_rereply_create_time", rr.getString("event_rereply_create_time")))));
        });
        on("POST trip/*/story/*/event/reply/*/rereply", q -> {
            JSONObject r = need("event_replies", q.i(2)), u = actor(q.b.optInt("user_id"));
            return o("event_rereply_id", add("event_rereplies", "event_rereply_id", o("event_reply_id", r.getInt("event_reply_id"),
                    "user_id", u.getInt("user_id"), "event_rereply_text", q.s("event_rereply_text"),
                    "event_rereply_create_time", now())).getInt("event_rereply_id"));
        });
        on("PUT trip/*/story/*/event/reply/*/delete", q -> {
            JSONObject r = need("event_replies", q.i(2));
            writer(r, need("stories", r.getInt("story_id")), q.b.optInt("user_id"));
            remove("event_rereplies", rr -> rr.optInt("event_reply_id") == r.optInt("event_reply_id"));
            tableOf("event_replies").remove(r.getInt("event_reply_id"));
            return o();
        });
        on("PUT trip/*/story/*/event/reply/*/rereply/*/delete", q -> {
            JSONObject rr = need("event_rereplies", q.i(3));
            writer(rr, need("stories", need("event_replies", rr.getInt("event_reply_id")).getInt("story_id")), q.b.optInt("user_id"));
            tableOf("event_rereplies").remove(rr.getInt("event_rereply_id"));
            return o();
        });

        // coins and version
        on("GET user/*/item/*", q -> {
            JSONObject u = actor(q.i(0)), item = need("items", q.i(1));
            return o("coin_balance", u.getInt("coin_balance"), "item_id", item.getInt("item_id"),
                    "item_description", item.getString("item_description"), "item_price", item.getInt("item_price"));
        });
        on("POST user/*/item/*", q -> {
            JSONObject u = actor(q.i(0)), item = need("items", q.i(1));
            int quantity = Math.max(1, q.b.optInt("transaction_quantity", 1)), cost = quantity * item.getInt("item_price");
            int balance = u.getInt("coin_balance");
            if (balance < cost) return o("coin_balance", balance).put("error", true).put("message", "not enough coins");
            u.put("coin_balance", balance - cost);
            add("transactions", "transaction_id", o("user_id", u.getInt("user_id"), "item_id", item.getInt("item_id"),
                    "transaction_quantity", quantity, "item_price", item.getInt("item_price"), "coins", -cost, "time", now()));
            return o("coin_balance", balance - cost);
        });
        on("GET purchase", q -> o("purchase", list(rows("purchase"), 0, p -> new JSONObject(p.toString()))));
        on("POST user/*/purchase", q -> {
            JSONObject u = actor(q.i(0)), pack = need("purchase", q.b.optInt("purchase_id"));
            u.put("coin_balance", u.getInt("coin_balance") + pack.getInt("coins"));
            add("transactions", "transaction_id", o("user_id", u.getInt("user_id"), "purchase_id", pack.getInt("purchase_id"),
                    "coins", pack.getInt("coins"), "time", now()));
            return o("coin_balance", u.getInt("coin_balance"));
        });
        on("GET version", q -> o("version", version));
    }

    // ---- behaviour ----

    private JSONObject newUser(long fb) throws JSONException {
        String time = now();
        JSONObject u = o("user_facebook_id", fb, "user_name", "", "user_gender", "", "user_email", "", "user_locale", "",
                "user_timezone", 0, "user_album_id", "", "user_login_time", time, "user_last_device", "",
                "user_last_version", "", "user_last_language", "", "coin_balance", seed.optInt("new_user_coin_balance"),
                "create_time", time);
        for (String k : PROFILE_TEXT) u.put(k, JSONObject.NULL);
        for (String k : PROFILE_INT) u.put(k, 0);
        return add("users", "user_id", u);
    }

    private void setTrip(JSONObject t, Req q) throws JSONException {
        need("cities", q.b.optInt("city_id"));
        String start = day(q.s("trip_start_date")), end = day(q.s("trip_end_date"));
        if (start == null || end == null || start.compareTo(end) > 0) throw new Fail(200, "bad trip dates");
        t.put("city_id", q.b.optInt("city_id")).put("trip_start_date", start + " 00:00:00")
                .put("trip_end_date", end + " 00:00:00").put("trip_modify_time", now());
    }

    private void deleteStory(JSONObject s) {
        int sid = s.optInt("story_id");
        for (JSONObject r : where("replies", r -> r.optInt("story_id") == sid)) deleteReply(r);
        for (JSONObject r : where("event_replies", r -> r.optInt("story_id") == sid))
            remove("event_rereplies", rr -> rr.optInt("event_reply_id") == r.optInt("event_reply_id"));
        for (String table : new String[]{"likes", "joins", "event_replies", "story_photos"})
            remove(table, r -> r.optInt("story_id") == sid);
        tableOf("stories").remove(sid);
    }

    private void deleteReply(JSONObject r) {
        remove("rereplies", rr -> rr.optInt("reply_id") == r.optInt("reply_id"));
        tableOf("replies").remove(r.optInt("reply_id"));
    }

    private JSONObject event(int storyId) {
        JSONObject s = need("stories", storyId);
        if (s.optInt("story_type_id") != 1) throw new Fail(200, "not an event story");
        return s;
    }

    private JSONObject join(JSONObject s, int userId) {
        return first("joins", j -> j.optInt("story_id") == s.optInt("story_id") && j.optInt("user_id") == userId);
    }

    private List<JSONObject> joinsOf(JSONObject s) {
        return where("joins", j -> j.optInt("story_id") == s.optInt("story_id"));
    }

    private JSONObject leave(Req q, int state, int logType, String what) throws JSONException {
        JSONObject s = event(q.i(1)), u = actor(q.b.optInt("user_id")), j = join(s, u.getInt("user_id"));
        if (j != null && j.getInt("join_accept") == state) {
            tableOf("joins").remove(j.getInt("join_id"));
            eventLog(s, u.getInt("user_id"), logType);
            notify(s.getInt("user_id"), 1700, u, 0, s.getInt("story_id"), cityName(s), u.getString("user_name") + what + cityName(s) + ".");
        }
        return o();
    }

    private JSONObject eventLog(JSONObject s, int userId, int type) throws JSONException {
        return add("event_replies", "event_reply_id", o("story_id", s.getInt("story_id"), "user_id", userId,
                "event_reply_type", type, "event_reply_text", "", "event_reply_create_time", now()));
    }

    private void notify(int receiver, int type, JSONObject sender, int redirectUser, int redirectTrip, String city, String message)
            throws JSONException {
        if (user(receiver) == null || receiver == sender.getInt("user_id")) return;
        add("notifications", "notification_id", o("receiver_user_id", receiver, "notification_create_time", now(),
                "notification_type", type, "sender_user_id", sender.getInt("user_id"),
                "sender_user_facebook_id", sender.getLong("user_facebook_id"), "sender_user_name", sender.getString("user_name"),
                "redirect_user_id", redirectUser, "redirect_user_name", redirectUser == 0 ? "" : user(redirectUser).getString("user_name"),
                "redirect_trip_id", redirectTrip, "redirect_url", "", "notification_city_name", city, "notification_message", message));
    }

    /** Trips of other users in the same city whose dates overlap, newest match first. */
    private List<JSONObject> matches(JSONObject t) {
        List<JSONObject> l = where("trips", m -> m.optInt("city_id") == t.optInt("city_id") && m.optInt("user_id") != t.optInt("user_id")
                && m.optString("trip_start_date").compareTo(t.optString("trip_end_date")) <= 0
                && t.optString("trip_start_date").compareTo(m.optString("trip_end_date")) <= 0);
        l.sort(Comparator.comparing((JSONObject m) -> matchTime(t, m)).thenComparing(m -> m.optInt("trip_id")).reversed());
        return l;
    }

    private static String matchTime(JSONObject a, JSONObject b) {
        String x = a.optString("trip_modify_time"), y = b.optString("trip_modify_time");
        return x.compareTo(y) > 0 ? x : y;
    }

    private List<JSONObject> friends(JSONObject u) throws JSONException {
        long fb = u.optLong("user_facebook_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : where("friendships", r -> r.optLong("a") == fb || r.optLong("b") == fb)) {
            long other = f.optLong("a") == fb ? f.optLong("b") : f.optLong("a");
            JSONObject friend = first("users", r -> r.optLong("user_facebook_id") == other);
            if (friend != null) out.add(o("user_id", friend.getInt("user_id"), "time", f.getString("time")));
        }
        return out;
    }

    private List<JSONObject> storiesOf(int tripId) {
        return where("stories", s -> s.optInt("trip_id") == tripId);
    }

    private int eventCount(int tripId) {
        return count("stories", s -> s.optInt("trip_id") == tripId && s.optInt("story_type_id") == 1);
    }

    private List<JSONObject> repliesOf(JSONObject s) {
        return where("replies", r -> r.optInt("story_id") == s.optInt("story_id"));
    }

    private List<JSONObject> rerepliesOf(JSONObject r) {
        return where("rereplies", rr -> rr.optInt("reply_id") == r.optInt("reply_id"));
    }

    private List<JSONObject> eventRepliesOf(JSONObject s) {
        return where("event_replies", r -> r.optInt("story_id") == s.optInt("story_id"));
    }

    private List<JSONObject> eventRerepliesOf(JSONObject r) {
        return where("event_rereplies", rr -> rr.optInt("event_reply_id") == r.optInt("event_reply_id"));
    }

    private int badgeCount(JSONObject u, String rule) throws JSONException {
        int id = u.optInt("user_id");
        Predicate<JSONObject> mine = s -> s.optInt("user_id") == id;
        if (rule.startsWith("region:")) return count("trips", t -> t.optInt("user_id") == id && rule.substring(7).equals(
                country(get("cities", t.optInt("city_id")).optString("city_country")).optString("region")));
        switch (rule) {
            case "friends": return friends(u).size();
            case "visits": return count("visits", v -> v.optInt("user_id") == id);
            case "likes": return count("likes", l -> mine.test(get("stories", l.optInt("story_id"))));
            case "replies": return count("replies", r -> mine.test(get("stories", r.optInt("story_id"))));
            case "best_trip": return count("trips", t -> mine.test(t) && t.optInt("best_trip") == 1);
            case "best_story": return count("stories", s -> mine.test(s) && s.optInt("best_story") == 1);
            default: return 0;
        }
    }

    // ---- reply shapes ----

    private JSONArray badges(JSONObject u) throws JSONException {
        List<JSONObject> l = rows("badges");
        l.sort(Comparator.comparing(b -> b.optInt("badge_order")));
        return list(l, 0, b -> {
            JSONObject j = new JSONObject(b.toString());
            JSONArray steps = (JSONArray) j.remove("steps");
            int n = badgeCount(u, String.valueOf(j.remove("count"))), level = 0;
            for (int k = 0; steps != null && k < steps.length(); k++) if (n >= steps.getInt(k)) level++;
            return j.put("user_badge_level", level).put("badge_update_time", "");
        });
    }

    private JSONObject profile(JSONObject u) throws JSONException {
        int id = u.getInt("user_id");
        JSONObject p = o("user_id", id, "user_facebook_id", u.getLong("user_facebook_id"));
        for (String k : new String[]{"user_name", "user_gender", "user_login_time"}) p.put(k, u.getString(k));
        for (String k : PROFILE_TEXT) p.put(k, u.get(k));
        JSONArray styles = new JSONArray();
        for (String k : PROFILE_INT) {
            p.put(k, u.getInt(k));
            if (k.startsWith("user_trip_style")) styles.put(u.getInt(k));
        }
        JSONObject home = get("cities", u.getInt("user_city_id"));
        p.put("user_trip_style", styles).put("user_city_name", home == null ? "" : home.getString("city_name"))
                .put("user_city_country", home == null ? "" : home.getString("city_country"));
        List<JSONObject> trips = where("trips", r -> r.optInt("user_id") == id);
        Set<Integer> cities = new HashSet<>();
        Set<String> countries = new HashSet<>();
        long days = 0;
        for (JSONObject t : trips) {
            cities.add(t.getInt("city_id"));
            countries.add(get("cities", t.getInt("city_id")).getString("city_country"));
            days += LocalDate.parse(t.getString("trip_end_date").substring(0, 10)).toEpochDay()
                    - LocalDate.parse(t.getString("trip_start_date").substring(0, 10)).toEpochDay() + 1;
        }
        p.put("trip_count", trips.size()).put("city_count", cities.size()).put("country_count", countries.size())
                .put("day_count", days).put("visit_count", count("visits", r -> r.optInt("user_id") == id))
                .put("friends_count", friends(u).size());
        return p.put("user_photos", list(where("user_photos", r -> r.optInt("user_id") == id), 0, r -> o(
                "user_photo_url", PHOTO_URL + r.getString("user_photo_file_name"),
                "user_photo_width", r.getInt("user_photo_width"), "user_photo_height", r.getInt("user_photo_height"))));
    }

    private JSONObject trip(JSONObject t) throws JSONException {
        int id = t.getInt("trip_id"), city = t.getInt("city_id");
        JSONObject u = user(t.getInt("user_id"));
        List<JSONObject> stories = storiesOf(id);
        JSONArray photos = new JSONArray();
        int withPhoto = 0;
        for (JSONObject s : desc(stories)) {
            List<JSONObject> ps = where("story_photos", p -> p.optInt("story_id") == s.optInt("story_id"));
            if (!ps.isEmpty()) withPhoto++;
            for (JSONObject p : ps) photos.put(o("type", 0, "story_photo_url", p.getString("story_photo_url")));
        }
        List<JSONObject> m = matches(t);
        JSONObject j = brief(u).put("trip_id", id).put("trip_start_date", t.getString("trip_start_date"))
                .put("trip_end_date", t.getString("trip_end_date")).put("trip_story_count", stories.size())
                .put("trip_story_photo_count", withPhoto).put("trip_story_event_count", eventCount(id))
                .put("match_count", m.size()).put("city_story_count", cityStories(city))
                .put("trip_view_count", count("trip_views", r -> r.optInt("trip_id") == id)).put("best_trip", t.optInt("best_trip"))
                .put("last_match_create_time", m.isEmpty() ? "" : matchTime(t, m.get(0))).put("trip_photos", photos)
                .put("deal", list(where("deals", d -> d.optInt("city_id") == city), 0, d -> o("deal_type_id", d.getInt("deal_type_id"),
                        "deal_id", d.getInt("deal_id"), "deal_text", d.getString("deal_text"), "deal_url", d.getString("deal_url"))));
        return cityFields(j, get("cities", city));
    }

    private JSONObject story(JSONObject s, int viewer) throws JSONException {
        int sid = s.getInt("story_id");
        JSONObject t = get("trips", s.getInt("trip_id")), u = user(s.getInt("user_id"));
        List<JSONObject> tripStories = storiesOf(t.getInt("trip_id"));
        JSONObject like = first("likes", r -> r.optInt("story_id") == sid && r.optInt("user_id") == viewer && viewer > 0);
        JSONObject mine = viewer > 0 ? join(s, viewer) : null;
        int state = viewer > 0 && viewer == s.getInt("user_id") && s.getInt("story_type_id") == 1 ? 2 : mine == null ? 0 : mine.getInt("join_accept");
        List<JSONObject> joins = joinsOf(s);
        JSONArray members = new JSONArray();
        String lastJoin = s.getString("story_create_time");
        for (JSONObject j : joins) {
            if (j.getInt("join_accept") != 1) members.put(joinJson(j, s));
            if (j.getString("join_create_time").compareTo(lastJoin) > 0) lastJoin = j.getString("join_create_time");
        }
        List<JSONObject> log = desc(eventRepliesOf(s));
        JSONObject last = log.isEmpty() ? null : log.get(0);
        JSONObject j = brief(u).put("user_login_time", u.getString("user_login_time")).put("story_id", sid)
                .put("story_text", s.getString("story_text")).put("story_text_translation", "")
                .put("story_text_default", s.getInt("story_text_default")).put("story_create_time", s.getString("story_create_time"))
                .put("story_type_id", s.getInt("story_type_id"))
                .put("story_photos", list(where("story_photos", p -> p.optInt("story_id") == sid), 0, p -> new JSONObject(p.toString())))
                .put("city_story_count", cityStories(t.getInt("city_id"))).put("trip_id", t.getInt("trip_id"))
                .put("trip_start_date", t.getString("trip_start_date")).put("trip_end_date", t.getString("trip_end_date"))
                .put("trip_story_order", tripStories.indexOf(s)).put("trip_story_count", tripStories.size())
                .put("match_count", matches(t).size()).put("like_count", count("likes", r -> r.optInt("story_id") == sid))
                .put("reply_count", repliesOf(s).size()).put("liked", like == null ? 0 : like.getInt("like_id"))
                .put("best_story", s.getInt("best_story")).put("best_trip", t.optInt("best_trip")).put("share_count", 0)
                .put("join_accept", state).put("joinchat_item", s.getInt("joinchat_item")).put("join", members)
                .put("last_join_create_time", lastJoin)
                .put("last_event_reply_text", last == null ? "" : last.getString("event_reply_text"))
                .put("last_event_reply_type", last == null ? 0 : last.getInt("event_reply_type"))
                .put("last_event_reply_create_time", last == null ? s.getString("story_create_time") : last.getString("event_reply_create_time"));
        return cityFields(j, get("cities", t.getInt("city_id")));
    }

    private JSONObject joinJson(JSONObject j, JSONObject s) throws JSONException {
        JSONObject u = user(j.getInt("user_id")), story = get("trips", s.getInt("trip_id"));
        JSONObject t = u.getInt("user_id") == s.getInt("user_id") ? story : first("trips", r -> r.optInt("user_id") == u.optInt("user_id")
                && r.optInt("city_id") == story.optInt("city_id"));
        JSONObject out = brief(u).put("join_create_time", j.getString("join_create_time")).put("join_accept", j.getInt("join_accept"))
                .put("trip_id", t == null ? 0 : t.getInt("trip_id")).put("trip_start_date", t == null ? "" : t.getString("trip_start_date"))
                .put("trip_end_date", t == null ? "" : t.getString("trip_end_date"))
                .put("trip_story_count", t == null ? 0 : storiesOf(t.getInt("trip_id")).size())
                .put("user_login_time", u.getString("user_login_time")).put("user_gender", u.getString("user_gender"))
                .put("user_age", u.getInt("user_age")).put("user_city_id", u.getInt("user_city_id"));
        for (String k : PROFILE_TEXT) if (!k.equals("user_job")) out.put(k, u.get(k));
        return out;
    }

    private JSONObject reply(JSONObject r, String prefix) throws JSONException {
        String own = r.has("rereply_id") ? "rereply" : "reply";
        JSONObject u = user(r.getInt("user_id"));
        return brief(u).put(prefix + "_id", r.getInt(own + "_id")).put(prefix + "_text", r.getString(own + "_text"))
                .put(prefix + "_text_translation", "").put(prefix + "_create_time", r.getString(own + "_create_time"));
    }

    private JSONObject eventReply(JSONObject r, JSONObject s) throws JSONException {
        boolean nested = r.has("event_rereply_id");
        JSONObject u = user(r.getInt("user_id"));
        return brief(u).put("story_id", s.getInt("story_id"))
                .put("event_reply_id", r.getInt(nested ? "event_rereply_id" : "event_reply_id"))
                .put("event_reply_type", r.optInt("event_reply_type"))
                .put("event_reply_text", r.getString(nested ? "event_rereply_text" : "event_reply_text"))
                .put("event_reply_text_translation", "").put("isHost", u.getInt("user_id") == s.getInt("user_id") ? 1 : 0)
                .put("event_reply_create_time", r.getString(nested ? "event_rereply_create_time" : "event_reply_create_time"));
    }

    private JSONObject brief(JSONObject u) throws JSONException {
        return o("user_id", u.getInt("user_id"), "user_facebook_id", u.getLong("user_facebook_id"), "user_name", u.getString("user_name"));
    }

    private static JSONObject cityFields(JSONObject j, JSONObject c) throws JSONException {
        for (String k : new String[]{"city_id", "city_name", "city_country", "city_photo_url", "city_long_photo_url"}) j.put(k, c.get(k));
        return j;
    }

    private JSONObject country(String name) {
        JSONObject c = first("countries", r -> name.equals(r.optString("city_country")));
        return c == null ? new JSONObject() : c;
    }

    private String cityName(JSONObject s) {
        return get("cities", get("trips", s.optInt("trip_id")).optInt("city_id")).optString("city_name");
    }

    private int cityStories(int city) {
        return count("stories", s -> get("trips", s.optInt("trip_id")).optInt("city_id") == city);
    }

    // ---- store ----

    private TreeMap<Integer, JSONObject> tableOf(String table) {
        return db.computeIfAbsent(table, k -> new TreeMap<>());
    }

    private JSONObject add(String table, String idKey, JSONObject row) throws JSONException {
        int id = lastId.merge(table, 1, Integer::sum);
        tableOf(table).put(id, row.put(idKey, id));
        return row;
    }

    private JSONObject get(String table, int id) {
        return tableOf(table).get(id);
    }

    private JSONObject need(String table, int id) {
        JSONObject r = get(table, id);
        if (r == null) throw new Fail(200, "no such " + table + " row: " + id);
        return r;
    }

    private JSONObject user(int id) {
        return get("users", id);
    }

    private JSONObject known(int id) {
        JSONObject u = user(id);
        if (u == null) throw new Fail(200, "unknown user " + id);
        return u;
    }

    private JSONObject actor(int id) {
        JSONObject u = user(id);
        if (u == null) throw new Fail(403, "unknown user " + id);
        return u;
    }

    private static void owner(JSONObject row, JSONObject u) {
        if (row.optInt("user_id") != u.optInt("user_id")) throw new Fail(200, "not the owner");
    }

    private static void writer(JSONObject row, JSONObject story, int userId) {
        if (row.optInt("user_id") != userId && story.optInt("user_id") != userId) throw new Fail(200, "not the writer");
    }

    private List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : tableOf(table).values()) if (p.test(r)) out.add(r);
        return out;
    }

    private JSONObject first(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = where(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    private int count(String table, Predicate<JSONObject> p) {
        return where(table, p).size();
    }

    private void remove(String table, Predicate<JSONObject> p) {
        tableOf(table).values().removeIf(p);
    }

    private static List<JSONObject> desc(List<JSONObject> l) {
        Collections.reverse(l);
        return l;
    }

    /** Page k (from 1) of PAGE_SIZE rows, or every row when no page was asked for. */
    private static JSONArray list(List<JSONObject> rows, int page, Shape shape) throws JSONException {
        JSONArray out = new JSONArray();
        int from = page > 0 ? (page - 1) * PAGE_SIZE : 0, to = page > 0 ? Math.min(rows.size(), from + PAGE_SIZE) : rows.size();
        for (int k = from; k < to; k++) out.put(shape.of(rows.get(k)));
        return out;
    }

    // ---- values ----

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int k = 0; k < kv.length; k += 2) j.put((String) kv[k], kv[k + 1]);
        return j;
    }

    private static JSONObject error(String message) {
        try {
            return o("error", true, "message", String.valueOf(message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    /** yyyy-MM-dd from "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; null for "null", empty or unreadable. */
    private static String day(String s) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10)).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String base(String name) {
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /** Dotted numeric comparison: "1.0" is older than "1.2", and "180131" is newer than "2.0". */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? digits(x[k]) : 0, r = k < y.length ? digits(y[k]) : 0;
            if (p != r) return p < r;
        }
        return false;
    }

    private static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
