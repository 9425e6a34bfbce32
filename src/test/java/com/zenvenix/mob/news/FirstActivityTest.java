/*
 * Robolectric tests of FirstActivity's start. A good start fetches the config from the stub
 * server, caches it in the "meta-config" preferences and starts MainActivity with it. Other tests
 * cover the offline retry path, the failure text for an unreachable server or a bad cached config,
 * a non-JSON answer that leaves the cache alone, and the update alert. Tests that stop the stub
 * server start it again in finally, so a failed assertion does not leave later tests without it.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.started;
import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.config.action.RequestConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/** FirstActivity loads the config and goes on, or says why not. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * The Robolectric application, used for system services and shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        NewsServer.start();
    }

    /**
     * A condition for waitFor that compares the state TextView's text with the expected message.
     */
    private Callable<Boolean> stateIs(final FirstActivity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(R.id.state)).getText().toString());
            }
        };
    }

    @Test
    public void launchLoadsConfigCachesItAndOpensMainWithIt() throws Exception {
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitFor("MainActivity", started());

        // Read from the application's shadow, which is where the test expects the start to be
        // recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Config conf = next.getParcelableExtra(IntentConfig.CONFIG_APP_CONFIG);
        assertEquals(4, conf.getTabs().size());
        assertEquals("Top", conf.getTabs().get(0).nameTab());
        String cached = context.getSharedPreferences("meta-config", Context.MODE_PRIVATE)
                .getString(RequestConfig.CONFIG_SHARED_KEY, null);
        // Both sides are rendered by JSONObject, so spacing in the stored text does not affect the
        // comparison.
        assertEquals(NewsServer.config().toString(), new JSONObject(cached).toString());
    }

    @Test
    public void offlineStartShowsRetryAndRetryWithNetworkGoesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline when the activity checks at start.
        shadowOf(cm).setActiveNetworkInfo(null);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        assertEquals("Your device can't connect to the internet :(",
                ((TextView) activity.findViewById(R.id.state)).getText().toString());
        View retry = activity.findViewById(R.id.button_try);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // The device is still offline, so a retry leaves the button showing.
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        // With the network back, a retry hides the button and the start goes on to MainActivity.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        waitFor("MainActivity", started());
    }

    @Test
    public void serverDownOrBadConfigShowsLoadFailure() throws Exception {
        NewsServer.stop();
        try {
            ActivityController<FirstActivity> down = Robolectric.buildActivity(FirstActivity.class).setup();
            waitFor("failure text", stateIs(down.get(), "Can't load. Try restart app :("));

            // With no server and a cached string that is not JSON, the same failure text is
            // expected, with the retry button hidden.
            context.getSharedPreferences("meta-config", Context.MODE_PRIVATE).edit()
                    .putString(RequestConfig.CONFIG_SHARED_KEY, "{not json").commit();
            ActivityController<FirstActivity> bad = Robolectric.buildActivity(FirstActivity.class).setup();
            waitFor("failure text", stateIs(bad.get(), "Can't load. Try restart app :("));
            assertEquals(View.INVISIBLE, bad.get().findViewById(R.id.button_try).getVisibility());
        } finally {
            NewsServer.start();
        }
    }

    @Test
    public void errorPageInsteadOfConfigKeepsTheCachedCopy() throws Exception {
        // A first start caches the good config.
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitFor("MainActivity", started());
        // Clears the recorded start, so the MainActivity start awaited at the end must come from
        // the last launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        NewsServer.stop();
        // Binds to the stub server's port, so the app's config request reaches this server, which
        // answers 200 with an HTML page.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("localhost", NewsServer.PORT), 0);
        errorPage.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        errorPage.start();
        try {
            FirstActivity failed = Robolectric.buildActivity(FirstActivity.class).setup().get();
            // An answer that is not JSON is expected to fail the start, even though a cached
            // config exists.
            waitFor("failure text", stateIs(failed, "Can't load. Try restart app :("));
        } finally {
            errorPage.stop(0);
        }
        try {
            // Server down: the cached config is used.
            Robolectric.buildActivity(FirstActivity.class).setup();
            // MainActivity starting here shows that the HTML answer left the earlier cached config
            // in place.
            waitFor("MainActivity from the cache", started());
        } finally {
            NewsServer.start();
        }
    }

    private Intent answerUpdateAlert(FirstActivity activity) throws Exception {
        // The alert is expected only after the config has loaded in the background, so it is
        // polled for.
        waitFor("alert", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of News is out.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateAlertGoesToStoreOrToMain() throws Exception {
        // The test changes the stub config's alert object in place, and finally puts verT and rqUd
        // back to 0 for later tests.
        JSONObject alert = NewsServer.config().getJSONObject("alert");
        try {
            // With verT 1 and rqUd 1, the positive button is expected to open the app's store page
            // and finish FirstActivity.
            alert.put("verT", 1).put("rqUd", 1);
            FirstActivity update = Robolectric.buildActivity(FirstActivity.class).setup().get();
            Intent store = answerUpdateAlert(update);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.zenvenix.mob.news", store.getDataString());
            assertTrue(update.isFinishing());

            // With rqUd 0, the same button is expected to go on to MainActivity.
            alert.put("rqUd", 0);
            Intent main = answerUpdateAlert(Robolectric.buildActivity(FirstActivity.class).setup().get());
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        } finally {
            alert.put("verT", 0).put("rqUd", 0);
        }
    }
}
