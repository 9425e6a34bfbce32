/*
 * Holds one weather reading parsed from a JSON object shaped like an OpenWeatherMap response. The
 * constructor flag chooses between a forecast entry and current weather. Both paths take dt in
 * seconds, the minimum and maximum temperatures in kelvin, and the first icon, from which they
 * build an image URL. Only current weather also reads a description and a "city,country" location.
 * Fields whose keys are missing stay at 0 or null.
 */
package com.zenvenix.mob.news.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherItem extends Item {

    private String urlImage;
    private double tempMax;
    private double tempMin;
    private long time;
    private static String sourceIm = "http://openweathermap.org/img/w/";
    private String location;
    private String des;

    private String date;

    public WeatherItem(JSONObject jsonObject, boolean forecast) throws JSONException {
        if (forecast)
            parseForecast(jsonObject);
        else parseWeather(jsonObject);
    }

    private void parseForecast(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("dt")) {
            // dt is in seconds; multiplying by 1000 gives the milliseconds Date expects, so
            // 1,500,000,000 becomes 1,500,000,000,000.
            time = jsonObject.getLong("dt") * 1000;
            // The forecast label spans two lines: the time, then the short day name with
            // day/month, in the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm\nEEE, dd/MM");
            date = sdf.format(new Date(time));
        }
        if (!jsonObject.isNull("main")) {
            JSONObject temp = jsonObject.getJSONObject("main");
            tempMax = temp.getDouble("temp_max");
            tempMin = temp.getDouble("temp_min");
        }
        if (!jsonObject.isNull("weather")) {
            JSONArray array = jsonObject.getJSONArray("weather");
            // Only the first weather entry is used; an empty array makes getJSONObject(0) throw
            // JSONException.
            JSONObject main = array.getJSONObject(0);
            // The icon code plus ".png" is appended to the fixed image base path.
            urlImage = sourceIm + main.getString("icon") + ".png";
        }
    }

    private void parseWeather(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("dt")) {
            time = jsonObject.getLong("dt") * 1000;
            // Current weather shows the full day name and year instead of the time.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd/MM/yyyy");
            date = sdf.format(new Date(time));
        }
        if (!jsonObject.isNull("main")) {
            JSONObject temp = jsonObject.getJSONObject("main");
            tempMax = temp.getDouble("temp_max");
            tempMin = temp.getDouble("temp_min");
        }
        if (!jsonObject.isNull("weather")) {
            JSONArray array = jsonObject.getJSONArray("weather");
            JSONObject main = array.getJSONObject(0);
            urlImage = sourceIm + main.getString("icon") + ".png";

            des = main.getString("description");
        }
        // The location needs both name and sys, and sys must then hold country or getString
        // throws.
        if (!jsonObject.isNull("name") && !jsonObject.isNull("sys")) {
            location = jsonObject.getString("name") + "," + jsonObject.getJSONObject("sys").getString("country");
        }
    }

    public String getLocation() {
        return location;
    }

    public String getDes() {
        return des;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public double getTempMax() {
        return tempMax;
    }

    public long getTempMaxCelsius() {
        // Kelvin to whole degrees Celsius: 300.6 - 273.15 = 27.45, which rounds to 27.
        return Math.round(tempMax - 273.15);
    }

    /**
     * Same rounding as the maximum: 268.0 K gives -5.15, which rounds to -5.
     */
    public long getTempMinCelsius() {
        return Math.round(tempMin - 273.15);
    }

    public double getTempMin() {
        return tempMin;
    }

    public long getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public static String getSourceIm() {
        return sourceIm;
    }
}
