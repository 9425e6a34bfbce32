/*
 * Base activity that applies the stored night-mode setting, keeps one process-wide location
 * restored from and saved to default shared preferences, edits a toolbar a subclass supplies, and
 * drives AdMob interstitial and rewarded-video ads. The preferences, location, load flag and both
 * ad objects are static, so every instance reads and replaces the same ones. onCreate reads the
 * saved coordinate once; a later onStop, when the application reports no visible activity, writes
 * settings and location back and clears the flag so the next onCreate reads them again. An ad must
 * be built and loaded by initAdmobBanner or initAdmobRewardBanner before showInterstitialAds or
 * showAdsMobBanner can display it, and the reward callbacks raise AdsConfig.adsDelay.
 */
package com.zenvenix.mob.news.base;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.data.local.Bookmark;
import com.zenvenix.mob.news.data.local.History;
import com.zenvenix.mob.news.global.NewApplication;
import com.zenvenix.mob.news.utils.AdsUtil;
import com.zenvenix.mob.news.utils.AdsUtil.AdNetwork;
import com.zenvenix.mob.news.utils.NetworkUtils;

public class BaseActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Never assigned in this class; a subclass must set it before calling the toolbar helpers,
     * which otherwise catch the resulting exception and only print it.
     */
    public Toolbar toolbar;
    private NewApplication application;
    /**
     * Static and reassigned on each onCreate; Location reads and writes through it, so those calls
     * need an activity to have been created first.
     */
    private static SharedPreferences sharedPreferences;
    private static Location location;
    /**
     * Becomes true once the saved coordinate has been read in this process, and false again in a
     * qualifying onStop so the next onCreate rereads it.
     */
    private static boolean isLoadInLocal = false;
    /**
     * Shared by all activities; onAdClosed sets it to null so initAdmobBanner builds a fresh one.
     */
    private static InterstitialAd interstitialAdAdmob = null;
    /**
     * Shared by all activities; cleared on close, on load failure and in the listening activity's
     * onDestroy, so initAdmobRewardBanner can build a new one.
     */
    private static RewardedVideoAd mAdmobRewardedVideoAd = null;

    /**
     * Latitude and longitude pair, stored in preferences as the text "lat,lon" under the key
     * "coordinate".
     */
    public static class Location {

        private double lat;
        private double lon;

        public Location() {
        }

        public Location(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        /**
         * Parses the stored text, e.g. "10.5,106.7" gives lat 10.5 and lon 106.7; fewer than two
         * parts or a non-number throws, and onCreate catches that.
         */
        public Location(String coor) {
            String cors[] = coor.split(",");
            this.lat = Double.parseDouble(cors[0]);
            this.lon = Double.parseDouble(cors[1]);
        }

        public void setCoordinate(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void writeCoordinate() {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("coordinate", lat + "," + lon);
            edit.apply();
        }

        /**
         * Returns null when no coordinate has been saved.
         */
        private static Location readCoordinate() {
            String coorS = sharedPreferences.getString("coordinate", null);
            if (coorS != null)
                return new Location(coorS);
            return null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        application = (NewApplication) getApplication();
        Log.v("night", "onCreate");
        // Runs before super.onCreate so the default night mode is already set when AppCompat sets
        // up this activity.
        setNightMode();
        super.onCreate(savedInstanceState);
        // Must be assigned before readCoordinate, which reads through this static.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (!isLoadInLocal) {
            try {
                // A malformed stored value lands in the catch; the flag is still set below, so the
                // read is not retried until the next reset in onStop.
                location = Location.readCoordinate();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("load Local", "fail");
            }
            isLoadInLocal = true;
        }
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
        NewApplication.activityResumed();
        applyNightMode();
    }

    @Override
    protected void onPause() {
        NewApplication.activityPaused();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves only when the application reports no visible activity, as tracked through the
        // activityResumed and activityPaused calls.
        if (!NewApplication.isActivityVisible()) {
            try {
                getSetting().writeSettingToLocal();
                if (location != null)
                    location.writeCoordinate();
                isLoadInLocal = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the process-wide AppCompat default from the setting; when isStartApp is true it also
     * sets the system UiModeManager mode and then calls appStarted.
     */
    public void setNightMode() {
        if (getSetting().isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            if (getSetting().isStartApp()) {
                UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                getSetting().appStarted();
            }
            Log.v("night", "yes");
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (getSetting().isStartApp()) {
                UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                getSetting().appStarted();
            }
            Log.v("night", "no");
        }
    }

    /**
     * Sets the mode for this activity only, on every resume, so a setting changed in another
     * activity takes effect on returning here.
     */
    public void applyNightMode() {
        if (getSetting().isNightMode()) {

            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {

            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Replaces the location for all activities; it reaches preferences only in a later qualifying
     * onStop.
     */
    public void setLocation(Location location) {
        BaseActivity.location = location;
    }

    /**
     * Looks the title view up inside the toolbar; any failure, such as a null toolbar, is printed
     * and ignored.
     */
    public void setTitleToolbar(String text) {
        try {
            TextView title = toolbar.findViewById(R.id.title_toolbar);
            title.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMainIcon(int id) {
        try {
            ImageView imageView = toolbar.findViewById(R.id.main_bt);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
            imageView.setImageResource(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With clear true the existing action views are removed first, so view becomes the only one;
     * otherwise it is appended after them.
     */
    public void setViewActionToolBar(View view, boolean clear) {
        try {
            LinearLayout linearLayout = toolbar.findViewById(R.id.area_action);
            if (clear) {
                linearLayout.removeAllViews();
                linearLayout.addView(view);
            } else {
                linearLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeViewActionToolbar() {
        try {
            LinearLayout linearLayout = toolbar.findViewById(R.id.area_action);
            linearLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an AdMob full-screen config leads to a display, through showAdsMobBanner, which may
     * show the rewarded video instead of the interstitial.
     */
    public void showInterstitialAds() {
        Pair<AdNetwork, String> adsConfig = AdsUtil.create(AdsConfig.fullScreen);
        Log.i("ADS", adsConfig == null ? "no full screen ad" : adsConfig.first + "\t" + adsConfig.second);
        if (adsConfig != null && adsConfig.first.equals(AdsUtil.AdNetwork.FAN)) {
        }

        if (adsConfig != null && adsConfig.first.equals(AdNetwork.ADMOB)) {
            showAdsMobBanner();
        }

    }

    /**
     * Builds the shared rewarded ad only when none exists and the bannerReward config names AdMob;
     * this activity becomes its listener, so its callbacks and onDestroy govern that ad.
     */
    public void initAdmobRewardBanner() {
        if (mAdmobRewardedVideoAd == null) {
            final Pair<AdNetwork, String> adsConfig = AdsUtil.create(AdsConfig.bannerReward);
            if (adsConfig != null && adsConfig.first.equals(AdNetwork.ADMOB)) {
                mAdmobRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                mAdmobRewardedVideoAd.setRewardedVideoAdListener(this);
                Log.i("ADS", " --------- Start load reward video banner *********");
                if (!mAdmobRewardedVideoAd.isLoaded()) {
                    mAdmobRewardedVideoAd.loadAd(adsConfig.second,
                            new AdRequest.Builder().build());
                }

            }
        }
    }

    /**
     * Creates and starts loading the shared interstitial only when none exists and the full-screen
     * config names AdMob.
     */
    public void initAdmobBanner() {
        if (interstitialAdAdmob == null) {
            final Pair<AdNetwork, String> adsConfig = AdsUtil.create(AdsConfig.fullScreen);
            if (adsConfig != null && adsConfig.first.equals(AdNetwork.ADMOB)) {
                interstitialAdAdmob = new InterstitialAd(this);
                interstitialAdAdmob.setAdUnitId(adsConfig.second);
                interstitialAdAdmob.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("ADS", "-------- Load banner fullscreen success " + adsConfig.second);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        interstitialAdAdmob = null;
                        Log.i("ADS", "-------- Freedom banner full screen ");
                    }
                });

                // A brand-new instance is neither loading nor loaded, so the load starts here.
                if (!interstitialAdAdmob.isLoading() && !interstitialAdAdmob.isLoaded()) {
                    Log.i("ADS", "--------- Start load banner full screen ............ ");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAdAdmob.loadAd(adRequest);
                }
            }
        }
    }

    /**
     * Prefers a loaded rewarded video and falls back to the interstitial only if that is loaded;
     * with neither ready nothing is shown.
     */
    public void showAdsMobBanner() {
        if ((mAdmobRewardedVideoAd != null) && mAdmobRewardedVideoAd.isLoaded()) {
            Log.i("ADS", "***** Show banner reward video now ***** ");
            mAdmobRewardedVideoAd.show();
        } else if (interstitialAdAdmob != null && interstitialAdAdmob.isLoaded()) interstitialAdAdmob.show();
    }

    public boolean isConnected() {
        return NetworkUtils.isConnected(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared reward ad is released with the activity that listens to it.
        if (mAdmobRewardedVideoAd != null && mAdmobRewardedVideoAd.getRewardedVideoAdListener() == this) {
            // Runs only for the listening activity, so closing any other activity leaves the
            // shared ad in place.
            mAdmobRewardedVideoAd.destroy(this);
            mAdmobRewardedVideoAd = null;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("ADS", "-------- Load reward video success ");
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Dropping the reference lets initAdmobRewardBanner load a new video; the delay grows by 4,
     * e.g. 10 becomes 14.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        mAdmobRewardedVideoAd = null;
        AdsConfig.adsDelay += 4;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // onRewardedVideoCompleted also doubles the delay, so if both fire, 5 becomes 20 before
        // the close adds 4.
        AdsConfig.adsDelay *= 2;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Cleared so a later initAdmobRewardBanner call retries the load.
        mAdmobRewardedVideoAd = null;
    }

    @Override
    public void onRewardedVideoCompleted() {
        AdsConfig.adsDelay *= 2;
    }
}
