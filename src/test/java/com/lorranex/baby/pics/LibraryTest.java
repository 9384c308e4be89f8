/*
 * Exercises three small pieces against real Android and ExoPlayer types. The first is the
 * ID3-aware extractor, which sniffs and reads AC-3 frames from bytes held in memory. The second is
 * the animation set, which runs several view animators with one duration and one listener. The
 * third is the helper that sizes a tab's indicator rectangle. The extractor input wraps a
 * byte-array stream in a lambda, and the byte layouts are built by hand so every frame boundary is
 * known.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static ExtractorInput input(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // Maps the stream's -1 at the end to ExoPlayer's end-of-input result. Passing the known
        // length lets the input report its size.
        return new DefaultExtractorInput((buffer, offset, length) -> {
            int read = in.read(buffer, offset, length);
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        }, 0, data.length);
    }

    // An ID3 tag with a 20-byte body, then four 128-byte AC-3 frames (48 kHz, 32 kbit/s).
    private static byte[] id3ThenAc3() {
        // The ID3v2 header is ten bytes and its size field is the last four of them. A body size
        // of 20 in the final byte therefore puts the first AC-3 frame at offset 30.
        byte[] data = new byte[30 + 4 * 128];
        data[0] = 'I';
        data[1] = 'D';
        data[2] = '3';
        data[3] = 4;
        data[9] = 20;
        for (int frame = 30; frame < data.length; frame += 128) {
            // 0x0B 0x77 is the AC-3 sync word. Byte 4 stays zero, and byte 5 carries 8 in its top
            // five bits, the bitstream id field.
            data[frame] = 0x0B;
            data[frame + 1] = 0x77;
            data[frame + 5] = 8 << 3;
        }
        return data;
    }

    @Test
    public void id3ExtractorSniffsAc3AfterTheTagAndReadsToTheEnd() throws Exception {
        assertTrue(new Id3Extractor().sniff(input(id3ThenAc3())));
        // Pads the input to 9000 bytes and zeroes the sync byte of the fourth frame, at offset 30
        // + 3 × 128 = 414. The test expects this one broken frame to make sniffing fail.
        byte[] broken = java.util.Arrays.copyOf(id3ThenAc3(), 9000);
        broken[30 + 3 * 128] = 0;
        assertFalse(new Id3Extractor().sniff(input(broken)));
        // All-zero input holds no ID3 tag and no sync word.
        assertFalse(new Id3Extractor().sniff(input(new byte[9000])));

        ExtractorOutput output = mock(ExtractorOutput.class);
        TrackOutput track = mock(TrackOutput.class);
        when(output.track(anyInt(), anyInt())).thenReturn(track);
        Extractor extractor = new Id3Extractor();
        extractor.init(output);
        byte[] frames = id3ThenAc3();
        // Reading starts past the 30-byte tag, so the input holds only the four frames, 512 bytes.
        ExtractorInput input = input(java.util.Arrays.copyOfRange(frames, 30, frames.length));
        int result;
        // Each read call handles part of the input, so the loop keeps calling until a result other
        // than continue comes back.
        do {
            result = extractor.read(input, new PositionHolder());
        } while (result == Extractor.RESULT_CONTINUE);
        assertEquals(Extractor.RESULT_END_OF_INPUT, result);
        verify(output).endTracks();
        // Four frames are fed in, but exactly three samples of 128 bytes are expected to be
        // committed.
        verify(track, times(3)).sampleMetadata(anyLong(), anyInt(), eq(128), anyInt(), any());
    }

    @Test
    public void animationSetSharesItsDurationAndReportsOneStartAndOneEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View first = new View(activity);
        View second = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(first);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(second);
        final int[] calls = new int[2];
        // The two animators target different views and properties, so each can be checked on its
        // own.
        ViewPropertyAnimatorCompat a = ViewCompat.animate(first).translationX(50);
        ViewPropertyAnimatorCompat b = ViewCompat.animate(second).alpha(0);
        AnimationSet set = new AnimationSet().setDuration(300).setListener(new ViewPropertyAnimatorListener() {
            public void onAnimationStart(View view) {
                calls[0]++;
            }

            public void onAnimationEnd(View view) {
                calls[1]++;
            }

            public void onAnimationCancel(View view) {
            }
        }).add(a).add(b);
        set.start();
        // Starting the set applies its 300 ms duration to every animator added to it.
        assertEquals(300, a.getDuration());
        assertEquals(300, b.getDuration());
        // One simulated second covers the 300 ms run, so both animators finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The listener hears one start and one end for the whole set, not one per animator.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        // The started flag is cleared once the last animator has ended.
        assertFalse(set.started);
        assertEquals(50f, first.getTranslationX(), 0f);
    }

    @Test
    public void tabIndicatorHugsTheContentWithA24dpMinimumOrSpansTheTab() {
        Activity activity = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        // The theme is set before the TabLayout is created so its styled attributes resolve.
        activity.setTheme(R.style.AppTheme);
        TabLayout tabs = new TabLayout(activity);
        tabs.addTab(tabs.newTab().setText("A"));
        tabs.addTab(tabs.newTab().setText("A long title for the second tab of the strip"));
        // With full width off, the indicator follows the tab's text rather than the whole tab.
        tabs.setTabIndicatorFullWidth(false);
        // Exact measure and layout at 800 × 100 px give each tab real bounds to compare against.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 800, 100);
        for (int i = 0; i < 2; i++) {
            TabLayout.TabView tab = tabs.getTabAt(i).view;
            TextView text = null;
            // Picks the visible TextView among the tab's children. If several match, the last one
            // wins.
            for (int c = 0; c < tab.getChildCount(); c++) {
                if (tab.getChildAt(c) instanceof TextView && tab.getChildAt(c).getVisibility() == View.VISIBLE) {
                    text = (TextView) tab.getChildAt(c);
                }
            }
            RectF rect = TabIndicatorHelper.getTabRect(tabs, tab);
            // The expected width is the larger of the text width and 24 dp, rounded down to an
            // even number; for example, a 37 px text gives 36. The height is rounded the same way,
            // and the rectangle is centred on the tab.
            int width = Math.max(text.getWidth(), AppUtils.dpToPx(activity, 24)) / 2 * 2;
            assertEquals((tab.getLeft() + tab.getRight()) / 2, rect.centerX(), 0f);
            assertEquals(width, rect.width(), 0f);
            assertEquals(text.getHeight() / 2 * 2, rect.height(), 0f);
        }
        // The one-letter first tab is narrower than 24 dp, so the minimum width applies.
        assertEquals(AppUtils.dpToPx(activity, 24), TabIndicatorHelper.getTabRect(tabs, tabs.getTabAt(0).view).width(), 0f);
        tabs.setTabIndicatorFullWidth(true);
        View second = tabs.getTabAt(1).view;
        // With full width on, the rectangle is exactly the tab's own bounds.
        assertEquals(new RectF(second.getLeft(), second.getTop(), second.getRight(), second.getBottom()), TabIndicatorHelper.getTabRect(tabs, second));
    }
}
