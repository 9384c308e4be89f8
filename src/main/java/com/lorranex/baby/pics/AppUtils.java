/*
 * Helpers for the UI that keep no state. One wraps a string resource in a span that sets a
 * typeface. One scales a bitmap to fit a box, and one converts dp to pixels.
 */
package com.lorranex.baby.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class AppUtils {

    // The string resource as text drawn in the given typeface.
    public static CharSequence getTypefacedString(Context context, final Typeface typeface, int stringId) {
        SpannableString text = new SpannableString(context.getString(stringId));
        // The span sets the typeface both when text is measured and when it is drawn, so layout
        // widths match what appears. Covering 0 to length with EXCLUSIVE_EXCLUSIVE styles the
        // whole string but not text later inserted at either edge.
        text.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    // Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio decides, so both sides fit. For example, 1000x500 into 200x200 gives
        // min(0.2, 0.4) = 0.2, so 200x100. A ratio above 1 enlarges a small bitmap.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // The floor of 1 keeps a very thin bitmap from rounding to a zero side, which bitmap
        // creation does not accept.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 8 dp at density 2.75 gives round(22.0) = 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
