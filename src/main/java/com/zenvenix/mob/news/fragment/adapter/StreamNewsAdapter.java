/*
 * Shows stream news items by reusing the V2 adapter's item list, listener and context, with its
 * own content layout and its own binding. onCreateViewHolder chooses between a content holder and
 * an ad holder by view type. bindContentViewHolder fills text and video-badge views from a NewItem
 * and loads its image with Picasso. A row tap is passed to the fragment's listener with the bound
 * item.
 */
package com.zenvenix.mob.news.fragment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.utils.PicassoTrustAll;

import java.util.List;

public class StreamNewsAdapter extends NewViewAdapterV2 {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View view;
        // Type 1 inflates the stream news row. Every other type inflates the shared ad layout, so
        // an unknown type falls through to an ad holder.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_streamnews, parent, false);
                viewHolder = new ContentHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_grid_layout, parent, false);
                viewHolder = new AdsHolder(view);
                break;
        }
        return viewHolder;

    }

    public StreamNewsAdapter(List<Item> items, OnListFragmentInteractionListener listener, Context context) {
        super(items, listener, context);
    }

    @Override
    protected void bindContentViewHolder(final ContentHolder content, final int position) {
        // The cast assumes every content position holds a NewItem; any other Item subclass here
        // throws ClassCastException. The item is stored on the holder so the click handler below
        // reads whatever item the holder holds at tap time.
        content.mItem = (NewItem) mValues.get(position);
        content.source.setText(content.mItem.getSource());
        content.timeUp.setText(content.mItem.getTimeUp());
        content.title.setText(content.mItem.getTitle());
        if (content.mItem.isExistVideo()){
            content.isExVideo.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without video
            // keep the same layout.
            content.isExVideo.setVisibility(View.INVISIBLE);
        }
        try {
            PicassoTrustAll.getInstance(context);
            // Placeholder and error drawables are chosen by position. fit() scales to the
            // ImageView's measured size, so the view must have a size in the layout for the image
            // to be drawn.
            Picasso.with(this.context)
                    .load(content.mItem.getUrlImage())
                    .placeholder(DefaultImageUtil.getDefaultImageBeforeLoad(position))
                    .error(DefaultImageUtil.getDefaultImageErrorAfterLoad(position))
                    .fit()
                    .into(content.imageContent);
            content.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener can be null once the hosting fragment has detached, so taps after
                    // that are ignored.
                    if (mListener != null) {
                        Log.v("click", "content");
                        mListener.onListFragmentInteraction(content.mItem);
                    }
                }
            });
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

    }


}
