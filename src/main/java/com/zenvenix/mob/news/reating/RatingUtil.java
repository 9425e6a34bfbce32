package com.zenvenix.mob.news.reating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts article opens for the rating prompt. The count and whether the prompt was shown are kept
 * in their own preferences, so they last across starts.
 */
public class RatingUtil {

    static final String PREFERENCES = "rating";
    static final String KEY_OPEN_COUNT = "openCount";
    static final String KEY_SHOWN = "shown";

    /**
     * Called once per opened article; returns the prompt that the article's back may show.
     */
    public static RatingDialog init(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_OPEN_COUNT, preferences.getInt(KEY_OPEN_COUNT, 0) + 1).apply();
        return new RatingDialog(activity, preferences);
    }
}
