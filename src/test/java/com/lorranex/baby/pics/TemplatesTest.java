/*
 * Covers template browsing: the grid of default templates and the intent a tap sends to the
 * editor. It also covers the editor's opening animation from the tapped thumbnail and the order in
 * which the template database stores default templates. After each test the shared database is
 * reset, so the next test seeds it afresh.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lorranex.baby.pics.activity.CreatePictureActivity;
import com.lorranex.baby.pics.activity.TemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    @After
    public void forgetDatabase() {
        TemplateDatabase.instance = null;
    }

    @Test
    public void gridShowsDefaultTemplatesAndATapOpensTheEditorOnIt() {
        TemplateActivity activity = Robolectric.setupActivity(TemplateActivity.class);
        GridView grid = activity.findViewById(R.id.gridview);
        // The default category holds three templates.
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        // Taps the second item; its position becomes the index extra.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("DEFAULT", intent.getStringExtra("categoryName"));
    }

    @Test
    public void editorGrowsFromTheTappedThumbnailIntoPlace() {
        TemplateActivity templates = Robolectric.setupActivity(TemplateActivity.class);
        GridView grid = templates.findViewById(R.id.gridview);
        shadowOf(grid).populateItems();
        // The thumbnail is taken before the tap so its screen position and size can be compared
        // with the editor later.
        View thumbnail = grid.getChildAt(2).findViewById(R.id.thumbnail_image);
        grid.performItemClick(grid.getChildAt(2), 2, grid.getAdapter().getItemId(2));
        // Frames wait until the start is checked.
        ShadowChoreographer.setPaused(true);
        // Built from the intent the tap started, so the editor receives the same index and
        // category.
        CreatePictureActivity editor = Robolectric.buildActivity(CreatePictureActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        View area = editor.findViewById(R.id.picture_area);
        int[] thumbnailAt = new int[2];
        int[] areaAt = new int[2];
        thumbnail.getLocationOnScreen(thumbnailAt);
        area.getLocationOnScreen(areaAt);
        // Before any frame runs, the picture area sits exactly on the thumbnail and is scaled to
        // its size within half a pixel.
        assertArrayEquals(thumbnailAt, areaAt);
        assertEquals(thumbnail.getWidth(), area.getWidth() * area.getScaleX(), 0.5f);
        assertEquals(thumbnail.getHeight(), area.getHeight() * area.getScaleY(), 0.5f);

        ShadowChoreographer.setPaused(false);
        // Unpausing and one second of looper time let the grow animation finish with no scale or
        // offset left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, area.getScaleX(), 0f);
        assertEquals(1f, area.getScaleY(), 0f);
        assertEquals(0f, area.getTranslationX(), 0f);
        assertEquals(0f, area.getTranslationY(), 0f);
    }

    @Test
    public void databaseKeepsTheDefaultOrderAndKnowsNoOtherCategory() {
        TemplateDatabase db = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<TemplateItem> templates = db.getTemplates("DEFAULT");
        assertEquals(3, templates.size());
        for (int i = 0; i < 3; i++) {
            // Defaults come back in numbered order, each with matching _thumb and _frame names.
            assertEquals("template" + (i + 1) + "_thumb", templates.get(i).thumbnail);
            assertEquals("template" + (i + 1) + "_frame", templates.get(i).frame);
        }
        // An unknown category gives an empty list rather than null.
        assertTrue(db.getTemplates("NONE").isEmpty());
    }
}
