/*
 * Turns the server config JSON into host, country, port, param, a list of Tabs and an optional
 * DeveloperAlert. As a side effect it writes ad values straight into the AdsConfig statics.
 * Parceling flattens the object to its source JSON text, and unparceling parses that text again,
 * which reapplies the AdsConfig values. The URL getters build String.format templates from
 * parentHost and country. Each Tab is handed the content template while it is being parsed.
 */
package com.zenvenix.mob.news.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config implements Parcelable {

    /**
     * Both directions go through the Parcel constructor, which reparses the JSON text written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
    /**
     * Keys in the config JSON. isNull is true for both a missing key and a JSON null, so either
     * case leaves the matching field unchanged.
     */
    static final String CONFIG_COUNTRY = "country";
    static final String CONFIG_HOST = "host";
    static final String CONFIG_PORT = "port";
    static final String CONFIG_PARAM = "param";
    static final String CONFIG_TABS = "tabs";
    static final String CONFIG_SHOW_INTERSTITIAL_ADS = "isShowInterstitialAds";
    static final String CONFIG_ALERT = "alert";
    // Ads Config
    static final String CONFIG_BANNER_FULL_SCREEN = "ads-FS";
    static final String CONFIG_SMART_BANNER = "smart-banner";
    static final String CONFIG_BANNER_HOME_PAGE = "ads-HP";
    static final String CONFIG_BANNER_DETAIL_PAGE = "ads-DP";
    static final String CONFIG_BANNER_RECOMMEND_BOX = "ads-RX";
    static final String CONFIG_BANNER_REWARD = "ads-RW";
    static final String CONFIG_BANNER_INSTREAM = "ads-itr";
    static final String CONFIG_PUB_ID = "pubId";
    static final String CONFIG_ADS_DELAY = "ads-delay";
    static final String CONFIG_ADS_POSITION = "ads-position";
    static final String CONFIG_ADS_MAX_POSITION = "ads-max-pos";
    static final String CONFIG_SESSION_RATE = "app-rate";
    static final String CONFIG_ADS_POSITION_LIST = "ads-pos-arr";
    // Custom Ads
    static final String CONFIG_CUS_ADS_IMG = "cus-ads-img";
    static final String CONFIG_CUS_ADS_LINK = "cus-ads-link";
    static final String CONFIG_CUS_ADS_TITLE = "cus-ads-title";
    static final String CONFIG_CUS_ADS_CONTENT = "cus-ads-content";

    static final String CONFIG_MIN_START_POINT = "min-pf";
    static final String CONFIG_MAX_START_POINT = "max-pf";
    static final String CONFIG_IN_DETAIL_POST = "dt-lg";

    /**
     * Filled in the order the "tabs" array lists them. Each tab receives the content URL template
     * as it stood at parse time.
     */
    private ArrayList<Tab> tabs;
    private String parentHost;
    private int port;
    private String country;
    private String param;
    private int isShowInterstitialAds;


    private DeveloperAlert alert;

    /**
     * The source JSON, kept so writeToParcel can send it whole. setJsonObject replaces it without
     * reparsing, so the parsed fields and what gets parceled can then differ.
     */
    private JSONObject jsonObject;

    /**
     * All fields keep their defaults. tabs starts as an empty list.
     */
    public Config() {
        tabs = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the JSON text. The Parcel constructor rebuilds every field from it, so
        // values changed through setters after parsing (host, port, tabs) are not carried across.
        dest.writeString(jsonObject.toString());
    }

    /**
     * tabs is created before parsing because parseJson adds to it. If the JSON is bad, the
     * exception is printed and swallowed, leaving whatever fields were parsed before the failure.
     */
    public Config(Parcel parcel) {
        tabs = new ArrayList<>();

        try {
            jsonObject = new JSONObject(parcel.readString());
            parseJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Any JSONException from parseJson propagates. Fields and AdsConfig statics set before the
     * failure keep their new values.
     */
    public Config(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;
        tabs = new ArrayList<>();
        parseJson(jsonObject);
    }

    public String getParentHost() {
        return parentHost;
    }

    public void setParentHost(String parentHost) {
        this.parentHost = parentHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<Tab> tabs) {
        this.tabs = tabs;
    }

    public int getIsShowInterstitialAds() {
        return isShowInterstitialAds;
    }

    /**
     * Each key is read only when it is present and not null. A value of the wrong type makes
     * getInt or getJSONArray throw JSONException, except inside the numeric ads block below.
     */
    private void parseJson(JSONObject jsonObject) throws JSONException {

        if (!jsonObject.isNull(CONFIG_COUNTRY))
            country = jsonObject.getString(CONFIG_COUNTRY);

        if (!jsonObject.isNull(CONFIG_HOST))
            parentHost = jsonObject.getString(CONFIG_HOST);

        if (!jsonObject.isNull(CONFIG_PORT))
            port = jsonObject.getInt(CONFIG_PORT);


        if (!jsonObject.isNull(CONFIG_PARAM))
            param = jsonObject.getString(CONFIG_PARAM);


        if (!jsonObject.isNull(CONFIG_SHOW_INTERSTITIAL_ADS))
            isShowInterstitialAds = jsonObject.getInt(CONFIG_SHOW_INTERSTITIAL_ADS);


        if (!jsonObject.isNull(CONFIG_TABS)) {
            JSONArray jsonArray = jsonObject.getJSONArray(CONFIG_TABS);
            for (int i = 0; i < jsonArray.length(); i++) {
                tabs.add(new Tab(jsonArray.getJSONObject(i), getUrlContentHost()));
            }
        }

        // alert stays null when the config has no "alert" object.
        if (!jsonObject.isNull(CONFIG_ALERT))
            alert = new DeveloperAlert(jsonObject.getJSONObject(CONFIG_ALERT));

        // Ads
        if (!jsonObject.isNull(CONFIG_BANNER_FULL_SCREEN))
            AdsConfig.fullScreen = jsonObject.getString(CONFIG_BANNER_FULL_SCREEN);

        if (!jsonObject.isNull(CONFIG_SMART_BANNER))
            AdsConfig.smartBanner = jsonObject.getString(CONFIG_SMART_BANNER);

        if (!jsonObject.isNull(CONFIG_BANNER_HOME_PAGE))
            AdsConfig.bannerHomePage = jsonObject.getString(CONFIG_BANNER_HOME_PAGE);
        if (!jsonObject.isNull(CONFIG_BANNER_DETAIL_PAGE))
            AdsConfig.bannerDetailPage = jsonObject.getString(CONFIG_BANNER_DETAIL_PAGE);
        if (!jsonObject.isNull(CONFIG_BANNER_RECOMMEND_BOX))
            AdsConfig.bannerRecommendBox = jsonObject.getString(CONFIG_BANNER_RECOMMEND_BOX);
        if (!jsonObject.isNull(CONFIG_BANNER_REWARD))
            AdsConfig.bannerReward = jsonObject.getString(CONFIG_BANNER_REWARD);
        if (!jsonObject.isNull(CONFIG_BANNER_INSTREAM))
            AdsConfig.bannerInStream = jsonObject.getString(CONFIG_BANNER_INSTREAM);
        if (!jsonObject.isNull(CONFIG_PUB_ID))
            AdsConfig.pubId = jsonObject.getString(CONFIG_PUB_ID);
        // Replaces the default "4,9,14,19,25" with the server's raw string.
        if (!jsonObject.isNull(CONFIG_ADS_POSITION_LIST))
            AdsConfig.adsPostArray = jsonObject.getString(CONFIG_ADS_POSITION_LIST);

        // Custom Ads
        if (!jsonObject.isNull(CONFIG_CUS_ADS_IMG))
            AdsConfig.customAdsImage = jsonObject.getString(CONFIG_CUS_ADS_IMG);
        if (!jsonObject.isNull(CONFIG_CUS_ADS_LINK))
            AdsConfig.customAdsLink = jsonObject.getString(CONFIG_CUS_ADS_LINK);
        if (!jsonObject.isNull(CONFIG_CUS_ADS_TITLE))
            AdsConfig.customAdsTitle = jsonObject.getString(CONFIG_CUS_ADS_TITLE);
        if (!jsonObject.isNull(CONFIG_CUS_ADS_CONTENT))
            AdsConfig.customAdsContent = jsonObject.getString(CONFIG_CUS_ADS_CONTENT);

        // Only the numeric ad settings are guarded here. If "ads-position" were "x", adsDelay
        // would already be set, adsPosition and every later number would keep their previous
        // values, and the constructor would still finish normally.
        try {
            if (!jsonObject.isNull(CONFIG_ADS_DELAY))
                AdsConfig.adsDelay = jsonObject.getInt(CONFIG_ADS_DELAY);
            if (!jsonObject.isNull(CONFIG_ADS_POSITION))
                AdsConfig.adsPosition = jsonObject.getInt(CONFIG_ADS_POSITION);

            if (!jsonObject.isNull(CONFIG_ADS_DELAY))
                AdsConfig.adsDelay = jsonObject.getInt(CONFIG_ADS_DELAY);

            if (!jsonObject.isNull(CONFIG_ADS_MAX_POSITION))
                AdsConfig.maxAdsPosition = jsonObject.getInt(CONFIG_ADS_MAX_POSITION);

            if (!jsonObject.isNull(CONFIG_SESSION_RATE))
                AdsConfig.numberSessionShowRate = jsonObject.getInt(CONFIG_SESSION_RATE);

            if (!jsonObject.isNull(CONFIG_MIN_START_POINT))
                AdsConfig.minStartPoint = jsonObject.getInt(CONFIG_MIN_START_POINT);
            if (!jsonObject.isNull(CONFIG_MAX_START_POINT))
                AdsConfig.maxStartPoint = jsonObject.getInt(CONFIG_MAX_START_POINT);

            if (!jsonObject.isNull(CONFIG_IN_DETAIL_POST))
                AdsConfig.detailLengthAccept = jsonObject.getInt(CONFIG_IN_DETAIL_POST);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Two slots: the category id, then the position. Both are filled by Tab.link through
     * String.format.
     */
    public String getUrlContentHost() {
        return parentHost + "/" + country + "/news_category-%s_position-%s";
    }

    /**
     * One slot, for the category id.
     */
    public String getUrlRecommendHost() {
        return parentHost + "/" + country + "/recommend_category-%s";
    }

    /**
     * One slot, appended directly after the country segment.
     */
    public String getUrlDetail() {
        return parentHost + "/" + country + "/%s";
    }

    /**
     * One slot, for the position.
     */
    public String getUrlStreamHost() {
        return parentHost + "/" + country + "/thread_position-%s";
    }


    public DeveloperAlert getAlert() {
        return alert;
    }


    @Override
    public String toString() {
        // Leaves out country, param and alert.
        return "Config{" +
                "parentHost='" + parentHost + '\'' +
                ", port=" + port +
                ", jsonObject=" + jsonObject +
                ", tabs=" + tabs +
                '}';
    }
}
