/*
 * Builds the settings screen and turns each tap into either a change to the shared setting object
 * or a fragment swap. In onCreateView the two switches are set from the setting that the hosting
 * BaseActivity holds, and only then does initFragment attach the listeners. Each toggle writes the
 * new value into that setting and then reports an action code to the host through
 * OnHeadlineSelectedListener. The bookmark, history and weather rows replace the content of
 * setting_frame_container, and the rate row opens the app's store page. onAttach must succeed
 * first, because every switch listener calls mCallback.
 */
package com.zenvenix.mob.news.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.fragment.option.BookmarkFragment;
import com.zenvenix.mob.news.fragment.option.HistoryFragment;
import com.zenvenix.mob.news.fragment.option.WeatherFragment;
import com.zenvenix.mob.news.global.NewApplication;

public class SettingFragment extends BaseFragment {

    /**
     * The host activity, cast in onAttach; the switch listeners call it on every toggle without
     * checking for null.
     */
    OnHeadlineSelectedListener mCallback;

    /**
     * Contract the host activity must implement: 1 and 2 mean night mode was turned on and off, 3
     * means the view switch was checked (view mode set false), and 4 means it was unchecked (view
     * mode set true).
     */
    public interface OnHeadlineSelectedListener {
        void onSettingAction(int paramsAction);
    }

    Switch switchNightMode = null;
    Switch switchViewMode = null;
    /**
     * Setting object fetched from the hosting BaseActivity in onCreateView; the switch listeners
     * write into it before they notify the host.
     */
    private NewApplication.Setting setting = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        switchNightMode = view.findViewById(R.id.sw_night_mode_menu);
        switchViewMode = view.findViewById(R.id.sw_view_read_menu);
        // The host must be a BaseActivity, or this cast throws.
        setting = ((BaseActivity) getActivity()).getSetting();
        switchNightMode.setChecked(setting.isNightMode());
        // This switch shows the inverse of the stored value, so a view mode of true leaves it
        // unchecked, which matches the inverted writes in its listener.
        switchViewMode.setChecked(!setting.getViewMode());
        // The switches get their states before initFragment adds the listeners, so these
        // setChecked calls do not fire setting writes or host callbacks.
        initFragment(view);
        return view;
    }

    public void initFragment(View view) {
        LinearLayout bookMarkLayout = view.findViewById(R.id.bookmark);
        bookMarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchBookmarkFragment();
            }
        });

        LinearLayout historyLayout = view.findViewById(R.id.history);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchHistoryFragment();
            }
        });

        LinearLayout weatherLayout = view.findViewById(R.id.weather);
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchWeatherFragment();
            }
        });

        LinearLayout rateLayout = view.findViewById(R.id.rate_app);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoRate();
            }
        });

        // The setting is updated before the host is told, so a host that reads the setting inside
        // onSettingAction already sees the new value.
        switchNightMode.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setting.setNightMode(true);
                    mCallback.onSettingAction(1);
                } else {
                    setting.setNightMode(false);
                    mCallback.onSettingAction(2);

                }
            }
        });
        // Inverted mapping: checked stores false and sends 3, unchecked stores true and sends 4.
        switchViewMode.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setting.setViewMode(false);
                    mCallback.onSettingAction(3);
                } else {
                    setting.setViewMode(true);
                    mCallback.onSettingAction(4);

                }
            }
        });
    }

    public void gotoRate() {
        final Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        final Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);

        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market scheme, so the user sees a toast
            // instead of a crash.
            Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Each row handler builds a new fragment instance and replaces whatever is in
     * setting_frame_container, using the activity's fragment manager.
     */
    public void switchHistoryFragment() {
        HistoryFragment historyFragment = new HistoryFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.setting_frame_container, historyFragment);
        // Adding the transaction to the back stack makes Back undo the replace and bring back the
        // previous content of the container.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public void switchWeatherFragment() {
        WeatherFragment weatherFragment = new WeatherFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.setting_frame_container, weatherFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public void switchBookmarkFragment() {
        BookmarkFragment bookmarkFragment = new BookmarkFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.setting_frame_container, bookmarkFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, at attach time, with a
            // message that names the interface.
            mCallback = (OnHeadlineSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
