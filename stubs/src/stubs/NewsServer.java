/*
 * Stand-in for the news server and the weather API, which can't be had here: a small HTTP server
 * on localhost, written from the app's own calls, answering from stubs/news-data.json.
 *
 *   /config                                   the config, with this server's address as "host"
 *   /{country}/news_category-{catId}_position-{offset}   ten items of that category, newest first
 *   /{country}/thread_position-{offset}       ten items of every category, newest first
 *   /{country}/recommend_category-{catId}     the items of that category
 *   /{country}/{id}  (or fb--{id})            one item
 *   /data/2.5/weather, /data/2.5/forecast     see WeatherApi (reached as the JVM's http proxy)

 * The tests and the start (README) start it in their own JVM through start().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer implements HttpHandler {

    public static final int PORT = 8765;
    private static final int PAGE = 10;
    private static final Pattern CATEGORY = Pattern.compile("/[^/]+/news_category-(\\d+)_position-(\\d+)");
    private static final Pattern THREAD = Pattern.compile("/[^/]+/thread_position-(\\d+)");
    private static final Pattern RECOMMEND = Pattern.compile("/[^/]+/recommend_category-(\\d+)");
    private static final Pattern ARTICLE = Pattern.compile("/[^/]+/(?:fb--)?(\\d+)");

    private static HttpServer server;
    private static NewsServer running;

    private final JSONObject config;
    private final List<JSONObject> news = new ArrayList<>();

    NewsServer(File data, int port) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        config = json.getJSONObject("config").put("host", "http://localhost:" + port);
        JSONArray items = json.getJSONArray("news");
        for (int i = 0; i < items.length(); i++) {
            news.add(items.getJSONObject(i));
        }
        Collections.sort(news, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("tmU"), a.optLong("tmU"));
            }
        });
    }

    /** Starts the server once per JVM on PORT; a server already on the port is taken as this one. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        running = new NewsServer(dataFile(), PORT);
        server.createContext("/", running);
        server.createContext("/data/2.5/", new WeatherApi());
        server.start();
    }

    /** The config this server answers with; a test may change it for its own run. */
    public static JSONObject config() {
        return running.config;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** stubs/news-data.json, from the project's root or from stubs/. */
    static File dataFile() {
        File file = new File("stubs/news-data.json");
        return file.exists() ? file : new File("news-data.json");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object body = null;
        try {
            Matcher m;
            if (path.equals("/config")) {
                body = config;
            } else if ((m = CATEGORY.matcher(path)).matches()) {
                body = page(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), PAGE);
            } else if ((m = THREAD.matcher(path)).matches()) {
                body = page(-1, Integer.parseInt(m.group(1)), PAGE);
            } else if ((m = RECOMMEND.matcher(path)).matches()) {
                body = page(Integer.parseInt(m.group(1)), 0, Integer.MAX_VALUE);
            } else if ((m = ARTICLE.matcher(path)).matches()) {
                for (JSONObject item : news) {
                    if (item.getLong("id") == Long.parseLong(m.group(1))) body = item;
                }
            }
        } catch (JSONException | NumberFormatException e) {
            body = null;
        }
        send(exchange, body);
    }

    /** Items of the category (all for -1) from offset on, at most count of them. */
    private JSONObject page(int catId, int offset, int count) throws JSONException {
        JSONArray page = new JSONArray();
        int index = 0;
        for (JSONObject item : news) {
            if (catId != -1 && item.getInt("ctgId") != catId) continue;
            if (index++ >= offset && page.length() < count) page.put(item);
        }
        return new JSONObject().put("news", page);
    }

    static void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = (body == null ? "not found" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
