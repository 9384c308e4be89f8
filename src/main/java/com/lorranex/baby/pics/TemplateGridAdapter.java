/*
 * Adapts a list of TemplateItem rows to a grid, reusing recycled cells and filling each thumbnail
 * either from a drawable named by the row or, for saved designs, from the image file at its path
 * through ImageLoader. The alpha of every cell follows one shared unlocked flag.
 */
package com.lorranex.baby.pics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of templates: built-in ones (isDefault) show their thumbnail drawable, saved designs their
 * saved picture. Locked templates are shown faded.
 */
public class TemplateGridAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<TemplateItem> templates;
    public final boolean isDefault;
    /**
     * One flag for the whole grid: every cell is drawn either fully visible or faded.
     */
    public boolean unlocked;

    public TemplateGridAdapter(Context context, ArrayList<TemplateItem> templates, boolean isDefault, boolean unlocked) {
        this.context = context;
        this.templates = templates;
        this.isDefault = isDefault;
        this.unlocked = unlocked;
    }

    /**
     * Cells already on screen keep their old alpha until the grid asks for their views again.
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row's database id, not its position.
        return templates.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; only its image and alpha are reset below.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ImageView thumbnail = view.findViewById(R.id.thumbnail_image);
        String name = templates.get(position).thumbnail;
        if (isDefault) {
            // getIdentifier returns 0 when no drawable has that name.
            thumbnail.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        } else {
            // A tenth-size thumbnail shows first; no_image is shown while loading and when the
            // file cannot be read.
            ImageLoader.with(context).load(new File(name)).thumbnail(0.1f).centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).into(thumbnail);
        }
        // Locked cells are drawn at 40% opacity.
        thumbnail.setAlpha(unlocked ? 1f : 0.4f);
        return view;
    }
}
