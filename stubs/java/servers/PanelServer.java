/*
 * Stand-in for the provider's panel: a small HTTP server answering player_api.php as the app calls
 * it, from the data in stubs/panel.json. It checks the credentials, filters by category and id,
 * and lays each channel's programmes out an hour each around the time of the request, the past
 * ones archived where the channel keeps an archive. Titles and descriptions go out in base64.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelServer {

    private static JSONObject data;

    /** Starts the panel on this machine at the given port (0: any free one); gives its address. */
    public static String start(int port) throws Exception {
        data = new JSONObject(read("stubs/panel.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/player_api.php", exchange -> {
            String answer;
            try {
                answer = answer(query(exchange), System.currentTimeMillis());
            } catch (JSONException e) {
                answer = "[]";
            }
            reply(exchange, answer);
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    static String answer(Map<String, String> q, long now) throws JSONException {
        JSONObject account = null;
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("username").equals(q.get("username")) && a.getString("password").equals(q.get("password"))) {
                account = a;
            }
        }
        if (account == null) {
            return "{\"user_info\":{\"auth\":0}}";
        }
        String action = q.get("action");
        if (action == null) {
            JSONObject server_info = data.getJSONObject("server_info");
            server_info.put("timestamp_now", now / 1000).put("time_now", format(now));
            return new JSONObject().put("user_info", account.getJSONObject("user_info")).put("server_info", server_info).toString();
        }
        if (action.equals("get_short_epg") || action.equals("get_simple_data_table")) {
            return programmes(q.get("stream_id"), now, action.equals("get_short_epg"));
        }
        // The data keys are the actions without "get_": vod_info by vod_id, series_info by
        // series_id, and the lists (categories, live_streams, vod_streams, series) by category_id.
        String key = action.substring(4);
        if (key.endsWith("_info")) {
            JSONObject info = data.getJSONObject(key).optJSONObject(q.get(key.replace("_info", "_id")));
            return info == null ? "{}" : info.toString();
        }
        return filter(data.getJSONArray(key), "category_id", q.get("category_id")).toString();
    }

    /** The entries whose key has this value; all of them when the value is null. */
    static JSONArray filter(JSONArray list, String key, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (value == null || list.getJSONObject(i).optString(key).equals(value)) {
                found.put(list.getJSONObject(i));
            }
        }
        return found;
    }

    /**
     * The channel's programmes, an hour each, the first starting two hours before the current
     * hour; the short guide leaves out those that have ended.
     */
    static String programmes(String stream_id, long now, boolean upcoming) throws JSONException {
        JSONArray titles = data.getJSONObject("epg").optJSONArray(stream_id);
        JSONObject channel = filter(data.getJSONArray("live_streams"), "stream_id", stream_id).optJSONObject(0);
        JSONArray listings = new JSONArray();
        long hour = 3600000L;
        long first = now - now % hour - 2 * hour;
        for (int i = 0; titles != null && i < titles.length(); i++) {
            long start = first + i * hour;
            long end = start + hour;
            if (upcoming && end <= now) {
                continue;
            }
            JSONArray p = titles.getJSONArray(i);
            listings.put(new JSONObject()
                    .put("id", stream_id + i)
                    .put("title", base64(p.getString(0)))
                    .put("description", base64(p.getString(1)))
                    .put("start", format(start))
                    .put("end", format(end))
                    .put("start_timestamp", start / 1000)
                    .put("stop_timestamp", end / 1000)
                    .put("has_archive", end <= now && channel.optInt("tv_archive") == 1 ? 1 : 0));
        }
        return new JSONObject().put("epg_listings", listings).toString();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
