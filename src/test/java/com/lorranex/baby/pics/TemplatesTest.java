package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.lorranex.baby.pics.activity.CreatePictureActivity;
import com.lorranex.baby.pics.activity.TemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("DEFAULT", intent.getStringExtra("categoryName"));
    }

    @Test
    public void databaseKeepsTheDefaultOrderAndKnowsNoOtherCategory() {
        TemplateDatabase db = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<TemplateItem> templates = db.getTemplates("DEFAULT");
        assertEquals(3, templates.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("template" + (i + 1) + "_thumb", templates.get(i).thumbnail);
            assertEquals("template" + (i + 1) + "_frame", templates.get(i).frame);
        }
        assertTrue(db.getTemplates("NONE").isEmpty());
    }
}
