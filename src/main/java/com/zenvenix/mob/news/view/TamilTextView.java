/*
 * Text view that applies a font from app assets, chosen by the android:textStyle attribute and
 * read through FontCache. Each constructor sets the font name prefix first, then loads the
 * typeface, and subclasses can override selectTypeface to map styles to other files. scaleTextSize
 * resizes text relative to the size captured at construction.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TamilTextView extends AppCompatTextView {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    protected String fontPreName;
    /**
     * Captured once, after the superclass constructor has applied XML attributes, so it is the
     * base size for every later scale.
     */
    private float textDefault = getTextSize();

    public TamilTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontName();
        applyCustomFont(context, attrs);
    }

    public TamilTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontName();
        applyCustomFont(context, attrs);
    }

    public TamilTextView(Context context) {
        super(context);
        initFontName();
        applyCustomFont(context, 0);
    }

    /**
     * Scales from the captured base, so calls never compound: with a 40px base, 1.5 gives 60px and
     * a second 1.5 still gives 60px.
     */
    public void scaleTextSize(float scale) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textDefault * scale);
    }

    private void applyCustomFont(Context context, int textStyle) {
        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Reads the raw android:textStyle int; if it is absent, NORMAL is used and the Regular
        // font loads.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        applyCustomFont(context, textStyle);
    }

    public void initFontName() {
        this.fontPreName = "Roboto";
    }

    /**
     * BOLD loads the Medium file here, e.g. "Roboto-Medium.ttf", and any unknown style falls back
     * to Regular.
     */
    public Typeface selectTypeface(Context context, int textStyle) {
        // maps the android:textStyle value to a font file in the assets
        switch (textStyle) {
            case Typeface.NORMAL:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
            case Typeface.BOLD:
                return FontCache.getTypeface(fontPreName + "-Medium.ttf", context);
            case Typeface.ITALIC:
                return FontCache.getTypeface(fontPreName + "-Italic.ttf", context);
            case Typeface.BOLD_ITALIC:
                return FontCache.getTypeface(fontPreName + "-BoldItalic.ttf", context);
            default:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
        }

    }


}
