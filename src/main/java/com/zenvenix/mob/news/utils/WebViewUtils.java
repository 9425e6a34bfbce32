/*
 * Resumes or pauses WebView processing by creating a throwaway WebView with the given context and
 * calling its lifecycle methods.
 */
package com.zenvenix.mob.news.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class WebViewUtils {

    public static void resumWebView(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.onResume();
            // resumeTimers and pauseTimers act on every WebView in the process, not only the
            // temporary one created here.
            webView.resumeTimers();
        } catch (Exception e) {
            Log.e("WV", e.getMessage());
        }
    }

    public static void pauseWebView(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.onPause();
            webView.pauseTimers();
        } catch (Exception e) {
            Log.e("WV", e.getMessage());
        }
    }
}
