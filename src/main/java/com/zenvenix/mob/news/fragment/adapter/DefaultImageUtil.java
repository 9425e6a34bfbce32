/*
 * Maps a list position onto one of the ic_random_color placeholder drawables, so neighbouring rows
 * get different colours; both public wrappers return the same drawable for the loading image and
 * the error image.
 */
package com.zenvenix.mob.news.fragment.adapter;

import com.zenvenix.mob.news.R;

public class DefaultImageUtil {
    static int numberOfDefaultImage = 4;

    public static int getDefaultImage(int position) {
        // The remainder lies between 0 and 3 for non-negative positions: position 5 gives 15 % 4 =
        // 3, so ic_random_color_3, and position 2 gives 12 % 4 = 0, so the default
        // ic_random_color_0.
        int rvalue = (position + 10) % numberOfDefaultImage;
        int imageId;
        switch (rvalue) {
            case 1:
                imageId = R.drawable.ic_random_color_1;
                break;
            case 2:
                imageId = R.drawable.ic_random_color_2;
                break;
            case 3:
                imageId = R.drawable.ic_random_color_3;
                break;
            case 4:
                imageId = R.drawable.ic_random_color_4;
                break;
            default:
                imageId = R.drawable.ic_random_color_0;

        }
        return imageId;
    }

    public static int getDefaultImageErrorAfterLoad(int position) {
        return getDefaultImage(position);
    }

    public static int getDefaultImageBeforeLoad(int position) {
        return getDefaultImage(position);
    }

}
