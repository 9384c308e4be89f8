/*
 * Fragment adapter with two pages whose titles come from string resources. Page 0 is a new
 * SavedWorkFragment, and page 1 a MyPicFragment given the language under the "language" argument.
 */
package com.lorranex.baby.pics;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of My Creations: 0 the saved pictures, 1 the saved designs (in the given sticker language).
 */
public class SavedImagesPagerAdapter extends FragmentPagerAdapter {
    public final Context context;
    public final String language;

    public SavedImagesPagerAdapter(Context context, FragmentManager fm, String language) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, while the
        // other stays merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.language = language;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.PICTURES : R.string.DESIGN);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that page yet, so each call here builds a new instance.
        if (position == 0) {
            return new SavedWorkFragment();
        }
        Fragment fragment = new MyPicFragment();
        Bundle args = new Bundle();
        // MyPicFragment reads this key and falls back to English when no arguments were given.
        args.putString("language", language);
        fragment.setArguments(args);
        return fragment;
    }
}
