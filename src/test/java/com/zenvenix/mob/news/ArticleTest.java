/*
 * Robolectric tests of DetailNewActivity, started with the intent that the home list's first item
 * produces against the stub server. They cover the header and content blocks, history and bookmark
 * storage, recommendations, the share and browser intents, the bottom settings dialog and the
 * rating prompt on back. Helpers turn the screen into plain values: text() reads one TextView,
 * blocks() lists the content blocks as strings, and recommendationsShown() gives a condition for
 * waitFor.
 */
package com.zenvenix.mob.news;

import static com.zenvenix.mob.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvenix.mob.news.config.Config;
import com.zenvenix.mob.news.data.NewItem;
import com.zenvenix.mob.news.global.NewApplication;
import com.zenvenix.mob.news.view.TextContentDetailView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/** The article screen, opened from the first item of the home list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private Intent article;

    @Before
    public void openFromHomeList() throws Exception {
        NewsServer.start();
        // The stub config is re-parsed into a Config and passed in MainActivity's extras, as at a
        // normal start.
        Config conf = new Config(new JSONObject(NewsServer.config().toString()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(IntentConfig.CONFIG_APP_CONFIG, conf);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = HomeTest.list(HomeTest.page(main, 0));
        waitFor("home list", HomeTest.hasItems(list, 12));
        list.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the click asked to start; Robolectric does not
        // launch the article activity itself, so open() builds it.
        article = shadowOf(main).getNextStartedActivity();
    }

    private ActivityController<DetailNewActivity> open() throws Exception {
        ActivityController<DetailNewActivity> controller =
                Robolectric.buildActivity(DetailNewActivity.class, article).setup();
        // Idling the main looper runs the work the activity posted during setup, so the content is
        // in place before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The article's blocks: the fragment's detail_container inside the activity's one. */
    private static LinearLayout content(DetailNewActivity activity) {
        ViewGroup host = (ViewGroup) activity.findViewById(R.id.detail_container);
        // Reading the last child gives the most recently added view when the host holds more than
        // one.
        return (LinearLayout) host.getChildAt(host.getChildCount() - 1).findViewById(R.id.detail_container);
    }

    private static List<String> blocks(DetailNewActivity activity) {
        LinearLayout container = content(activity);
        List<String> blocks = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View block = container.getChildAt(i);
            TextView text = block.findViewById(R.id.text_view);
            // The text view is checked first, so a block that holds both text and an image counts
            // as text. A block with none of the three views adds nothing, so the indexes the tests
            // use skip such blocks.
            if (text != null) {
                blocks.add(text.getText().toString());
            } else if (block.findViewById(R.id.image_view) != null) {
                blocks.add("IMG");
            } else if (block.findViewById(R.id.web_video_view) != null) {
                // A video block is shown as the data last passed to its WebView through
                // loadDataWithBaseURL, read from Robolectric's shadow.
                blocks.add("VIDEO " + shadowOf((android.webkit.WebView) block.findViewById(R.id.web_video_view))
                        .getLastLoadDataWithBaseURL());
            }
        }
        return blocks;
    }

    private static Callable<Boolean> recommendationsShown(final DetailNewActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Recommendations arrive asynchronously; waitFor polls this until at least one row
                // is present.
                return ((ViewGroup) activity.findViewById(R.id.recommend_container)).getChildCount() > 0;
            }
        };
    }

    @Test
    public void articleShowsEveryBlockTypeAndGoesToHistory() throws Exception {
        DetailNewActivity activity = open().get();
        // The title, source and formatted time come from article 112 in the stub server's home
        // list.
        assertEquals("Town hall gets solar roof", text(activity.getWindow().getDecorView(), R.id.title_detail));
        assertEquals("Daily Post", text(activity.getWindow().getDecorView(), R.id.source));
        assertEquals("02/12/2026 - 21:00", text(activity.getWindow().getDecorView(), R.id.time_up));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.description).getVisibility());
        List<String> blocks = blocks(activity);
        // Eleven blocks in the server's order, with a video at index 8 and a text block after it.
        assertEquals(11, blocks.size());
        assertEquals("Work on the new roof started in March and finished this week.", blocks.get(0));
        assertEquals("IMG", blocks.get(1));
        assertEquals("The roof seen from the square.", blocks.get(2));
        assertEquals("\"It pays for itself in eight years,\" the mayor said.", blocks.get(3));
        assertTrue(blocks.get(8).startsWith("VIDEO"));
        assertEquals("A tour of the new roof.", blocks.get(9));

        // Opening the article is enough to put it in history; no user action is needed.
        List<NewItem> history = ((NewApplication) activity.getApplication()).getHistory().getListItemHistory();
        assertEquals(1, history.size());
        assertEquals(112, history.get(0).getId());
    }

    @Test
    public void itemWithoutContentIsPassedOnShownAndBookmarked() throws Exception {
        // The item has only an id and a "tte" title, so it carries no content blocks.
        NewItem bare = new NewItem(new JSONObject().put("id", 900).put("tte", "Headline only"));
        Parcel parcel = Parcel.obtain();
        bare.writeToParcel(parcel, 0);
        // A parcel must be rewound to 0 before it can be read back. The round trip gives the item
        // as it would arrive through an intent.
        parcel.setDataPosition(0);
        article.putExtra("itemNews", NewItem.CREATOR.createFromParcel(parcel));
        DetailNewActivity activity = open().get();
        assertEquals("Headline only", text(activity.getWindow().getDecorView(), R.id.title_detail));
        // With no content, the article shows a single fallback text block.
        assertEquals(Collections.singletonList("Have problem with content"), blocks(activity));
        assertEquals(900, activity.getHistory().getListItemHistory().get(0).getId());

        activity.findViewById(R.id.bt_bookmark).performClick();
        // The bookmark list is reloaded through loadBookmarkInDb before reading, so the check
        // covers the stored bookmark of an item with no content.
        activity.getBookmark().loadBookmarkInDb();
        assertEquals("Headline only", activity.getBookmark().getListItemBookmark().get(0).getTitle());
    }

    @Test
    public void recommendationsLeaveOutTheArticleAndATapShowsOneInPlace() throws Exception {
        DetailNewActivity activity = open().get();
        waitFor("recommendations", recommendationsShown(activity));
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.recommend_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            titles.add(text(container.getChildAt(i), R.id.title_item));
        }
        // The article on screen is left out of its own recommendations.
        assertFalse(titles.contains("Town hall gets solar roof"));
        assertTrue(titles.contains("Night trains return in spring"));

        // A tapped recommendation replaces the article in the same activity. Its title is expected
        // in title_detail, and a second history entry is added.
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles.get(0), text(activity.getWindow().getDecorView(), R.id.title_detail));
        assertEquals(2, activity.getHistory().getListItemHistory().size());
    }

    @Test
    public void bookmarkButtonTogglesStoreAndIcon() throws Exception {
        DetailNewActivity activity = open().get();
        ImageView icon = (ImageView) activity.findViewById(R.id.image_bookmark);
        View button = activity.findViewById(R.id.bt_bookmark);

        // The first tap stores the bookmark and selects the icon, and the second tap removes both.
        // The icon is identified by the drawable resource it was created from.
        button.performClick();
        assertEquals(1, activity.getBookmark().getListItemBookmark().size());
        assertEquals(R.drawable.ic_bookmark_small_select, shadowOf(icon.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertEquals(0, activity.getBookmark().getListItemBookmark().size());
        assertEquals(R.drawable.ic_bookmark_small_unselect, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTitleAndUrlAndBrowserViewsTheUrl() throws Exception {
        DetailNewActivity activity = open().get();
        // Share sends ACTION_SEND with the title as subject and the article url as text;
        // read_on_browser sends ACTION_VIEW with that url as data.
        activity.findViewById(R.id.bt_share_os).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Town hall gets solar roof", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://localhost:8765/en/112", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.read_on_browser).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/en/112", browser.getDataString());
    }

    private static float firstBlockSize(DetailNewActivity activity) {
        // Idles first, so a size change posted from the dialog has reached the view before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = content(activity);
        return ((TextContentDetailView) container.getChildAt(0).findViewById(R.id.text_view)).getTextSize();
    }

    @Test
    public void bottomSettingsScaleTextAndApplyNightModeOnDismiss() throws Exception {
        DetailNewActivity activity = open().get();
        float normal = firstBlockSize(activity);
        ((ViewGroup) activity.findViewById(R.id.area_action)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.area_text_size).getVisibility());

        dialog.findViewById(R.id.text_size_large).performClick();
        // Large scales the starting size by 1.6 and small scales it by 0.8; for example, 16 px
        // becomes 25.6 and 12.8. Normal returns to the measured starting size, and the 0.01
        // tolerance absorbs float rounding.
        assertEquals(normal * 1.6f, firstBlockSize(activity), 0.01f);
        dialog.findViewById(R.id.text_size_small).performClick();
        assertEquals(normal * 0.8f, firstBlockSize(activity), 0.01f);
        dialog.findViewById(R.id.text_size_normal).performClick();
        assertEquals(normal, firstBlockSize(activity), 0.01f);

        ((Switch) dialog.findViewById(R.id.sw_night_mode)).setChecked(true);
        // Idling lets the switch's handling run. It is expected to close the dialog, store night
        // mode and switch the activity's configuration to night.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSetting().isNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void backShowsRatingOnceOpensReachAppRate() throws Exception {
        // config "app-rate" is 5: the first four articles leave on back
        for (int i = 0; i < 4; i++) {
            // Each open() is expected to count one article open toward the rating threshold, so
            // opens one to four stay below it and back finishes.
            DetailNewActivity activity = open().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
        DetailNewActivity fifth = open().get();
        // On the fifth open the count reaches 5 and RatingDialog.matchRule is true, so back shows
        // the prompt instead of finishing.
        fifth.onBackPressed();
        assertFalse(fifth.isFinishing());
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // The positive button opens the store page for the app's own package through
        // RatingDialog.gotoRate.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(fifth).getNextStartedActivity();
        assertEquals("market://details?id=com.zenvenix.mob.news", store.getDataString());

        // show() already stored the shown flag, so matchRule is now false and back finishes as
        // usual.
        fifth.onBackPressed();
        assertTrue(fifth.isFinishing());
    }
}
