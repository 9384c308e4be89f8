package com.lorranex.baby.pics;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Pages move like cards: the page leaving shrinks and fades, the page coming grows to full size.
public class CardPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.15f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
