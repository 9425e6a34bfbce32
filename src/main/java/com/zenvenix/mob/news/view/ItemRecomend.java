/*
 * Builds one recommended news card from a NewItem: title, source and time text, an image loaded by
 * Picasso with default placeholder and error images, and a video indicator. Any error in building
 * or filling the card is printed, not thrown.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.fragment.adapter.DefaultImageUtil;
import com.zenvenix.mob.news.utils.PicassoTrustAll;

public class ItemRecomend {
    private ImageView itemImage, isExVideo;
    private TextView itemTitle;
    private TextView itemSource;
    private TextView itemTime;
    private ViewGroup view;
    private Context context;

    /**
     * Inflation errors are printed and leave the fields null, so a later setContentView fails
     * quietly in its own catch.
     */
    public ItemRecomend(Context context) {
        try {
            view = (ViewGroup)
                    LayoutInflater.from(context).inflate(R.layout.content_recommend_layout, null);
            itemImage = view.findViewById(R.id.image_content);
            isExVideo = view.findViewById(R.id.is_exist_video);
            itemTitle = view.findViewById(R.id.title_item);
            itemSource = view.findViewById(R.id.source);
            itemTime = view.findViewById(R.id.time_up);
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item throws at the first getter and is only printed.
     */
    public void setContentView(NewItem item, int post) {
        try {
            itemTitle.setText(item.getTitle());
            itemSource.setText(item.getSource());
            itemTime.setText(item.getTimeUp());
            PicassoTrustAll.getInstance(context);
            Picasso.with(context)
                    .load(item.getUrlImage())
                    .placeholder(DefaultImageUtil.getDefaultImageBeforeLoad(0))
                    .error(DefaultImageUtil.getDefaultImageErrorAfterLoad(0))
                    .fit()
                    .into(itemImage);
            // INVISIBLE keeps the icon's space, so text does not shift between cards with and
            // without video.
            if (item.isExistVideo()) isExVideo.setVisibility(View.VISIBLE);
            else isExVideo.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewGroup getView() {
        return view;
    }
}
