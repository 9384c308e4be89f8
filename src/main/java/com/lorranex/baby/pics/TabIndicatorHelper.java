/*
 * Works out where a TabLayout's selection indicator drawable should sit horizontally, either on
 * one tab or between two tabs while sliding. getTabRect picks the rectangle for a tab, either the
 * whole tab or its content widened to a minimum. The two instance methods copy that rectangle's
 * left and right edges onto the drawable and keep the drawable's current top and bottom.
 */
package com.lorranex.baby.pics;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.tabs.TabLayout;

public class TabIndicatorHelper {
    public static RectF getTabRect(TabLayout tabLayout, View tabView) {
        if (tabView == null) {
            // A null tab gives an empty rect at 0, so the indicator collapses to zero width at the
            // left edge.
            return new RectF();
        }
        // When isTabIndicatorFullWidth() is false and the view is a TabView, the indicator hugs the
        // tab content with a 24 dp minimum width; otherwise it spans the whole tab.
        if (!tabLayout.isTabIndicatorFullWidth() && (tabView instanceof TabLayout.TabView)) {
            return getIndicatorRect((TabLayout.TabView) tabView, 24);
        }
        return new RectF(tabView.getLeft(), tabView.getTop(), tabView.getRight(), tabView.getBottom());
    }

    // Content bounds of the tab, at least minWidth dp wide, centred on the tab.
    public static RectF getIndicatorRect(TabLayout.TabView tabView, int minWidth) {
        Rect content = getContentBounds(tabView);
        int tabViewContentWidth = content.width();
        int tabViewContentHeight = content.height();
        int minIndicatorWidth = AppUtils.dpToPx(tabView.getContext(), minWidth);
        // Example: content 30 px wide with a minimum that converts to 48 px is widened to 48 px.
        if (tabViewContentWidth < minIndicatorWidth) {
            tabViewContentWidth = minIndicatorWidth;
        }
        int tabViewCenterX = (tabView.getLeft() + tabView.getRight()) / 2;
        int tabViewCenterY = (tabView.getTop() + tabView.getBottom()) / 2;
        // Integer halving drops an odd pixel: a width of 49 gives center - 24 to center + 24,
        // which is 48 wide.
        int left = tabViewCenterX - (tabViewContentWidth / 2);
        int top = tabViewCenterY - (tabViewContentHeight / 2);
        int right = tabViewCenterX + (tabViewContentWidth / 2);
        int bottom = tabViewCenterY + (tabViewContentHeight / 2);
        return new RectF(left, top, right, bottom);
    }

    // Union of the bounds of the tab's visible children (its text, icon or custom view).
    public static Rect getContentBounds(ViewGroup tabView) {
        // Child bounds are relative to the tab, and getIndicatorRect uses only the size. With no
        // visible child the rect stays empty, width 0, so the minimum width applies.
        Rect bounds = new Rect();
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                bounds.union(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
        return bounds;
    }

    public void setInterpolatedIndicatorBounds(TabLayout tabLayout, View startView, View endView, float positionOffset, Drawable indicator) {
        RectF startIndicator = getTabRect(tabLayout, startView);
        RectF endIndicator = getTabRect(tabLayout, endView);
        // positionOffset 0 gives the start tab's edges and 1 the end tab's. For lefts 0 and 200,
        // an offset of 0.5 gives a left edge of 100.
        indicator.setBounds(AnimationUtils.lerp((int) startIndicator.left, (int) endIndicator.left, positionOffset), indicator.getBounds().top, AnimationUtils.lerp((int) startIndicator.right, (int) endIndicator.right, positionOffset), indicator.getBounds().bottom);
    }

    public void setIndicatorBounds(TabLayout tabLayout, View tabView, Drawable indicator) {
        RectF tabRect = getTabRect(tabLayout, tabView);
        // The float edges are truncated to int when copied.
        indicator.setBounds((int) tabRect.left, indicator.getBounds().top, (int) tabRect.right, indicator.getBounds().bottom);
    }
}
