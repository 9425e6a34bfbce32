/*
 * Base activity with the same night-mode handling as BaseActivity but without toolbar, location or
 * ads: it sets the default mode before super.onCreate and applies the local mode on each resume.
 * It reports resume and pause to NewApplication so the visibility tracking used by other
 * activities stays accurate, but does not save settings on stop.
 */
package com.zenvenix.mob.news.base;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.zenvenix.mob.news.data.local.Bookmark;
import com.zenvenix.mob.news.data.local.History;
import com.zenvenix.mob.news.global.NewApplication;

public class BaseActivityWithoutToolBar extends AppCompatActivity {

    private NewApplication application;
    private static SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        application = (NewApplication) getApplication();
        // Runs before super.onCreate so the default night mode is already set when AppCompat sets
        // up this activity; on the start flagged by isStartApp it also sets the system
        // UiModeManager mode.
        setNightMode();
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    public NewApplication getNewApplication() {
        return this.application;
    }

    public NewApplication.Setting getSetting() {
        return getNewApplication().getSetting();
    }

    public Bookmark getBookmark() {
        return getNewApplication().getBookmark();
    }

    public History getHistory() {
        return getNewApplication().getHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts this activity as visible; BaseActivity.onStop relies on the reported visibility
        // to decide whether to save.
        NewApplication.activityResumed();
        applyNightMode();
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, matching the resume call, so this activity is not counted
        // as visible after it pauses.
        NewApplication.activityPaused();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setNightMode() {
        if (getSetting().isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            if (getSetting().isStartApp()) {
                UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                getSetting().appStarted();
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (getSetting().isStartApp()) {
                UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                getSetting().appStarted();
            }
        }
    }

    /**
     * Applies the setting to this activity only, on each resume, so a change made elsewhere shows
     * when returning here.
     */
    public void applyNightMode() {
        if (getSetting().isNightMode()) {

            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
