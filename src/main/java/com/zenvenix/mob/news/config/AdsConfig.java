/*
 * Holds ad settings as mutable static fields with built-in defaults. Config.parseJson overwrites a
 * field only when its key is present and not null in the config JSON, so any value read before a
 * config is parsed is the default shown here.
 */
package com.zenvenix.mob.news.config;

public class AdsConfig {

    public static int adsDelay = 8;

    public static int adsPosition = 5;

    public static int maxAdsPosition = 20;

    public static int numberSessionShowRate = 50;

    public static int minStartPoint = 5;
    public static int maxStartPoint = 10;
    public static int detailLengthAccept = 8;

    /**
     * These ad strings stay null until a parsed config supplies the matching key.
     */
    public static String smartBanner;
    public static String fullScreen;
    public static String bannerHomePage;
    public static String bannerDetailPage;
    public static String bannerRecommendBox;
    public static String bannerReward;
    public static String bannerInStream;
    public static String pubId;
    /**
     * Kept as the raw comma-separated text from the "ads-pos-arr" key; nothing here splits it into
     * numbers.
     */
    public static String adsPostArray = "4,9,14,19,25";
    // custom ads
    public static String customAdsImage;
    public static String customAdsLink;
    public static String customAdsTitle;
    public static String customAdsContent;
    public static int cusAdsAppear = 0;


}
