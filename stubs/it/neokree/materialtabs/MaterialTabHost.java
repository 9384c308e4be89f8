/*
 * Stand-in for the MaterialTabHost of the it.neokree materialtabs library, which no package
 * registry serves: a plain tab strip with addTab and setSelectedNavigationItem only, written for
 * this app from its callers.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorranex.baby.pics.TabHostItem;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    public final List<TabHostItem> tabs = new ArrayList<>();
    public int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(final TabHostItem tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tab.titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.position == selected) {
                    tab.listener.onTabReselected(tab);
                    return;
                }
                if (selected >= 0) {
                    tabs.get(selected).listener.onTabUnselected(tabs.get(selected));
                }
                setSelectedNavigationItem(tab.position);
                tab.listener.onTabSelected(tab);
            }
        });
        if (selected < 0) {
            setSelectedNavigationItem(0);
        }
    }

    // Marks the tab at this position selected, without calling the listeners.
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (TabHostItem tab : tabs) {
            tab.setSelected(tab.position == position);
        }
    }
}
