/*
 * Robolectric tests of the home screen: the tab bar and pager that HomeFragment builds from the
 * config tabs, paging, refresh and retry in the news lists, the list or grid mode chosen on the
 * settings screen, and the drawer path to a category screen and an article. Each test starts
 * NewsServer, builds a Config from that server's own config JSON and passes it to MainActivity in
 * the launch intent. Lists load asynchronously, so tests poll with waitFor and hasItems, which
 * read the adapter's item list through the package-private static helpers below.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.config.Tab;
import com.zenvenix.mob.news.data.AdsItem;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.fragment.HomeFragment;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterGrid;
import com.zenvenix.mob.news.fragment.adapter.NewViewAdapterV2;
import com.zenvenix.mob.news.fragment.display.ArticleInCategoriesFragment;
import com.zenvenix.mob.news.fragment.display.NewFragment;
import com.zenvenix.mob.news.fragment.display.ThreadNewsFragment;
import com.zenvenix.mob.news.view.ModifiableFragmentAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/** The home tabs, the news lists, the view mode and the category screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Config conf;

    @Before
    public void loadConfig() throws Exception {
        NewsServer.start();
        // Goes through the server config's string form, so Config parses it as plain JSON text.
        conf = new Config(new JSONObject(NewsServer.config().toString()));
    }

    private Intent mainIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // MainActivity reads its tab list from this extra.
        intent.putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        return intent;
    }

    static HomeFragment home(MainActivity main) {
        // The cast fails if a fragment other than HomeFragment sits in frame_container.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static Fragment page(MainActivity main, int position) {
        // Tests call getView on the result, so getItem must return the page the pager already
        // shows, not a freshly made fragment.
        return ((FragmentStatePagerAdapter) home(main).viewPager.getAdapter()).getItem(position);
    }

    static RecyclerView list(Fragment fragment) {
        // getView is null until the fragment's view exists, so call this only after the activity
        // is set up.
        return (RecyclerView) fragment.getView().findViewById(R.id.list);
    }

    static List<?> items(RecyclerView list) {
        // Returns the adapter's live list, not a copy, so a reference kept by a test grows when
        // pages are appended. A list with no adapter yet counts as empty, so polling can start
        // before loading sets one. The cast requires a NewViewAdapterV2; the grid test passes its
        // grid list here too.
        return list.getAdapter() == null ? java.util.Collections.emptyList()
                : ((NewViewAdapterV2) list.getAdapter()).mValues;
    }

    static Callable<Boolean> hasItems(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly: the condition stays true once a later page is appended,
                // e.g. 14 items still meets a wait for 12.
                return items(list).size() >= count;
            }
        };
    }

    private static String title(Object item) {
        // Only for news positions: an AdsItem in the list fails this cast.
        return ((NewItem) item).getTitle();
    }

    @Test
    public void homeShowsOneTabPerConfigTabAndLoadsEachList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // Runs the work posted to the main thread, such as fragment transactions, so the tab
        // layout is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = home(main);
        // One tab per config tab; index 3 is the fourth, labelled Tech.
        assertEquals(4, home.tabLayout.getTabCount());
        assertEquals("Tech", home.tabLayout.getTabAt(3).getText().toString());

        assertTrue(page(main, 0) instanceof NewFragment);
        assertTrue(page(main, 1) instanceof ThreadNewsFragment);
        assertTrue(page(main, 2) instanceof ArticleInCategoriesFragment);
        // Tabs 0 and 1 load without being selected; 12 rows is the first page the next test
        // traces, ads included.
        waitFor("tab 0", hasItems(list(page(main, 0)), 12));
        waitFor("tab 1", hasItems(list(page(main, 1)), 12));
        assertEquals("Town hall gets solar roof", title(items(list(page(main, 0))).get(0)));
        assertEquals("Festival draws visitors from abroad", title(items(list(page(main, 1))).get(0)));
        // Tab 2 has not loaded: its list stays empty until the tab is selected.
        assertTrue(items(list(page(main, 2))).isEmpty());

        // Selecting the tab is what starts its first load.
        home.viewPager.setCurrentItem(2);
        waitFor("tab 2 after it is selected", hasItems(list(page(main, 2)), 12));
        assertEquals("Chess champion keeps title", title(items(list(page(main, 2))).get(0)));
        // The selected position is kept in static state on ModifiableFragmentAdapter, read here
        // after the move to page 2.
        assertEquals(2, ModifiableFragmentAdapter.getPos());
    }

    @Test
    public void newsListHasAdSlotsPagesRefreshesAndRetries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        RecyclerView list = list(page(main, 0));
        waitFor("first page", hasItems(list, 12));
        List<?> items = items(list);
        // ads-pos-arr "4,9,...": an ad after the 4th and the 9th news item of the page
        assertEquals(12, items.size());
        // Tracing the slots: news at 0 to 3, ad at 4, news at 5 to 9 (the 9th news item is at
        // index 9), ad at 10, one more news item at 11, so the 12 rows hold 10 news items and 2
        // ads.
        assertTrue(items.get(4) instanceof AdsItem);
        assertTrue(items.get(10) instanceof AdsItem);

        // Scrolling to the last row makes the list ask for the next page.
        list.scrollToPosition(items.size() - 1);
        waitFor("second page", hasItems(list, 14));
        // items is the reference taken before scrolling, so these checks also prove the page was
        // appended into the same list: row 0 is unchanged and row 13 comes from the new page.
        assertEquals("Town hall gets solar roof", title(items.get(0)));
        assertEquals("City council approves riverside park", title(items.get(13)));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(main, 0).getView().findViewById(R.id.swipeLoad);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener, and
        // setRefreshing(true) does not call it, so the test reads the field and calls onRefresh as
        // a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("refresh from offset 0", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly 12, not at least: a refresh reloads from offset 0 and replaces the 14
                // rows with one fresh page.
                return items(list).size() == 12;
            }
        });

        // A list that comes back empty (offline) shows the retry area; a tap loads again.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be switched back on after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Tab 3 (Tech) travels as the tab extra that DetailCategoryActivity reads.
        Tab tab = conf.getTabs().get(3);
        Intent category = new Intent(main, DetailCategoryActivity.class).putExtra("tab", tab);
        DetailCategoryActivity screen = Robolectric.buildActivity(DetailCategoryActivity.class, category).setup().get();
        final View retry = screen.findViewById(R.id.alert_content);
        waitFor("retry area", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
        // Back online before the tap, so the retry load can succeed.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        waitFor("list after retry", hasItems((RecyclerView) screen.findViewById(R.id.list), 12));
        // Once the list has loaded the retry area is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    @Test
    public void viewModeSwitchRebuildsHomeAsListOrGrid() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        RecyclerView grid = list(page(main.get(), 0));
        // Grid is the mode on a fresh start, before the view switch in settings has been turned
        // on.
        assertTrue(grid.getAdapter() instanceof NewViewAdapterGrid);
        waitFor("grid items", hasItems(grid, 12));
        // Two columns: the first item spans both, the next ones take one each.
        GridLayoutManager columns = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, columns.getSpanCount());
        assertEquals(2, columns.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, columns.getSpanSizeLookup().getSpanSize(1));

        // MainActivity is stopped while the settings screen is up, and restarted after the switch
        // changes.
        main.pause().stop();
        Intent settings = new Intent(main.get(), SettingActivity.class)
                .putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        ((Switch) setting.get().findViewById(R.id.sw_view_read_menu)).setChecked(true);
        // Turning the switch on finishes the settings screen at once, with no back press.
        assertTrue(setting.get().isFinishing());
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = list(page(main.get(), 0)).getAdapter();
        assertFalse(adapter instanceof NewViewAdapterGrid);
        // After the restart the home pages are rebuilt in list mode: a plain NewViewAdapterV2, not
        // the grid adapter.
        assertTrue(adapter instanceof NewViewAdapterV2);

        main.pause().stop();
        setting = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        ((Switch) setting.get().findViewById(R.id.sw_view_read_menu)).setChecked(false);
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the switch off brings the grid back after the next restart.
        assertTrue(list(page(main.get(), 0)).getAdapter() instanceof NewViewAdapterGrid);
    }

    @Test
    public void drawerTabOpensCategoryScreenWhoseItemOpensTheArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        ListView tabs = (ListView) main.findViewById(R.id.tab_list);
        assertEquals(4, tabs.getAdapter().getCount());
        // performItemClick takes the row view, position and id; row 2 is the Sport tab.
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);

        // The click only records the start; the test builds the category screen itself from the
        // recorded intent.
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailCategoryActivity.class.getName(), category.getComponent().getClassName());
        DetailCategoryActivity screen = Robolectric.buildActivity(DetailCategoryActivity.class, category).setup().get();
        assertEquals("Sport", ((TextView) screen.findViewById(R.id.title_toolbar)).getText().toString());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        waitFor("category list", hasItems(list, 12));
        assertEquals("Chess champion keeps title", title(items(list).get(0)));

        // getChildAt(0) is the first laid-out row, which is item 0 only while the list is
        // unscrolled.
        list.getChildAt(0).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailNewActivity.class.getName(), article.getComponent().getClassName());
        // The article screen gets the clicked NewItem as the parcelable itemNews and the tab name
        // as nameTab.
        assertEquals("Chess champion keeps title", ((NewItem) article.getParcelableExtra("itemNews")).getTitle());
        assertEquals("Sport", article.getStringExtra("nameTab"));
    }
}
