/*
 * Drives the main screen and the sticker viewer under Robolectric. The first test waits for the
 * first-run data load to finish in the background, then checks the seeded templates and the two
 * tabs. It also checks that tab clicks and pager moves keep each other in step, that the page not
 * shown is scaled down, and that the pager uses the app's scroller. The second test checks how the
 * sticker viewer sets itself up from its intent extras and how it reports a sticker folder it
 * cannot read.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorranex.baby.pics.activity.MainActivity;
import com.lorranex.baby.pics.classes.ViewSticker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void forgetDatabase() {
        // Drops the shared database so the next test creates and fills a fresh one.
        TemplateDatabase.instance = null;
    }

    @Test
    public void firstRunBuildsTheDatabaseAndTabsFollowThePager() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first run shows a progress dialog with the init message while the data is loaded.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.init_data), shadowOf(dialog).getMessage().toString());
        // Waits at most about five seconds (100 × 50 ms) for the flag that the first-run load
        // writes when it is done.
        for (int i = 0; i < 100 && !activity.preferences.getBoolean("isDataReStored", false); i++) {
            Thread.sleep(50);
        }
        // Runs the UI work the load posted back, such as closing the dialog, before the flag and
        // dialog are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.preferences.getBoolean("isDataReStored", false));
        assertFalse(dialog.isShowing());
        assertEquals(3, TemplateDatabase.instance.getTemplates("DEFAULT").size());

        it.neokree.materialtabs.MaterialTabHost tabHost = activity.tabHost;
        assertEquals("Trending", tabHost.tabs.get(0).titleView.getText().toString());
        assertEquals("My Pics", tabHost.tabs.get(1).titleView.getText().toString());
        // A tab click should move the pager, and a later pager move should select the matching
        // tab.
        tabHost.tabs.get(1).titleView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(activity.myPicFragment.isAdded());
        activity.pager.setCurrentItem(0);
        assertEquals(0, tabHost.selected);
        // One second of main-looper time lets the page transform settle. The page off screen ends
        // scaled to 0.85 and the current page at full size.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0.85f, activity.myPicFragment.getView().getScaleX(), 0.01f);
        assertEquals(1f, activity.trendingFragment.getView().getScaleX(), 0.01f);

        // mScroller is private in ViewPager, so it is read by reflection to confirm the custom
        // scroller is installed.
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(scroller.get(activity.pager) instanceof PagerScroller);
    }

    @Test
    public void viewStickerShowsItsLanguageWithoutActionBarAndKeepsDownloadHidden() throws Exception {
        Intent intent = new Intent().putExtra("lan", "French").putExtra("content_type", "sticker").putExtra("view", "all");
        ViewSticker activity = Robolectric.buildActivity(ViewSticker.class, intent).setup().get();
        assertEquals("French", ((TextView) activity.findViewById(R.id.txt_header)).getText().toString());
        assertNull(activity.getSupportActionBar());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        // On this screen the download button starts hidden while the in-app button is shown.
        assertEquals(View.VISIBLE, activity.inAppButton.getVisibility());

        // A sticker folder that can't be listed closes the progress dialog and says so.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Baby Pics Stickers/French");
        // createNewFile puts a plain file where the language folder should be, so the path exists
        // but cannot be listed as a directory.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        activity.downloadStickers();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.read_dir_err), ShadowToast.getTextOfLatestToast());
    }
}
