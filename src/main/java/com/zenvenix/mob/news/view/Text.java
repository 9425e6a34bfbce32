/*
 * Wraps an inflated layout containing a TextContentDetailView, with chained setters for its text
 * and scaled size.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvenix.mob.news.R;

public class Text {
    private TextContentDetailView textView;
    private LinearLayout view;

    public Text(Context context) {
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.text, null);
        textView = view.findViewById(R.id.text_view);
    }

    /**
     * Any custom layout needs a LinearLayout root and a view with id text_view.
     */
    public Text(Context context, int resLayout) {
        view = (LinearLayout) LayoutInflater.from(context).inflate(resLayout, null);
        textView = view.findViewById(R.id.text_view);
    }

    public Text setText(String text) {
        textView.setText(text);
        return this;
    }

    /**
     * The scale is applied to the view's base size, so 1 restores the original size.
     */
    public Text setText(String text, float scale) {
        textView.setText(text);
        textView.scaleTextSize(scale);
        return this;
    }

    public View getView() {
        return view;
    }
}
