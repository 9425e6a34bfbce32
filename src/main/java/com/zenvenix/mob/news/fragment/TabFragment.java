/*
 * Lists the tab names from the Config that the host activity got in its start extras, and on a tap
 * passes the matching Tab to the host through OnListFragmentInteractionListener. onAttach sets
 * that listener and onDetach clears it, so taps only reach a host that is attached.
 */
package com.zenvenix.mob.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvenix.mob.news.IntentConfig;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.config.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The config's tabs, listed in MainActivity's drawer. A tapped tab is handed to the host activity,
 * which must implement OnListFragmentInteractionListener.
 */
public class TabFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach; while it is null, taps are dropped.
     */
    private OnListFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView view = (ListView) inflater.inflate(R.layout.fragment_tab_list, container, false);
        // The config comes in the host's start extras; without them the list stays empty.
        Config conf = getActivity().getIntent().getParcelableExtra(IntentConfig.CONFIG_APP_CONFIG);
        // Final so the click listener below can read it. The names are built in this list's order,
        // so a list position picks the same Tab.
        final List<Tab> tabs = conf == null ? new ArrayList<Tab>() : conf.getTabs();
        List<String> names = new ArrayList<>();
        for (Tab tab : tabs) {
            names.add(tab.nameTab());
        }
        view.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Guards against a tap that arrives after onDetach has cleared the listener.
                if (mListener != null) {
                    mListener.onListFragmentInteraction(tabs.get(position));
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time, instead of on
        // the first tap.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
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

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Tab item);
    }
}
