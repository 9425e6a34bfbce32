/*
 * Shows a stream news list with its own state rather than inheriting NewFragment, though it has
 * the same load flow. onCreate reads the column count and config from the arguments and builds a
 * StreamNewsAdapter over itemsView. onCreateView starts the first load when the list is empty and
 * wires retry, pull-to-refresh and load-more to a new LoadTask. Each task fetches a page through a
 * new Request using the stored config, then appends it to itemsView or replaces it and refreshes
 * the adapter.
 */
package com.zenvenix.mob.news.fragment.display;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.action.LoadContentAsyncTask;
import com.zenvenix.mob.news.data.action.Request;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;
import com.zenvenix.mob.news.fragment.adapter.StreamNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class StreamNewsFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private SwipeRefreshLayout swipe;
    private NewViewAdapterV2.OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private StreamNewsAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout alert_content;
    private List<Item> itemsView = new ArrayList<>();

    /**
     * Read from the "conf" argument; newInstance does not set it, so a fragment made only through
     * newInstance passes a null config to getStreamNewsItem.
     */
    private Config config;

    public StreamNewsFragment() {
    }

    @SuppressWarnings("unused")
    public static StreamNewsFragment newInstance(int columnCount) {
        StreamNewsFragment fragment = new StreamNewsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            config = getArguments().getParcelable("conf");
        }
        // Built after onAttach has set mListener, so taps reach the host activity. The adapter
        // exists before onCreateView runs, which is why the width callback below needs no null
        // check.
        adapter = new StreamNewsAdapter(itemsView, mListener, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streamnews_list, container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        // Loads only when nothing is held yet, so a recreated view keeps the items already loaded.
        if (itemsView.size() == 0) {
            new LoadTask(false).execute();
        }
        alert_content = view.findViewById(R.id.alert_content);
        alert_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadTask(false).execute();
            }
        });
        // Set the adapter
        if (view instanceof RelativeLayout) {
            Context context = view.getContext();
            swipe = view.findViewById(R.id.swipeLoad);

            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new LoadTask(true).execute();
                }
            });

            recyclerView = swipe.findViewById(R.id.list);
            recyclerView.setNestedScrollingEnabled(false);

            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                // No span lookup is set here, so every view type takes a single cell of the grid.
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            adapter.setOnLoadMoreListener(new NewViewAdapterV2.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    new LoadTask(false).execute();
                }
            });

            // The density is read while the fragment is attached; the posted runnable uses it
            // after layout to turn the list width from pixels into dp.
            final float density = this.getActivity().getResources().getDisplayMetrics().density;
            recyclerView.setAdapter(adapter);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int widthAds = (int) (recyclerView.getWidth() / density);
                    adapter.setWidthAds(widthAds);
                }
            });

        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction listener, or attach fails with a
        // RuntimeException.
        if (context instanceof NewViewAdapterV2.OnListFragmentInteractionListener) {
            mListener = (NewViewAdapterV2.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private class LoadTask extends LoadContentAsyncTask<List<Item>> {
        private boolean reload;

        public LoadTask(boolean reload) {
            super();
            this.reload = reload;
        }

        @Override
        public void onLoadFinish(List<Item> items) {
            if (items != null && items.size() > 0) {
                if (this.reload) {
                    itemsView.clear();
                }
                itemsView.addAll(items);
                adapter.notifyDataSetChanged();
            }
            swipe.setRefreshing(false);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            if (itemsView.size() < 1) {
                alert_content.setVisibility(View.VISIBLE);
            } else {
                alert_content.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public List<Item> run() throws Exception {
            List<Item> result = null;
            if (isConnected()) {
                List<Item> items = new ArrayList<Item>();
                // A new Request is built for each page. The offset is 0 on reload and otherwise
                // the number of items already shown, for example 15 gives offset 15.
                items.addAll(new Request().getStreamNewsItem(config, this.reload ? 0 : itemsView.size()));
                result = items;
            }
            return result;
        }

        @Override
        public void onLoadStart() {
            // The swipe spinner covers reloads, so the progress bar is shown only for other loads.
            if (!reload)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFail() {
            swipe.setRefreshing(false);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
