/*
 * Grid version of NewViewAdapterV2 that reuses its binding, load-more and ad-queue logic and
 * changes only the layouts and view types. getItemViewType checks ads before anything else, then
 * marks position 0 and every fifth position as a large top card and every other content item as a
 * grid cell. onCreateViewHolder turns those codes into a big-image layout, the grid ad layout or
 * the full grid cell. setHeightAds raises the ad height, and bindContentViewHolder makes the whole
 * card open the item.
 */
package com.zenvenix.mob.news.fragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.data.AdsItem;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;


import java.util.List;

public class NewViewAdapterGrid extends NewViewAdapterV2 {


    public static final int TYPE_CONTENT_BIG = 0;

    public static final int TYPE_CONTENT_TOP = -2;
    /**
     * Only TOP and LEFT come out of getItemViewType for content; LEFT, RIGHT and any other code
     * not matched below fall to the default content_grid_layout_full.
     */
    public static final int TYPE_CONTENT_LEFT = 3;
    public static final int TYPE_CONTENT_RIGHT = 4;

    public NewViewAdapterGrid(List<Item> items, OnListFragmentInteractionListener listener, Context context) {
        super(items, listener, context);
    }

    @Override
    protected void setHeightAds() {
        // Called from the parent constructor through initAds, so this 270 is in place before the
        // first ad is created for this adapter.
        heightAds = 270;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        View view = null;
        switch (viewType) {
            case TYPE_CONTENT_TOP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_big_image, parent,
                        false);
                vh = new ContentHolder(view);
                break;
            case AdsItem.TYPE_ADS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_grid_layout, parent, false);
                vh = new AdsHolder(view);
                break;
            case TYPE_CONTENT_BIG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_big_image, parent,
                        false);
                vh = new ContentHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_grid_layout_full, parent,
                        false);
                vh = new ContentHolder(view);
                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        super.onBindViewHolder(holder, position);
    }

    /*
    Every fifth item (and the first) is shown large, ads (type -1) keep their own layout
     */
    @Override
    public int getItemViewType(int position) {
        // The ad test comes first, so an ad sitting at position 5 still gets the ad layout; for
        // seven content items, positions 0 to 6 give TOP, LEFT, LEFT, LEFT, LEFT, TOP, LEFT.
        Item item = mValues.get(position);
        if (item.getType() != AdsItem.TYPE_ADS)
            if (position == 0 || position % 5 == 0) {
                return TYPE_CONTENT_TOP;
            } else {
                return TYPE_CONTENT_LEFT;
            }
        else
            return AdsItem.TYPE_ADS;
    }

    @Override
    protected void bindContentViewHolder(final ContentHolder content, int position) {
        content.mItem = (NewItem) mValues.get(position);
        content.source.setText(content.mItem.getSource());
        content.timeUp.setText(content.mItem.getTimeUp());
        content.title.setText(content.mItem.getTitle());
        // INVISIBLE keeps the video badge's space in the layout, so cards with and without video
        // line up.
        if (content.mItem.isExistVideo()) {
            content.isExVideo.setVisibility(View.VISIBLE);
        } else {
            content.isExVideo.setVisibility(View.INVISIBLE);
        }
        try {
            // The placeholder and the error image both come from DefaultImageUtil for this
            // position, and fit() scales the image to the ImageView's measured size.
            Picasso.with(context).load(content.mItem.getUrlImage())
                    .placeholder(DefaultImageUtil.getDefaultImageBeforeLoad(position))
                    .error(DefaultImageUtil.getDefaultImageErrorAfterLoad(position)).fit().into(content.imageContent);
            // The whole card view takes the click here, unlike NewViewAdapter, which attaches it
            // to an inner layout.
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


}
