package com.lorranex.baby.pics;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a MaterialTabHost: its title, its place in the host and its listener.
 */
public class TabHostItem {
    public final TextView titleView;
    public TabSelectionListener listener;
    public int position;

    // hasIcon is for tabs that show an icon instead of a title; these tabs show titles.
    public TabHostItem(Context context, boolean hasIcon) {
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        setSelected(false);
    }

    public TabHostItem setText(CharSequence text) {
        titleView.setText(text);
        return this;
    }

    public TabHostItem setTabListener(TabSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setSelected(boolean selected) {
        titleView.setTextColor(selected ? Color.WHITE : Color.argb(170, 255, 255, 255));
        titleView.setBackgroundColor(selected ? 0xFFAD1457 : 0xFFE91E63);
    }
}
