/*
 * Reads the app config JSON from shared preferences under a fixed key and fetches it over HTTP
 * when asked or when nothing is stored. Each fetched text that parses is saved. setURI must be
 * called before a network load, because APP_CONFIG_URI is otherwise null.
 */
package com.zenvenix.mob.news.config.action;

import android.content.SharedPreferences;
import android.util.Log;

import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.utils.HttpUtils;

import org.json.JSONObject;

public class RequestConfig {

    public String APP_CONFIG_URI;
    public static final String CONFIG_SHARED_KEY = "com.burmacorp.news.app.config";

    private SharedPreferences sharedPreferences;

    public RequestConfig(SharedPreferences sharedPreferences){
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * With loadFromNetwork false, the stored text is used and the network is tried only when
     * nothing is stored. With true, the network always runs, and a null response returns null
     * rather than the stored copy, because response has been overwritten.
     */
    public Config loadConfig(boolean loadFromNetwork)throws Exception{
        String response = getConfFromLocal();
        if(loadFromNetwork || response == null){
            Log.v("config", "load from network");
            response = HttpUtils.requestHttp(APP_CONFIG_URI);
            // Fetched text is parsed before it is saved, so text that isn't a valid config throws
            // here and the cached copy stays.
            if(response!=null) {
                Config config = new Config(new JSONObject(response));
                saveConfigToLocal(response);
                return config;
            }
        }
        return response==null ? null : new Config(new JSONObject(response));
    }

    public RequestConfig setURI(String uri) {
        this.APP_CONFIG_URI = uri;
        return this;
    }

    public String getConfFromLocal(){
        return sharedPreferences.getString(CONFIG_SHARED_KEY, null);
    }

    private void saveConfigToLocal(String jsonC){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(CONFIG_SHARED_KEY, jsonC);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getConfFromLocal already sees the new text.
        edit.apply();
    }

}
