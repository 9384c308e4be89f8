/*
 * Keeps two SQLite tables: templates, with one row per built-in template or saved design, and
 * components, with one row per sticker of a saved design, linked to its design by template_id.
 * getInstance opens one shared helper and forces table creation, which fills the three built-in
 * rows. getTemplates lists one category in id order, saveDesign inserts a design row and then its
 * stickers under the new id, and getComponents reads those stickers back in insertion order.
 */
package com.lorranex.baby.pics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in templates (category DEFAULT) and the designs the editor saves (category USER) with the
 * stickers of each design.
 */
public class TemplateDatabase extends SQLiteOpenHelper {
    public static final String USER_CATEGORY = "USER";
    /**
     * Pairs of thumbnail and frame drawable names, inserted in this order, so their ids and list
     * positions follow the array.
     */
    public static final String[][] DEFAULT_TEMPLATES = {
            {"template1_thumb", "template1_frame"},
            {"template2_thumb", "template2_frame"},
            {"template3_thumb", "template3_frame"}};
    /**
     * Public and static so tests can set it back to null and get a fresh helper.
     */
    public static TemplateDatabase instance;

    public TemplateDatabase(Context context) {
        // Schema version 1 with an empty onUpgrade, so a version change would leave the tables as
        // they are.
        super(context, "templates.db", null, 1);
    }

    // The one instance; the first call builds the database and fills the DEFAULT templates.
    public static synchronized TemplateDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to whichever
            // activity called first.
            instance = new TemplateDatabase(context.getApplicationContext());
            // Opening the database runs onCreate on first use, so the DEFAULT rows exist before
            // any read.
            instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE templates (id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, thumbnail TEXT, frame TEXT, width INTEGER, height INTEGER)");
        // Sticker rows point at their design only through template_id; no constraint ties them to
        // the templates table.
        db.execSQL("CREATE TABLE components (template_id INTEGER, pos_x REAL, pos_y REAL, width INTEGER, height INTEGER, drawable TEXT, color INTEGER, opacity INTEGER, rotation REAL, y_rotation REAL, unlocked INTEGER, left_margin INTEGER, top_margin INTEGER)");
        for (String[] template : DEFAULT_TEMPLATES) {
            // Built-in templates store a size of 0 by 0, since only saved designs need the size
            // they were made at.
            insertTemplate(db, "DEFAULT", template[0], template[1], 0, 0);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertTemplate(SQLiteDatabase db, String category, String thumbnail, String frame, int width, int height) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("thumbnail", thumbnail);
        values.put("frame", frame);
        values.put("width", width);
        values.put("height", height);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert("templates", null, values);
    }

    // The category's rows in the order they were stored.
    public ArrayList<TemplateItem> getTemplates(String category) {
        ArrayList<TemplateItem> templates = new ArrayList<>();
        // Ordering by id makes a list index stable, so the editor can reopen a row by its index in
        // the category.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, thumbnail, frame, width, height FROM templates WHERE category = ? ORDER BY id", new String[]{category})) {
            while (cursor.moveToNext()) {
                templates.add(new TemplateItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
            }
        }
        return templates;
    }

    // Stores a design: the saved picture, its frame and size, and each sticker.
    public long saveDesign(String picturePath, String frame, int width, int height, List<ComponentInfo> components) {
        SQLiteDatabase db = getWritableDatabase();
        // The design's row id is created first and then written into every sticker row.
        long id = insertTemplate(db, USER_CATEGORY, picturePath, frame, width, height);
        for (ComponentInfo info : components) {
            ContentValues values = new ContentValues();
            values.put("template_id", id);
            values.put("pos_x", info.getPosX());
            values.put("pos_y", info.getPosY());
            values.put("width", info.getWidth());
            values.put("height", info.getHeight());
            values.put("drawable", info.getDrawableId());
            values.put("color", info.getColor());
            values.put("opacity", info.getOpacity());
            values.put("rotation", info.getRotation());
            values.put("y_rotation", info.getYRotation());
            // The lock state is stored as an integer, 0 meaning locked.
            values.put("unlocked", info.getUnlocked());
            values.put("left_margin", info.getLeftMargin());
            values.put("top_margin", info.getTopMargin());
            db.insert("components", null, values);
        }
        return id;
    }

    public ArrayList<ComponentInfo> getComponents(long templateId) {
        ArrayList<ComponentInfo> components = new ArrayList<>();
        // Ordering by rowid returns stickers in the order saveDesign wrote them; an id with no
        // stickers gives an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT pos_x, pos_y, width, height, drawable, color, opacity, rotation, y_rotation, unlocked, left_margin, top_margin FROM components WHERE template_id = ? ORDER BY rowid", new String[]{String.valueOf(templateId)})) {
            while (cursor.moveToNext()) {
                ComponentInfo info = new ComponentInfo();
                info.setPosX(cursor.getFloat(0));
                info.setPosY(cursor.getFloat(1));
                info.setWidth(cursor.getInt(2));
                info.setHeight(cursor.getInt(3));
                info.setDrawableId(cursor.getString(4));
                info.setColor(cursor.getInt(5));
                info.setOpacity(cursor.getInt(6));
                info.setRotation(cursor.getFloat(7));
                info.setYRotation(cursor.getFloat(8));
                info.setUnlocked(cursor.getInt(9));
                info.setLeftMargin(cursor.getInt(10));
                info.setTopMargin(cursor.getInt(11));
                components.add(info);
            }
        }
        return components;
    }
}
