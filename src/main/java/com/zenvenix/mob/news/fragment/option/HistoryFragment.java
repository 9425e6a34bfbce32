/*
 * Lists the reading history kept by BaseActivity in a RecyclerView with the most recent entry on
 * top, and adds a clear-all button to the activity's toolbar while its view exists. The host
 * activity is taken as the item listener in onAttach and passed to the adapter built in onCreate.
 * onCreateView sets the layout manager, the title and the button, then starts a LoadTask, and
 * onResume starts one more. Each LoadTask result is copied into the itemsHistory list that the
 * adapter reads, and the clear button empties both the stored history and that list.
 */
package com.zenvenix.mob.news.fragment.option;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.data.action.LoadContentAsyncTask;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2.OnListFragmentInteractionListener}
 * interface.
 */
public class HistoryFragment extends BaseFragment {

    /**
     * Arguments key written by newInstance and read in onCreate to decide between a linear list
     * and a grid.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private NewViewAdapterV2 adapter;
    private NewViewAdapterV2.OnListFragmentInteractionListener mListener;
    /**
     * List shared with the adapter; it is only cleared and refilled, so the reference the adapter
     * holds stays valid.
     */
    private List<Item> itemsHistory = new ArrayList<>();
    private TextView alert_data;
    private ProgressBar progressBar;
    /**
     * Fallback title, overwritten in onCreate with the localized text_history string.
     */
    private String nameFragment="History";
    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public HistoryFragment() {
    }

    @SuppressWarnings("unused")
    public static HistoryFragment newInstance(int columnCount) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is usable here because onAttach has already run.
        nameFragment=getContext().getResources().getString(R.string.text_history);
        if (getArguments() != null) {
            // Without arguments the default of one column is kept.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // mListener was set in onAttach, so the adapter gets the host activity as its listener.
        adapter=new NewViewAdapterV2(itemsHistory, mListener,getContext()){
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Binds from the end of the list: with 3 entries, positions 0, 1 and 2 show
                // indices 2, 1 and 0, so the newest entry comes first.
                super.onBindViewHolder(holder, getItemCount()-position-1);
            }

            @Override
            public int getItemViewType(int position) {
                // Mirrors the index reversal in onBindViewHolder so the view type and the bound
                // item always come from the same entry.
                return super.getItemViewType(getItemCount()-position-1);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        progressBar=view.findViewById(R.id.progress_bar);
        alert_data=view.findViewById(R.id.alert);

        // Set the adapter
        if (view instanceof RelativeLayout) {
            Context context = view.getContext();
            // Only configured when the root view is a RelativeLayout; any other root leaves the
            // RecyclerView without a layout manager or adapter.
            final RecyclerView recyclerView = view.findViewById(R.id.list);
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(adapter);
        }
        // Assumes the host is a BaseActivity, which supplies the toolbar and the history store.
        final BaseActivity activity=(BaseActivity)getActivity();
        activity.setTitleToolbar(nameFragment);
        TextView bt_del=new TextView(getContext());
        bt_del.setText(getContext().getResources().getString(R.string.noti_clear_all)+"  ");
        bt_del.setTextColor(Color.parseColor("#FFFFFF"));
        bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the persistent history before the in-memory list, then shows the
                // empty-state alert; no reload is started.
                activity.getHistory().truncate();
                itemsHistory.clear();
                adapter.notifyDataSetChanged();
                alert_data.setVisibility(View.VISIBLE);
            }
        });
        // The button remains in the toolbar until onDestroyView takes it out.
        activity.setViewActionToolBar(bt_del,true);
        // First load for this view; onResume starts another, and the task that finishes last
        // determines the list contents.
        new LoadTask().execute();
        return view;
    }

    @Override
    public void onResume() {
        // Every resume reloads the history, so entries added on other screens show up when the
        // user returns.
        super.onResume();
        //load data
        new LoadTask().execute();

    }

    @Override
    public void onDestroyView() {
        // Takes down the toolbar action view added in onCreateView so the clear button does not
        // remain after this screen is gone.
        super.onDestroyView();
        ((BaseActivity)getActivity()).removeViewActionToolbar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails immediately with a RuntimeException.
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
        // Releases the activity reference; the adapter keeps the listener passed to it in
        // onCreate.
        mListener = null;
    }


    /**
     * Reads history through the activity; the list returned from run is what onLoadFinish copies
     * into itemsHistory.
     */
    private class LoadTask extends LoadContentAsyncTask<List<NewItem>> {

        @Override
        public List<NewItem> run() throws Exception {
            return ((BaseActivity) getActivity()).getHistory().getListItemHistory();
        }

        @Override
        public void onLoadFinish(List<NewItem> items) {
            itemsHistory.clear();
            itemsHistory.addAll(items);
            // The progress bar is hidden on every finish, while the alert is hidden only for a
            // non-empty result, so an empty history leaves the alert as it was.
            progressBar.setVisibility(View.INVISIBLE);
            if(itemsHistory.size()>0){
                alert_data.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
            Log.v("load history","finish");

        }


    }
}
