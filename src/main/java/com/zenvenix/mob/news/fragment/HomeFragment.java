/*
 * Builds the home screen: a ViewPager with one page per tab in the Config from the arguments, tied
 * to a TabLayout and a settings button. Page 0 is a NewFragment and page 1 a ThreadNewsFragment,
 * each created once per HomeFragment; other pages are ArticleInCategoriesFragment instances kept
 * by position in a map. Category pages load their data lazily: pageLoaded records positions
 * already started, and selecting a page starts it and the page after it. onCreateView must run
 * before init, since init reads the views and the config it sets.
 */
package com.zenvenix.mob.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvenix.mob.news.IntentConfig;
import com.zenvenix.mob.news.MainActivity;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.SettingActivity;
import com.zenvenix.mob.news.base.BaseFragment;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.fragment.display.ArticleInCategoriesFragment;
import com.zenvenix.mob.news.fragment.display.NewFragment;
import com.zenvenix.mob.news.fragment.display.ThreadNewsFragment;
import com.zenvenix.mob.news.view.ModifiableFragmentAdapter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Adapter given every tab page at once in atFristInit.
     */
    private HomeFragementAdapter newModifyFragmentAdapter = null;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * App config from the arguments; init and addTab read its tab list, so it must be present.
     */
    private Config conf;
    private MainActivity activity;
    private NewFragment newFragment = new NewFragment();
    private ThreadNewsFragment streamNewsFragment = new ThreadNewsFragment();
    /**
     * Category fragments by page position; only positions 2 and up are stored here.
     */
    private HashMap<Integer, ArticleInCategoriesFragment> detailCategoriesFragmentMap = new HashMap<>();
    /**
     * Positions whose data load has been started; 0 and 1 are added up front, so lazyLoadData
     * never starts them.
     */
    private HashSet<Integer> pageLoaded = new HashSet<>();
    private ImageView menuButton;


    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            conf = bundle.getParcelable(IntentConfig.CONFIG_APP_CONFIG);
        }


        activity = (MainActivity) getActivity();
        tabLayout = view.findViewById(R.id.tabs);
        menuButton = view.findViewById(R.id.button_menu_in_tablayout);
        viewPager = view.findViewById(R.id.pager);

        // A new map per view creation, so addTab builds fresh category fragments instead of
        // reusing ones from a destroyed view; those new fragments have not been loaded yet.
        detailCategoriesFragmentMap = new HashMap<>();
        // Cleared with the map, since the new fragments have not started loading.
        pageLoaded.clear();

        this.init();
        return view;
    }


    public void init() {

        // Opens settings with the same config and a slide animation.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_int_right, R.anim.slide_out_left);
            }
        });

        newModifyFragmentAdapter = new HomeFragementAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(newModifyFragmentAdapter);
        // The offscreen limit equals the tab count, so every page stays alive once created and is
        // not rebuilt on swipe.
        viewPager.setOffscreenPageLimit(conf.getTabs().size());
        this.atFristInit();

        // Posted to the TabLayout's queue, so the tabs are linked to the pager after the current
        // work, once the adapter has its pages.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the chosen position in MainActivity's static field, where other code can
                // read the current tab.
                MainActivity.tabSelected = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Starts the selected page and the next one, so the next swipe finds data already
                // loading. Example: selecting page 3 starts 3 and 4; selecting 3 again does
                // nothing, since both are in pageLoaded.
                try {
                    lazyLoadData(position);
                    for (int i = position; i < position + 2; i++) {
                        lazyLoadData(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A position is marked before its fragment is looked up, so positions with no fragment, such
     * as one past the last tab, are also marked and never looked up again.
     */
    public void lazyLoadData(int position) {
        if (!pageLoaded.contains(position)) {
            pageLoaded.add(position);
            ArticleInCategoriesFragment fragment = detailCategoriesFragmentMap.get(position);
            if (fragment != null) {
                fragment.initUx();
                fragment.startLoadData();
            }
        }
    }

    /**
     * Adds every tab before one notifyDataSetChanged, so the adapter sees the full page list at
     * once.
     */
    private void atFristInit() {
        pageLoaded.add(0);
        pageLoaded.add(1);
        for (int i = 0; i < conf.getTabs().size(); i++) {
            addTab(i);
        }
        newModifyFragmentAdapter.notifyDataSetChanged();
    }

    /**
     * Each page gets its own tab, the full tab list and the view mode in a Bundle; page 1 also
     * gets the whole config under "conf".
     */
    private void addTab(int position) {
        Fragment f = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab", conf.getTabs().get(position));
        bundle.putParcelableArrayList("tabs", conf.getTabs());
        bundle.putBoolean("viewMode", activity.getSetting().getViewMode());

        switch (position) {
            case 0:
                f = newFragment;
                f.setArguments(bundle);
                break;
            case 1:
                bundle.putParcelable("conf", conf);
                f = streamNewsFragment;
                f.setArguments(bundle);
                break;

            default:
                // A fragment already in the map is reused with new arguments instead of replaced.
                if (detailCategoriesFragmentMap.containsKey(position)) {
                    f = detailCategoriesFragmentMap.get(position);
                } else {
                    f = new ArticleInCategoriesFragment();
                    detailCategoriesFragmentMap.put(position, (ArticleInCategoriesFragment) f);

                }
                f.setArguments(bundle);
                break;
        }
        if (f != null) {
            newModifyFragmentAdapter.add(f, conf.getTabs().get(position).nameTab(), bundle);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumWebView();

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    class HomeFragementAdapter extends ModifiableFragmentAdapter {

        public HomeFragementAdapter(Context c, FragmentManager fragmentManager) {
            super(c, fragmentManager);
        }

    }
}
