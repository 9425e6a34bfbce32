/*
 * Robolectric tests of SettingActivity and what it keeps: the night mode switch, the rows that
 * open bookmarks, history, weather or the store page, the bookmark and history lists with their
 * clear-all action, the weather screen fed by simulated location fixes, and settings and a
 * coordinate read back after a stop. The setup step opens settings as a user would, from the home
 * screen's menu button, and keeps the resulting intent. Each test builds its own SettingActivity
 * from that intent; openRow does so, clicks one row and runs the main looper so the row's screen
 * is in place.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvenix.mob.news.base.BaseActivity;
import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.data.database.DatabaseOpenHelper;
import com.zenvenix.mob.news.data.local.History;
import com.zenvenix.mob.news.fragment.option.BookmarkFragment;
import com.zenvenix.mob.news.fragment.option.HistoryFragment;
import com.zenvenix.mob.news.fragment.option.WeatherFragment;
import com.zenvenix.mob.news.global.NewApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.NewsServer;

/** The settings screen, bookmarks, history, weather and the settings kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * The SettingActivity intent captured from the home menu button, reused to build every
     * settings screen in a test.
     */
    private Intent settings;

    @Before
    public void openSettingsFromHome() throws Exception {
        NewsServer.start();
        app = RuntimeEnvironment.getApplication();
        Config conf = new Config(new JSONObject(NewsServer.config().toString()));
        Intent intent = new Intent(app, MainActivity.class).putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The click only records the start of SettingActivity; its intent is read back on the next
        // line.
        main.findViewById(R.id.button_menu_in_tablayout).performClick();
        settings = shadowOf(main).getNextStartedActivity();
        // Home is finished once its intent is captured; the tests work only with settings screens.
        main.finish();
    }

    private SettingActivity openRow(int row) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        activity.findViewById(row).performClick();
        // Runs the work the row click posted, so shown() and the fragment's views are ready.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(SettingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.setting_frame_container);
    }

    private static NewItem item(int index) throws Exception {
        // id, tte and ctn are the JSON keys NewItem is built from; index 1 gives id 1 and title
        // Item 1, with an empty ctn array.
        return new NewItem(new JSONObject().put("id", index).put("tte", "Item " + index).put("ctn", new JSONArray()));
    }

    private static String title(RecyclerView list, int row) {
        // Reads a laid-out row, so row is a child index on screen, not an adapter position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.title_item)).getText().toString();
    }

    @Test
    public void switchesActAndRowsOpenTheirScreensAndRate() throws Exception {
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity night = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        ((Switch) night.findViewById(R.id.sw_night_mode_menu)).setChecked(true);
        // Turning the switch on sets night mode and closes the screen at once.
        assertTrue(night.getSetting().isNightMode());
        assertTrue(night.isFinishing());
        SettingActivity day = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // A new screen starts with the switch on, so the setting outlived the screen that changed
        // it.
        assertTrue(((Switch) day.findViewById(R.id.sw_night_mode_menu)).isChecked());
        ((Switch) day.findViewById(R.id.sw_night_mode_menu)).setChecked(false);
        assertFalse(day.getSetting().isNightMode());

        assertTrue(shown(openRow(R.id.bookmark)) instanceof BookmarkFragment);
        assertTrue(shown(openRow(R.id.history)) instanceof HistoryFragment);
        assertTrue(shown(openRow(R.id.weather)) instanceof WeatherFragment);

        SettingActivity rate = openRow(R.id.rate_app);
        // Rating starts an intent whose data is the market URI for the app's package.
        assertEquals("market://details?id=com.zenvenix.mob.news", shadowOf(rate).getNextStartedActivity().getDataString());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the second tap takes the no-market path and shows a toast; the
        // expected text keeps its leading space.
        shadowOf(app).checkActivities(true);
        openRow(R.id.rate_app);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksListNewestFirstClearAllAndOpen() throws Exception {
        NewApplication application = (NewApplication) app;
        // Item 1 is added before item 2, so newest first puts item 2 on top.
        application.getBookmark().add(item(1));
        application.getBookmark().add(item(2));
        SettingActivity activity = openRow(R.id.bookmark);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor("bookmarks", rows(list, 2));
        assertEquals("Item 2", title(list, 0));
        assertEquals("Item 1", title(list, 1));

        // Row 1 on screen is item 1, the older bookmark.
        list.getChildAt(1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, ((NewItem) article.getParcelableExtra("itemNews")).getId());

        ((ViewGroup) activity.findViewById(R.id.area_action)).getChildAt(0).performClick();
        // Runs the clear-all click, on the first child of area_action, before the list and the
        // empty-state alert are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alert).getVisibility());
        // Reloading from the database shows the clear reached storage, not only the list on
        // screen.
        application.getBookmark().loadBookmarkInDb();
        assertTrue(application.getBookmark().getListItemBookmark().isEmpty());
    }

    @Test
    public void historyListNewestFirstKeptToItsLimitAndClearAll() throws Exception {
        NewApplication application = (NewApplication) app;
        // 55 entries, so ids 1 to 4 fall more than 50 below the newest id.
        for (int i = 1; i <= 55; i++) {
            application.getHistory().add(item(i));
        }
        SettingActivity activity = openRow(R.id.history);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        waitFor("history", rows(list, 1));
        assertEquals("Item 55", title(list, 0));

        // Loading history (as each start does) deletes the rows more than 50 below the newest.
        new History(new DatabaseOpenHelper(app));
        // Trace: ids run 1 to 55 and the newest is 55; ids 1 to 4 are more than 50 below it and
        // go, leaving ids 5 to 55, 51 rows. Index 0 holding id 5 shows the stored list is oldest
        // first, while the screen puts item 55 on top. The count is read from a second instance
        // loaded after the first has trimmed.
        History restarted = new History(new DatabaseOpenHelper(app));
        assertEquals(51, restarted.getListItemHistory().size());
        assertEquals(5, restarted.getListItemHistory().get(0).getId());

        ((ViewGroup) activity.findViewById(R.id.area_action)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // A History freshly loaded from the database is empty too, so clearing reached storage.
        assertTrue(new History(new DatabaseOpenHelper(app)).getListItemHistory().isEmpty());
    }

    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts laid-out rows, not adapter items.
                return list.getChildCount() >= count;
            }
        };
    }

    private static Callable<Boolean> textIs(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        };
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void weatherFromANetworkFixAfterPermissionThenReload() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        SettingActivity activity = controller.get();
        // No saved coordinate, so the weather screen has to ask for a fix and, before that, for
        // location permission.
        activity.setLocation(null);
        activity.findViewById(R.id.weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // Granted in the shadow and reported through onRequestPermissionsResult, as the system
        // would after the user accepts.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix comes from the network provider, which the screen listens to after the grant.
        shadowOf(locations).simulateLocation(fix(48.85, 2.35));

        View screen = shown(activity).getView();
        // The region text is the sign that the reply for this fix is shown; temperature and
        // description are read only after it.
        waitFor("current weather", textIs(screen, R.id.region, "48.85,2.35,NE"));
        assertEquals("8", ((TextView) screen.findViewById(R.id.main_temp)).getText().toString());
        assertEquals("light rain", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        final RecyclerView forecast = (RecyclerView) screen.findViewById(R.id.list_weather);
        waitFor("forecast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forecast.getAdapter().getItemCount() == 20;
            }
        });
        // The fix is also kept as the activity's location.
        assertEquals(48.85, activity.getLocation().getLat(), 1e-9);

        screen.findViewById(R.id.bt_reload).performClick();
        // Reload shows the progress bar at once, before any new fix arrives.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(locations).simulateLocation(fix(-33.87, 151.21));
        // The region changes only when the reply for the second fix is shown.
        waitFor("reloaded weather", textIs(screen, R.id.region, "-33.87,151.21,SE"));

        // Leaving before the next fix arrives: the location request goes with the screen.
        screen.findViewById(R.id.bt_reload).performClick();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        // Destroying the activity removes that listener, so no later fix reaches the closed
        // screen.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void settingsAndCoordinateSurviveARestart() throws Exception {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, settings).setup();
        SettingActivity activity = controller.get();
        activity.getSetting().setTextSize(NewApplication.Setting.TEXT_SIZE_LARGE);
        activity.getSetting().setNightMode(true);
        activity.getSetting().setViewMode(false);
        activity.getSetting().setBrightness(60);
        activity.setLocation(new BaseActivity.Location(10.5, 106.7));
        // After the stop, a fresh Setting loaded with loadSetting reads back each value set above.
        controller.pause().stop();

        NewApplication.Setting restored = new NewApplication.Setting();
        restored.loadSetting();
        assertEquals(NewApplication.Setting.TEXT_SIZE_LARGE, restored.getTextSize());
        assertTrue(restored.isNightMode());
        assertFalse(restored.getViewMode());
        assertEquals(60, restored.getBrightness());

        // Clearing the location on the stopped activity leaves the saved coordinate in place: a
        // new screen still reads 10.5 and 106.7.
        activity.setLocation(null);
        BaseActivity next = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(10.5, next.getLocation().getLat(), 1e-9);
        assertEquals(106.7, next.getLocation().getLon(), 1e-9);
    }
}
