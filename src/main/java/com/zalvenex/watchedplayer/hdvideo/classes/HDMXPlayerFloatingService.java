/*
 * Runs a pop-up video window over other apps. Each start command that carries video_url either
 * builds the window the first time or, when a window is already open, saves the position of the
 * video now in it; it then loads the new path and seeks to the given position. The window and its
 * VideoView exist only between addFloatingView and removeFloatingView. removeFloatingView saves
 * the position through the player's savePlayback before it stops playback and detaches the window,
 * and it does nothing once the window is gone.
 */
package com.zalvenex.watchedplayer.hdvideo.classes;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.activity.HDMXPlayerPlayer;

/**
 * Pop-up player: a small window over other apps that plays the video handed by the player
 * (video_url, position) from that position. Its close button, or stopping the service, saves
 * the position as the player does and removes the window.
 */
public class HDMXPlayerFloatingService extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private VideoView videoView;
    /**
     * Path of the video playing in the window; savePosition stores the position under it, so it
     * must be replaced only after the old video's position has been saved.
     */
    private String videoPath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent, or one with no video_url, changes nothing and leaves any open
        // window playing.
        if (intent != null && intent.getStringExtra("video_url") != null) {
            if (floatingView == null) {
                addFloatingView();
            } else {
                savePosition();
            }
            videoPath = intent.getStringExtra("video_url");
            videoView.setVideoPath(videoPath);
            videoView.seekTo(intent.getIntExtra("position", 0));
            videoView.start();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start commands are pending.
        return START_NOT_STICKY;
    }

    private void addFloatingView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflating against a throwaway FrameLayout parent, without attaching to it, keeps the
        // root's layout_width and layout_height in getLayoutParams, which the window size below
        // reads.
        floatingView = LayoutInflater.from(this).inflate(R.layout.hdmxplayer_floating, new FrameLayout(this), false);
        videoView = floatingView.findViewById(R.id.vv_floating);
        floatingView.findViewById(R.id.iv_close_floating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFloatingView();
                stopSelf();
            }
        });
        // The window takes the layout root's own size.
        ViewGroup.LayoutParams size = floatingView.getLayoutParams();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size.width, size.height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(floatingView, params);
    }

    private void savePosition() {
        HDMXPlayerPlayer.savePlayback(this, videoPath, videoView.getCurrentPosition(), videoView.getDuration());
    }

    private void removeFloatingView() {
        if (floatingView != null) {
            savePosition();
            videoView.stopPlayback();
            windowManager.removeView(floatingView);
            // Clearing the field marks the window as gone, so the next start command builds a new
            // one and a second removal does nothing.
            floatingView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeFloatingView();
        super.onDestroy();
    }
}
