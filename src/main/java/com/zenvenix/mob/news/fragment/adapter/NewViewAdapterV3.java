/*
 * Extends the V2 list adapter and changes only which layout a row is built from: view type 1
 * inflates the generic content layout with a content holder, and every other type inflates the ad
 * grid layout with an ad holder. Binding is inherited unchanged from the parent.
 */
package com.zenvenix.mob.news.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.data.Item;

import java.util.List;

public class NewViewAdapterV3 extends NewViewAdapterV2 {



    public NewViewAdapterV3(List<Item> items, OnListFragmentInteractionListener listener, Context context) {
        super(items, listener, context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View view;
        // The view type comes from the inherited getItemViewType; only the value 1 counts as
        // content here, so any new content type must be added as its own case or it will get an ad
        // layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.content_layout, parent, false);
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
    @Override
    protected void bindContentViewHolder(final ContentHolder holder, final int position) {
        super.bindContentViewHolder(holder, position);
    }

}
