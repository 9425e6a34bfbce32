/*
 * Holds the keys under which activities pass the app config, a notification news id and related
 * values through intent extras and bundles.
 */
package com.zenvenix.mob.news;

public class IntentConfig {
    public static final String CONFIG_APP_CONFIG ="IntentConfig.Send_app_config"; // class Config
    public static final String SEND_CONFIG_ART ="com.zenvenix.mob.news.MainActivity.config" ;
    public static final String CONFIG_START_FROM_NOTI ="IntentConfig.Start_from_noti" ;
    public static final String CONFIG_NOTI_NEWS_ID ="IntentConfig.Send_noti_news_id" ;
}
