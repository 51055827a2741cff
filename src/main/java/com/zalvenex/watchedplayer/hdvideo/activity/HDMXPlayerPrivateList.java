/*
 * Lists the videos recorded as hidden in AppPreferences' private list, as rows or a two-column
 * grid, with an ad cell after every sixth video. loadVideos rebuilds listItems from the stored
 * list after each change and sets the static ad fields; listItems is both the adapter's data and
 * what every position refers to. A long press enters action mode, where checked items collect in
 * selectedVideos for the toolbar's unlock and delete buttons, and clearSelection leaves it. Unlock
 * renames a file back to its visible name, delete removes it after confirmation, and both rewrite
 * the stored list and reload.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

import static unnamed.VideoListAdapter.GRID_AD;
import static unnamed.VideoListAdapter.GRID_CELL;
import static unnamed.VideoListAdapter.LIST_AD;
import static unnamed.VideoListAdapter.LIST_ROW;

import unnamed.AppPreferences;
import unnamed.CommonUtils;
import unnamed.FileOptionsSheet;
import unnamed.ItemClickListener;
import unnamed.VideoDuration;
import unnamed.VideoListAdapter;

/**
 * The hidden videos of AppPreferences' private video list, shown through VideoListAdapter. Each
 * item's lastPosition field holds its view type there (getViewType).
 */
public class HDMXPlayerPrivateList extends AppCompatActivity implements ItemClickListener,
        FileOptionsSheet.BottomSheetListener {
    /**
     * Written by every loadVideos: a flag is set only for the current mode and only when at least
     * one ad cell was added.
     */
    public static boolean showListAd, showGridAds;
    public static int gridAdLimit;
    /**
     * True from a long press until clearSelection; only the first long press switches the
     * toolbars.
     */
    public boolean actionMode;

    // One ad cell follows every AD_GAP videos; in the grid it takes a whole row of GRID_SPAN cells.
    private static final int AD_GAP = 6, GRID_SPAN = 2;

    private RecyclerView privateRecycler;
    private TextView emptyText, selectedCountText;
    private RelativeLayout normalToolbarLayout, actionModeLayout;
    private VideoListAdapter videoAdapter;
    private AppPreferences appPreferences;
    private CommonUtils fileHelper;
    private ArrayList<VideoDuration> listItems;
    /**
     * Checked items, holding the same objects as listItems; emptied by clearSelection.
     */
    private ArrayList<VideoDuration> selectedVideos;
    /**
     * Starts in list mode; the switch button sets it from the adapter's toggle result and reloads.
     */
    private boolean gridEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);
        appPreferences = new AppPreferences(this);
        fileHelper = new CommonUtils();
        listItems = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        findViews();
        videoAdapter = new VideoListAdapter(listItems, this, gridEnabled);
        videoAdapter.setListener(this);
        // A linear manager matches the initial list mode; loadVideos swaps it when the mode
        // changes.
        privateRecycler.setLayoutManager(new LinearLayoutManager(this));
        privateRecycler.setAdapter(videoAdapter);
        loadVideos();
    }

    private void findViews() {
        privateRecycler = findViewById(R.id.rv_privateList);
        emptyText = findViewById(R.id.tv_privateList_empty);
        selectedCountText = findViewById(R.id.tv_privateList_selected);
        normalToolbarLayout = findViewById(R.id.rl_privateList_normal);
        actionModeLayout = findViewById(R.id.rl_privateList_actionMode);
        ImageView backButton = findViewById(R.id.img_back_privateList);
        ImageView switchButton = findViewById(R.id.img_privateList_switch);
        ImageView closeButton = findViewById(R.id.img_privateList_close);
        ImageView unlockButton = findViewById(R.id.img_privateList_unlock);
        ImageView deleteButton = findViewById(R.id.img_privateList_delete);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's result is the new mode; loadVideos then rebuilds the items with
                // matching view types and layout manager.
                gridEnabled = videoAdapter.toggleEnabled();
                loadVideos();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedVideos.isEmpty()) {
                    CommonUtils.showToast(HDMXPlayerPrivateList.this, "No video selected");
                } else {
                    // A copy is passed because clearSelection empties selectedVideos right after.
                    unlockVideos(new ArrayList<>(selectedVideos));
                    clearSelection();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedVideos.isEmpty()) {
                    CommonUtils.showToast(HDMXPlayerPrivateList.this, "No video selected");
                } else {
                    // The copy keeps the dialog's items fixed; selection and action mode stay
                    // until the deletion runs, and Cancel leaves them as they are.
                    confirmDelete(new ArrayList<>(selectedVideos));
                }
            }
        });
    }

    /**
     * Rebuilds the items from the stored list: the videos with the current mode's type and an ad
     * cell after every AD_GAP of them. The adapter loads one list ad per rebuild, and grid ads
     * until it has bound gridAdLimit of them.
     */
    private void loadVideos() {
        try {
            listItems.clear();
            // The stored list is read on every rebuild, so changes written by unlock or delete
            // appear.
            ArrayList<VideoDuration> stored = appPreferences.getPrivateVideoList();
            int adCount = 0;
            for (int i = 0; i < stored.size(); i++) {
                stored.get(i).setViewType(gridEnabled ? GRID_CELL : LIST_ROW);
                listItems.add(stored.get(i));
                // Example: 13 stored videos get ads after the 6th and 12th, giving 15 items and
                // adCount 2; 5 videos get none, so both flags are false and gridAdLimit is 0.
                if ((i + 1) % AD_GAP == 0) {
                    VideoDuration adCell = new VideoDuration();
                    adCell.setViewType(gridEnabled ? GRID_AD : LIST_AD);
                    listItems.add(adCell);
                    adCount++;
                }
            }
            showListAd = !gridEnabled && adCount > 0;
            showGridAds = gridEnabled && adCount > 0;
            gridAdLimit = gridEnabled ? adCount : 0;
            // The manager is replaced only when its type differs from the mode, so reloads in the
            // same mode keep it.
            if (gridEnabled != (privateRecycler.getLayoutManager() instanceof GridLayoutManager)) {
                privateRecycler.setLayoutManager(gridEnabled ? gridManager() : new LinearLayoutManager(this));
            }
            // The empty message shows only when no private videos are stored.
            emptyText.setVisibility(stored.isEmpty() ? View.VISIBLE : View.GONE);
            videoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    private GridLayoutManager gridManager() {
        GridLayoutManager manager = new GridLayoutManager(this, GRID_SPAN);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad cells span both columns so each takes a row of its own, and videos take one
                // column; the lookup reads listItems, so it must match the adapter's positions.
                return listItems.get(position).getViewType() == GRID_AD ? GRID_SPAN : 1;
            }
        });
        return manager;
    }

    /**
     * The row itself plays the video; its more button opens the private options sheet.
     */
    @Override
    public void onItemSelected(View v, int pos) {
        try {
            // pos indexes listItems, which includes ad cells, so it is not an index into the
            // stored list.
            VideoDuration video = listItems.get(pos);
            if (v.getId() == R.id.img_row_more_videoList) {
                FileOptionsSheet optionsSheet = new FileOptionsSheet();
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "private");
                // The sheet gets the visible name, without the leading dot.
                bundle.putString("name", shownName(video));
                bundle.putInt("click_position", pos);
                optionsSheet.setArguments(bundle);
                optionsSheet.show(getSupportFragmentManager(), "fileOptionsSheet");
            } else {
                // Playing a video leaves action mode first.
                clearSelection();
                Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "private");
                // The title holds the hidden file's full path, which the player opens directly.
                intent.putExtra("video_url", video.getTitle());
                AppClass.openActivity(this, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    @Override
    public void onItemMenuRequested(View v, int pos) {
        // Further long presses while in action mode do nothing.
        if (!actionMode) {
            actionMode = true;
            actionModeLayout.setVisibility(View.VISIBLE);
            normalToolbarLayout.setVisibility(View.GONE);
            videoAdapter.notifyDataSetChanged();
        }
    }

    public void onItemChecked(View v, int position) {
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            // The item is added or removed according to the checkbox's new state, so the count
            // follows the visible checks.
            selectedVideos.add(listItems.get(position));
        } else {
            selectedVideos.remove(listItems.get(position));
        }
        // The count is shown with two spaces before "items", as on the main screen.
        selectedCountText.setText(MessageFormat.format("{0}  items selected", selectedVideos.size()));
    }

    public boolean isChecked(int position) {
        return selectedVideos.contains(listItems.get(position));
    }

    private void clearSelection() {
        actionMode = false;
        selectedVideos.clear();
        // Resets the counter to its zero-items string and rebinds every row after leaving action
        // mode.
        selectedCountText.setText(R.string.zero_item);
        normalToolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionSelected(String option, int position) {
        try {
            // The sheet's position indexes listItems; the single item is wrapped in a list so the
            // bulk unlock and delete paths serve it.
            ArrayList<VideoDuration> videos = new ArrayList<>();
            videos.add(listItems.get(position));
            // Option names are compared ignoring case; any other name does nothing.
            if (option.equalsIgnoreCase("unlock_private")) {
                unlockVideos(videos);
            } else if (option.equalsIgnoreCase("delete_private")) {
                confirmDelete(videos);
            } else if (option.equalsIgnoreCase("properties_private")) {
                showProperties(videos.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Each file gets its name back without the leading dot, leaves the private list and is handed
     * to the media scanner. A file that cannot be renamed stays hidden and listed.
     */
    private void unlockVideos(ArrayList<VideoDuration> videos) {
        // The stored list is loaded once, edited per file and written back once after the loop.
        ArrayList<VideoDuration> stored = appPreferences.getPrivateVideoList();
        for (VideoDuration video : videos) {
            File hidden = new File(video.getTitle());
            // Example: /sdcard/Movies/.clip.mp4 becomes /sdcard/Movies/clip.mp4 in the same
            // folder.
            File shown = new File(hidden.getParent(), shownName(video));
            if (hidden.renameTo(shown)) {
                removeEntry(stored, video);
                // Only the visible path is scanned, after a successful rename.
                fileHelper.scanFile(shown.getPath(), this);
            } else {
                CommonUtils.showToast(this, "Some Error Occurs");
            }
        }
        appPreferences.setPrivateVideoList(stored);
        CommonUtils.showSnackbar(this, privateRecycler, "Video is unlocked");
        loadVideos();
    }

    private void confirmDelete(final ArrayList<VideoDuration> videos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.private_delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideos(videos);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * A file that is gone already loses its entry too.
     */
    private void deleteVideos(ArrayList<VideoDuration> videos) {
        ArrayList<VideoDuration> stored = appPreferences.getPrivateVideoList();
        for (VideoDuration video : videos) {
            File hidden = new File(video.getTitle());
            // A file that exists and cannot be deleted keeps its entry.
            if (hidden.delete() || !hidden.exists()) {
                removeEntry(stored, video);
            }
        }
        appPreferences.setPrivateVideoList(stored);
        // Deletion ends action mode before the list is rebuilt.
        clearSelection();
        loadVideos();
    }

    private void removeEntry(ArrayList<VideoDuration> stored, VideoDuration video) {
        // Walks backwards so removing index i does not shift the entries still to be checked;
        // every entry with the same path is removed, not only the first.
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (video.getTitle().equals(stored.get(i).getTitle())) {
                stored.remove(i);
            }
        }
    }

    private void showProperties(VideoDuration video) {
        // getDuration is in milliseconds; minutes are not wrapped into hours, so 3725000 gives
        // 62:05.
        long millis = video.getDuration();
        HDMXPlayerVideoList.showProperties(this, shownName(video), new File(video.getTitle()),
                String.format(Locale.getDefault(), "%02d:%02d", millis / 60000, (millis / 1000) % 60));
    }

    /**
     * The hidden file's name without its leading dot, i.e. the name it had before it was hidden.
     */
    private String shownName(VideoDuration video) {
        // The first character is dropped unconditionally, so the stored name must start with the
        // dot added when hiding.
        return new File(video.getTitle()).getName().substring(1);
    }
}
