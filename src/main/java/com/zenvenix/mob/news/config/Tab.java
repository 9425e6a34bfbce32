/*
 * Holds one news category tab: its display name, its numeric category id, and the URL template
 * built by Config.getUrlContentHost. link fills that template with a category and a position. A
 * Parcel round trip writes and reads the three fields in the same order.
 */
package com.zenvenix.mob.news.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab implements Parcelable {


    public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel source) {
            return new Tab(source);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
    private String nameTab;
    private int catId;
    private String host;

    /**
     * "name" and "catId" are required. If either is missing, the JSONException aborts the whole
     * Config parse.
     */
    public Tab(JSONObject jsonObject, String host) throws JSONException {
        nameTab = jsonObject.getString("name");
        catId = jsonObject.getInt("catId");
        this.host = host;
    }

    public Tab(Parcel source) {
        nameTab = source.readString();
        catId = source.readInt();
        host = source.readString();
    }

    public String nameTab() {
        return nameTab;
    }

    public String host() {
        return host;
    }

    /**
     * Fills the template with this tab's category. Example: catId 7 and index 2 turn
     * ".../news_category-%s_position-%s" into ".../news_category-7_position-2".
     */
    public String link(int index) {
        return String.format(host, catId, index);
    }

    /**
     * Uses the caller's category id instead of this tab's, so the same host template can address
     * another category.
     */
    public String link(int catId, int index) {
        return String.format(host, catId, index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in the Parcel constructor: name, category id, host.
        dest.writeString(nameTab);
        dest.writeInt(catId);
        dest.writeString(host);
    }

    public int getCatId() {
        return catId;
    }
}
