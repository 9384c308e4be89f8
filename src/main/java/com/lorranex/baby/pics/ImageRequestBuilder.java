/*
 * Builds and runs one image request. The builder methods write into the request's RequestSettings.
 * into() shows the placeholder and tags the view with a key made of path, modification time and
 * size multiplier. It then shows a memory-cached bitmap, or decodes on the source executor. A
 * decoded bitmap is cached, then posted to the main handler, which shows it only while the view
 * still carries the same key.
 */
package com.lorranex.baby.pics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One request of ImageLoader: shows the placeholder, decodes the file on the loader's source
 * executor (or takes it from the memory cache) and shows it, or the error image when it can't be
 * decoded.
 */
public class ImageRequestBuilder {
    public final ImageLoader loader;
    public final File file;
    public final RequestSettings settings;

    public ImageRequestBuilder(ImageLoader loader, File file, RequestSettings settings) {
        this.loader = loader;
        this.file = file;
        this.settings = settings;
    }

    // Decodes at about this fraction of the picture's size.
    public ImageRequestBuilder thumbnail(float sizeMultiplier) {
        // The multiplier is part of the cache key, so the same file asked for at two multipliers
        // is decoded and cached twice.
        settings.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public ImageRequestBuilder dontAnimate() {
        settings.animate = false;
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        settings.centerCrop = true;
        return this;
    }

    public ImageRequestBuilder placeholder(int drawableId) {
        settings.placeholderId = drawableId;
        return this;
    }

    public ImageRequestBuilder error(int drawableId) {
        settings.errorId = drawableId;
        return this;
    }

    public void into(final ImageView view) {
        if (settings.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageResource(settings.placeholderId);
        // Including lastModified gives an edited file a new key, so a stale bitmap from before the
        // edit is not reused.
        final Key key = new ObjectKey(file.getAbsolutePath() + ":" + file.lastModified() + ":" + settings.sizeMultiplier);
        // A recycled view shows only the result of the request it was last given.
        view.setTag(R.id.image_request, key);
        // Removing and then putting the entry back moves it to the most recently used end of the
        // LRU cache.
        Resource<?> cached = loader.memoryCache.remove(key);
        if (cached != null) {
            loader.memoryCache.put(key, cached);
            // The cast holds because this class only ever puts BitmapResources under these keys.
            view.setImageBitmap((Bitmap) cached.get());
            return;
        }
        loader.engine.sourceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a worker thread. decode() returns null on a read error, and
                // BitmapFactory also gives null for data it cannot decode.
                final Bitmap bitmap = decode();
                if (bitmap != null) {
                    loader.memoryCache.put(key, BitmapResource.obtain(bitmap, loader.bitmapPool));
                }
                // The result is posted even when decoding failed, so that the error image gets
                // shown.
                loader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view that was since given another file, or the same file at
                        // another multiplier, has a different tag, so this late result is dropped.
                        if (!key.equals(view.getTag(R.id.image_request))) {
                            return;
                        }
                        if (bitmap == null) {
                            view.setImageResource(settings.errorId);
                            return;
                        }
                        view.setImageBitmap(bitmap);
                        if (settings.animate) {
                            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                            fadeIn.setDuration(200);
                            view.startAnimation(fadeIn);
                        }
                    }
                });
            }
        });
    }

    // Power-of-two subsampling no coarser than the size multiplier asks for.
    public Bitmap decode() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        // For example, with a multiplier of 0.1 the size doubles 1→2→4→8 while 2×size×0.1 ≤ 1, and
        // stops at 8 because 16×0.1 = 1.6. That gives an eighth of each side. A multiplier of 1 or
        // more keeps the size at 1.
        while (sampleSize * 2 * settings.sizeMultiplier <= 1f) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // The temporary decode buffer is borrowed from the shared pool, which may hand back an
        // array longer than 16 KB.
        options.inTempStorage = loader.engine.arrayPool.get(16 * 1024);
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing file also lands here, as FileNotFoundException is an IOException, so it
            // shows the error image.
            return null;
        } finally {
            // Returning the buffer in finally sends it back to the pool after success and failure
            // alike.
            loader.engine.arrayPool.put(options.inTempStorage);
        }
    }
}
