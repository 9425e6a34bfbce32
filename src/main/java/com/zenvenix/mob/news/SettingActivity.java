/*
 * Shows the settings fragment under a toolbar whose back icon acts like the Back key. Setting
 * actions 1 and 2 close the screen and apply night mode. Actions 3 and 4 clear the adapter's ads,
 * set the static needChangeViewMode flag that MainActivity reads on resume, and go back. News
 * clicks open the detail screen with the config from this activity's intent.
 */
package com.zenvenix.mob.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.fragment.SettingFragment;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;

public class SettingActivity extends BaseActivity implements SettingFragment.OnHeadlineSelectedListener,
        NewViewAdapterV2.OnListFragmentInteractionListener{
    private Config conf;
    /**
     * Static and shared with MainActivity: reset at creation here, set by actions 3 and 4, and
     * cleared again by MainActivity.onResume.
     */
    public static boolean needChangeViewMode = false;
    /**
     * Marks that the screen is closing for a night-mode switch.
     */
    boolean switchFromNightMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        conf = getIntent().getParcelableExtra(IntentConfig.CONFIG_APP_CONFIG);
        toolbar = findViewById(R.id.toolbar);
        setMainIcon(R.drawable.ic_arrow_back);
        setTitleToolbar(getResources().getString(R.string.settings));
        toolbar.findViewById(R.id.main_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SettingFragment settingFragment = new SettingFragment();
        moveFragment(settingFragment);
        needChangeViewMode = false;
    }

    private void moveFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.setting_frame_container, newFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The slide-out animation is applied only when the screen was not closed for night mode.
        super.onBackPressed();
        if (!switchFromNightMode){
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onSettingAction(int index) {
        // Indexes 1 and 2 run the same steps, as do 3 and 4; any other index does nothing.
        switch (index){
            case 1:
                // Set before finishing, so the slide animation in onBackPressed is skipped for
                // this close.
                switchFromNightMode = true;
                this.finish();
                applyNightMode();
                break;
            case 2:
                switchFromNightMode = true;
                this.finish();
                applyNightMode();
                break;
            case 3:
                NewViewAdapterV2.clearAds();
                // Set before going back so MainActivity, resuming next, rebuilds its home
                // fragment.
                needChangeViewMode = true;
                onBackPressed();
                break;
            case 4:
                NewViewAdapterV2.clearAds();
                needChangeViewMode = true;
                onBackPressed();
                break;
        }
    }

    @Override
    public void onListFragmentInteraction(Item item) {
        // conf comes from this activity's intent and must not be null, and the item must be a
        // NewItem for the cast to succeed.
        Intent intent = new Intent(this, DetailNewActivity.class);
        intent.putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        intent.putExtra("itemNews", (NewItem)item);
        intent.putExtra("isShowInterstitialAds", conf.getIsShowInterstitialAds());
        intent.putExtra("recommendHost", conf.getUrlRecommendHost());
        startActivity(intent);
    }
}
