/*
 * Tests how the main screen changes folders that lie on a removable volume. Without a stored tree
 * grant, delete and rename show a hint dialog, then open the document-tree picker and go on only
 * once the volume's root tree is picked. With a persisted grant and a stored valid path, delete,
 * rename and hide run with no picker. Two shadows make Robolectric report the card as a second app
 * storage directory and forward resolver queries to a DocumentsProvider's Bundle form. setUp
 * registers ExternalStorageDocumentsStandIn under its authority so the tree Uris resolve.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.TestVideos;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ExternalStorageDocumentsStandIn;
import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SdCardRouteTest.ShadowSdCard.class, SdCardRouteTest.ShadowDocumentsProvider.class})
public class SdCardRouteTest {
    // A removable volume at /tmp/<VOLUME>, so that element [2] of its paths is the volume name
    // (Robolectric's internal storage lies one level deeper and gives another element [2]); its
    // name is drawn per run, so that runs side by side keep apart.
    private static final String VOLUME = String.format("%04X-%04X", new Random().nextInt(0x10000), new Random().nextInt(0x10000));
    // VOLUME is static, so every test in one run shares this folder.
    private static final File card = new File("/tmp", VOLUME);
    private HDMXPlayerMainActivity activity;

    // Robolectric lists the primary volume's app folder alone; a device lists the card's too.
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowSdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Creates the app's files folder on the card and marks it removable. It returns it
            // second, after Robolectric's own primary directory.
            File files = new File(card, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            files.mkdirs();
            ShadowEnvironment.setExternalStorageRemovable(files, true);
            return new File[] {getExternalFilesDir(type), files};
        }
    }

    // Robolectric's resolver queries a provider in the SQL-argument form, which a device turns into
    // the Bundle form that a DocumentsProvider takes.
    @Implements(DocumentsProvider.class)
    public static class ShadowDocumentsProvider {
        @RealObject
        private DocumentsProvider provider;

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Bundle carries selection, arguments and sort order; the cancellation signal is
            // null.
            return provider.query(uri, projection, ContentResolver.createSqlQueryBundle(selection, args, sortOrder), null);
        }
    }

    @Before
    public void setUp() {
        TestVideos.setUp();
        TestVideos.grantStorage();
        // Clearing the shared card folder before and after each test keeps one test's folders out
        // of the next one's list.
        delete(card);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Exported, granting Uri permissions and guarded by MANAGE_DOCUMENTS. Tree Uris from
        // tree() reach this provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageDocumentsStandIn.AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageDocumentsStandIn.class).create(info);
    }

    @After
    public void tearDown() {
        delete(card);
    }

    @Test
    public void deleteWithoutGrantAsksForTheCardRefusesASubFolderAndDeletesThroughTheRoot() {
        File video = video("Movies", "a.mp4");
        start();
        // The sheet row lv_share_vList, confirmed with the positive button, leads to the deletion
        // checked below. With no grant it shows the hint first.
        option("Movies", R.id.lv_share_vList);
        button(AlertDialog.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_yes).performClick();
        // A sub-folder tree is refused with a snackbar and nothing is deleted. The second pick()
        // works only because the screen opened the picker again.
        pick(tree(VOLUME + ":Movies"));
        assertEquals("Please select SDCARD", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertTrue(video.exists());
        pick(tree(VOLUME + ":"));
        // Picking the root completes the pending delete; the whole Movies folder goes and its row
        // disappears.
        assertFalse(video.getParentFile().exists());
        assertNull(row("Movies"));
    }

    @Test
    public void withTheGrantDeleteRenameAndHideRunAtOnce() {
        File gone = video("Clips", "b.mp4");
        video("Old", "a.mp4");
        File hidden = video("Trips", "c.mp4");
        Uri root = tree(VOLUME + ":");
        // A persisted read/write grant on the root plus the stored valid path let each action run
        // straight away. The final check confirms no picker was ever opened.
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(root,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        new AppPreferences(RuntimeEnvironment.getApplication()).setValidPath(root.toString());
        start();

        option("Clips", R.id.lv_share_vList);
        button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(gone.exists());
        assertNull(row("Clips"));

        option("Old", R.id.lv_bottomSheet_rename);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("New");
        button(AlertDialog.BUTTON_POSITIVE);
        // The rename finishes in delayed work, so the looper runs a second ahead before folder Old
        // is checked as New.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new File(card, "New/a.mp4").exists());
        assertNotNull(row("New"));

        option("Trips", R.id.lv_hide_bottom_main);
        button(AlertDialog.BUTTON_POSITIVE);
        // Hiding on the card also prefixes a dot and records the dotted path as the first private
        // entry.
        File dotted = new File(hidden.getParent(), ".c.mp4");
        assertTrue(dotted.exists());
        assertEquals(dotted.getPath(), new AppPreferences(activity).getPrivateVideoList().get(0).getTitle());
        assertNull(row("Trips"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelOnTheHintLeavesTheFilesAndClearsTheSelection() {
        File video = video("Movies", "a.mp4");
        start();
        row("Movies").findViewById(R.id.cv_roe_main).performLongClick();
        idle();
        row("Movies").findViewById(R.id.ckb_row_main).performClick();
        activity.findViewById(R.id.img_tbMain_actionDelete).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Cancelling closes the hint, keeps the file, leaves action mode, resets the counter text
        // to its zero string and opens no picker.
        hint.findViewById(R.id.tv_sdcard_hint_cancel).performClick();
        idle();
        assertFalse(hint.isShowing());
        assertTrue(video.exists());
        assertFalse(activity.actionMode);
        assertEquals(activity.getString(R.string.zero_item), ((TextView) activity.findViewById(R.id.tv_tbMainSelected)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The cancelled delete stays cancelled when a later rename gets the grant.
        option("Movies", R.id.lv_bottomSheet_rename);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("New");
        button(AlertDialog.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_yes).performClick();
        // The later grant carries out only the rename. a.mp4 turning up in New shows the cancelled
        // delete was not replayed.
        pick(tree(VOLUME + ":"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new File(card, "New/a.mp4").exists());
    }

    @Test
    public void foldersDeletedTogetherWithoutGrantAskOnceAndAllGoAfterIt() {
        File a = video("Movies", "a.mp4");
        File b = video("Clips", "b.mp4");
        start();
        row("Movies").findViewById(R.id.cv_roe_main).performLongClick();
        idle();
        row("Movies").findViewById(R.id.ckb_row_main).performClick();
        row("Clips").findViewById(R.id.ckb_row_main).performClick();
        activity.findViewById(R.id.img_tbMain_actionDelete).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        // Two selected folders show the hint only once. One root pick then deletes both.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_sdcard_hint_yes) != null).count());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_yes).performClick();
        pick(tree(VOLUME + ":"));
        assertFalse(a.exists() || b.exists());
    }

    private File video(String folder, String name) {
        // Each video is 60000 ms and lies one folder below the card root.
        return TestVideos.add(new File(card, folder), name, 60000);
    }

    private void start() {
        activity = Robolectric.buildActivity(HDMXPlayerMainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static Uri tree(String documentId) {
        // "VOLUME:" is the volume's root document; "VOLUME:Movies" is a folder inside it.
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsStandIn.AUTHORITY, documentId);
    }

    // The user picks a tree in the document picker that the screen has just opened.
    private void pick(Uri tree) {
        // Takes the picker intent the screen just started for a result and answers it with
        // RESULT_OK and the tree as data. It fails if no picker was opened.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        idle();
    }

    private View row(String folder) {
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // Laying out the list makes its children exist. A null result means no row shows that
        // folder name, which the tests read as the folder being gone.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_row_main);
            if (name.getText().toString().equals(folder)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // Opens the folder's options sheet and taps one of its rows.
    private void option(String folder, int rowId) {
        // The main screen's sheet uses the "exampleBottomSheet" tag, unlike the video list's.
        row(folder).findViewById(R.id.img_row_more).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        sheet.getDialog().findViewById(rowId).performClick();
        idle();
    }

    private static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, so recursion stops there.
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
