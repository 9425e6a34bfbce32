/*
 * Caches typefaces loaded from app assets by file name, so each font file is read only once and
 * later requests return the same instance.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    public static HashMap<String, Typeface> map = new HashMap<>();

    /**
     * Get a font and cache it for future requests.
     */
    public static Typeface getTypeface(String fontname, Context context) {
        Typeface tf = null;

        // The map is public and can be reassigned, so a null value is replaced before use.
        if (map == null) {
            map = new HashMap<String, Typeface>();
        }

        if (map.containsKey(fontname)) {
            tf = map.get(fontname);
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), fontname);
            map.put(fontname, tf);
        }

        return tf;
    }

}
