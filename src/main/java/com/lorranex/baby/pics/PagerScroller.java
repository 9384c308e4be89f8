package com.lorranex.baby.pics;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

// The pager's scroller: every page change slides in 600 ms, slowing down at the end.
public class PagerScroller extends Scroller {
    public static final int DURATION = 600;

    public PagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
