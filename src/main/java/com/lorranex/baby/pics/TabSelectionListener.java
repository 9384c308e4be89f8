/*
 * Callbacks a tab host sends as its tabs gain, keep or lose selection.
 */
package com.lorranex.baby.pics;

public interface TabSelectionListener {
    void onTabSelected(TabHostItem tab);

    void onTabReselected(TabHostItem tab);

    void onTabUnselected(TabHostItem tab);
}
