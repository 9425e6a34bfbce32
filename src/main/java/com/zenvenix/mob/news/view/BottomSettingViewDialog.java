/*
 * Shows a bottom sheet where the user toggles night mode and picks small, normal or large text,
 * editing the hosting activity's Setting object. Each constructor inflates the layout through
 * onCreateDialog, which wires the close button, the night mode switch and every child of the text
 * size box, then marks the current size. A text size click stores the new constant, calls the
 * onTextSizeChanged hook and refreshes the three buttons. Changes are only made in memory here;
 * nothing in this class saves them.
 */
package com.zenvenix.mob.news.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.global.NewApplication;

public class BottomSettingViewDialog extends BottomSheetDialog {
    private ImageView btClose;
    private ViewGroup areaSetTextSize;
    private TextView nameOption, btSmallTextSize, btNormalTextSize, btLargeTextSize;
    private Switch switchNightMode;
    private BaseActivity activity;

    public BottomSettingViewDialog(Activity activity) {
        super(activity);
        // The host must be a BaseActivity, since the cast throws ClassCastException otherwise.
        this.activity = (BaseActivity) activity;
        onCreateDialog();
    }

    public BottomSettingViewDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = (BaseActivity) activity;
        onCreateDialog();
    }

    /**
     * Empty hook that subclasses can override; it runs during construction, before any subclass
     * field initializers.
     */
    public void showArea() {
    }

    /**
     * Empty hook that subclasses can override, called after each text size click once the new
     * value is stored.
     */
    public void onTextSizeChanged() {
    }

    public void onCreateDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.navigation_bottom_layout, null);
        areaSetTextSize = view.findViewById(R.id.area_text_size);
        nameOption = view.findViewById(R.id.name_option);
        btClose = view.findViewById(R.id.bt_close);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Bottom Layout size

        btSmallTextSize = view.findViewById(R.id.text_size_small);
        btNormalTextSize = view.findViewById(R.id.text_size_normal);
        btLargeTextSize = view.findViewById(R.id.text_size_large);

        // Bottom Setting Layout
        switchNightMode = view.findViewById(R.id.sw_night_mode);
        // The initial state is set before the listener is attached, so it does not fire the
        // listener and dismiss the dialog.
        switchNightMode.setChecked(activity.getSetting().isNightMode());
        switchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling updates the setting and closes the sheet right away.
                activity.getSetting().setNightMode(b);
                dismiss();
            }
        });

        LinearLayout boxSetTextSize = view.findViewById(R.id.box_select_text_size);
        // Every child of the box gets the same listener; onClickItemInBoxTextSize tells them apart
        // by view id.
        for (int i = 0; i < boxSetTextSize.getChildCount(); i++) {
            boxSetTextSize.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItemInBoxTextSize(view);
                }
            });
        }
        showArea();
        setStateBoxTextSize();

        contentView(view);

    }

    /**
     * The selected size's button is marked selected with white text and the other two turn black;
     * a value outside 0 to 2 leaves all three as they were.
     */
    private void setStateBoxTextSize() {
        Log.v("text type", "" + activity.getSetting().getTextSize());
        switch (activity.getSetting().getTextSize()) {
            case NewApplication.Setting.TEXT_SIZE_SMALL:
                btSmallTextSize.setSelected(true);
                btSmallTextSize.setTextColor(Color.parseColor("#ffffff"));
                btNormalTextSize.setSelected(false);
                btNormalTextSize.setTextColor(Color.parseColor("#000000"));
                btLargeTextSize.setSelected(false);
                btLargeTextSize.setTextColor(Color.parseColor("#000000"));
                break;
            case NewApplication.Setting.TEXT_SIZE_NORMAL:
                btSmallTextSize.setSelected(false);
                btSmallTextSize.setTextColor(Color.parseColor("#000000"));
                btNormalTextSize.setSelected(true);
                btNormalTextSize.setTextColor(Color.parseColor("#ffffff"));
                btLargeTextSize.setSelected(false);
                btLargeTextSize.setTextColor(Color.parseColor("#000000"));
                break;
            case NewApplication.Setting.TEXT_SIZE_LARGE:
                btSmallTextSize.setSelected(false);
                btSmallTextSize.setTextColor(Color.parseColor("#000000"));
                btNormalTextSize.setSelected(false);
                btNormalTextSize.setTextColor(Color.parseColor("#000000"));
                btLargeTextSize.setSelected(true);
                btLargeTextSize.setTextColor(Color.parseColor("#ffffff"));
                break;
            default:
                break;
        }
    }

    /**
     * An unknown id leaves the setting unchanged, but the hook and the button refresh still run.
     */
    private void onClickItemInBoxTextSize(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.text_size_small:
                activity.getSetting().setTextSize(NewApplication.Setting.TEXT_SIZE_SMALL);
                break;
            case R.id.text_size_normal:
                activity.getSetting().setTextSize(NewApplication.Setting.TEXT_SIZE_NORMAL);
                break;
            case R.id.text_size_large:
                activity.getSetting().setTextSize(NewApplication.Setting.TEXT_SIZE_LARGE);
                break;
            default:
                break;
        }
        onTextSizeChanged();
        setStateBoxTextSize();
    }

    public ImageView getBtClose() {
        return btClose;
    }

    public TextView getNameOption() {
        return nameOption;
    }

    /**
     * Returns the area_text_size group, not the box_select_text_size layout that holds the
     * buttons.
     */
    public ViewGroup getBoxSetTextSize() {
        return areaSetTextSize;
    }
}
