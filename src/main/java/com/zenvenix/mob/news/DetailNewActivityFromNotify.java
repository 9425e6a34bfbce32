/*
 * Opens a news article from a notification by fetching it by id before showing it in a
 * DetailNewsFragment. onCreate reads the id and a Config from the intent extras and starts a
 * LoadTask. The task shows a progress bar and calls Request.getDetailItem only when connected. On
 * success it stores the item and mounts the fragment; otherwise it reveals a tappable retry area
 * that starts another LoadTask with the same id. The settings dialog rebuilds the fragment after a
 * text-size change, and onPause pauses the fragment's embedded video web views.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.data.action.LoadContentAsyncTask;
import com.zenvenix.mob.news.data.action.Request;
import com.zenvenix.mob.news.fragment.DetailNewsFragment;
import com.zenvenix.mob.news.utils.WebViewUtils;
import com.zenvenix.mob.news.view.BottomSettingViewDialog;

import java.lang.reflect.InvocationTargetException;

public class DetailNewActivityFromNotify extends BaseActivity  implements DetailNewsFragment.OnListRecomendInteractionListener {

    private DetailNewsFragment newsFragment;
    private NewItem newItem;
    private String nameDefault;
    private Config conf;
    private String newsId;
    private ProgressBar progressBar;
    private LinearLayout alert_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_new_from_notify);
        toolbar = findViewById(R.id.toolbar);

        nameDefault = "";
        if(getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                // FirstActivity sends the id and the config under these IntentConfig keys.
                // Without extras, nothing loads and the progress bar and retry area are never
                // looked up.
                newsId =  bundle.getString(IntentConfig.CONFIG_NOTI_NEWS_ID);
                conf = getIntent().getParcelableExtra(IntentConfig.CONFIG_APP_CONFIG);
                Log.i("NOTI","News id is "+newsId);
                // Without an id no load starts, but the retry area is still wired below, and a tap
                // on it would start a LoadTask with a null id.
                if(newsId!=null){
                    (new LoadTask(newsId)).execute();
                }
                progressBar = findViewById(R.id.progress_bar);
                alert_content = findViewById(R.id.alert_content);
                alert_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        (new LoadTask(newsId)).execute();
                    }
                });
            }
        }

        setMainIcon(R.drawable.ic_arrow_back);
        String name = getIntent().getStringExtra("nameTab");
        // Falls back to an empty title when the intent carries no "nameTab".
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

    }

    public void showDialogSetting(){
        BottomSettingViewDialog viewDialog = new BottomSettingViewDialog(this){
            @Override
            public void onTextSizeChanged() {
                // newItem stays null until a load succeeds, so a text-size change before then
                // passes null to the fragment.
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
                // Reapplies night mode each time the dialog closes.
                applyNightMode();
            }
        });
        viewDialog.show();
    }

    /**
     * @description set UI for fragment
     */
    private void switchFragment(NewItem item) {
        // Only history and the fragment are updated here; this screen does no article counting and
        // shows no interstitial.
        getHistory().add(item);
        newItem = item;
        newsFragment = new DetailNewsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        // Only the item is passed; no "recommendHost" argument is set, unlike the list-launched
        // detail screen.
        bundle.putParcelable("itemNews",item);
        newsFragment.setArguments(bundle);

        ft.replace(R.id.detail_container, newsFragment);
        ft.commit();
    }

    /**
     * Taps on recommended items do nothing on this screen.
     */
    @Override
    public void onClickRecomendItem(Item item) {

    }

    /**
     * Inner class, so it reads conf and isConnected from the activity and writes the fetched item
     * back into it.
     */
    private class LoadTask extends LoadContentAsyncTask<NewItem>{
        private String id;
        public LoadTask(String id){
            this.id = id;
        }
        @Override
        public NewItem run() throws Exception {
            // When offline, run returns null instead of throwing, and onLoadFinish treats that
            // like a failed fetch by showing the retry area.
            if(isConnected()){
                // The cast assumes getDetailItem returns a NewItem for this id.
                return (NewItem)(new Request().getDetailItem(conf,id));
            }else{
                return null;
            }
        }

        @Override
        public void onLoadStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFinish(NewItem newItem) {
            if(newItem!=null){
                // The parameter shadows the activity field, so the qualified this is needed to
                // store it.
                DetailNewActivityFromNotify.this.newItem = newItem;
                switchFragment(DetailNewActivityFromNotify.this.newItem);
            }
            if(progressBar !=null)
                progressBar.setVisibility(View.INVISIBLE);
            // The retry area is shown only when nothing arrived. INVISIBLE hides it but keeps its
            // space in the layout.
            if(newItem == null){
                alert_content.setVisibility(View.VISIBLE);
            }else{
                alert_content.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoadFail() {
            if(progressBar !=null)
                progressBar.setVisibility(View.INVISIBLE);
            // Any failure leaves the retry area showing, so a tap can start another LoadTask.
            alert_content.setVisibility(View.VISIBLE);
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
                // Each embedded video web view is paused by looking up WebView.onPause by name.
                // Any failure is logged and stops the loop at that element.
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

}
