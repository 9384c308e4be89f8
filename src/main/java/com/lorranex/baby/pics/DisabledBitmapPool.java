package com.lorranex.baby.pics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

// A bitmap pool that keeps nothing.
public class DisabledBitmapPool extends BitmapPoolAdapter {
}
