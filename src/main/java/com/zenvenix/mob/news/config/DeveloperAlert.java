/*
 * Carries the update-prompt data from the config's "alert" object: a message, a target version, a
 * request-update flag and a market key. It is built either from JSON, where every key is optional,
 * or from a Parcel read in the same field order that writeToParcel writes.
 */
package com.zenvenix.mob.news.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeveloperAlert implements Parcelable {

    private String mes;

    public String getKeyMarket() {
        return keyMarket;
    }

    private int isRequestUpdate;
    private int versionTarget;

    private String keyMarket;

    public String getMes() {
        return mes;
    }

    /**
     * True only when "rqUd" was exactly 1. A missing key leaves 0, which gives false.
     */
    public boolean isRequestUpdate() {
        return isRequestUpdate == 1;
    }

    public int getVersionTarget() {
        return versionTarget;
    }

    /**
     * Missing or null keys leave the strings null and the ints 0.
     */
    public DeveloperAlert(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("mess"))
            mes = jsonObject.getString("mess");
        if (!jsonObject.isNull("verT"))
            versionTarget = jsonObject.getInt("verT");
        if (!jsonObject.isNull("rqUd"))
            isRequestUpdate = jsonObject.getInt("rqUd");

        if (!jsonObject.isNull("keyM"))
            keyMarket=jsonObject.getString("keyM");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (mes, versionTarget, isRequestUpdate, keyMarket) must match the reads in
        // the Parcel constructor. Swapping the two ints would silently exchange their values.
        dest.writeString(mes);
        dest.writeInt(versionTarget);
        dest.writeInt(isRequestUpdate);
        dest.writeString(keyMarket);
    }

    public DeveloperAlert(Parcel parcel) {
        mes = parcel.readString();
        versionTarget = parcel.readInt();
        isRequestUpdate = parcel.readInt();
        keyMarket = parcel.readString();

    }

    public static final Parcelable.Creator<DeveloperAlert> CREATOR
            = new Parcelable.Creator<DeveloperAlert>() {
        public DeveloperAlert createFromParcel(Parcel in) {
            return new DeveloperAlert(in);
        }

        public DeveloperAlert[] newArray(int size) {
            return new DeveloperAlert[size];
        }
    };
}
