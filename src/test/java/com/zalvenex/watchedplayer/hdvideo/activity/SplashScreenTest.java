/*
 * Runs the splash and main screens under Robolectric against video files that TestVideos places on
 * the test storage, with storage access granted before each test. The timing test moves the main
 * looper clock forward in steps. The list tests lay out the RecyclerView so its rows are bound,
 * and row reads text from a bound row.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.TestVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        TestVideos.setUp();
        TestVideos.grantStorage();
    }

    @Test
    public void splashOpensMainScreenAfterItsDelayThenFinishes() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // At 4900 ms no activity has started. At 5100 ms one has, which pins the splash delay
        // between those two times.
        idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HDMXPlayerMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        // The splash finishes only later: it is still running at 5100 ms and is finishing by 7600
        // ms.
        idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenListsOneRowPerFolderWithItsCount() {
        TestVideos.add("Movies", "a.mp4", 1000);
        TestVideos.add("Movies", "b.mkv", 2000);
        TestVideos.add("Clips", "c.mp4", 3000);
        // The hidden file and the text file show what the scan leaves out: Clips counts 1 video,
        // not 3.
        TestVideos.add("Clips", ".hidden.mp4", 3000);
        TestVideos.add("Clips", "notes.txt", 0);
        HDMXPlayerMainActivity main = Robolectric.setupActivity(HDMXPlayerMainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_main);
        // Without measure and layout the RecyclerView binds no rows, and row would find no view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Clips comes first, even though the Movies files were added first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Clips", row(list, 0, R.id.tv_row_main));
        assertEquals("1 videos", row(list, 0, R.id.tv_row_main_videoCount));
        assertEquals("Movies", row(list, 1, R.id.tv_row_main));
        assertEquals("2 videos", row(list, 1, R.id.tv_row_main_videoCount));
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_noVideo).getVisibility());
    }

    @Test
    public void mainScreenShowsNoVideoTextWhenStorageHasNone() {
        // No video is added in this test, so the scan finds none.
        HDMXPlayerMainActivity main = Robolectric.setupActivity(HDMXPlayerMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_noVideo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pb_main).getVisibility());
    }

    /**
     * Throws NullPointerException if the row at that position is not bound, for example before
     * layout.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
