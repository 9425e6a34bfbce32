/*
 * Feeds news items to a RecyclerView and adds one extra loading row after the last item.
 * getItemCount reports one more than the list size, and getItemViewType returns 0 for that extra
 * position, so onCreateViewHolder gives it a LoadingHolder with a spinner. Items of type 1 become
 * ContentHolder rows that show source, time, title, a shortened description and an image loaded
 * with Glide. Binding the final position calls onLoadMoreListener, and a tap on a content row
 * calls mListener with its item.
 */
package com.zenvenix.mob.news.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.view.TamilTextView;

import java.util.List;

public class NewViewAdapter extends RecyclerView.Adapter<NewViewAdapter.ViewHolder> {

    /**
     * Stored as given, not copied; the item count and every bind read this list directly.
     */
    private final List<Item> mValues;
    private final OnListFragmentInteractionListener mListener;
    private OnLoadMoreListener onLoadMoreListener;
    private Context context;


    /**
     * setOnLoadMoreListener must also be called before the loading row is bound, because
     * onBindViewHolder calls that listener without a null check.
     */
    public NewViewAdapter(List<Item> items, OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        View view = null;
        switch (viewType) {
            // Type 1 is the only content type here; every other value, including the 0 returned
            // for the extra row, inflates the loading layout.
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_layout, parent,
                        false);
                vh = new ContentHolder(view);

                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
                vh = new LoadingHolder(view);

        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {

        // With 10 items, positions 0 to 9 return their item's type, and position 10, the extra
        // row, returns 0.
        return position < mValues.size() ? mValues.get(position).getType() : 0;


    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder instanceof LoadingHolder) {
            LoadingHolder loading = (LoadingHolder) holder;
            loading.progressBar.setIndeterminate(true);
        } else if (holder instanceof ContentHolder) {
            final ContentHolder content = (ContentHolder) holder;
            // Assumes that every item reaching a ContentHolder, that is every item of type 1, is a
            // NewItem.
            content.mItem = (NewItem) mValues.get(position);
            content.source.setText(content.mItem.getSource());
            content.timeUp.setText(content.mItem.getTimeUp());
            content.title.setText(content.mItem.getTitle());
            String description = content.mItem.getDescription();
            // A 100-character description is cut to its first 80 characters and followed by "...",
            // and a description of 80 characters or fewer is shown whole.
            content.description.setText(description.length() > 80 ? description.substring(0, 80) + "..." : description);
            Glide.with(context).load(content.mItem.getUrlImage()).into(content.image_content);
            // Only the inner layout_content area is clickable, not the whole row view.
            content.mView.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        Log.v("click", "content");
                        mListener.onListFragmentInteraction(content.mItem);


                    }
                }
            });
        }
        // Since the count is size + 1, only the last position, the loading row, meets this test,
        // so showing the spinner is what asks for the next page.
        if (position >= getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }

    }

    @Override
    public int getItemCount() {
        // The + 1 is the loading row; an empty list still yields one row, and binding it at once
        // triggers onLoadMore.
        return mValues.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ContentHolder extends ViewHolder {
        public final View mView;
        public final TextView source;
        public final TextView timeUp;
        public final TamilTextView title;
        public final TextView description;
        public final ImageView bt_share;
        public final ImageView image_content;
        public NewItem mItem;

        public ContentHolder(View view) {
            super(view);
            mView = view;
            source = view.findViewById(R.id.source);
            timeUp = view.findViewById(R.id.time_up);
            title = view.findViewById(R.id.title_item);
            description = view.findViewById(R.id.description);
            bt_share = view.findViewById(R.id.bt_share);
            image_content = view.findViewById(R.id.image_content);

        }

    }

    public class LoadingHolder extends ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View view) {
            super(view);
            progressBar = itemView.findViewById(R.id.progress_bar);

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Item item);
    }
}
