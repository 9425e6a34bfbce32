/*
 * Base fragment that offers subclasses a network check and WebView pause and resume through
 * WebViewUtils, each using the fragment's context.
 */
package com.zenvenix.mob.news.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvenix.mob.news.utils.NetworkUtils;
import com.zenvenix.mob.news.utils.WebViewUtils;

public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; a subclass overrides this to supply its layout.
        return null;
    }

    public boolean isConnected() {
        return NetworkUtils.isConnected(getContext());
    }

    protected void resumWebView() {
        WebViewUtils.resumWebView(getContext());
    }

    protected void pauseWebView() {
        WebViewUtils.pauseWebView(getContext());
    }

}
