/*
 * Splits a prefixed ad id into its network and bare id: "adm-123" gives (ADMOB, "123"), "f-9"
 * gives (FAN, "9"), and null or any other prefix gives null.
 */
package com.zenvenix.mob.news.utils;

import android.util.Pair;

/**
 * Utilty to determine the ad network
 */

public class AdsUtil {

    public static Pair<AdNetwork, String> create(String adId) {
        if(adId != null && adId.startsWith("adm-")){
            return new Pair<>(AdNetwork.ADMOB, adId.replaceFirst("adm-",""));
        }else if(adId != null && adId.startsWith("f-")){
            return new Pair<>(AdNetwork.FAN, adId.replaceFirst("f-",""));
        }else{
            return null;
        }
    }

    public static enum AdNetwork {
        ADMOB, FAN
    }
}
