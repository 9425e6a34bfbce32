/*
 * Text view for article detail content that differs from its parent only in the font files it maps
 * text styles to.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextContentDetailView extends TamilTextView {

    public TextContentDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextContentDetailView(Context context) {
        super(context);
    }

    public TextContentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the parent, BOLD loads the Bold file, e.g. "Roboto-Bold.ttf", instead of Medium; the
     * parent constructor calls this override while applying the font.
     */
    public Typeface selectTypeface(Context context, int textStyle) {
        // maps the android:textStyle value to a font file in the assets
        switch (textStyle) {
            case Typeface.NORMAL:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
            case Typeface.BOLD:
                return FontCache.getTypeface(fontPreName + "-Bold.ttf", context);
            case Typeface.ITALIC:
                return FontCache.getTypeface(fontPreName + "-Italic.ttf", context);
            case Typeface.BOLD_ITALIC:
                return FontCache.getTypeface(fontPreName + "-BoldItalic.ttf", context);
            default:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
        }

    }
}
