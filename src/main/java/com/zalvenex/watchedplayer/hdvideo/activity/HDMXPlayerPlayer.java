/*
 * Plays local videos in a VideoView, one at a time, from a list that readVideos fills from the
 * launching intent; videoIndex marks the current item. playVideo looks up the stored position and
 * either starts at once or waits for ResumeDialog, whose callbacks call startPlayback, and the
 * started flag records which has happened. Positions go through savePlayback when the activity
 * pauses and before autoplay moves on, and are read back on the next open. A brightness slider
 * overrides the window brightness, and the popup button hands the path and position to
 * HDMXPlayerFloatingService and closes this screen.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.CommonUtils;
import unnamed.DurationDatabase;
import unnamed.ResumeDialog;
import unnamed.VideoDuration;

/**
 * Full-screen player. Callers hand it one video (FROM main_search: video_url_search, FROM
 * private: video_url), a folder's list (FROM video_list: video_list and position), or nothing,
 * which plays the last played video.
 */
public class HDMXPlayerPlayer extends AppCompatActivity implements ResumeDialog.ResumeClickListener,
        ResumeDialog.ResumeDismissListener {

    /**
     * Request code for the overlay-permission settings screen; onActivityResult starts the popup
     * only for this code.
     */
    private static final int REQUEST_OVERLAY = 1;

    private VideoView videoView;
    private SeekBar brightnessBar;
    private AppPreferences prefs;
    private ArrayList<String> videoList = new ArrayList<>();
    /**
     * Index into videoList of the playing video; playNext advances it only while a next item
     * exists.
     */
    private int videoIndex;
    private String videoPath;
    private long savedPosition;
    /**
     * False from playVideo until startPlayback runs, so it stays false while the resume dialog is
     * open; onPause and onDismissed check it.
     */
    private boolean started;
    /**
     * Set from the dialog's checkbox; when true, the button then chosen also becomes the stored
     * default option.
     */
    private boolean rememberOption;
    /**
     * Position in ms captured by onPause, used to seek again in onResume and as the popup's start
     * after the overlay settings screen returns.
     */
    private int stopPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_player);
        // Any exception during setup is caught and shown as a toast; the screen stays open and
        // nothing plays.
        try {
            prefs = new AppPreferences(this);
            // Only the exact value "landscape" locks to sensor landscape; any other value lets the
            // sensor choose the orientation.
            setRequestedOrientation(prefs.getScreen().equals("landscape")
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // readVideos needs prefs for its fallback, so it runs after prefs is created.
            readVideos(getIntent());
            videoView = findViewById(R.id.vv_player);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each finished video hands over to playNext, which does nothing at the end of
                    // the list or with autoplay off.
                    playNext();
                }
            });
            setupBrightness();
            findViewById(R.id.iv_popup_player).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopup();
                }
            });
            // With a single-video intent the list holds one path and the index stays 0.
            playVideo(videoList.get(videoIndex));
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    private void readVideos(Intent intent) {
        // Any other or missing FROM value falls to the last branch, which plays the path stored as
        // the last played video.
        String from = intent.getStringExtra("FROM");
        if ("video_list".equals(from)) {
            // A folder's list replaces the empty default list, and position picks the starting
            // item.
            videoList = intent.getStringArrayListExtra("video_list");
            videoIndex = intent.getIntExtra("position", 0);
        } else if ("main_search".equals(from)) {
            videoList.add(intent.getStringExtra("video_url_search"));
        } else if ("private".equals(from)) {
            videoList.add(intent.getStringExtra("video_url"));
        } else {
            videoList.add(prefs.getVideoTitle());
        }
    }

    /**
     * Opens a video; a saved position is resumed, dropped or asked about as the resume setting says.
     */
    private void playVideo(String path) {
        // Resetting started makes onPause and onDismissed treat this video as not yet playing
        // until startPlayback runs.
        videoPath = path;
        started = false;
        videoView.setVideoPath(path);
        VideoDuration row = findDuration(new DurationDatabase(this), path);
        // A video with no stored row counts as position 0, which starts from the beginning
        // whatever the option says.
        savedPosition = row == null ? 0 : row.getDuration();
        String option = prefs.getDefaultOption();
        // Example: a stored 42000 ms with option "resume" seeks to 42000, with "start" seeks to 0,
        // and with any other value the dialog decides.
        if (savedPosition <= 0 || option.equals("start")) {
            startPlayback(0);
        } else if (option.equals("resume")) {
            startPlayback((int) savedPosition);
        } else {
            // The dialog gets only the file name, e.g. clip.mp4 for /sdcard/Movies/clip.mp4.
            ResumeDialog dialog = new ResumeDialog();
            Bundle args = new Bundle();
            args.putString("video_title", new File(path).getName());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "resume_dialog");
        }
    }

    private void startPlayback(int position) {
        started = true;
        videoView.seekTo(position);
        videoView.start();
    }

    private void playNext() {
        if (prefs.isNextAutoSetting() && videoIndex + 1 < videoList.size()) {
            // The finished video is saved before the index moves, because savePlayback uses
            // videoPath, which playVideo then replaces; at completion the position is near the
            // duration, e.g. 90000 of 90000 gives 100 percent.
            savePlayback(this, videoPath, videoView.getCurrentPosition(), videoView.getDuration());
            videoIndex++;
            playVideo(videoList.get(videoIndex));
        }
    }

    @Override
    public void onClicked(View v) {
        // The checkbox only records the choice; any other view is one of the two buttons and
        // starts playback.
        if (v.getId() == R.id.cb_resume_dialog) {
            rememberOption = ((CheckBox) v).isChecked();
        } else {
            // Any button other than the resume text starts from 0.
            boolean resume = v.getId() == R.id.tv_res_resume_dialog;
            if (rememberOption) {
                prefs.setDefaultOption(resume ? "resume" : "start");
            }
            startPlayback(resume ? (int) savedPosition : 0);
        }
    }

    @Override
    public void onDismissed(String reason) {
        // Closing the dialog without a choice plays from the beginning.
        if (!started) {
            startPlayback(0);
        }
    }

    private void setupBrightness() {
        brightnessBar = findViewById(R.id.sb_brightness_player);
        // -1 stands for no override, so the window follows the system brightness.
        float level = prefs.isRememberBrightness() ? prefs.getBrightness() : -1f;
        setBrightness(level);
        // For the slider only, the system value (0 to 255, 128 if unset) is scaled to 0..1: 128
        // gives about 0.50, so progress 50.
        if (level < 0) {
            level = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        // The listener is attached after this, so placing the slider does not write a brightness
        // to prefs.
        brightnessBar.setProgress((int) (level * 100));
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1, so the window is never set fully dark: 0 and 1 both
                // give 0.01, and 75 gives 0.75.
                float value = Math.max(progress, 1) / 100f;
                setBrightness(value);
                if (prefs.isRememberBrightness()) {
                    prefs.setBrightness(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setBrightness(float level) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Negative levels map to BRIGHTNESS_OVERRIDE_NONE, handing control back to the system
        // setting.
        params.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : level;
        getWindow().setAttributes(params);
    }

    private void openPopup() {
        // From Android 6.0 the overlay permission is granted in settings and the answer comes back
        // through onActivityResult; earlier versions start the popup at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        } else {
            startPopup(videoView.getCurrentPosition());
        }
    }

    private void startPopup(int position) {
        Intent intent = new Intent(this, HDMXPlayerFloatingService.class);
        intent.putExtra("video_url", videoPath);
        intent.putExtra("position", position);
        // The service receives the path and position; finish closes this screen, and its onPause
        // then saves the position as usual when playback had started.
        startService(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opening settings paused this activity, so stopPosition holds the position from that
        // pause; if the permission is still missing, nothing happens.
        if (requestCode == REQUEST_OVERLAY && Settings.canDrawOverlays(this)) {
            startPopup(stopPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface is gone after the player was hidden, so the position is set again.
        if (stopPosition > 0) {
            videoView.seekTo(stopPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved while the resume dialog waits, so its saved position stays.
        if (started) {
            stopPosition = videoView.getCurrentPosition();
            savePlayback(this, videoPath, stopPosition, videoView.getDuration());
        }
    }

    /**
     * Stores a video's position in its DurationDatabase row (updated, or inserted when it has none)
     * and as the last played video, which the main screen's card shows.
     */
    public static void savePlayback(Context context, String path, int position, int total) {
        DurationDatabase database = new DurationDatabase(context);
        // The long multiply keeps large positions from overflowing int: 45000 of 180000 gives 25,
        // and a total of 0 or less gives 0.
        int percentage = total > 0 ? (int) (position * 100L / total) : 0;
        // Rows are matched on their name, which holds the full path, as insertDuration receives it
        // below.
        VideoDuration row = findDuration(database, path);
        if (row != null) {
            row.setDuration(position);
            row.setPercentage(percentage);
            database.updateDuration(row);
            database.close();
        } else {
            database.insertDuration(path, position, percentage);
        }
        // These three values describe the last played video; readVideos falls back to the same
        // title when no FROM is given.
        AppPreferences prefs = new AppPreferences(context);
        prefs.setVideoTitle(path);
        prefs.setVideoDuration(formatTime(position));
        prefs.setVideoTotal(formatTime(total));
    }

    private static VideoDuration findDuration(DurationDatabase database, String path) {
        // Scans every row in order; the first whose name equals the path is returned, and null
        // means the video has no row.
        for (VideoDuration row : database.getAllDurations()) {
            if (path.equals(row.getName())) {
                return row;
            }
        }
        return null;
    }

    private static String formatTime(int ms) {
        // Negative values count as 0, and minutes are not wrapped into hours: 3725000 ms is 3725
        // s, shown as 62:05.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
