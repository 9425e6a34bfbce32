/*
 * Shows one category's news list in a NewFragment and opens a tapped entry in DetailNewActivity.
 * onCreate reads the tab, the recommend host and the interstitial flag from the launching intent,
 * then mounts the fragment with the tab as its argument. The list reports taps through
 * onListFragmentInteraction, which passes the same host and flag, plus the tab name, on to the
 * detail screen.
 */
package com.zenvenix.mob.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.config.Tab;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;
import com.zenvenix.mob.news.fragment.display.NewFragment;

public class DetailCategoryActivity extends BaseActivity implements NewViewAdapterV2.OnListFragmentInteractionListener{
    private Tab tab;
    private NewFragment newFragment;
    private String hostRecommend;
    private int isShowInterstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_category);
        toolbar = findViewById(R.id.toolbar);

        // tab is dereferenced later in onCreate and again on every item tap, so the launching
        // intent must carry a "tab" parcelable or those calls throw.
        tab = getIntent().getParcelableExtra("tab");
        hostRecommend =  getIntent().getStringExtra("recommendHost");
        // Defaults to 0 when the extra is absent. It is only forwarded to the detail screen and
        // never read here.
        isShowInterstitialAds = getIntent().getIntExtra("isShowInterstitialAds",0);

        switchFragment();
        setTitleToolbar(tab.nameTab());
        setMainIcon(R.drawable.ic_arrow_back);
        toolbar.findViewById(R.id.main_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * @description set UI for fragment
     */
    private void switchFragment() {
        newFragment = new NewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putParcelable("tab",tab);
        newFragment.setArguments(bundle);

        // replace swaps out whatever the container already holds, including a fragment the manager
        // restored when the activity was recreated.
        ft.replace(R.id.detail_container_category, newFragment);
        ft.commit();
    }
    @Override
    public void onListFragmentInteraction(Item item) {
        Intent intent = new Intent(this, DetailNewActivity.class);
        // The cast assumes the list only emits NewItem instances; any other Item subtype throws
        // ClassCastException here.
        intent.putExtra("itemNews", (NewItem) item);
        intent.putExtra("nameTab", tab.nameTab());
        intent.putExtra("recommendHost",hostRecommend);
        intent.putExtra("isShowInterstitialAds",isShowInterstitialAds);
        startActivity(intent);
    }


}
