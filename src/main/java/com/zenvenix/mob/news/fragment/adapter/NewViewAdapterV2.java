/*
 * Feeds a RecyclerView with news rows of type 1 and ad rows of any other type, and places ads as
 * their views become ready. Building an adapter calls initAds, which asks AdMob for one
 * medium-rectangle banner when the configured network is ADMOB. When a banner finishes loading,
 * its view goes into a static queue shared by every instance. Binding an ad row takes one view
 * from that queue, but only if the row's container is still empty, so early ad rows may stay blank
 * until an ad arrives. Content rows show text, a video badge and a Picasso image, and binding the
 * last position calls the load-more listener.
 */
package com.zenvenix.mob.news.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.config.AdsConfig;
import com.zenvenix.mob.news.data.AdsItem;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.utils.AdsUtil;

import com.zenvenix.mob.news.view.TamilTextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NewViewAdapterV2 extends RecyclerView.Adapter<NewViewAdapterV2.ViewHolder> {
    private final String TAG = NewViewAdapterV2.class.getSimpleName();
    /**
     * Static, so loaded ad views are shared by every adapter instance; ad listeners add to it and
     * bindAdsViewHolderAdmob removes one view for each ad row it fills.
     */
    private static Queue<View> queueAdmob = new LinkedList<>();
    /**
     * Sizes read by createAdNative; createAdAdmob only logs them and always uses MEDIUM_RECTANGLE.
     */
    protected int widthAds = 320;
    protected int heightAds;
    public final List<Item> mValues;
    protected final OnListFragmentInteractionListener mListener;
    private OnLoadMoreListener onLoadMoreListener;
    protected Context context;
    /**
     * The ad network paired with its unit id, from AdsConfig.bannerHomePage; when null, no ads are
     * requested and no ad rows are filled.
     */
    private Pair<AdsUtil.AdNetwork, String> adsConfig;


    /**
     * Drops only the views still waiting in the queue; views already added to rows stay where they
     * are.
     */
    public static void clearAds() {
        queueAdmob.clear();
    }

    public NewViewAdapterV2(List<Item> items, OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        this.context = context;
        // Runs after context is assigned, because createAdAdmob does nothing when context is null,
        // and after adsConfig is set, because initAds reads it.
        adsConfig = getAdsConfig();
        initAds();
    }

    protected void setHeightAds() {
        heightAds = 250;
    }

    protected void setWidth(int width) {
        widthAds = width;
    }

    public void initAds() {
        // Runs first so that a subclass height, such as the grid's 270, is set before any ad is
        // built.
        setHeightAds();
        // With no config or with FAN the loop body never runs; with ADMOB it requests one banner
        // and breaks.
        for (int i = 0; i < 3 && (adsConfig != null && (!adsConfig.first.equals(AdsUtil.AdNetwork.FAN))); i++) {
            if (adsConfig != null && adsConfig.first.equals(AdsUtil.AdNetwork.ADMOB)) {
                createAdAdmob(adsConfig.second);
                break;
            }
        }
    }

    /**
     * Calling initAds again here requests one more banner into the shared queue each time the
     * width is set.
     */
    public void setWidthAds(int widthAds) {
        setWidth(widthAds);
        initAds();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        View view = null;
        switch (viewType) {
            // Type 1 is the only content code; any other type, and not only the ad type, gets an
            // AdsHolder.
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_layout_2, parent,
                        false);
                vh = new ContentHolder(view);
                break;
            default:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_small_retange_layout, parent, false);
                vh = new AdsHolder(view);
                break;

        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // There is no extra footer here, so every position maps straight to a list item.
        return mValues.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // An OutOfMemoryError while binding is printed and swallowed, so that row may stay half
        // bound instead of the app crashing.
        try {
            // type -1 marks an ad slot
            if (getItemViewType(position) == AdsItem.TYPE_ADS) {
                bindAdsViewHolder(holder, position);
            } else {
                bindContentViewHolder((ContentHolder) holder, position);
            }

            // The listener is null-checked and fires when the last real item is bound.
            if (onLoadMoreListener != null && position >= getItemCount() - 1) {
                onLoadMoreListener.onLoadMore();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();

        }


    }

    /**
     * Public and called from the constructor, so a subclass override runs before that subclass's
     * own fields are set.
     */
    public Pair<AdsUtil.AdNetwork, String> getAdsConfig() {
        return AdsUtil.create(AdsConfig.bannerHomePage);
    }


    protected void bindAdsViewHolder(ViewHolder holder, int position) {
        // With no config or with FAN, nothing is bound and the ad row keeps its inflated default
        // state.
        if (adsConfig == null || !adsConfig.first.equals(AdsUtil.AdNetwork.FAN)) {
            if (adsConfig != null && adsConfig.first.equals(AdsUtil.AdNetwork.ADMOB)) {
                bindAdsViewHolderAdmob(holder, position);
            }
        }
    }

    protected void bindAdsViewHolderAdmob(ViewHolder holder, int post) {
        final AdsHolder ads = (AdsHolder) holder;
        // A recycled holder that already holds an ad keeps it and takes nothing from the queue,
        // and with an empty queue the row is left as is; poll removes the view, so one view is
        // never given to two rows.
        if (queueAdmob.size() > 0 && ads.adsMobLayout.getChildCount() < 1) {
            try {
                View view = queueAdmob.poll();
                ads.boxAds.setVisibility(View.VISIBLE);
                ads.adsMobLayout.addView(view);
                ads.adsMobLayout.setVisibility(View.VISIBLE);
                ads.viewSplit.setVisibility(View.VISIBLE);
            } catch (Exception exception) {
                Log.e("Blind ads", exception.getMessage());
            }
        }
    }


    protected void bindContentViewHolder(final ContentHolder content, int position) {
        // Assumes that every item of type 1 is a NewItem.
        content.mItem = (NewItem) mValues.get(position);
        content.source.setText(content.mItem.getSource());
        content.timeUp.setText(content.mItem.getTimeUp());
        content.title.setText(content.mItem.getTitle());
        if (content.mItem.isExistVideo()) {
            content.isExVideo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up.
            content.isExVideo.setVisibility(View.INVISIBLE);
        }
        try {
            // The placeholder and the error image are picked from the position by
            // DefaultImageUtil, and fit() scales the image to the ImageView bounds.
            Picasso.with(context).load(content.mItem.getUrlImage())
                    .placeholder(DefaultImageUtil.getDefaultImageBeforeLoad(position))
                    .error(DefaultImageUtil.getDefaultImageErrorAfterLoad(position)).fit().into(content.imageContent);
            content.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        Log.v("click", "content");
                        mListener.onListFragmentInteraction(content.mItem);


                    }

                }
            });
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // No extra loading row is counted, unlike NewViewAdapter.
        return mValues.size();
    }

    public class ContentHolder extends ViewHolder {
        public final View mView;
        public final TamilTextView source;
        public final TamilTextView timeUp;
        public final TamilTextView title;
        public final ImageView imageContent;
        public final ImageView isExVideo;
        public NewItem mItem;

        public ContentHolder(View view) {
            super(view);
            mView = view;
            source = view.findViewById(R.id.source);
            timeUp = view.findViewById(R.id.time_up);
            title = view.findViewById(R.id.title_item);
            imageContent = view.findViewById(R.id.image_content);
            isExVideo = view.findViewById(R.id.is_exist_video);
        }


    }

    public class AdsHolder extends ViewHolder {
        /**
         * boxAds, adsMobLayout and viewSplit start in whatever state the layout gives them and are
         * set VISIBLE only when a queued ad is placed.
         */
        protected final LinearLayout boxAds;
        protected final LinearLayout adsMobLayout;
        protected final View viewSplit;


        public AdsHolder(View view) {
            super(view);
            boxAds = view.findViewById(R.id.box_ads_native);
            viewSplit = view.findViewById(R.id.split_view);
            adsMobLayout = view.findViewById(R.id.adsmob_layout);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void createAdAdmob(String bannerID) {
        if (context != null) {
            final AdView mAdView = new AdView(context);
            mAdView.setAdUnitId(bannerID);
            // A fixed size; the widthAds and heightAds values in the log below do not affect this
            // banner.
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            Log.i("ADS", "Create banner rectangle normal with " + widthAds + "\t" + heightAds);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // A banner joins the queue only after it loads; a failed load leaves the queue
                    // unchanged and drops the view.
                    queueAdmob.add(mAdView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }

    public void createAdNative(String bannerID) {
        if (context != null) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            // Unlike the banner, this view takes its size from widthAds and heightAds, so
            // setHeightAds must run before it is called.
            adView.setAdSize(new AdSize(widthAds, heightAds));
            Log.i("ADS", "Create banner native with banner size : " + widthAds + "\t" + heightAds);
            adView.setAdUnitId(bannerID);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // As with the banner, only a loaded view is queued for ad rows.
                    queueAdmob.add(adView);
                }
            });

            adView.loadAd(adRequest);
        }

    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Item item);
    }
}
