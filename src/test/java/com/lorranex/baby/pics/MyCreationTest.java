/*
 * Tests the my-creations screen and its two tabs. The saved-pictures page lists image files from a
 * DCIM folder newest first and lets one be deleted through two dialogs. The design page lists
 * designs from the template database and reopens one in the editor. Pictures are empty files whose
 * modification times set their order, and the page helper finds a tab's fragment by type.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorranex.baby.pics.activity.CreatePictureActivity;
import com.lorranex.baby.pics.activity.MyCreationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * The folder the saved-pictures page reads; the picture helper writes into it.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Baby Pics Data");

    @After
    public void forgetDatabase() {
        TemplateDatabase.instance = null;
    }

    /**
     * Writes an empty file and sets its modification time, which alone decides where it sorts.
     */
    private File picture(String name, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    private static <T extends Fragment> T page(MyCreationActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test, naming the wanted type, when no attached fragment matches.
        throw new AssertionError(type);
    }

    @Test
    public void tabsAreTitledPicturesAndDesign() {
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals(2, activity.tabLayout.getTabCount());
        for (int i = 0; i < 2; i++) {
            TextView label = activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.nav_label);
            assertEquals(i == 0 ? "PICTURES" : "DESIGN", label.getText().toString());
        }
    }

    @Test
    public void savedPicturesNewestFirstWithOptionsAndDelete() throws Exception {
        // Times of 1, 2 and 3 million ms make a.jpg the oldest and c.gif the newest.
        File older = picture("a.jpg", 1_000_000L);
        File newer = picture("b.png", 2_000_000L);
        picture("c.gif", 3_000_000L);
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        SavedWorkFragment fragment = page(controller.get(), SavedWorkFragment.class);
        // Newest first, and the .gif is left out even though it is newest, so only two entries
        // appear.
        assertEquals(Uri.fromFile(newer), fragment.savedImageUris.get(0));
        assertEquals(Uri.fromFile(older), fragment.savedImageUris.get(1));
        assertEquals(2, fragment.savedImageUris.size());
        // With these two pictures the instruction layout shows the options hint.
        assertEquals(View.VISIBLE, fragment.instructionLayout.getVisibility());
        assertEquals(fragment.getString(R.string.instruction_for_options), fragment.instructionView.getText().toString());

        File newest = picture("d.jpg", 4_000_000L);
        // Setting the flag before pause and resume makes the page reload its list on resume and
        // pick up d.jpg.
        CreatePictureActivity.pictureSaved = true;
        controller.pause().resume();
        assertEquals(3, fragment.savedGridView.getAdapter().getCount());
        assertEquals(View.GONE, fragment.instructionLayout.getVisibility());

        GridView grid = fragment.savedGridView;
        // populateItems lays out the grid's children so there is an item view to click.
        shadowOf(grid).populateItems();
        // Item 0 is d.jpg, the newest picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share", ((TextView) options.findViewById(R.id.open)).getText().toString());
        // Delete opens a confirmation dialog. Pressing its button with id no removes the file, and
        // the list shrinks back to two with the hint shown again.
        options.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no).performClick();
        assertFalse(newest.exists());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, fragment.instructionLayout.getVisibility());

        // The file is already gone, so this second delete fails and shows the error toast.
        fragment.showDeleteDialog(Uri.fromFile(newest));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no).performClick();
        assertEquals(fragment.getString(R.string.del_error_toast), ShadowToast.getTextOfLatestToast());
        // Drains any work still posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedDesignOpensInTheEditorAndTheListReloads() {
        TemplateDatabase db = TemplateDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Stores one design directly so the design page has exactly one entry.
        db.saveDesign("/none.jpg", "template1_frame", 100, 100, Collections.<ComponentInfo>emptyList());
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        MyPicFragment fragment = page(activity, MyPicFragment.class);
        assertEquals(1, fragment.gridView.getAdapter().getCount());
        assertEquals(View.GONE, fragment.instructionLayout.getVisibility());
        shadowOf(fragment.gridView).populateItems();
        fragment.gridView.performItemClick(fragment.gridView.getChildAt(0), 0, 0);
        // The editor is started for a result, carrying the design's list index and the flag to
        // load a user frame.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreatePictureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("loadUserFrame", false));
        assertEquals(0, started.intent.getIntExtra("index", -1));

        db.saveDesign("/none2.jpg", "template2_frame", 100, 100, Collections.<ComponentInfo>emptyList());
        // Returning RESULT_OK makes the page reload. That picks up the design saved meanwhile and
        // places it first.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(2, fragment.gridView.getAdapter().getCount());
        assertEquals("/none2.jpg", ((TemplateItem) fragment.gridView.getAdapter().getItem(0)).thumbnail);
    }
}
