/*
 * Tests the private list screen. A hidden video is a file whose name starts with a dot, plus a
 * VideoDuration entry in AppPreferences' private list holding its path as title, its file name and
 * its duration. hide() seeds both files and entries, then starts the screen. The tests reach row
 * views and the "fileOptionsSheet" dialog through helpers that idle the main looper first. After
 * unlock, delete, properties, multi-selection and the list/grid switch, they check the files, the
 * stored list, the media scanner and the adapter, including where ad cells sit in each layout.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.TestVideos;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.VideoDuration;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerPrivateListTest {
    private AppPreferences prefs;
    /**
     * Set by hide(), so every test must call hide() before using screen or list.
     */
    private HDMXPlayerPrivateList screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestVideos.setUp();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /** Hides a.mp4, b (no extension), c.mp4, ... (125 s each) as the main screen's hide stores them. */
    private File[] hide(int count) {
        // Names run ".a.mp4", ".b", ".c.mp4" and so on, where index 1 alone has no extension. Each
        // file is 125000 ms long, shown as "02:05". Entries are stored before the activity starts,
        // so the first bind already sees them.
        ArrayList<VideoDuration> stored = new ArrayList<>();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = TestVideos.add("Movies", "." + (char) ('a' + i) + (i == 1 ? "" : ".mp4"), 125000);
            VideoDuration entry = new VideoDuration();
            entry.setDuration(125000);
            entry.setTitle(files[i].getPath());
            entry.setName(files[i].getName());
            stored.add(entry);
        }
        prefs.setPrivateVideoList(stored);
        screen = Robolectric.buildActivity(HDMXPlayerPrivateList.class).setup().get();
        list = screen.findViewById(R.id.rv_privateList);
        return files;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out. The ad
     * tests therefore scroll to position 6 before reading it.
     */
    private View row(int pos, int id) {
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens the row's more menu, finds the sheet by its "fileOptionsSheet" tag and taps one option
     * inside its dialog. Idling after each click lets the sheet show and the action's posted work
     * finish.
     */
    private void option(int pos, int id) {
        row(pos, R.id.img_row_more_videoList).performClick();
        idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fileOptionsSheet"))
                .getDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Delete asks for a confirmation alert; this presses its positive button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void rowShowsNameWithoutDotAndStoredDuration() {
        hide(2);
        // Rows show the name without the leading dot or the extension, so ".a.mp4" becomes "a" and
        // ".b" becomes "b".
        assertEquals("a", text(row(0, R.id.tv_row_videoList_name)));
        assertEquals("b", text(row(1, R.id.tv_row_videoList_name)));
        assertEquals("02:05", text(row(1, R.id.tv_row_videoList_duration)));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_privateList_empty).getVisibility());
    }

    @Test
    public void emptyListSaysSo() {
        hide(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_privateList_empty).getVisibility());
    }

    @Test
    public void rowTapPlaysHiddenVideo() {
        File[] files = hide(1);
        row(0, R.id.cv_row_videoList).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("private", next.getStringExtra("FROM"));
        assertEquals(files[0].getPath(), next.getStringExtra("video_url"));
    }

    @Test
    public void unlockRenamesBackUnlistsAndScans() {
        File[] files = hide(2);
        option(0, R.id.lv_unLockPrivate);
        // Unlocking strips the dot within the same folder, so ".a.mp4" becomes "a.mp4". It also
        // drops the entry, hands the new path to the media scanner and removes the row, leaving 1
        // of 2.
        File shown = new File(files[0].getParent(), "a.mp4");
        assertTrue(shown.exists() && !files[0].exists());
        assertEquals(1, prefs.getPrivateVideoList().size());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shown.getPath()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesFileAndEntry() {
        File[] files = hide(2);
        option(1, R.id.lv_deletePrivate);
        confirm();
        assertFalse(files[1].exists());
        // Deleting position 1 (".b") removes that file and its entry; the first entry's title
        // still names ".a.mp4".
        assertEquals(files[0].getPath(), prefs.getPrivateVideoList().get(0).getTitle());
        assertEquals(1, prefs.getPrivateVideoList().size());
    }

    @Test
    public void propertiesShowNamePathSizeAndDuration() {
        File[] files = hide(1);
        option(0, R.id.lv_propertiesPrivate);
        String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The failure message is the whole properties text, so a mismatch shows what the dialog
        // said.
        assertTrue(text, text.contains("a.mp4") && text.contains(files[0].getPath())
                && text.contains(files[0].length() + " B") && text.contains("02:05"));
    }

    @Test
    public void selectionUnlocksOrDeletesTogetherAndCloses() {
        File[] files = hide(4);
        // A long click enters action mode, and each checkbox click adds a row. Two rows give the
        // label with its double space. The checkbox stays ticked after notifyDataSetChanged, so
        // selection outlives a rebind.
        row(0, R.id.cv_row_videoList).performLongClick();
        assertTrue(screen.actionMode);
        row(0, R.id.ckb_row_videoList).performClick();
        row(2, R.id.ckb_row_videoList).performClick();
        assertEquals("2  items selected", text(screen.findViewById(R.id.tv_privateList_selected)));
        list.getAdapter().notifyDataSetChanged();
        assertTrue(((CheckBox) row(2, R.id.ckb_row_videoList)).isChecked());
        screen.findViewById(R.id.img_privateList_unlock).performClick();
        idle();
        // Unlocking rows 0 and 2 restores a.mp4 and c.mp4, leaves the entries for ".b" and ".d",
        // and ends action mode.
        assertTrue(new File(files[0].getParent(), "a.mp4").exists() && new File(files[2].getParent(), "c.mp4").exists());
        assertEquals(2, prefs.getPrivateVideoList().size());
        assertFalse(screen.actionMode);

        row(0, R.id.cv_row_videoList).performLongClick();
        // The list is now [".b", ".d"], so row 0 is ".b". Deleting it leaves ".d" as the first
        // stored entry.
        row(0, R.id.ckb_row_videoList).performClick();
        screen.findViewById(R.id.img_privateList_delete).performClick();
        confirm();
        assertFalse(files[1].exists());
        assertEquals(files[3].getPath(), prefs.getPrivateVideoList().get(0).getTitle());

        row(0, R.id.cv_row_videoList).performLongClick();
        screen.findViewById(R.id.img_privateList_close).performClick();
        assertFalse(screen.actionMode);
        assertEquals(View.GONE, row(0, R.id.ckb_row_videoList).getVisibility());
    }

    @Test
    public void switchTogglesGridAndPlacesAdCellsBoundThroughStandIn() {
        // With an ad loaded, 7 videos give 8 items. Positions 0 to 5 are videos (type 1), 6 is a
        // list ad cell (type 2) and 7 is the seventh video.
        AppClass.getInstance().loadAd("test");
        hide(7);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(8, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(6));
        assertEquals(1, adapter.getItemViewType(7));
        assertTrue(HDMXPlayerPrivateList.showListAd);
        list.scrollToPosition(6);
        // Binding the ad cell hides its container and clears showListAd, which was true until
        // then.
        assertEquals(View.GONE, row(6, R.id.fb_native_ad_container).getVisibility());
        assertFalse(HDMXPlayerPrivateList.showListAd);
        screen.findViewById(R.id.img_privateList_switch).performClick();
        idle();
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // In grid mode videos take type 4 and the ad cell takes type 3. The ad spans the full row
        // while each video spans one column.
        assertEquals(4, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(6));
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        list.scrollToPosition(6);
        row(6, R.id.fb_native_ad_container);
        assertFalse(HDMXPlayerPrivateList.showGridAds);
        screen.findViewById(R.id.img_privateList_switch).performClick();
        idle();
        // Switching again restores type 1 and a layout manager that is not a grid.
        assertEquals(1, adapter.getItemViewType(0));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void gridAdCellsBoundTogetherEachHideOnNoFill() {
        AppClass.getInstance().loadAd("test");
        // With 12 videos in the grid, ad cells fall at 6 and 13, after each run of six videos. Two
        // holders of type 3 are bound to both before any idle, so both are pending at once, and
        // each container must end up hidden.
        hide(12);
        screen.findViewById(R.id.img_privateList_switch).performClick();
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 3);
        RecyclerView.ViewHolder second = adapter.createViewHolder(list, 3);
        adapter.bindViewHolder(first, 6);
        adapter.bindViewHolder(second, 13);
        idle();
        assertEquals(View.GONE, first.itemView.findViewById(R.id.fb_native_ad_container).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.fb_native_ad_container).getVisibility());
    }
}
