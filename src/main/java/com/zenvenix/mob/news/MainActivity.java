/*
 * Hosts the home fragment in a drawer layout and opens detail screens from list clicks. The config
 * normally arrives as an intent extra from FirstActivity. When the extras are missing, a
 * LoadConfigTask fetches it and shows the home fragment once done. Each list click forwards the
 * config, the recommend host and the interstitial flag to the detail activity. On resume, the
 * static flag set by SettingActivity makes the home fragment be rebuilt as a fresh instance.
 */
package com.zenvenix.mob.news;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.MobileAds;
import com.zenvenix.mob.news.base.BaseActivityWithoutToolBar;
import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.config.Tab;
import com.zenvenix.mob.news.config.action.LoadConfigAsyncTask;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.fragment.HomeFragment;
import com.zenvenix.mob.news.fragment.TabFragment;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;
import com.zenvenix.mob.news.utils.WebViewUtils;

/**
 * Main activity. Show news, tab list
 */
public class MainActivity extends BaseActivityWithoutToolBar implements
        NewViewAdapterV2.OnListFragmentInteractionListener,
        TabFragment.OnListFragmentInteractionListener {
    /**
     * Public static, so one value is shared by all instances and is visible to other classes.
     */
    public static int tabSelected = 0;
    private static final int INDEX_DEFAULT = 1;
    /**
     * onBackPressed compares this with INDEX_DEFAULT to choose between returning to home and
     * leaving; switchFragment sets it back to INDEX_DEFAULT.
     */
    private int indexFragmentC = 1;
    private Config conf;
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Mobile ads are initialized only when a publisher id has been set.
        if (AdsConfig.pubId != null) {
            MobileAds.initialize(this, AdsConfig.pubId);
        }

        firstSetting();
    }

    /**
     * If the intent has no extras, getExtras() returns null and the call throws, so the config is
     * loaded in the background and the fragment is shown from onLoadFinish instead. A missing key
     * alone only leaves conf null without throwing.
     */
    private void firstSetting() {
        try {
            conf = getIntent().getExtras().getParcelable(IntentConfig.CONFIG_APP_CONFIG);
        } catch (Exception e) {
            e.printStackTrace();
            new LoadConfigTask(true).execute();
            return;
        }
        switchFragment(INDEX_DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumWebView(this);
        // The flag is cleared before rebuilding, so one settings change causes one rebuild.
        if (SettingActivity.needChangeViewMode) {
            SettingActivity.needChangeViewMode = false;
            switchFragment(true);
        }
    }

    /**
     * Delegates without forcing, so an existing home fragment is reused.
     */
    public void switchFragment(int indexFragment) {
        switchFragment(false);
    }

    /**
     * A new HomeFragment with conf in its arguments is made only when none exists or forceChange
     * is true. Any exception is printed, and the shown fragment stays as it was.
     */
    public void switchFragment(boolean forceChange) {
        try {
            if (homeFragment == null || forceChange) {
                homeFragment = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(IntentConfig.CONFIG_APP_CONFIG, conf);
                homeFragment.setArguments(bundle);
            }
            indexFragmentC = INDEX_DEFAULT;
            if (homeFragment != null) moveFragment(homeFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one.
        fragmentTransaction.replace(R.id.frame_container, newFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then returns to the default fragment, and only then
        // leaves the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (indexFragmentC != INDEX_DEFAULT) {
                switchFragment(INDEX_DEFAULT);
            } else super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtils.pauseWebView(this);
    }

    /**
     * Reads and stores through the default shared preferences, not the "meta-config" ones
     * FirstActivity uses.
     */
    class LoadConfigTask extends LoadConfigAsyncTask {

        public LoadConfigTask(boolean isLoadFromNetwork) {
            super(isLoadFromNetwork, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        }

        @Override
        public void onLoadFinish() {
            super.onLoadFinish();
            conf = getConfigApp();
            switchFragment(INDEX_DEFAULT);
        }

        @Override
        public void onLoadFail() {
            super.onLoadFail();
        }
    }

    @Override
    public void applyNightMode() {
        super.applyNightMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item must be a NewItem or the cast throws, and conf must be set because its getters are
     * called here.
     */
    @Override
    public void onListFragmentInteraction(Item item) {
        Intent intent = new Intent(this, DetailNewActivity.class);
        intent.putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        intent.putExtra("itemNews", (NewItem) item);
        intent.putExtra("isShowInterstitialAds", conf.getIsShowInterstitialAds());
        intent.putExtra("recommendHost", conf.getUrlRecommendHost());
        startActivity(intent);
    }

    @Override
    public void onListFragmentInteraction(Tab item) {
        // Sends the tab along with the same config values as a news click.
        Intent intent = new Intent(this, DetailCategoryActivity.class);
        intent.putExtra("tab", item);
        intent.putExtra("recommendHost", conf.getUrlRecommendHost());
        intent.putExtra("isShowInterstitialAds", conf.getIsShowInterstitialAds());
        intent.putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        startActivity(intent);
    }
}
