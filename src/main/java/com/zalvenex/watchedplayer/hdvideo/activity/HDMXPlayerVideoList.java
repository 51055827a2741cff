/*
 * Shows the videos of one folder, found by scanning all videos with VideoScanner and keeping those
 * in the folder named by the intent. Each row opens HDMXPlayerPlayer with the whole folder's paths
 * and the tapped index; the row's more button opens FileOptionsSheet, whose choice returns to
 * onOptionSelected with the same index. From there a video can be hidden into AppPreferences'
 * private list, renamed, shared through its media store Uri or shown in a properties dialog.
 * folderVideos is both the adapter's data and the list those indexes refer to, so hide and rename
 * edit it in place and notify only the changed row.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.CommonUtils;
import unnamed.FileOptionsSheet;
import unnamed.ItemClickListener;
import unnamed.VideoDuration;
import unnamed.VideoEntry;
import unnamed.VideoGridAdapter;
import unnamed.VideoScanner;

/**
 * The videos of one folder (extra "mName", opened by the main screen with FROM main_page). A row
 * plays the folder from that video; its more button opens FileOptionsSheet with FROM video_list.
 */
public class HDMXPlayerVideoList extends AppCompatActivity implements ItemClickListener, FileOptionsSheet.BottomSheetListener {

    /**
     * Filled once in onCreate before the adapter is built; hideVideo and renameVideo change it in
     * place.
     */
    private ArrayList<VideoEntry> folderVideos = new ArrayList<>();
    private RecyclerView videoRecycler;
    private VideoGridAdapter videoAdapter;
    private AppPreferences videoStore;
    private CommonUtils fileHelper;
    private String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        videoStore = new AppPreferences(this);
        fileHelper = new CommonUtils();
        // The folder name is both the toolbar title and the filter in loadFolderVideos.
        folderName = getIntent().getStringExtra("mName");
        Toolbar toolbar = findViewById(R.id.toolbar_videoList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoRecycler = findViewById(R.id.rv_videoList);
        // Runs before the adapter is created, so the adapter starts with the filtered list.
        loadFolderVideos();
        videoAdapter = new VideoGridAdapter(folderVideos, this) {
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The adapter hides the more button on every bind; this screen offers the row's
                // options, so it shows the button again and sends its clicks to onItemSelected.
                View moreButton = holder.itemView.findViewById(R.id.img_row_more_videoList);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it stays right after
                        // notifyItemRemoved shifts rows that were not bound again.
                        onItemSelected(v, holder.getAdapterPosition());
                    }
                });
            }
        };
        videoAdapter.setListener(this);
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        videoRecycler.setAdapter(videoAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return true;
    }

    /**
     * Keeps the videos whose folder name matches mName ignoring case, as the main screen groups
     * them, and whose files are still on disk, in the order the scanner gives.
     */
    private void loadFolderVideos() {
        try {
            ArrayList<VideoEntry> allVideos = new ArrayList<>();
            new VideoScanner().scanVideos(this, allVideos);
            for (VideoEntry entry : allVideos) {
                if (folderName.equalsIgnoreCase(entry.getFolderName()) && new File(entry.getPath()).exists()) {
                    folderVideos.add(entry);
                }
            }
        } catch (Exception e) {
            // On an exception the videos collected before it stay in the list and a toast is
            // shown.
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    @Override
    public void onItemSelected(View v, int position) {
        try {
            // Clicks come from the adapter's listener and from the more button wired in
            // onBindViewHolder; views with other ids are ignored.
            if (v.getId() == R.id.img_row_more_videoList) {
                FileOptionsSheet optionsSheet = new FileOptionsSheet();
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "video_list");
                // Unlike the private list, the sheet's name here is the full path.
                bundle.putString("name", folderVideos.get(position).getPath());
                bundle.putInt("click_position", position);
                optionsSheet.setArguments(bundle);
                optionsSheet.show(getSupportFragmentManager(), "fileOptionsSheet");
            } else if (v.getId() == R.id.cv_row_videoList) {
                // The player gets the whole folder and the tapped index, so autoplay can go on.
                ArrayList<String> paths = new ArrayList<>();
                for (VideoEntry entry : folderVideos) {
                    paths.add(entry.getPath());
                }
                Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "video_list");
                intent.putStringArrayListExtra("video_list", paths);
                intent.putExtra("position", position);
                AppClass.openActivity(this, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Long presses have no action on this screen.
     */
    @Override
    public void onItemMenuRequested(View v, int pos) {
    }

    /**
     * FileOptionsSheet reports its choice by name; position indexes folderVideos.
     */
    @Override
    public void onOptionSelected(String name, int position) {
        try {
            // Any other option name is ignored, and an exception from a handler ends in a toast.
            if (name.equalsIgnoreCase("hide")) {
                hideVideo(position);
            } else if (name.equalsIgnoreCase("rename_video_list")) {
                showRenameDialog(position);
            } else if (name.equalsIgnoreCase("share_video")) {
                shareVideo(folderVideos.get(position));
            } else if (name.equalsIgnoreCase("properties")) {
                showProperties(folderVideos.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Renames the file with a leading dot and records it in the private video list as the main
     * screen's hide does. The duration is parsed first, so a failure leaves the file as it was.
     */
    private void hideVideo(int position) {
        VideoEntry entry = folderVideos.get(position);
        // A missing or non-numeric duration text throws here, before any rename, and ends in
        // onOptionSelected's toast.
        long duration = Long.valueOf(entry.getDurationText());
        File from = new File(entry.getPath());
        // Example: /sdcard/Movies/clip.mp4 becomes /sdcard/Movies/.clip.mp4 in the same folder.
        File to = new File(from.getParent(), "." + from.getName());
        if (from.renameTo(to)) {
            VideoDuration durationEntry = new VideoDuration();
            durationEntry.setDuration(duration);
            // The title holds the hidden full path and the name the hidden file name; the private
            // list plays and unlocks by that path.
            durationEntry.setTitle(to.getPath());
            durationEntry.setName(to.getName());
            ArrayList<VideoDuration> lockedEntries = videoStore.getPrivateVideoList();
            lockedEntries.add(durationEntry);
            videoStore.setPrivateVideoList(lockedEntries);
            // The old path, which no longer exists, is scanned after the rename.
            fileHelper.scanFile(from.getPath(), this);
            // The row is removed after the stored list is written, and notifyItemRemoved sends
            // just that change.
            folderVideos.remove(position);
            videoAdapter.notifyItemRemoved(position);
            CommonUtils.showSnackbar(this, videoRecycler, getString(R.string.videolist_hidden));
        } else {
            CommonUtils.showSnackbar(this, videoRecycler, "Some error occurs");
        }
    }

    private void showRenameDialog(final int position) {
        final EditText input = new EditText(this);
        // The field starts with the name without its extension, which renameVideo appends again.
        input.setText(baseName(new File(folderVideos.get(position).getPath()).getName()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.videolist_rename_to);
        builder.setView(input);
        builder.setPositiveButton(R.string.videolist_rename, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                renameVideo(position, input.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * A blank or unchanged name changes nothing, and the name of an existing file is refused. The
     * extension is kept.
     */
    private void renameVideo(int position, String newName) {
        try {
            VideoEntry entry = folderVideos.get(position);
            File from = new File(entry.getPath());
            String fileName = from.getName();
            String title = baseName(fileName);
            // Only a name that is all whitespace counts as blank; spaces around a real name are
            // kept.
            if (newName.trim().length() == 0 || newName.equals(title)) {
                return;
            }
            // Example: clip.final.mp4 has title clip.final, so the kept suffix is .mp4 and "trip"
            // gives trip.mp4; a name with no dot keeps no suffix.
            File to = new File(from.getParent(), newName + fileName.substring(title.length()));
            // An existing target is refused before renameTo is tried, so no file is overwritten.
            if (!to.exists() && from.renameTo(to)) {
                // Both the old and the new path are scanned.
                fileHelper.scanFile(from.getPath(), this);
                fileHelper.scanFile(to.getPath(), this);
                entry.setPath(to.getPath());
                // The row's title becomes the new name without extension, and only that row is
                // redrawn.
                entry.setTitle(newName);
                videoAdapter.notifyItemChanged(position);
                CommonUtils.showSnackbar(this, videoRecycler, getString(R.string.videolist_renamed));
            } else {
                CommonUtils.showSnackbar(this, videoRecycler, "Some error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    private String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name such as .mp4 whole instead of returning an empty name.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private void shareVideo(VideoEntry entry) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // mediaUri returns null when no media store row has this path.
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri(entry.getPath()));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.videolist_share_via)));
    }

    /**
     * A file Uri may not leave the app (targetSdkVersion 24 and up), so the video is sent by its
     * media store Uri, found by its path.
     */
    private Uri mediaUri(String path) {
        Uri uri = null;
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        // The query already filters by path; the loop takes the id of the last row whose DATA
        // column, index 1 in the projection, equals it, with _ID at index 0.
        while (cursor != null && cursor.moveToNext()) {
            if (path.equals(cursor.getString(1))) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private void showProperties(VideoEntry entry) {
        File file = new File(entry.getPath());
        String duration = entry.getDurationText();
        // The text is in milliseconds; formatElapsedTime shows 125 s as 02:05 and 3725 s as
        // 1:02:05, and a null text shows 00:00.
        long seconds = duration == null ? 0 : Long.parseLong(duration) / 1000;
        showProperties(this, file.getName(), file, DateUtils.formatElapsedTime(seconds));
    }

    /**
     * The properties dialog of one video, as this list and the private list show it.
     */
    static void showProperties(Context context, String name, File file, String duration) {
        // Package-private and static so HDMXPlayerPrivateList, in the same package, builds the
        // same dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.properties);
        builder.setMessage(context.getString(R.string.videolist_properties_text, name, file.getPath(),
                Formatter.formatFileSize(context, file.length()), duration));
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }
}
