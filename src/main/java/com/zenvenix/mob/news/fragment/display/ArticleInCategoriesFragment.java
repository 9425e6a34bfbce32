/*
 * Shows a category's article list in a single-column linear layout, using NewFragment's fields and
 * load task, but sets up the adapter later than NewFragment does. Its initConfig and initDisplay
 * are empty, so onCreate reads no arguments and builds no adapter. onCreateView wires the views
 * but starts no load. initUx must then read the tab, config and view mode, choose the adapter and
 * attach it, and startLoadData starts the first fetch. initUx needs recyclerView, so it has to run
 * after onCreateView, and a load needs the request that initUx creates.
 */
package com.zenvenix.mob.news.fragment.display;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.config.Tab;
import com.zenvenix.mob.news.data.action.Request;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;
import com.zenvenix.mob.news.fragment.adapter.StreamNewsAdapter;

public class ArticleInCategoriesFragment extends NewFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initConfig() {

    }

    @Override
    public void initDisplay() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_list, container, false);
        progressBar = view.findViewById(R.id.progress_bar);

        alert_content = view.findViewById(R.id.alert_content);
        alert_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries a load that appends to the list (offset equals the current item count)
                // when the empty-list alert is tapped.
                onLoadData(false);
            }
        });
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
            // A linear layout manager is used whatever mColumnCount holds.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            final float density = this.getActivity().getResources().getDisplayMetrics().density;
            // The width is read in a posted runnable because the RecyclerView has no measured
            // width until layout has run. Dividing by density converts pixels to dp, for example
            // 1080 px at density 3.0 gives 360. adapter may still be null here if initUx has not
            // run.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int widthAds = (int) (recyclerView.getWidth() / density);
                    if (adapter != null)
                        adapter.setWidthAds(widthAds);
                }
            });
        }
        return view;
    }

    public void startLoadData() {
        onLoadData(false);
    }

    public void initUx() {
        if (getArguments() != null) {
            request = new Request((Tab) getArguments().getParcelable("tab"));
            config = getArguments().getParcelable("conf");
            viewMode = getArguments().getBoolean("viewMode");
        }
        // In view mode the stream adapter is used, otherwise the plain V2 adapter. Both share
        // itemsView, so the load task fills whichever adapter is active.
        if (viewMode) {
            adapter = new StreamNewsAdapter(itemsView, mListener, getContext());
            mColumnCount = 2;
        } else {
            adapter = new NewViewAdapterV2(itemsView, mListener, getContext());
            mColumnCount = 1;
        }
        // Reaching the end of the list loads the next page, appending at an offset equal to the
        // current item count.
        adapter.setOnLoadMoreListener(new NewViewAdapterV2.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadData(false);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
