/*
 * Stand-in for the app's web API, on the JDK's HTTP server. It serves the three API hosts alike:
 * the app keeps its hosts, and the JVM's proxy setting (http.proxyHost/http.proxyPort) sends its
 * requests here with the whole URL, so this answers by path. Every answer is computed from the
 * small data set below; likes and views are counted.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiStandIn {
    /** id, name, email, phone, wallet, id of the user who referred them ("0": nobody). Users 11 to 21
     * are a chain, each referred by the one before, so user 11 has one user in each of ten levels. */
    private static final String[][] USERS = {
            {"1", "Asha Rao", "asha@mail.example", "9000000001", "120", "0"},
            {"2", "Bilal Khan", "bilal@mail.example", "9000000002", "40", "1"},
            {"3", "Chen Li", "chen@mail.example", "9000000003", "15", "1"},
            {"4", "Divya Nair", "divya@mail.example", "9000000004", "0", "2"},
            {"5", "Emil Novak", "emil@mail.example", "9000000005", "5", "2"},
            {"6", "Farah Aziz", "farah@mail.example", "9000000006", "0", "3"},
            {"7", "Gopal Iyer", "gopal@mail.example", "9000000007", "10", "4"},
            {"8", "Hana Sato", "hana@mail.example", "9000000008", "0", "7"},
            {"9", "Ivan Petrov", "ivan@mail.example", "9000000009", "0", "7"},
            {"10", "Jaya Sen", "jaya@mail.example", "9000000010", "0", "0"},
            {"11", "Kiran Das", "kiran@mail.example", "9000000011", "0", "0"},
            {"12", "Lena Berg", "lena@mail.example", "9000000012", "0", "11"},
            {"13", "Mohan Roy", "mohan@mail.example", "9000000013", "0", "12"},
            {"14", "Nadia Ali", "nadia@mail.example", "9000000014", "0", "13"},
            {"15", "Omar Haddad", "omar@mail.example", "9000000015", "0", "14"},
            {"16", "Priya Menon", "priya@mail.example", "9000000016", "0", "15"},
            {"17", "Quentin Moreau", "quentin@mail.example", "9000000017", "0", "16"},
            {"18", "Rosa Diaz", "rosa@mail.example", "9000000018", "0", "17"},
            {"19", "Sanjay Gupta", "sanjay@mail.example", "9000000019", "0", "18"},
            {"20", "Tara Bose", "tara@mail.example", "9000000020", "0", "19"},
            {"21", "Uma Pillai", "uma@mail.example", "9000000021", "0", "20"},
    };
    /** What one user of a level earns the user above, level 1 to 10. */
    private static final int[] LEVEL_RATES = {10, 5, 4, 3, 2, 2, 1, 1, 1, 1};
    private static final String[] LEVEL_KEYS = {"first_level_earn", "second_level_earn", "third_level_earn",
            "four_level_earn", "fifth_level_earn", "six_level_earn", "seven_level_earn", "eight_level_earn",
            "nine_level_earn", "ten_level_earn"};
    private static final int VIDEOS = 25;
    private static final int PAGE_SIZE = 10;
    /** user id, type (1 paytm, 2 paypal, 3 bitcoin), amount, number, status (1 paid, 0 pending). */
    private static final String[][] REDEEMS = {
            {"1", "1", "100", "9000000001", "1"},
            {"1", "2", "50", "asha@mail.example", "0"},
            {"1", "3", "200", "wallet-asha-01", "1"},
            {"2", "1", "40", "9000000002", "0"},
    };
    /** user id, type, date (empty while pending), money. */
    private static final String[][] TRANSACTIONS = {
            {"1", "Level earning", "2026-11-02", "45"},
            {"1", "Redeem", "2026-11-05", "100"},
            {"1", "Redeem", "", "50"},
            {"2", "Level earning", "2026-11-03", "40"},
    };

    private final HttpServer server;
    private final Map<Integer, Integer> likes = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> views = new ConcurrentHashMap<>();

    private ApiStandIn() throws IOException {
        for (int vid = 1; vid <= VIDEOS; vid++) {
            likes.put(vid, vid % 4);
            views.put(vid, vid % 5 == 0 ? 0 : vid * 3);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static ApiStandIn start() throws IOException {
        ApiStandIn api = new ApiStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public int likes(int vid) {
        return likes.get(vid);
    }

    public int views(int vid) {
        return views.get(vid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(read(exchange.getRequestBody())));
            if (path.startsWith("/admin_panel/images/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.equals("/admin_panel/api/get_user_profile")) {
                json(exchange, 200, envelope(profile(params.get("id"))));
            } else if (path.equals("/admin_panel/api/post_user_network")) {
                network(exchange, params.get("id"), Integer.parseInt(params.get("level")));
            } else if (path.equals("/admin_panel/api/video_like_count")) {
                int vid = Integer.parseInt(params.get("video_id"));
                int count = likes.merge(vid, 1, Integer::sum);
                json(exchange, 200, envelope(new JSONArray().put(new JSONObject().put("likes", "" + count)
                        .put("status", "1").put("message", "Successfully Liked!"))));
            } else if (path.equals("/admin_panel/api/video_view_count")) {
                int vid = Integer.parseInt(params.get("video_id"));
                int count = views.merge(vid, 1, Integer::sum);
                json(exchange, 200, envelope(new JSONArray().put(new JSONObject().put("count", "" + count)
                        .put("status", "1").put("message", "View counted"))));
            } else if (path.equals("/admin_panel/api/get_category_videos")) {
                List<Integer> ids = new ArrayList<>();
                int category = Integer.parseInt(params.get("cat_id"));
                for (int vid = 1; vid <= VIDEOS; vid++) {
                    if (category == 0 || category == vid % 2 + 1) {
                        ids.add(vid);
                    }
                }
                videoPage(exchange, ids, Integer.parseInt(params.get("page")));
            } else if (path.equals("/admin_panel/api/get_recent_videos")) {
                List<Integer> ids = new ArrayList<>();
                for (int vid = 1; vid <= VIDEOS; vid++) {
                    ids.add(vid);
                }
                ids.sort((a, b) -> Integer.compare(addedOn(b), addedOn(a)));
                videoPage(exchange, ids, Integer.parseInt(params.get("page")));
            } else if (path.equals("/admin_panel/api/get_redeem_history")) {
                JSONArray rows = new JSONArray();
                for (String[] r : REDEEMS) {
                    if (r[0].equals(params.get("id"))) {
                        rows.put(new JSONObject().put("type", r[1]).put("amount", r[2]).put("number", r[3]).put("status", r[4]));
                    }
                }
                json(exchange, 200, envelope(rows));
            } else if (path.equals("/admin_panel/api/get_transactions")) {
                JSONArray rows = new JSONArray();
                for (String[] t : TRANSACTIONS) {
                    if (t[0].equals(params.get("id"))) {
                        rows.put(new JSONObject().put("type", t[1]).put("date", t[2]).put("money", t[3]));
                    }
                }
                json(exchange, 200, envelope(rows));
            } else {
                json(exchange, 404, new JSONObject().put("msg", "No such path: " + path));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String[] user(String id) {
        for (String[] u : USERS) {
            if (u[0].equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The ids of the users exactly level steps below id. */
    private static List<String> level(String id, int level) {
        List<String> found = new ArrayList<>();
        found.add(id);
        for (int step = 0; step < level; step++) {
            List<String> below = new ArrayList<>();
            for (String[] u : USERS) {
                if (found.contains(u[5])) {
                    below.add(u[0]);
                }
            }
            found = below;
        }
        return found;
    }

    private static JSONArray profile(String id) throws JSONException {
        String[] u = user(id);
        if (u == null) {
            return new JSONArray();
        }
        JSONObject p = new JSONObject().put("id", u[0]).put("login_type", "email").put("name", u[1])
                .put("email", u[2]).put("phone", u[3]).put("wallet", u[4]).put("code", "REF" + u[0]).put("status", "1");
        int network = 0;
        int total = 0;
        for (int l = 1; l <= LEVEL_KEYS.length; l++) {
            int users = level(id, l).size();
            network += users;
            total += users * LEVEL_RATES[l - 1];
            p.put(LEVEL_KEYS[l - 1], users == 0 ? "null" : "" + users * LEVEL_RATES[l - 1]);
        }
        return new JSONArray().put(p.put("network", "" + network).put("totallevelearning", "" + total));
    }

    private static void network(HttpExchange exchange, String id, int level) throws IOException, JSONException {
        if (user(id) == null) {
            json(exchange, 400, new JSONObject().put("msg", "No user with id " + id));
            return;
        }
        List<String> users = level(id, level);
        JSONArray ids = new JSONArray();
        for (String u : users) {
            ids.put(Integer.parseInt(u));
        }
        json(exchange, users.isEmpty() ? 404 : 200, new JSONObject().put("ALL_IN_ONE_VIDEO", new JSONObject()
                .put("status", users.isEmpty() ? 0 : 1).put("total_user", users.size()).put("refferal_user_id", ids)));
    }

    /** The day a video was added: a fixed shuffle of the ids, so the newest is not the highest id. */
    private static int addedOn(int vid) {
        return vid * 7 % VIDEOS;
    }

    private void videoPage(HttpExchange exchange, List<Integer> ids, int page) throws IOException, JSONException {
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            int vid = ids.get(i);
            rows.put(new JSONObject().put("vid", "" + vid).put("video_title", "Video " + vid)
                    .put("video_url", "http://videos.example/media/video" + vid + ".mp4")
                    .put("video_thumbnail", "video" + vid + ".png").put("likes", "" + likes.get(vid))
                    .put("view", "" + views.get(vid)).put("down", "" + vid * 2));
        }
        json(exchange, 200, envelope(rows).put("total_pages", (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** A small PNG of one colour, taken from the image's name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, path.hashCode() & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject envelope(Object value) throws JSONException {
        return new JSONObject().put("ALL_IN_ONE_VIDEO", value);
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
