/*
 * Robolectric tests for the player activity. They check which path it plays for each caller, how
 * stored positions and the default option decide resume, what it records on pause, orientation,
 * autoplay, brightness and the popup permission flow. Intents come from search and list, and open
 * creates, starts and resumes the activity, then idles the main looper so posted work such as the
 * resume dialog exists before assertions. Preferences are written through AppPreferences before
 * open, so the activity reads them when it is created.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.HDMXPlayerFloatingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppPreferences;
import unnamed.DurationDatabase;
import unnamed.VideoDuration;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPlayerTest {
    /**
     * No files are created at these paths; the player receives them as strings, and the shadow
     * VideoView records them.
     */
    private static final String A = "/sdcard/Movies/a.mp4", B = "/sdcard/Movies/b.mp4";
    private AppPreferences prefs;

    @Before
    public void setUp() {
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The extras match what the main activity's search results send.
     */
    static Intent search(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPlayer.class)
                .putExtra("FROM", "main_search").putExtra("video_url_search", path);
    }

    /**
     * Carries the whole list and the index of the video to play first.
     */
    private Intent list(int position, String... paths) {
        return new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPlayer.class).putExtra("FROM", "video_list")
                .putExtra("video_list", new ArrayList<>(Arrays.asList(paths))).putExtra("position", position);
    }

    /**
     * setup takes the activity through create, start and resume before the looper is idled.
     */
    static ActivityController<HDMXPlayerPlayer> open(Intent intent) {
        ActivityController<HDMXPlayerPlayer> controller = Robolectric.buildActivity(HDMXPlayerPlayer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static VideoView video(Activity player) {
        return player.findViewById(R.id.vv_player);
    }

    @Test
    public void playsTheVideoEachCallerHands() {
        Intent privateList = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPlayer.class)
                .putExtra("FROM", "private").putExtra("video_url", "/sdcard/.b.mp4");
        // The fourth intent has no extras, so the player must fall back to this last played title,
        // B.
        prefs.setVideoTitle(B);
        Intent[] callers = {search(A), list(1, A, B), privateList, new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerPlayer.class)};
        String[] expected = {A, B, "/sdcard/.b.mp4", B};
        for (int i = 0; i < callers.length; i++) {
            ShadowVideoView video = shadowOf(video(open(callers[i]).get()));
            assertEquals(expected[i], video.getVideoPath());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }
    }

    @Test
    public void savedPositionResumesOrStartsOverAsTheSettingSays() {
        // Saves a position of 5000 ms for A, which the player reads on open.
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(A, 5000, 10);
        prefs.setDefaultOption("resume");
        // With "resume" the player seeks to the saved 5000 ms; with "start" it plays from 0.
        assertEquals(5000, video(open(search(A)).get()).getCurrentPosition());
        prefs.setDefaultOption("start");
        assertEquals(0, video(open(search(A)).get()).getCurrentPosition());
    }

    @Test
    public void askShowsResumeDialogAndRememberMakesTheChoiceDefault() {
        new DurationDatabase(RuntimeEnvironment.getApplication()).insertDuration(A, 5000, 10);
        // No default option was set, so opening A with a saved position shows the resume dialog,
        // and playback waits for it.
        HDMXPlayerPlayer player = open(search(A)).get();
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("resume_dialog");
        assertEquals("a.mp4", ((TextView) dialog.getView().findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        assertFalse(video(player).isPlaying());
        dialog.getView().findViewById(R.id.tv_start_resume_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, shadowOf(video(player)).getCurrentVideoState());
        assertEquals(0, video(player).getCurrentPosition());
        // The remember box was left unticked, so starting over keeps the option at "Ask".
        assertEquals("Ask", prefs.getDefaultOption());

        player = open(search(A)).get();
        dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("resume_dialog");
        // Ticking remember before resume seeks to 5000 ms and stores "resume" as the new default.
        dialog.getView().findViewById(R.id.cb_resume_dialog).performClick();
        dialog.getView().findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals(5000, video(player).getCurrentPosition());
        assertEquals("resume", prefs.getDefaultOption());
    }

    @Test
    public void leavingSavesThePositionOnceAndTheLastPlayedRecord() {
        ActivityController<HDMXPlayerPlayer> controller = open(search(A));
        VideoView view = video(controller.get());
        shadowOf(view).setDuration(125000);
        view.seekTo(65000);
        // Pausing twice for the same path updates one row instead of adding a second.
        controller.pause().resume();
        view.seekTo(70000);
        controller.pause();
        ArrayList<VideoDuration> rows = new DurationDatabase(RuntimeEnvironment.getApplication()).getAllDurations();
        assertEquals(1, rows.size());
        assertEquals(A, rows.get(0).getName());
        assertEquals(70000, rows.get(0).getDuration());
        // The percentage is 70000 × 100 / 125000 = 56.
        assertEquals(56, rows.get(0).getPercentage());
        assertEquals(A, prefs.getVideoTitle());
        // The strings are minutes and seconds: 70000 ms is "01:10" and 125000 ms is "02:05".
        assertEquals("01:10", prefs.getVideoDuration());
        assertEquals("02:05", prefs.getVideoTotal());
    }

    @Test
    public void orientationFollowsTheScreenSetting() {
        prefs.setScreen("landscape");
        // "landscape" requests sensor landscape, and "automatic" lets the sensor choose.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, open(search(A)).get().getRequestedOrientation());
        prefs.setScreen("automatic");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, open(search(A)).get().getRequestedOrientation());
    }

    @Test
    public void autoplayGoesOnToTheNextVideoOnlyWhenOn() {
        ShadowVideoView video = shadowOf(video(open(list(0, A, B)).get()));
        // Completing A moves on to B, and completing B, the last video in the list, stays on B.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(B, video.getVideoPath());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(B, video.getVideoPath());

        // With autoplay off, completing A leaves A loaded.
        prefs.setNextAutoSetting(false);
        video = shadowOf(video(open(list(0, A, B)).get()));
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(A, video.getVideoPath());
    }

    private float brightness(Activity player) {
        return player.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightnessControlSetsWindowAndIsKeptOnlyWhenRemembered() {
        prefs.setRememberBrightness(true);
        HDMXPlayerPlayer player = open(search(A)).get();
        ((SeekBar) player.findViewById(R.id.sb_brightness_player)).setProgress(30);
        // Seekbar progress maps to brightness as progress / 100, so 30 gives 0.3.
        assertEquals(0.3f, brightness(player), 0.001f);
        // Remembered brightness carries over to the next player opened.
        assertEquals(0.3f, brightness(open(search(B)).get()), 0.001f);

        prefs.setRememberBrightness(false);
        player = open(search(A)).get();
        // When brightness is not remembered, a new player starts at -1, leaving the window on the
        // system brightness, and a change made there is not carried to the next player.
        assertEquals(-1f, brightness(player), 0.001f);
        ((SeekBar) player.findViewById(R.id.sb_brightness_player)).setProgress(80);
        assertEquals(0.8f, brightness(player), 0.001f);
        assertEquals(-1f, brightness(open(search(B)).get()), 0.001f);
    }

    @Test
    public void popupAsksForOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        HDMXPlayerPlayer player = open(search(A)).get();
        // Without overlay permission the popup button opens the overlay settings screen and keeps
        // the player open.
        player.findViewById(R.id.iv_popup_player).performClick();
        Intent ask = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertFalse(player.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted and the settings result returns, the player starts the
        // floating service and finishes.
        shadowOf(player).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(HDMXPlayerFloatingService.class.getName(),
                shadowOf(player).getNextStartedService().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
