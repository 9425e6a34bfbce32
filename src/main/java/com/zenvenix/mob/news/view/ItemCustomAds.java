/*
 * Builds one custom ad card from a layout, filling its title and loading its image with Picasso,
 * using default placeholder and error images.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.fragment.adapter.DefaultImageUtil;

public class ItemCustomAds {
    private ImageView itemImage;
    private TextView itemTitle;
    private ViewGroup view;
    private Context context;

    /**
     * Inflation errors are printed and not thrown, leaving the fields null; later calls to
     * setContentView then fail inside their own catch.
     */
    public ItemCustomAds(Context context) {
        try {
            view = (ViewGroup)
                    LayoutInflater.from(context).inflate(R.layout.content_cus_ads_layout, null);
            itemImage = view.findViewById(R.id.image_content);
            itemTitle = view.findViewById(R.id.title_item);
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContentView(String title, String urlImge, String urlRedirect, int post) {
        try {
            itemTitle.setText(title);
            // fit() resizes the image to the ImageView's measured bounds, and the placeholder and
            // error drawables both come from DefaultImageUtil with index 0.
            Picasso.with(context)
                    .load(urlImge)
                    .placeholder(DefaultImageUtil.getDefaultImageBeforeLoad(0))
                    .error(DefaultImageUtil.getDefaultImageErrorAfterLoad(0))
                    .fit()
                    .into(itemImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewGroup getView() {
        return this.view;
    }
}
