/*
 * Checks the floating player end to end. The player's popup button hands a video path and position
 * to HDMXPlayerFloatingService, which shows a video window over other apps; closing that window,
 * or stopping the service, removes it. start drives the service through create and one start
 * command, and windows reads the views held by the shadow window manager, so each test sees the
 * window the service added. The close test also checks the position saved in DurationDatabase and
 * AppPreferences. The last test checks that the main screen's last-played card stops a running
 * service before it opens the player.
 */
package com.zalvenex.watchedplayer.hdvideo.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.TestVideos;
import com.zalvenex.watchedplayer.hdvideo.activity.HDMXPlayerMainActivity;
import com.zalvenex.watchedplayer.hdvideo.activity.HDMXPlayerPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.DurationDatabase;
import unnamed.VideoDuration;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerFloatingServiceTest {
    private static final String A = "/sdcard/Movies/a.mp4";

    /**
     * Sends the path and position as the extras video_url and position, the same keys the popup
     * button puts on its intent. startCommand(0, 1) passes no flags and start id 1.
     */
    private ServiceController<HDMXPlayerFloatingService> start(String path, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDMXPlayerFloatingService.class)
                .putExtra("video_url", path).putExtra("position", position);
        return Robolectric.buildService(HDMXPlayerFloatingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the views added through this context's window manager, so get(0) is the service's
     * window once it has added one.
     */
    private List<View> windows(Context context) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void popupButtonStartsServiceWithVideoAndPosition() {
        // With overlay drawing allowed, the click is expected to start the service and close the
        // player, as the asserts below check.
        ShadowSettings.setCanDrawOverlays(true);
        HDMXPlayerPlayer player = Robolectric.buildActivity(HDMXPlayerPlayer.class, new Intent()
                .putExtra("FROM", "main_search").putExtra("video_url_search", A)).setup().get();
        ((VideoView) player.findViewById(R.id.vv_player)).seekTo(42000);
        // The seek to 42000 ms just before this sets the position the click must pass on
        // unchanged.
        player.findViewById(R.id.iv_popup_player).performClick();
        Intent started = shadowOf(player).getNextStartedService();
        assertEquals(HDMXPlayerFloatingService.class.getName(), started.getComponent().getClassName());
        assertEquals(A, started.getStringExtra("video_url"));
        assertEquals(42000, started.getIntExtra("position", 0));
        // The player activity finishes once it has handed the video over.
        assertTrue(player.isFinishing());
    }

    @Test
    public void windowOverOtherAppsPlaysFromThePosition() {
        HDMXPlayerFloatingService service = start(A, 42000).get();
        View window = windows(service).get(0);
        // TYPE_APPLICATION_OVERLAY is the window type that draws over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        VideoView view = window.findViewById(R.id.vv_floating);
        ShadowVideoView video = shadowOf(view);
        assertEquals(A, video.getVideoPath());
        // Playback resumes at the 42000 ms from the start intent, and the shadow state START shows
        // that start() was called.
        assertEquals(42000, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void theWindowIsTheLayoutsSizeWithCloseInItsCorner() {
        View window = windows(start(A, 0).get()).get(0);
        // Idling the main looper runs the layout pass; without it, width and height would still be
        // 0.
        shadowOf(Looper.getMainLooper()).idle();
        float dp = window.getResources().getDisplayMetrics().density;
        // The expected size is 240 by 135 dp in pixels. At density 1.5, for example, that is 360
        // by 203, since 202.5 rounds up.
        assertEquals(Math.round(240 * dp), window.getWidth());
        assertEquals(Math.round(135 * dp), window.getHeight());
        View close = window.findViewById(R.id.iv_close_floating);
        // The close button must sit flush with the window's right and top edges.
        assertEquals(window.getWidth(), close.getRight());
        assertEquals(0, close.getTop());
    }

    @Test
    public void closeRemovesWindowStopsServiceAndSavesPosition() {
        HDMXPlayerFloatingService service = start(A, 42000).get();
        View window = windows(service).get(0);
        // A duration of 84000 ms makes the saved percentage 42000 / 84000 = 50.
        shadowOf((VideoView) window.findViewById(R.id.vv_floating)).setDuration(84000);
        window.findViewById(R.id.iv_close_floating).performClick();
        assertTrue(windows(service).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Each Robolectric test starts with a fresh app, so row 0 is the row written by this
        // close.
        VideoDuration row = new DurationDatabase(service).getAllDurations().get(0);
        assertEquals(A, row.getName());
        assertEquals(42000, row.getDuration());
        assertEquals(50, row.getPercentage());
        // 42000 ms is stored as minutes and seconds, 00:42.
        assertEquals("00:42", new AppPreferences(service).getVideoDuration());
    }

    @Test
    public void stoppingTheServiceRemovesItsWindow() {
        ServiceController<HDMXPlayerFloatingService> controller = start(A, 0);
        assertEquals(1, windows(controller.get()).size());
        // destroy runs onDestroy without any close click, and the window must still be removed.
        controller.destroy();
        assertTrue(windows(controller.get()).isEmpty());
    }

    @Test
    public void lastPlayedTapStopsRunningServiceBeforeOpeningPlayer() {
        TestVideos.setUp();
        TestVideos.grantStorage();
        File clip = TestVideos.add("Movies", "clip.mp4", 60000);
        // Storing the clip's path as the last video title makes the main screen show the
        // last-played card.
        new AppPreferences(RuntimeEnvironment.getApplication()).setVideoTitle(clip.getPath());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), HDMXPlayerFloatingService.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // With this list, the ActivityManager reports the floating service as running.
        shadowOf(manager).setServices(Collections.singletonList(running));

        HDMXPlayerMainActivity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        // Idling lets posted work run, so the card reaches its final visibility before the check.
        shadowOf(Looper.getMainLooper()).idle();
        View card = main.findViewById(R.id.rl_player);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertEquals(HDMXPlayerFloatingService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), opened.getComponent().getClassName());
        // The player is opened without a FROM extra, unlike the popup test, which opens it with
        // main_search.
        assertFalse(opened.hasExtra("FROM"));
    }
}
