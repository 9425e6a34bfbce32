/*
 * Holds app-wide state for the process: on creation it installs multidex, opens the default shared
 * preferences and a database helper, builds the bookmark and history stores on that helper, and
 * loads saved display settings. The nested Setting class keeps brightness, text size, night mode
 * and view mode in memory and stores them as one JSON string under the "settings" preference key.
 * Setting reads the static preferences field, so it can only load or save after onCreate has
 * assigned it. A static flag records whether an activity is currently visible.
 */
package com.zenvenix.mob.news.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.zenvenix.mob.news.data.database.DatabaseOpenHelper;
import com.zenvenix.mob.news.data.local.Bookmark;
import com.zenvenix.mob.news.data.local.History;

import org.json.JSONException;
import org.json.JSONObject;

public class NewApplication extends Application {

    /**
     * Static so the static nested Setting class can reach it; it stays null until onCreate runs.
     */
    private static SharedPreferences sharedPreferences;
    private Setting setting = new Setting();
    private DatabaseOpenHelper dbHelper;
    private Bookmark bookmark;
    private History history;

    /**
     * enables multidex for this app
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs as soon as the base context is attached, ahead of onCreate, so classes in secondary
        // dex files are loadable before any app code uses them.
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        // Must be assigned before setting.loadSetting below, which reads this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        dbHelper = new DatabaseOpenHelper(getApplicationContext());
        // One try covers all three steps: if Bookmark throws, History stays null and settings keep
        // their defaults; a malformed "settings" string ends up in this catch as well.
        try {
            bookmark = new Bookmark(dbHelper);
            history = new History(dbHelper);
            setting.loadSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared across the whole process and changed only when activities call activityResumed and
     * activityPaused.
     */
    private static boolean activityVisible; // Variable that will check the
    // current activity state

    public static boolean isActivityVisible() {
        return activityVisible; // return true or false
    }

    public static void activityResumed() {
        activityVisible = true;// this will set true when activity resumed

    }

    public static void activityPaused() {
        activityVisible = false;// this will set false when activity paused

    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public History getHistory() {
        return history;
    }

    public Setting getSetting() {
        return setting;
    }


    public static class Setting {
        public static final int TEXT_SIZE_SMALL = 0;
        public static final int TEXT_SIZE_NORMAL = 1;
        public static final int TEXT_SIZE_LARGE = 2;
        private int brightness = 100;
        private int textSize = TEXT_SIZE_NORMAL;
        private boolean nightMode = false;
        private boolean viewMode = true;
        /**
         * Not saved to preferences, so it is true again in each new process until appStarted is
         * called.
         */
        private boolean isStartApp = true;

        /**
         * Keys that are missing or JSON null keep their current values; e.g. a stored
         * {"brightness":60,"nightMode":true} gives brightness 60 and night mode on while text size
         * stays 1 (normal). A wrongly typed value throws, leaving fields read before it already
         * changed.
         */
        public void loadSetting() throws JSONException {

            String jsonS = sharedPreferences.getString("settings", null);
            if (jsonS != null) {
                JSONObject jsonSetting = new JSONObject(jsonS);
                if (!jsonSetting.isNull("brightness")) {
                    brightness = jsonSetting.getInt("brightness");
                }
                if (!jsonSetting.isNull("textSize")) {
                    textSize = jsonSetting.getInt("textSize");
                }
                if (!jsonSetting.isNull("nightMode")) {
                    nightMode = jsonSetting.getBoolean("nightMode");
                }
                if (!jsonSetting.isNull("viewMode")) {
                    viewMode = jsonSetting.getBoolean("viewMode");
                }
            }
        }


        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public boolean isNightMode() {
            return nightMode;
        }

        public void setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public boolean isStartApp() {
            return isStartApp;
        }

        public void appStarted() {
            this.isStartApp = false;
        }

        public boolean getViewMode() {
            return viewMode;
        }

        public void setViewMode(boolean viewMode) {
            this.viewMode = viewMode;
        }

        /**
         * Writes all four keys at once, replacing the earlier string; apply() commits in the
         * background and returns at once.
         */
        public void writeSettingToLocal() throws JSONException {
            JSONObject jsonSetting = new JSONObject();
            jsonSetting.put("brightness", brightness);
            jsonSetting.put("textSize", textSize);
            jsonSetting.put("nightMode", nightMode);
            jsonSetting.put("viewMode", viewMode);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("settings", jsonSetting.toString());
            editor.apply();
        }
    }
}
