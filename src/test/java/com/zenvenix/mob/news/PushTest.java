/*
 * Robolectric tests of push handling: NewsFirebaseMessagingService turning a message into a
 * notification, FirstActivity passing a newsid on to MainActivity and DetailNewActivityFromNotify,
 * that screen fetching the named article and offering a retry, and the Firebase setup when the app
 * starts. NewsServer is started before each test and serves the article for fb--112. Messages are
 * built by hand and handed straight to onMessageReceived, and the process list the service sees is
 * set on the ActivityManager shadow.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.zenvenix.mob.news.firebase.NewsFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/** A push message, the article it names, and the topic subscription. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void startServer() throws Exception {
        NewsServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static RemoteMessage message(String newsId, String title, String body) {
        // Keys in the shape the Firebase library reads for a notification message with title and
        // body, plus newsid as a data field that ends up in the tap intent.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        bundle.putString("newsid", newsId);
        return new RemoteMessage(bundle);
    }

    private static List<ActivityManager.RunningAppProcessInfo> appProcess(int importance) {
        // The only listed process carries the app's package name, so a check of the running
        // processes finds the app at exactly the importance given.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.zenvenix.mob.news";
        process.importance = importance;
        return Collections.singletonList(process);
    }

    @Test
    public void messageWhileAppIsNotInFrontPostsNotificationThatStartsFirstActivity() throws Exception {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NewsFirebaseMessagingService service = Robolectric.buildService(NewsFirebaseMessagingService.class).create().get();

        // The app in front: no notification.
        shadowOf(activityManager).setProcesses(appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        service.onMessageReceived(message("fb--112", "Solar roof", "The town hall has a new roof"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The service runs in the app's process, so that process is listed, in the background.
        shadowOf(activityManager).setProcesses(appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        // The same service instance is reused; only the process importance changed between the two
        // messages.
        service.onMessageReceived(message("fb--112", "Solar roof", "The town hall has a new roof"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Solar roof", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The town hall has a new roof", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's shadow exposes the intent it wraps, so the tap target and its extras
        // are checked without firing it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(FirstActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("fb--112", tap.getStringExtra("newsid"));
    }

    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void newsIdOpensMainThenFetchesTheArticleAndRetriesAFailedFetch() throws Exception {
        Intent start = new Intent(app, FirstActivity.class).putExtra("newsid", "fb--112");
        Robolectric.buildActivity(FirstActivity.class, start).setup();
        // The hand-off is polled for rather than read at once.
        waitFor("FirstActivity to go on", TestSupport.started());
        // The newest start first: the article's screen on top of MainActivity.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailNewActivityFromNotify.class.getName(), detail.getComponent().getClassName());
        // The second call returns the older start, MainActivity, which sits under the article.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Built from the recorded intent, so it carries newsid fb--112.
        final DetailNewActivityFromNotify shown = Robolectric.buildActivity(DetailNewActivityFromNotify.class, detail)
                .setup().get();
        waitFor("the article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView title = shown.findViewById(R.id.title_detail);
                // title_detail is missing until the article has loaded, hence the null check
                // before reading its text.
                return title != null && "Town hall gets solar roof".equals(title.getText().toString());
            }
        });

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final DetailNewActivityFromNotify failed = Robolectric.buildActivity(DetailNewActivityFromNotify.class, detail)
                .setup().get();
        View retry = failed.findViewById(R.id.alert_content);
        waitFor("retry area", visible(retry));
        // With no article fetched the article views are not there at all, so title_detail is not
        // found.
        assertEquals(null, failed.findViewById(R.id.title_detail));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The tap starts the fetch again, now with a network.
        retry.performClick();
        waitFor("the article after retry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.findViewById(R.id.title_detail) != null;
            }
        });
        // INVISIBLE, not GONE, once the article is shown.
        assertEquals(View.INVISIBLE, retry.getVisibility());

        // A stopped server is a second failure path, with the network up but the request failing;
        // it must also end in the retry area.
        NewsServer.stop();
        try {
            DetailNewActivityFromNotify down = Robolectric.buildActivity(DetailNewActivityFromNotify.class, detail)
                    .setup().get();
            waitFor("retry area when the server is down", visible(down.findViewById(R.id.alert_content)));
        } finally {
            NewsServer.start();
        }
    }

    @Test
    public void topicSubscriptionRunsOnceFirebaseIsSetUp() throws Exception {
        // FirebaseInitProvider creates the default FirebaseApp; it is set up by hand only when no
        // app exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zenvenix.mob.news.firebaseinitprovider");
        }
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // Clearing the log first means only entries from this start are checked.
        ShadowLog.clear();
        Robolectric.buildActivity(FirstActivity.class).setup();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Firebase")) {
            // Any ERROR entry under the Firebase tag fails the test, with the log text as the
            // failure message.
            assertTrue(item.msg, item.type != android.util.Log.ERROR);
        }
    }
}
