/*
 * Tests the folder video list opened from the main page for the "Movies" folder. setUp adds two
 * videos there and one in "Other", so only alpha and beta are listed, in that order. row() idles
 * and then measures and lays out the RecyclerView at 1080x1920 so its children exist.
 * chooseOption() goes through the "fileOptionsSheet" dialog. The tests cover the play intent,
 * hide, rename, share and properties, checking the files on disk, AppPreferences, the started
 * intents and the shown rows.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.TestVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.FileOptionsSheet;
import unnamed.VideoDuration;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerVideoListTest {

    private File alpha, beta;
    private HDMXPlayerVideoList activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestVideos.setUp();
        TestVideos.grantStorage();
        // 65000 ms shows as "01:05", which the list and properties tests both check.
        alpha = TestVideos.add("Movies", "alpha.mp4", 65000);
        beta = TestVideos.add("Movies", "beta.mp4", 3000);
        TestVideos.add("Other", "gamma.mp4", 1000);
        // FROM and mName pick the caller and the folder; the toolbar title must show mName.
        Intent intent = new Intent().putExtra("FROM", "main_page").putExtra("mName", "Movies");
        activity = Robolectric.buildActivity(HDMXPlayerVideoList.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_videoList);
    }

    /**
     * Children exist only after a layout pass, so index i is the on-screen row i. With two short
     * rows every row fits.
     */
    private View row(int i) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private void chooseOption(int i, int optionId) {
        row(i).findViewById(R.id.img_row_more_videoList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileOptionsSheet sheet = (FileOptionsSheet) activity.getSupportFragmentManager().findFragmentByTag("fileOptionsSheet");
        sheet.getDialog().findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always renames the first row and first asserts its prefilled text is "alpha", the name
     * without extension. Each call must therefore find alpha still in row 0.
     */
    private void renameTo(String name) {
        chooseOption(0, R.id.lv_bottomSheet_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("alpha", input.getText().toString());
        input.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheFolderVideosUnderItsNameAndBackCloses() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("alpha", text(0, R.id.tv_row_videoList_name));
        assertEquals("01:05", text(0, R.id.tv_row_videoList_duration));
        assertEquals("beta", text(1, R.id.tv_row_videoList_name));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_row_more_videoList).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar_videoList);
        assertEquals("Movies", toolbar.getTitle().toString());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // The toolbar's navigation button is its only ImageButton child; clicking it must
                // finish the screen.
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowTapPlaysTheFolderFromThatVideo() {
        row(1).findViewById(R.id.cv_row_videoList).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), started.getComponent().getClassName());
        // The player gets every path in the folder in list order plus the tapped index, so tapping
        // row 1 sends position 1 with alpha at index 0.
        assertEquals("video_list", started.getStringExtra("FROM"));
        ArrayList<String> paths = started.getStringArrayListExtra("video_list");
        assertEquals(alpha.getPath(), paths.get(0));
        assertEquals(beta.getPath(), paths.get(1));
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void hideRenamesWithADotStoresItPrivateAndDropsTheRow() {
        chooseOption(0, R.id.lv_hide_bottom_main);
        // Hiding prefixes a dot in the same folder and stores the new path as title, ".alpha.mp4"
        // as name and the 65000 ms duration. It also removes the row, so beta moves up to row 0.
        File hidden = new File(alpha.getParent(), ".alpha.mp4");
        assertTrue(hidden.exists());
        assertFalse(alpha.exists());
        ArrayList<VideoDuration> locked = new AppPreferences(activity).getPrivateVideoList();
        assertEquals(1, locked.size());
        assertEquals(hidden.getPath(), locked.get(0).getTitle());
        assertEquals(".alpha.mp4", locked.get(0).getName());
        assertEquals(65000, locked.get(0).getDuration());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("beta", text(0, R.id.tv_row_videoList_name));
    }

    @Test
    public void renameKeepsTheExtensionAndIgnoresABlankName() {
        // A name of only spaces changes nothing. "delta" gets the old ".mp4" back, giving
        // delta.mp4, and row 0 shows it.
        renameTo("  ");
        assertTrue(alpha.exists());
        renameTo("delta");
        assertFalse(alpha.exists());
        assertTrue(new File(alpha.getParent(), "delta.mp4").exists());
        assertEquals("delta", text(0, R.id.tv_row_videoList_name));
    }

    @Test
    public void renameOntoAnExistingVideoRenamesNothingAndSaysSo() {
        // "beta" would collide with the existing beta.mp4, so alpha stays and a snackbar reports
        // the error.
        renameTo("beta");
        assertTrue(alpha.exists());
        assertEquals("Some error occurs", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void shareSendsTheVideoThroughAChooser() {
        chooseOption(1, R.id.lv_share_vList);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is the media store's Uri of that video (its row's _ID).
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null);
        // Stays -1 if no media store row has beta's path. The loop keeps the last matching _ID.
        long id = -1;
        while (cursor.moveToNext()) {
            id = beta.getPath().equals(cursor.getString(1)) ? cursor.getLong(0) : id;
        }
        cursor.close();
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void propertiesShowsNamePathSizeAndDuration() {
        chooseOption(0, R.id.lv_properties_main);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.contains("alpha.mp4"));
        assertTrue(message.contains(alpha.getPath()));
        // The size is expected in the form Formatter.formatFileSize gives for the file's length.
        assertTrue(message.contains(Formatter.formatFileSize(activity, alpha.length())));
        assertTrue(message.contains("01:05"));
    }
}
