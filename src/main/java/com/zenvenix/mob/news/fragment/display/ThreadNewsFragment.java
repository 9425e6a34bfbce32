/*
 * Same as NewFragment except that view mode uses the StreamNewsAdapter with two columns, laid out
 * in NewFragment's grid with its span lookup, and the plain V2 adapter otherwise.
 */
package com.zenvenix.mob.news.fragment.display;

import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;
import com.zenvenix.mob.news.fragment.adapter.StreamNewsAdapter;

public class ThreadNewsFragment extends NewFragment {
    @Override
    public void initDisplay() {
        if (viewMode) {
            adapter = new StreamNewsAdapter(itemsView, mListener, getContext());
            mColumnCount = 2;
        } else {
            adapter = new NewViewAdapterV2(itemsView, mListener, getContext());
            mColumnCount = 1;
        }
    }
}
