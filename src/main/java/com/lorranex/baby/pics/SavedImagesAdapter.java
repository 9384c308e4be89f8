/*
 * Feeds a grid of saved pictures from the caller's Uri list. Each cell loads its file through
 * ImageLoader as a tenth-size, center-cropped thumbnail, with no_image as both placeholder and
 * error image. remove() edits that same list in place, so the caller's list changes too.
 */
package com.lorranex.baby.pics;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved pictures; remove() edits the list it was given.
 */
public class SavedImagesAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<Uri> uris;

    public SavedImagesAdapter(Context context, ArrayList<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    public void remove(Uri uri) {
        uris.remove(uri);
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift once an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is reused, the loader's view tag makes sure any late result meant for
        // the cell's earlier item is dropped.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ImageView thumbnail = view.findViewById(R.id.thumbnail_image);
        // Uri.getPath() is used as a file path, so these uris are expected to point at local
        // files.
        ImageLoader.with(context).load(new File(uris.get(position).getPath())).thumbnail(0.1f).centerCrop()
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(thumbnail);
        return view;
    }
}
