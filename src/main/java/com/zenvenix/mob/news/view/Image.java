/*
 * Wraps an inflated layout made of a titled image. Setters show and scale the title text and load
 * the image URL into the ImageView with Picasso, returning this so calls can be chained.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.utils.PicassoTrustAll;

public class Image {
    private ImageView imageView;
    private TamilTextView titleImg;
    private LinearLayout view;
    private Context context;

    /**
     * Inflates R.layout.image; the root must be a LinearLayout holding title_image_view and
     * image_view.
     */
    public Image(Context context) {
        this.context = context;
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.image, null);
        titleImg = view.findViewById(R.id.title_image_view);
        imageView = view.findViewById(R.id.image_view);
    }

    /**
     * Any custom layout passed here needs a LinearLayout root with the same two view ids.
     */
    public Image(Context context, int resLayout) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(resLayout, null);
        titleImg = view.findViewById(R.id.title_image_view);
        imageView = view.findViewById(R.id.image_view);
    }

    /**
     * method for set image content text to fill news detail structure data
     **/
    public Image setContent(String urlImg, String text) {
        // A scale of 1 keeps the title at its baseline size.
        return setContent(urlImg, text, 1);
    }

    /**
     * method for set image content text to fill news detail structure data
     **/
    public Image setContent(String urlImg, String text, float scale) {
        // The title is made visible on each call, so a view hidden in the layout shows once
        // content is set.
        titleImg.setVisibility(View.VISIBLE);
        titleImg.setText(text);
        titleImg.scaleTextSize(scale);
        PicassoTrustAll.getInstance(context);
        Picasso.with(context)
                .load(urlImg)
                .into(imageView);
        return this;
    }

    public Image setImage(String urlImg) {
        PicassoTrustAll.getInstance(context);
        Picasso.with(context)
                .load(urlImg)
                .into(imageView);
        return this;
    }

    public Image setTitle(String title) {
        // A scale of 1 keeps the title at its baseline size.
        return setTitle(title, 1);
    }

    public Image setTitle(String title, float scale) {
        titleImg.setVisibility(View.VISIBLE);
        titleImg.setText(title);
        titleImg.scaleTextSize(scale);
        return this;
    }

    public View getView() {
        return view;
    }
}
