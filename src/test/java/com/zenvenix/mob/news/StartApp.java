/*
 * Drives the app's start-up the way a device would. It starts the stub server first, because the
 * activities load their data from it. FirstActivity is set up, and TestSupport.waitFor idles the
 * main looper until the app has requested its next activity. MainActivity is then built from that
 * exact intent. Once the first tab's list has rows, the tab titles and rows are printed and the
 * window is drawn to a PNG.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvenix.mob.news.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/**
 * The start (README): the stubs server, then FirstActivity under Robolectric as the launcher
 * would start it, followed into MainActivity. Prints what the home screen shows and saves it as
 * target/home.png. Only the host's part is done here: starting the activities the app asks for.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsServer.start();
        Robolectric.buildActivity(FirstActivity.class).setup();
        waitFor("FirstActivity to go on", TestSupport.started());
        // This call consumes the pending intent that started() only peeked at, so it must come
        // after the wait; otherwise it could return null before FirstActivity moves on.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        waitFor("the first tab's news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each link is null-checked because the fragment, pager and page view only appear
                // after the looper has run. An early poll then returns false instead of throwing.
                View page = home == null || home.viewPager == null ? null
                        : ((FragmentStatePagerAdapter) home.viewPager.getAdapter()).getItem(0).getView();
                RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.list);
                return list != null && list.getChildCount() > 0;
            }
        });

        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = home.tabLayout.getTabAt(i);
            // Titles are joined with " | " and no leading separator, so tabs A, B, C print as "A |
            // B | C".
            tabs.append(i == 0 ? "" : " | ").append(tab.getText());
        }
        System.out.println("Tabs: " + tabs);
        System.out.println("First tab:");
        RecyclerView list = (RecyclerView) ((FragmentStatePagerAdapter) home.viewPager.getAdapter())
                .getItem(0).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.title_item);
            // Rows without a title_item view are skipped, so only the news rows are printed.
            if (title != null) {
                System.out.println("  " + title.getText() + " (" + ((TextView) row.findViewById(R.id.source)).getText()
                        + ", " + ((TextView) row.findViewById(R.id.time_up)).getText() + ")");
            }
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there. PNG
        // is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/home.png");
    }
}
