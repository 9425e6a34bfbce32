/*
 * Shows one news article passed in the fragment arguments: its header text, its body built from a
 * JSON array of typed blocks, an optional AdMob banner, and a list of recommended articles below.
 * onCreateView binds the views and may start a background fetch of recommendations. onResume
 * rebuilds the body and the recommendation list each time it runs. Recommendations live in a
 * static list and category id shared by every instance, so opening another article in the same
 * category reuses the fetched list instead of requesting it again. The host activity must be a
 * BaseActivity for bookmarks and settings, and must implement OnListRecomendInteractionListener.
 */
package com.zenvenix.mob.news.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.data.AdsItem;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.data.action.LoadContentAsyncTask;
import com.zenvenix.mob.news.data.action.Request;
import com.zenvenix.mob.news.global.NewApplication;
import com.zenvenix.mob.news.utils.AdsUtil;
import com.zenvenix.mob.news.view.Image;
import com.zenvenix.mob.news.view.ItemCustomAds;
import com.zenvenix.mob.news.view.ItemRecomend;
import com.zenvenix.mob.news.view.TamilTextView;
import com.zenvenix.mob.news.view.Text;
import com.zenvenix.mob.news.view.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailNewsFragment extends BaseFragment {

    private TamilTextView source, timeUp, title, description;
    private FrameLayout btBookmark, shareByOs;
    private LinearLayout detailContainer, recomendContainer, adsContainer;
    private TextView readOnBrowser;
    /**
     * Article shown by this fragment, read from the "itemNews" argument; the share, browser,
     * bookmark and recommendation code all read it.
     */
    private NewItem item;
    /**
     * WebViews of the VIDEO blocks in the current body; onResume destroys them before it builds
     * the body again.
     */
    private List<WebView> videoIframe = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance; it holds NewItem and AdsItem entries
     * fetched for the category in catId.
     */
    private static List<Item> recommendList = new ArrayList<>();
    /**
     * Category of the last article shown; starts at 0 and is compared in onCreateView to decide
     * whether the shared list can be reused.
     */
    private static int catId = 0;
    /**
     * Upper bound on the entries updateRecommend walks, and the size above which a clicked
     * recommendation is removed from the shared list.
     */
    public static int MIN_ARTICLE_RECOMMEND = 10;


    /**
     * Host activity, set in onAttach; gets the clicked recommended item.
     */
    private OnListRecomendInteractionListener mListener;

    public DetailNewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both "itemNews" and "recommendHost" are read from the arguments, so the fragment must be
        // created with a Bundle holding them.
        item = getArguments().getParcelable("itemNews");
        View view = inflater.inflate(R.layout.fragment_detail_news, container, false);
        source = view.findViewById(R.id.source);
        timeUp = view.findViewById(R.id.time_up);
        detailContainer = view.findViewById(R.id.detail_container);
        recomendContainer = view.findViewById(R.id.area_remcommend_container);
        adsContainer = view.findViewById(R.id.ads_container);
        description = view.findViewById(R.id.description);

        // The detail banner is built only when AdsUtil returns a pair whose network is ADMOB; a
        // null pair or another network leaves adsContainer as it is.
        Pair<AdsUtil.AdNetwork, String> pairPageDetail = AdsUtil.create(AdsConfig.bannerDetailPage);
        if (pairPageDetail != null && pairPageDetail.first.equals(AdsUtil.AdNetwork.ADMOB)) {
            this.initAdmobAds(pairPageDetail.second);
        }

        shareByOs = view.findViewById(R.id.bt_share_os);
        shareByOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the title as subject and the article URL as text, so the receiving app
                // gets a link and not the article body.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                i.putExtra(Intent.EXTRA_TEXT, item.getUrl());
                startActivity(i);
            }
        });
        readOnBrowser = view.findViewById(R.id.read_on_browser);
        readOnBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = item.getUrl();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        btBookmark = view.findViewById(R.id.bt_bookmark);
        btBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBookmark();
            }
        });
        title = view.findViewById(R.id.title_detail);
        BaseActivity activity = (BaseActivity) getActivity();
        // Sets the selected icon when the article is already bookmarked; otherwise the layout's
        // icon stays.
        if (activity.getBookmark().isBookmark(item)) {
            ((ImageView) btBookmark.findViewById(R.id.image_bookmark)).setImageResource(R.drawable.ic_bookmark_small_select);
        }
        String recommendHost = getArguments().getString("recommendHost");
        // Fetch only when the category changed or the shared list is empty. Example: last catId 5
        // and this item in category 5 with a filled list means no request; category 7 clears the
        // list and fetches for 7.
        if (catId != item.getCategoryId() || recommendList.size() == 0) {
            recommendList.clear();
            new LoadRecommendTaskV2(recommendHost).execute();
        }

        // Stored after the check above, so the next instance compares against this article's
        // category.
        catId = item.getCategoryId();
        return view;
    }

    /**
     * Builds a medium-rectangle banner with the given unit id and starts loading it; the container
     * is emptied first so a second call replaces the old banner instead of stacking it.
     */
    public AdView initAdmobAds(String bannerId) {
        AdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(bannerId);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
        adsContainer.removeAllViews();
        adsContainer.addView(mAdView);
        adsContainer.setVisibility(View.VISIBLE);
        return mAdView;
    }

    /**
     * Hides parentView until an ad arrives; only onAdLoaded puts the AdView into linearLayout and
     * shows the wrapper, so a failed request leaves the slot invisible.
     */
    public void initAdmobAdsInStream(String bannerId, final LinearLayout linearLayout, final View parentView) {
        parentView.setVisibility(View.GONE);
        final AdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(bannerId);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdListener(new AdListener() {

            @Override


            public void onAdLoaded() {
                // Errors while adding the view are logged and swallowed, so a failed insert leaves
                // the wrapper hidden.
                try {
                    linearLayout.addView(mAdView);
                    parentView.setVisibility(View.VISIBLE);
                } catch (IllegalStateException e) {
                    Log.e("ADS", "Can't load add instream  ...");
                } catch (Exception e) {
                    Log.e("ADS", "Can't load add instream  ...");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


    private void msg(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        // onResume rebuilds the article from item each time, so the container is emptied first to
        // avoid duplicated blocks after pause and resume; the old video players go with them.
        for (WebView webView : videoIframe) {
            webView.destroy();
        }
        videoIframe.clear();
        detailContainer.removeAllViews();
        // Scale comes from the user's text-size setting and is applied to the header and every
        // text block.
        float scaleTextSize = getScaleTextSize();
        title.setText(item.getTitle());
        title.scaleTextSize(scaleTextSize);
        source.setText(item.getSource());
        source.scaleTextSize(scaleTextSize);
        timeUp.setText(item.getTimeUp());
        timeUp.scaleTextSize(scaleTextSize);

        if (item.getDescription() != null) {
            description.setText(item.getDescription());
            description.scaleTextSize(scaleTextSize);
            description.setVisibility(View.VISIBLE);
        }
        // A JSONException from any block ends setContent at that point; the blocks already added
        // stay and the error text is appended after them.
        try {
            if (item.getContent() != null) {
                setContent(item.getContent(), scaleTextSize);
            } else {
                detailContainer.addView(new Text(getContext()).
                        setText("Have problem with content", scaleTextSize).getView());
            }
        } catch (Exception e) {
            detailContainer.addView(new Text(getContext()).
                    setText("Have problem with content", scaleTextSize).getView());
            e.printStackTrace();
        }
        super.onResume();
        resumWebView();
        updateRecommend();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }


    /**
     * Overload that renders with no scaling, scale 1.
     */
    private void setContent(JSONArray arr_c) throws JSONException {
        setContent(arr_c, 1);
    }

    /**
     * Walks the blocks in order and adds one view per block to detailContainer; types that no case
     * matches add nothing.
     */
    private void setContent(JSONArray arr_c, float scale) throws JSONException {
        for (int i = 0; i < arr_c.length(); i++) {
            JSONObject data = arr_c.getJSONObject(i);
            String type = data.getString("type");
            switch (type) {
                case "IMG":
                    detailContainer.addView(new Image(getContext()).setImage(data.getString("content")).getView());
                    break;

                case "IMG-DES":

                    Text desText = new Text(getContext(), R.layout.text_description).
                            setText((data.getString("content").trim()), scale);
                    detailContainer.addView(desText.getView());
                    break;
                case "CONTENT":
                    String displayStyle = data.getString("style");
                    if (displayStyle != null) {
                        if (displayStyle.equals("BOL")) {
                            Text contentText = new Text(getContext(), R.layout.text_content_bold).
                                    setText((data.getString("content").trim()), scale);
                            detailContainer.addView(contentText.getView());
                        } else if (displayStyle.equals("I")) {
                            Text contentText = new Text(getContext(), R.layout.text_content_i).
                                    setText((data.getString("content").trim()), scale);
                            detailContainer.addView(contentText.getView());
                        } else if (displayStyle.equals("BQ")) {
                            Text contentText = new Text(getContext(), R.layout.text_content_block_qoute).
                                    setText((data.getString("content").trim()), scale);
                            detailContainer.addView(contentText.getView());
                        } else {
                            Text contentText = new Text(getContext()).
                                    setText((data.getString("content").trim()), scale);
                            detailContainer.addView(contentText.getView());

                            // Insert an in-stream ad in the middle of long articles
                            try {
                                // The ad goes after the middle block, only when a block follows
                                // it, the article has more than detailLengthAccept blocks and the
                                // next block is also CONTENT. Example: 12 blocks give i == 6, and
                                // 6 < 11; the ad is added if 12 exceeds detailLengthAccept and
                                // block 7 is CONTENT.
                                if (i == arr_c.length() / 2 && i < arr_c.length() - 1
                                        && arr_c.length() > AdsConfig.detailLengthAccept
                                        && arr_c.getJSONObject(i + 1).getString("type").equals("CONTENT")) {
                                    Pair<AdsUtil.AdNetwork, String> pairInStream = AdsUtil.create(AdsConfig.bannerInStream);
                                    if (pairInStream.first.equals(AdsUtil.AdNetwork.ADMOB)) {
                                        Log.i("ADS", "Banner id : " + pairInStream.second);
                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_instream_adbmob_layout, detailContainer, false);
                                        LinearLayout adsLayout = view.findViewById(R.id.adsmob_layout);
                                        this.initAdmobAdsInStream(pairInStream.second, adsLayout, view);
                                        detailContainer.addView(view);
                                        // This break leaves the switch on type, not the for loop,
                                        // so later blocks are still rendered.
                                        break;
                                    } else if (pairInStream.first.equals(AdsUtil.AdNetwork.FAN)) {
                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_instream_fb_layout, detailContainer, false);
                                        detailContainer.addView(view);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                Log.i("ADS", e.getMessage());
                            }
                        }
                    }
                    break;
                case "VIDEO":
                    Video video = new Video(getContext());
                    video.setVideo(data.getString("content")).getView();
                    detailContainer.addView(video.getView());
                    // The WebView is kept so onResume can destroy it before the next rebuild.
                    videoIframe.add(video.getVideoView());
                    break;
                case "VIDEO-DES":
                    detailContainer.addView(new Text(getContext(), R.layout.text_description).
                            setText((data.getString("content").trim()), scale).getView());
                    break;
            }
        }

    }

    /**
     * Maps the setting to a factor: small 0.8, normal 1, large 1.6; any other value keeps 1.
     */
    private float getScaleTextSize() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        float scalTextSize = 1f;
        switch (baseActivity.getSetting().getTextSize()) {
            case NewApplication.Setting.TEXT_SIZE_SMALL:
                scalTextSize = 0.8f;
                break;
            case NewApplication.Setting.TEXT_SIZE_NORMAL:
                scalTextSize = 1f;
                break;
            case NewApplication.Setting.TEXT_SIZE_LARGE:
                scalTextSize = 1.6f;
        }
        return scalTextSize;
    }

    /**
     * Toggles the bookmark: the icon and the activity's bookmark store change together, so the
     * icon always matches whether the item is stored.
     */
    public void setBookmark() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity.getBookmark().isBookmark(item)) {
            ImageView imageBookmark = btBookmark.findViewById(R.id.image_bookmark);
            imageBookmark.setImageResource(R.drawable.ic_bookmark_small_unselect);
            activity.getBookmark().remove(item);
        } else {
            ((ImageView) btBookmark.findViewById(R.id.image_bookmark)).setImageResource(R.drawable.ic_bookmark_small_select);
            activity.getBookmark().add(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws on attach when the host does not implement the listener, so mListener is set
        // whenever the fragment is attached.
        if (context instanceof OnListRecomendInteractionListener) {
            mListener = (OnListRecomendInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListRecomendInteractionListener");
        }
    }

    /**
     * Rebuilds the recommendation row from the shared list; it runs from onResume and again when
     * the fetch finishes, so each run empties the container first.
     */
    private void updateRecommend() {

        LinearLayout container = recomendContainer.findViewById(R.id.recommend_container);
        // The same preferences editor is used for the display counter and for the click handler of
        // the custom ad.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final SharedPreferences.Editor editor = preferences.edit();
        container.removeAllViews();
        Log.v("list size recommend", recommendList.size() + "");
        final float density = getActivity().getResources().getDisplayMetrics().density;
        int itemWidth = (int) (getView().getWidth() * 0.94 / density);
        int countItem = 0;
        // The bound is checked again each pass, so removing the current article shrinks it.
        // Example: 12 entries with this article at index 3 gives removal, then 10 entries shown
        // from the remaining 11.
        for (int i = 0; i < Math.min(recommendList.size(), MIN_ARTICLE_RECOMMEND); i++) {

            if (recommendList.get(i) instanceof NewItem) {
                final NewItem item = (NewItem) recommendList.get(i);
                // Skip the article currently being displayed
                if (DetailNewsFragment.this.item.getId() == item.getId()) {
                    // Removing the entry and stepping i back lets the next entry, now at the same
                    // index, be checked on the next pass.
                    recommendList.remove(item);
                    i--;
                    continue;
                }

                ItemRecomend itemR = new ItemRecomend(getContext());
                itemR.setContentView(item, i);
                ViewGroup view = itemR.getView();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked article leaves the shared list only while it holds more than
                        // MIN_ARTICLE_RECOMMEND entries, so the list is not cut below that size.
                        if (recommendList.size() > MIN_ARTICLE_RECOMMEND) {
                            recommendList.remove(item);
                        }
                        if (mListener != null) {
                            mListener.onClickRecomendItem(item);
                        }
                    }
                });
                countItem++;
                container.addView(view);
            } else if (recommendList.get(i) instanceof AdsItem) {
                // An AdsItem is only a slot; what it shows comes from AdsConfig, and the slot is
                // skipped when any of the four values is null.
                final String imageUlr = AdsConfig.customAdsImage;
                final String title = AdsConfig.customAdsTitle;
                final String link = AdsConfig.customAdsLink;
                final String content = AdsConfig.customAdsContent;

                if (imageUlr == null || title == null || link == null || content == null) {
                    continue;
                }


                // A counter of 0 is taken as not yet read, so the stored count under the ad's link
                // is loaded from preferences.
                if (AdsConfig.cusAdsAppear == 0) {
                    AdsConfig.cusAdsAppear = preferences.getInt(link, 0);
                }

                // Custom ad is shown at most 10 times; a click disables it for good
                if (AdsConfig.cusAdsAppear < 10) {
                    // Each display adds one to the count and saves it, so after 10 displays across
                    // launches the ad stops appearing.
                    AdsConfig.cusAdsAppear++;
                    editor.putInt(link, AdsConfig.cusAdsAppear);
                    editor.apply();
                    ItemCustomAds itemR = new ItemCustomAds(getContext());
                    itemR.setContentView(title, imageUlr, content, i);
                    ViewGroup view = itemR.getView();

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Setting the count to 100 keeps it above the limit of 10, so the
                                // ad is not shown again after a click.
                                AdsConfig.cusAdsAppear = 100;
                                editor.putInt(link, AdsConfig.cusAdsAppear);
                                editor.apply();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                            } catch (ActivityNotFoundException anfe) {
                                // When no app handles the market scheme, the same package id is
                                // opened as a Play Store web page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
                            }
                        }
                    });
                    container.addView(view);
                }
            }
        }

        // Shown even when no entry was added, which leaves an empty recommendation area.
        recomendContainer.setVisibility(View.VISIBLE);
    }


    public List<WebView> getVideoIframe() {
        return videoIframe;
    }

    public void setVideoIframe(List<WebView> videoIframe) {
        this.videoIframe = videoIframe;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to receive clicks on recommended articles.
     */
    public interface OnListRecomendInteractionListener {
        void onClickRecomendItem(Item item);
    }

    /**
     * Background loader of recommendations for the current article's category; the result is
     * appended to the shared list.
     */
    private class LoadRecommendTaskV2 extends LoadContentAsyncTask<List<Item>> {

        String recommendHost;

        public LoadRecommendTaskV2(String recommendHost) {
            this.recommendHost = recommendHost;
        }

        @Override
        public List<Item> run() throws Exception {
            // Returns null when offline, so no request is made and the list stays as it is.
            return isConnected() ? new Request(recommendHost).getRecommendCategory(item.getCategoryId()) : null;
        }

        @Override
        public void onLoadFinish(List<Item> items) {
            // A null result adds nothing, but the row is still rebuilt from whatever the shared
            // list holds.
            if (items != null) {
                recommendList.addAll(items);
            }
            updateRecommend();
        }

    }
}
