/*
 * Shows a paged, pull-to-refresh list of items for one tab. onCreate runs initConfig to read the
 * tab, config and view mode from the arguments, then initDisplay to pick a two-column grid adapter
 * or a one-column list adapter; subclasses override these steps. onCreateView starts the first
 * load when the list is empty and wires swipe refresh, load-more and the empty-list alert to
 * onLoadData. Every load runs a LoadTask that fetches items from the Request, then appends them or
 * replaces them in the shared itemsView list and notifies the adapter.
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
import com.zenvenix.mob.news.config.Tab;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.action.LoadContentAsyncTask;
import com.zenvenix.mob.news.data.action.Request;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterGrid;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends BaseFragment {
    /**
     * Chooses the layout manager in onCreateView: 1 or less gives a linear list, anything larger a
     * grid with that many spans.
     */
    protected int mColumnCount = 1;
    protected SwipeRefreshLayout swipe;
    protected NewViewAdapterV2.OnListFragmentInteractionListener mListener;
    protected RecyclerView recyclerView;
    protected NewViewAdapterV2 adapter;
    protected ProgressBar progressBar;
    protected LinearLayout alert_content;
    /**
     * The one list behind the adapter. Loads change this instance in place, so the adapter's
     * reference to it stays valid.
     */
    protected List<Item> itemsView = new ArrayList<>();
    protected Request request;
    protected Config config;
    /**
     * true selects the two-column grid in initDisplay. It stays true when there are no arguments.
     */
    protected boolean viewMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initConfig must run first because initDisplay reads viewMode. onAttach has already run
        // at this point, so mListener is set when the adapter is built.
        initConfig();
        initDisplay();
    }

    public void initConfig() {
        if (getArguments() != null) {
            request = new Request((Tab) getArguments().getParcelable("tab"));
            config = getArguments().getParcelable("conf");
            viewMode = getArguments().getBoolean("viewMode");
        }
    }

    public void initDisplay() {
        if (viewMode) {
            adapter = new NewViewAdapterGrid(itemsView, mListener, getContext());
            mColumnCount = 2;
        } else {
            adapter = new NewViewAdapterV2(itemsView, mListener, getContext());
            mColumnCount = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_list, container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        // Loads only when the list is empty, so recreating the view of a fragment that already
        // holds items keeps them and does not fetch again.
        if (itemsView.size() == 0) {
            onLoadData(false);
        }
        alert_content = view.findViewById(R.id.alert_content);
        alert_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadData(false);
            }
        });
        // Set the adapter
        if (view instanceof RelativeLayout) {
            Context context = view.getContext();
            swipe = view.findViewById(R.id.swipeLoad);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onLoadData(true);
                }
            });
            recyclerView = swipe.findViewById(R.id.list);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_LOW);
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                // The span lookup lets some view types span the whole row of the grid.
                GridLayoutManager layoutManager = new GridLayoutManager(context, mColumnCount);
                layoutManager.setSpanSizeLookup(new NewSpanSizeLookup());
                recyclerView.setLayoutManager(layoutManager);
            }
            final float density = this.getActivity().getResources().getDisplayMetrics().density;
            // The width is read after layout, when it is known, and turned into dp, for example
            // 720 px at density 2.0 gives 360.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int widthAds = (int) (recyclerView.getWidth() / density);
                    if (adapter != null)
                        adapter.setWidthAds(widthAds);
                }
            });
            adapter.setOnLoadMoreListener(new NewViewAdapterV2.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onLoadData(false);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Each call starts a new LoadTask. isReload true fetches from offset 0 and replaces the list,
     * false appends after the items already loaded.
     */
    public void onLoadData(boolean isReload) {
        new LoadTask(isReload).execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction listener; any other host fails at
        // attach time with a RuntimeException.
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

    /**
     * Content types for the left and right cells take one span each, and every other view type
     * takes 2, which fills a whole row in the two-column grid.
     */
    public class NewSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            switch (adapter.getItemViewType(position)) {
                case NewViewAdapterGrid.TYPE_CONTENT_LEFT:
                case NewViewAdapterGrid.TYPE_CONTENT_RIGHT:
                    return 1;
                default:
                    return 2;
            }
        }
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
                // The offset is 0 for a reload and otherwise the current size, for example 20
                // items already shown gives getItems(20).
                items.addAll(request.getItems(this.reload ? 0 : itemsView.size()));
                result = items;
            }
            // null when there is no connection; onLoadFinish then treats it as no new items.
            return result;
        }

        @Override
        public void onLoadStart() {
            // Pull-to-refresh already shows the swipe spinner, so the progress bar appears only
            // for first loads, retries and load-more.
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
