package com.lorranex.baby.pics;

/**
 * A row of TemplateDatabase: a built-in template (thumbnail and frame drawable names) or a saved
 * design (thumbnail is the saved picture's path; width and height the picture size it was made at).
 */
public class TemplateItem {
    public final long id;
    public final String thumbnail;
    public final String frame;
    public final int width;
    public final int height;

    public TemplateItem(long id, String thumbnail, String frame, int width, int height) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.frame = frame;
        this.width = width;
        this.height = height;
    }
}
