/*
 * Shows the activity's saved bookmarks in a RecyclerView, newest first, and puts a clear-all
 * button in the activity's toolbar while its view exists. onAttach takes the host as the item
 * listener. onCreate builds the adapter around the itemsBookmarks list, and onCreateView wires the
 * list, the toolbar title and the button before starting a LoadTask; onResume starts another.
 * LoadTask reads the bookmark list from BaseActivity and replaces the contents of itemsBookmarks
 * in place, so the adapter and the clear handler work on that one list instance.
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
public class BookmarkFragment extends BaseFragment {

    /**
     * Bundle key shared by newInstance and onCreate; the stored count chooses between a
     * single-column linear list and a grid.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private NewViewAdapterV2 adapter;
    private NewViewAdapterV2.OnListFragmentInteractionListener mListener;
    /**
     * Backing list owned by this fragment and handed to the adapter; it is cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<Item> itemsBookmarks = new ArrayList<>();
    private TextView alert_data;
    private ProgressBar progressBar;
    /**
     * Default toolbar title, replaced in onCreate by the localized text_bookmark string.
     */
    private String nameFragment="Bookmark";
    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public BookmarkFragment() {
    }

    @SuppressWarnings("unused")
    public static BookmarkFragment newInstance(int columnCount) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a context, which is available here because onAttach runs before onCreate.
        nameFragment=getContext().getResources().getString(R.string.text_bookmark);
        if (getArguments() != null) {
            // When the no-argument constructor was used without arguments, mColumnCount stays at
            // 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // mListener has already been set by onAttach at this point, so the adapter receives the
        // host activity as its listener.
        adapter=new NewViewAdapterV2(itemsBookmarks, mListener,getContext()){
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Reverses positions so the last stored bookmark is shown at the top: with 5
                // items, adapter position 0 binds index 4 and position 4 binds index 0.
                super.onBindViewHolder(holder, getItemCount()-position-1);
            }

            @Override
            public int getItemViewType(int position) {
                // Uses the same reversed index as onBindViewHolder, so each row's view type
                // matches the item actually bound into it.
                return super.getItemViewType(getItemCount()-position-1);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);
        progressBar=view.findViewById(R.id.progress_bar);
        alert_data=view.findViewById(R.id.alert);
        // Set the adapter
        if (view instanceof RelativeLayout) {
            Context context = view.getContext();
            // The list is wired only when the inflated root is a RelativeLayout; otherwise the
            // RecyclerView gets no layout manager or adapter.
            RecyclerView recyclerView = view.findViewById(R.id.list);
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(adapter);
        }
        // Casts the host to BaseActivity, whose toolbar title and action view this screen sets.
        final BaseActivity activity=(BaseActivity)getActivity();
        activity.setTitleToolbar(nameFragment);
        TextView bt_del=new TextView(getContext());
        bt_del.setText(getContext().getResources().getString(R.string.noti_clear_all)+"  ");
        bt_del.setTextColor(Color.parseColor("#FFFFFF"));
        bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the persistent bookmark store first, then the in-memory list, and shows
                // the empty-state alert without reloading.
                activity.getBookmark().truncate();
                itemsBookmarks.clear();
                adapter.notifyDataSetChanged();
                alert_data.setVisibility(View.VISIBLE);
            }
        });
        // The button stays in the toolbar until onDestroyView removes it.
        activity.setViewActionToolBar(bt_del,true);
        // Starts the first load; onResume starts another, and each finishing task replaces the
        // list contents, so whichever finishes last decides what is shown.
        new LoadTask().execute();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so bookmarks saved while another screen was in front appear
        // here.
        new LoadTask().execute();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context fails at attach time with a
        // RuntimeException.
        if (context instanceof NewViewAdapterV2.OnListFragmentInteractionListener) {
            mListener = (NewViewAdapterV2.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the toolbar action view added in onCreateView so the clear button does not stay
        // on other screens.
        super.onDestroyView();
        ((BaseActivity)getActivity()).removeViewActionToolbar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity; the adapter still holds the listener it was given
        // in onCreate.
        mListener = null;
    }

    /**
     * Loads bookmarks through the activity's store; run produces the list that onLoadFinish copies
     * into itemsBookmarks.
     */
    private class LoadTask extends LoadContentAsyncTask<List<NewItem>>{

        @Override
        public List<NewItem> run() throws Exception {
            return ((BaseActivity) getActivity()).getBookmark().getListItemBookmark();
        }

        @Override
        public void onLoadFinish(List<NewItem> items) {
            itemsBookmarks.clear();
            itemsBookmarks.addAll(items);
            // The progress bar is hidden whether or not anything was found, but the alert is
            // hidden only when at least one bookmark came back, so an empty result leaves the
            // alert as it was.
            progressBar.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
            if(itemsBookmarks.size()>0){
                alert_data.setVisibility(View.INVISIBLE);
            }
            Log.v("load bookmark","finish");

        }
    }

}
