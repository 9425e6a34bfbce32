/*
 * Shows one news article in a DetailNewsFragment and paces interstitial ads across the articles
 * opened. A static counter, shared by every instance in the process, counts articles. A static
 * threshold decides when onCreate or switchFragment calls showInterstitialAds; after an ad the
 * threshold becomes AdsConfig.adsDelay and the counter restarts at zero. Recommended items tapped
 * in the fragment reload this same activity through switchFragment. Back may show a rating dialog
 * instead of leaving, and onPause also pauses the fragment's embedded video web views.
 */
package com.zenvenix.mob.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.fragment.DetailNewsFragment;
import com.zenvenix.mob.news.reating.RatingDialog;
import com.zenvenix.mob.news.reating.RatingUtil;
import com.zenvenix.mob.news.utils.WebViewUtils;
import com.zenvenix.mob.news.view.BottomSettingViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.Random;

public class DetailNewActivity extends BaseActivity implements DetailNewsFragment.OnListRecomendInteractionListener {

    private DetailNewsFragment newsFragment;
    private NewItem newItem;
    private String nameDefault;
    private String recommendHost;
    private WebView webViewControl = null;
    private RatingDialog ratingDialog = null;
    /**
     * This initial value is replaced by the static block before any instance can read it.
     */
    private static int articlesBeforeInterstitial = 3;
    private static int countShowArticle = 0;

    static{
        Random random = new Random();
        int maxRandom = AdsConfig.maxStartPoint;
        int minRandom = AdsConfig.minStartPoint;

        // nextInt(max-min+1)+min gives a value from min to max inclusive; for example, min 2 and
        // max 5 give nextInt(4)+2, so 2 to 5. If max is less than min, the bound is not positive
        // and nextInt throws.
        articlesBeforeInterstitial = random.nextInt(maxRandom-minRandom+1)+minRandom;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_new);
        toolbar = findViewById(R.id.toolbar);

        newItem = getIntent().getParcelableExtra("itemNews");
        recommendHost =  getIntent().getStringExtra("recommendHost");
        // Title used when the intent carries no "nameTab".
        nameDefault = "";

        switchFragment(newItem);
        setMainIcon(R.drawable.ic_arrow_back);
        String name = getIntent().getStringExtra("nameTab");
        setTitleToolbar(name==null?nameDefault:name);
        toolbar.findViewById(R.id.main_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // settings button
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_setting_32dp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSetting();
            }
        });
        setViewActionToolBar(imageView, true);

        initAdmobBanner();
        initAdmobRewardBanner();

        // switchFragment above has already incremented the counter once, so each opened article
        // adds two. For example, with threshold 3 and counter 0, the first article reaches 1 and
        // then 2 with no ad. The second reaches 3 in switchFragment, which shows an ad and resets
        // to 0; this line then makes it 1.
        countShowArticle++;

        try {
            // A threshold of 0 turns the ads off. This check uses a strict >, while switchFragment
            // uses >=.
            if (articlesBeforeInterstitial != 0 && countShowArticle > articlesBeforeInterstitial) {
                showInterstitialAds();
                // After the first ad, the random starting threshold gives way to the fixed
                // AdsConfig.adsDelay for the rest of the process.
                articlesBeforeInterstitial = AdsConfig.adsDelay;
                countShowArticle = 0;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Kept in a field so that onBackPressed can test its rule.
        ratingDialog = RatingUtil.init(this);

    }

    public void showDialogSetting(){
        BottomSettingViewDialog viewDialog = new BottomSettingViewDialog(this){
            @Override
            public void onTextSizeChanged() {
                // The rebuild also goes through switchFragment, so the same article is added to
                // history again and counts toward the next interstitial.
                switchFragment(newItem);
            }

            @Override
            public void showArea() {
                getBoxSetTextSize().setVisibility(View.VISIBLE);
            }
        };
        viewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // applyNightMode runs each time the dialog closes, whatever the user changed.
                applyNightMode();
            }
        });
        viewDialog.show();
    }

    /**
     * @description set UI for fragment
     */
    private void switchFragment(NewItem item) {
        // Every article mounted here is recorded, including recommendations and text-size reloads.
        getHistory().add(item);
        countShowArticle++;
        newItem = item;
        newsFragment = new DetailNewsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putParcelable("itemNews",item);
        bundle.putString("recommendHost",recommendHost);
        try{
            newsFragment.setArguments(bundle);
            ft.replace(R.id.detail_container, newsFragment);
            ft.commit();
            // The ad check follows the commit, so the new article's fragment is already queued
            // when the interstitial is requested.
            if (articlesBeforeInterstitial != 0 && countShowArticle >= articlesBeforeInterstitial) {
                showInterstitialAds();
                articlesBeforeInterstitial = AdsConfig.adsDelay;
                countShowArticle = 0;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onClickRecomendItem(Item item) {
        switchFragment((NewItem)item);
    }

    @Override
    public void onBackPressed() {
        // While the rating rule matches, back shows the dialog and keeps the activity open;
        // otherwise back works as usual.
        if(ratingDialog!=null && ratingDialog.matchRule()){
            ratingDialog.show();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtils.resumWebView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtils.pauseWebView(this);
        try {
            if (newsFragment != null) {
                // Each embedded video web view is paused by looking up WebView.onPause by name. A
                // failure is logged and stops the loop at that element.
                for (WebView webView : newsFragment.getVideoIframe()) {
                    Class.forName("android.webkit.WebView")
                            .getMethod("onPause")
                            .invoke(webView, (Object[]) null);
                    Log.i("WEBVIEW", "Stop web view element ");
                }
            }

        } catch (ClassNotFoundException cnfe) {
            Log.e("WEBVIEW", cnfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            Log.e("WEBVIEW", nsme.getMessage());
        } catch (InvocationTargetException ite) {
            Log.e("WEBVIEW", ite.getMessage());
        } catch (IllegalAccessException iae) {
            Log.e("WEBVIEW", iae.getMessage());
        } catch (Exception e) {
            Log.e("WEBVIEW", e.getMessage());
        }
    }

    public WebView getWebViewControl() {
        return webViewControl;
    }

    public void setWebViewControl(WebView webViewControl) {
        this.webViewControl = webViewControl;
    }
}
