/*
 * Robolectric tests that start the app with a config naming four AdMob ids and a custom ad. They
 * check where ads appear on the home list and the article screen, how often the interstitial is
 * asked for, and the cap on the custom ad. Every test depends on the @Before config and on @After
 * resetting the AdsConfig statics and the adapter's ads. An ad load succeeds only when a test
 * calls reportLoaded.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.data.AdsItem;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/**
 * Ads with "adm-" ids in the config. No ad server answers here: the test does the SDK's
 * part of a load that succeeds by calling the AdListener the app set on each AdView it loads
 * (RecordingAdView, set in robolectric.properties, lists them).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Built fresh for each test from the stub server's config plus the ad keys, and passed to
     * MainActivity by main().
     */
    private Config conf;

    @Before
    public void configWithAds() throws Exception {
        NewsServer.start();
        RecordingAdView.loaded.clear();
        // Statics outlive a test here; preferences don't. The count starts again as on a new install.
        AdsConfig.cusAdsAppear = 0;
        // The server's config is copied by re-parsing its text, so these puts do not change what
        // NewsServer.config() returns.
        JSONObject json = new JSONObject(NewsServer.config().toString())
                .put("ads-HP", "adm-home").put("ads-DP", "adm-detail").put("ads-itr", "adm-instream")
                .put("ads-FS", "adm-full").put("ads-delay", 4)
                .put("cus-ads-img", "http://localhost:8765/img/ad.jpg").put("cus-ads-link", "com.example.game")
                .put("cus-ads-title", "Play the game").put("cus-ads-content", "A game");
        conf = new Config(json);
    }

    @After
    public void clearAds() {
        // Without this, later tests in the same run would still find this test's ad ids, delay and
        // custom ad.
        AdsConfig.bannerHomePage = AdsConfig.bannerDetailPage = AdsConfig.bannerInStream = AdsConfig.fullScreen = null;
        AdsConfig.customAdsImage = AdsConfig.customAdsLink = AdsConfig.customAdsTitle = AdsConfig.customAdsContent = null;
        AdsConfig.adsDelay = 8;
        NewViewAdapterV2.clearAds();
    }

    private static void reportLoaded() {
        // Iterates over a copy, so an onAdLoaded handler that loads another AdView and adds it to
        // the list does not break the loop. AdViews with no listener are skipped.
        for (AdView adView : new ArrayList<>(RecordingAdView.loaded)) {
            if (adView.getAdListener() != null) adView.getAdListener().onAdLoaded();
        }
    }

    private Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
    }

    @Test
    public void homeListSlotsShowLoadedAds() throws Exception {
        // setup() takes the activity through create, start and resume, so the home page fragment
        // is in place before the list is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, main()).setup().get();
        RecyclerView list = HomeTest.list(HomeTest.page(main, 0));
        waitFor("home list", HomeTest.hasItems(list, 12));
        // With this config, the fifth entry of the home list is expected to be an ad slot.
        assertTrue(HomeTest.items(list).get(4) instanceof AdsItem);
        assertTrue(RecordingAdView.loaded.size() > 0);
        reportLoaded();

        // Scrolls so the ad slot is laid out and bound. Idling the main looper runs that layout
        // before findViewHolderForAdapterPosition, which returns null for a position that is not
        // bound.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        View slot = list.findViewHolderForAdapterPosition(4).itemView;
        // After reportLoaded the slot is expected to be visible, with the AdView as the first
        // child of adsmob_layout.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.box_ads_native).getVisibility());
        assertTrue(((ViewGroup) slot.findViewById(R.id.adsmob_layout)).getChildAt(0) instanceof AdView);
    }

    /**
     * Opens MainActivity, taps the first home item and starts DetailNewActivity from the intent
     * that tap produced; each call counts as one article open.
     */
    private DetailNewActivity openArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, main()).setup().get();
        RecyclerView list = HomeTest.list(HomeTest.page(main, 0));
        waitFor("home list", HomeTest.hasItems(list, 12));
        list.getChildAt(0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        DetailNewActivity activity = Robolectric.buildActivity(DetailNewActivity.class, article).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void articleShowsDetailBannerAndInStreamAdOnceLoaded() throws Exception {
        DetailNewActivity activity = openArticle();
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.ads_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The config gave "adm-detail", and the test expects the AdView to get "detail", with the
        // "adm-" prefix gone.
        assertEquals("detail", ((AdView) banner.getChildAt(0)).getAdUnitId());

        ViewGroup host = (ViewGroup) activity.findViewById(R.id.detail_container);
        ViewGroup blocks = (ViewGroup) host.getChildAt(0).findViewById(R.id.detail_container);
        // 11 blocks: the in-stream ad follows block 5 (11 / 2), a plain text before more text
        View inStream = blocks.getChildAt(6);
        // The slot stays hidden until its ad reports a load.
        assertEquals(View.GONE, inStream.getVisibility());
        reportLoaded();
        assertEquals(View.VISIBLE, inStream.getVisibility());
        AdView ad = (AdView) ((ViewGroup) inStream.findViewById(R.id.adsmob_layout)).getChildAt(0);
        assertEquals("instream", ad.getAdUnitId());
    }

    @Test
    public void interstitialIsAskedForAfterTheConfiguredArticleCount() throws Exception {
        List<Integer> asked = new ArrayList<>();
        for (int open = 1; open <= 12; open++) {
            // Cleared on every open, so the logs read below belong to this open only.
            ShadowLog.clear();
            openArticle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADS")) {
                // Each "ADMOB\tfull" entry under tag "ADS" counts as one request for the
                // full-screen ad on that open.
                if (item.msg.equals("ADMOB\tfull")) asked.add(open);
            }
        }
        // The first time after min-pf..max-pf counted opens, then every "ads-delay" 4 counts:
        // each open counts twice, so every second article.
        assertTrue(asked.toString(), asked.size() >= 3 && asked.get(0) <= 6);
        for (int i = 1; i < asked.size(); i++) {
            assertEquals(asked.toString(), 2, asked.get(i) - asked.get(i - 1));
        }
    }

    private static TextView customAd(DetailNewActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.recommend_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = container.getChildAt(i).findViewById(R.id.title_item);
            if ("Play the game".equals(title.getText().toString())) return title;
        }
        return null;
    }

    @Test
    public void customAdShowsAtMostTenTimesAndATapOpensTheStore() throws Exception {
        int shown = 0;
        // Twelve opens against a cap of ten, so two of the opens are expected to show no custom
        // ad.
        for (int open = 0; open < 12; open++) {
            final DetailNewActivity activity = openArticle();
            // Recommendations load asynchronously, so the custom ad is looked for only once the
            // container has rows.
            waitFor("recommendations", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((ViewGroup) activity.findViewById(R.id.recommend_container)).getChildCount() > 0;
                }
            });
            if (customAd(activity) != null) shown++;
        }
        assertEquals(10, shown);

        // A new store link and a reset counter make the ad show again, and they prove that the tap
        // uses the current link.
        AdsConfig.customAdsLink = "com.example.other";
        AdsConfig.cusAdsAppear = 0;
        DetailNewActivity activity = openArticle();
        ((View) customAd(activity).getParent().getParent()).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", store.getDataString());
        // After the tap, the next article is expected to show no custom ad.
        assertEquals(null, customAd(openArticle()));
    }
}
