/*
 * Checks the image loader under Robolectric. A request with a thumbnail, centre crop, a
 * placeholder and an error drawable first shows the placeholder. Once the main looper has run the
 * finished work, it shows either a smaller decode of the file or the error image. A second test
 * checks that the builder fills every unset part once and hands the same engine, bitmap pool and
 * memory cache to each loader it builds.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares constant states, which drawables from the same resource share, so a fresh
     * getDrawable of the id still matches the drawable the view holds.
     */
    private boolean shows(ImageView view, int drawableId) {
        return view.getDrawable().getConstantState() == context.getDrawable(drawableId).getConstantState();
    }

    private ImageView load(File file) throws InterruptedException {
        ImageView view = new ImageView(context);
        ImageLoader.with(context).load(file).thumbnail(0.1f).dontAnimate().centerCrop()
                .placeholder(R.drawable.no_image).error(R.drawable.b28).into(view);
        // The placeholder must be on the view as soon as into returns, before any looper work has
        // run.
        assertTrue(shows(view, R.drawable.no_image));
        // Polls for at most about two seconds (100 × 20 ms), idling the main looper each time so
        // results posted to it reach the view. The loop stops as soon as the placeholder is gone.
        for (int i = 0; i < 100 && shows(view, R.drawable.no_image); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        return view;
    }

    @Test
    public void showsTheFileDecodedSmallerOrTheErrorImage() throws Exception {
        // Clears the shared loader so this test builds a new one from the current application
        // context.
        ImageLoader.instance = null;
        File file = new File(context.getCacheDir(), "picture.jpg");
        ImageIO.write(new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ImageView shown = load(file);
        // The 400 × 240 source ends as a 50 × 30 bitmap, an eighth of each side, keeping the 5:3
        // shape.
        assertEquals(50, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());

        ImageView missing = load(new File(context.getCacheDir(), "missing.jpg"));
        // A file that does not exist ends on the error drawable, not the placeholder.
        assertTrue(shows(missing, R.drawable.b28));
    }

    @Test
    public void buildFillsTheDefaultsOnceAndKeepsThem() {
        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        ImageLoader loader = builder.build(context);
        assertTrue(builder.bitmapPool instanceof LruBitmapPool);
        assertNotNull(builder.memoryCache);
        assertNotNull(builder.diskCacheFactory);
        assertNotNull(builder.connectivityMonitorFactory);
        assertSame(builder.engine, loader.engine);
        assertSame(builder.sourceExecutor, loader.engine.sourceExecutor);
        assertTrue(builder.memorySizeCalculator.getMemoryCacheSize() > 0);
        // Building again reuses the parts the first build stored in the builder rather than making
        // new ones.
        ImageLoader second = builder.build(context);
        assertSame(loader.engine, second.engine);
        assertSame(loader.bitmapPool, second.bitmapPool);
        assertSame(loader.memoryCache, second.memoryCache);
    }
}
