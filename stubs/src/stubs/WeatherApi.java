/*
 * Stand-in for the weather API that WeatherFragment names (it can't be had here). The app's own
 * addresses stay as written: the JVM's http.proxyHost/http.proxyPort send them to NewsServer,
 * which hands /data/2.5/ to this class. The answers are computed from the lat and lon asked for:
 * warmer near the equator, the forecast every three hours from now.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class WeatherApi implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        JSONObject body = null;
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            long now = System.currentTimeMillis() / 1000;
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/weather")) {
                body = record(lat, lon, now, 0)
                        .put("name", String.format(Locale.US, "%.2f,%.2f", lat, lon))
                        .put("sys", new JSONObject().put("country", (lat >= 0 ? "N" : "S") + (lon >= 0 ? "E" : "W")));
            } else if (path.endsWith("/forecast")) {
                int count = query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 40;
                JSONArray list = new JSONArray();
                for (int i = 0; i < count; i++) {
                    list.put(record(lat, lon, now + i * 3 * 3600, i));
                }
                body = new JSONObject().put("list", list);
            }
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            body = null;
        }
        NewsServer.send(exchange, body);
    }

    /** One record; temperatures in kelvin, 30 degrees C at the equator, 0.5 less a degree of lat. */
    private static JSONObject record(double lat, double lon, long time, int step) throws JSONException {
        double mid = 273.15 + 30 - Math.abs(lat) / 2 + 2 * Math.sin(step * Math.PI / 4);
        boolean rain = ((int) Math.floor(Math.abs(lat + lon)) + step) % 3 == 0;
        return new JSONObject()
                .put("dt", time)
                .put("main", new JSONObject().put("temp_max", mid + 2).put("temp_min", mid - 2))
                .put("weather", new JSONArray().put(new JSONObject()
                        .put("icon", rain ? "10d" : "01d")
                        .put("description", rain ? "light rain" : "clear sky")));
    }
}
