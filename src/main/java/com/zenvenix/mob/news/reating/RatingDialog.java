package com.zenvenix.mob.news.reating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.config.AdsConfig;

/**
 * Asks the reader to rate the app, once: after show() the rule no longer matches.
 */
public class RatingDialog {

    private final Activity activity;
    private final SharedPreferences preferences;

    RatingDialog(Activity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * True when the article opens have reached the config's "app-rate" and the prompt was not shown.
     */
    public boolean matchRule() {
        return !preferences.getBoolean(RatingUtil.KEY_SHOWN, false)
                && preferences.getInt(RatingUtil.KEY_OPEN_COUNT, 0) >= AdsConfig.numberSessionShowRate;
    }

    public void show() {
        preferences.edit().putBoolean(RatingUtil.KEY_SHOWN, true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoRate();
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }

    /**
     * Opens the store page of this app's package, as SettingFragment.gotoRate does.
     */
    private void gotoRate() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
