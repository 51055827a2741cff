/*
 * Robolectric tests that drive the main activity through its folder list, search, options sheet,
 * selection mode, toolbar menu, settings, back handling, first-start registration and privacy
 * policy page. Each test puts videos on storage through TestVideos, and start() then grants
 * storage, creates the activity and idles the main looper. The helpers find rows by folder name in
 * a RecyclerView laid out at a fixed size, open popup menus and sheets, and press dialog buttons.
 * They idle the looper after each click so that posted work finishes before a test asserts on it.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.TestVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.RegistrationServer;
import unnamed.AppPreferences;
import unnamed.Constants;
import unnamed.SettingsFragment;
import unnamed.VideoDuration;
import unnamed.VideoOptionsSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class HDMXPlayerMainActivityTest {

    /**
     * Replaced on each start() or setupActivity call; every helper reads this field, so a test
     * that starts twice acts on the newer activity from then on.
     */
    private HDMXPlayerMainActivity main;

    @Before
    public void setUp() {
        TestVideos.setUp();
        // The store version check runs at once on each resume, so its outcome shows before a test looks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void asksForStorageShowsTheRationaleOnRefusalAndBuildsTheScreenOnGrant() {
        TestVideos.add("Movies", "a.mp4", 1000);
        // Storage is not granted here, so creating the activity ends in a permission request whose
        // array the test reads back.
        main = Robolectric.setupActivity(HDMXPlayerMainActivity.class);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The read permission sits at index 1 of the requested array, and that entry is the one
        // given a rationale below.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[1]);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], true);
        // Request code 100 with both results -1 (denied) while a rationale is allowed must lead to
        // the req_perm snackbar.
        main.onRequestPermissionsResult(100, asked, new int[]{-1, -1});
        assertEquals(main.getString(R.string.req_perm), snackbar());
        // The shadow grant is set before the granted result (0) is delivered, so the system
        // permission state and the result array agree.
        TestVideos.grantStorage();
        main.onRequestPermissionsResult(100, asked, new int[]{0, 0});
        assertTrue(row("Movies") != null);
    }

    @Test
    public void withoutAnSdCardTheStartShowsNoError() {
        // Storage is reported as mounted and no video is added; the start must raise no toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFolderRowOpensItsVideoListAndPullingReloadsTheList() throws Exception {
        TestVideos.add("Movies", "a.mp4", 1000);
        start();
        // One file was added to Movies, and the row shows the count in this exact wording.
        assertEquals("1 videos", text(row("Movies"), R.id.tv_row_main_videoCount));
        row("Movies").performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so later calls see
        // only newer starts.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HDMXPlayerVideoList.class.getName(), opened.getComponent().getClassName());
        assertEquals("Movies", opened.getStringExtra("mName"));
        // Clips is added after the list was built, so its row can only appear if the refresh reads
        // storage again.
        TestVideos.add("Clips", "b.mp4", 1000);
        // A pull ends in a view animation that only a drawn frame finishes; Robolectric draws none,
        // so the listener that the pull fires is called as the pull's end would.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection has to open it before the listener can be read.
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(main.findViewById(R.id.srl_main))).onRefresh();
        assertTrue(row("Clips") != null);
        // The store version check fails quietly: no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theLastPlayedCardShowsTitleAndPositionAndOpensThePlayer() {
        // Saves the last played record the card reads: the title is the full path, and the
        // position and total are preformatted strings.
        File video = TestVideos.add("Movies", "clip.mp4", 60000);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setVideoTitle(video.getPath());
        prefs.setVideoDuration("00:05");
        prefs.setVideoTotal("01:00");
        start();
        View card = main.findViewById(R.id.rl_player);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card shows the file name without its extension, so clip.mp4 appears as "clip".
        assertEquals("clip", text(card, R.id.tv_videoTitle_main));
        // The card joins position and total with a slash: "00:05" and "01:00" give "00:05/01:00".
        assertEquals("00:05/01:00", text(card, R.id.tv_duration_main));
        // Glide tags the view with its request for the thumbnail.
        assertTrue(card.findViewById(R.id.img_videoThumb_main).getTag() != null);
        card.performClick();
        assertEquals(HDMXPlayerPlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsMatchesIgnoringCaseClearsClosesAndPlaysAResult() {
        // Of the three names, only "Holiday Clip.mp4" and "clip2.mp4" contain "clip" when case is
        // ignored, so the search for "CLIP" must list exactly two.
        File holiday = TestVideos.add("Movies", "Holiday Clip.mp4", 1000);
        TestVideos.add("Movies", "other.mp4", 1000);
        TestVideos.add("Clips", "clip2.mp4", 65000);
        start();
        main.findViewById(R.id.img_tbMain_OpenSearch).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_tbMainSearch).getVisibility());
        EditText field = main.findViewById(R.id.et_tbMainSearch);
        // Focus is put on the field before typing, as a tap on it would do.
        shadowOf(main).setCurrentFocus(field);
        field.setText("CLIP");
        // RecyclerView creates its child rows only during layout, so the results are laid out
        // before they are counted.
        RecyclerView results = laidOut(R.id.rv_search_main);
        assertEquals(2, results.getChildCount());
        // clip2.mp4 comes first, and its 65000 ms shows as "01:05" (65 s is 1 min 5 s).
        assertEquals("01:05", text(results.getChildAt(0), R.id.tv_row_videoList_duration));
        assertEquals("Holiday Clip", text(results.getChildAt(1), R.id.tv_row_videoList_name));
        results.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(HDMXPlayerPlayer.class.getName(), play.getComponent().getClassName());
        // The same extra pair, FROM "main_search" plus the path under "video_url_search", is what
        // HDMXPlayerPlayerTest.search builds.
        assertEquals("main_search", play.getStringExtra("FROM"));
        assertEquals(holiday.getPath(), play.getStringExtra("video_url_search"));
        // The close icon only clears the text, while the back icon hides the search bar and its
        // results and shows the folder list again.
        main.findViewById(R.id.img_tbMainSearch_close).performClick();
        assertEquals("", field.getText().toString());
        main.findViewById(R.id.img_tbMainSearch_back).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.rl_tbMainSearch).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_main).getVisibility());
    }

    @Test
    public void theOptionsSheetHidesRenamesAndDeletesAFolder() {
        File c = TestVideos.add("Trips", "c.mp4", 3000);
        File d = TestVideos.add("Trips", "d.mp4", 4000);
        File old = TestVideos.add("Old", "a.mp4", 1000);
        File gone = TestVideos.add("Clips", "b.mp4", 1000);
        start();

        // Opens the Trips sheet, taps hide, and confirms in the dialog that follows.
        option("Trips", R.id.lv_hide_bottom_main);
        button(AlertDialog.BUTTON_POSITIVE);
        // Hiding renames each file in place with a leading dot: c.mp4 becomes .c.mp4 in the same
        // folder.
        assertTrue(new File(c.getParent(), ".c.mp4").exists() && new File(d.getParent(), ".d.mp4").exists());
        // The private list gets one entry per hidden file, here two, and the first entry's title
        // is the dotted path of c.
        VideoDuration first = new AppPreferences(main).getPrivateVideoList().get(0);
        assertEquals(new File(c.getParent(), ".c.mp4").getPath(), first.getTitle());
        assertEquals(2, new AppPreferences(main).getPrivateVideoList().size());
        assertNull(row("Trips"));

        // Old is checked for before each try, so the blank name and the case-only change "old"
        // must both leave the folder listed as Old; only "New" renames it.
        for (String name : new String[]{" ", "old", "New"}) {
            assertTrue(row("Old") != null);
            option("Old", R.id.lv_bottomSheet_rename);
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
            button(AlertDialog.BUTTON_POSITIVE);
            // Advances the main looper's clock by one second so that messages posted with a delay
            // run before the next try.
            idleMainLooper(1, TimeUnit.SECONDS);
        }
        // old.getParentFile().getParent() is the storage root, so New/a.mp4 shows that the folder
        // was renamed and the file name kept.
        assertTrue(new File(old.getParentFile().getParent(), "New/a.mp4").exists() && row("New") != null && row("Old") == null);

        // Id 0 only opens the sheet, so the test can check a row's label before tapping it.
        VideoOptionsSheet sheet = option("Clips", 0);
        // In this sheet the row with id lv_share_vList is labelled "Delete", and tapping it then
        // confirming removes the folder's files.
        assertEquals("Delete", text(sheet.getDialog().findViewById(R.id.lv_share_vList), R.id.tv_delete_main_bottomView));
        sheet.getDialog().findViewById(R.id.lv_share_vList).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(gone.exists());
        assertNull(row("Clips"));
    }

    @Test
    public void selectionCountsCheckedFoldersDeletesAndHidesThemAllAndCloses() {
        File a = TestVideos.add("A", "a.mp4", 1000);
        File b = TestVideos.add("B", "b.mp4", 1000);
        File c = TestVideos.add("C", "c.mp4", 1000);
        File d = TestVideos.add("D", "d.mp4", 1000);
        TestVideos.add("E", "e.mp4", 1000);
        start();
        // The count reads 2 after the taps on A and B, so the long press alone enters selection
        // mode without checking A.
        row("A").performLongClick();
        check("A");
        check("B");
        // The wording, including its two spaces, is compared exactly.
        assertEquals("2  items selected", text(main.findViewById(R.id.rl_tbMain_actionMode), R.id.tv_tbMainSelected));
        // Rebinding every row shows that the checked state is kept by the adapter, not just by the
        // checkbox view.
        laidOut(R.id.rv_main).getAdapter().notifyDataSetChanged();
        assertTrue(((CheckBox) row("A").findViewById(R.id.ckb_row_main)).isChecked());
        main.findViewById(R.id.img_tbMain_actionDelete).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertTrue(row("A") == null && row("B") == null);

        // Selection mode is entered again through the toolbar menu item before C and D are
        // checked.
        menu(R.id.action_main_);
        check("C");
        check("D");
        main.findViewById(R.id.img_tbMain_hideMultiple).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(c.getParent(), ".c.mp4").exists() && new File(d.getParent(), ".d.mp4").exists());
        // E was never checked, so it must survive the hide while C and D disappear.
        assertTrue(row("C") == null && row("D") == null && row("E") != null);

        menu(R.id.action_main_);
        // Checkboxes are visible only in selection mode; closing it clears the actionMode flag and
        // hides them again.
        assertEquals(View.VISIBLE, row("E").findViewById(R.id.ckb_row_main).getVisibility());
        main.findViewById(R.id.img_tbMainAction_Close).performClick();
        assertFalse(main.actionMode);
        assertEquals(View.GONE, row("E").findViewById(R.id.ckb_row_main).getVisibility());
    }

    @Test
    public void theToolbarMenuOpensSettingsPolicyStoreLinksShareAndThePrivateFolder() {
        start();
        menu(R.id.action_main_settings);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main) instanceof SettingsFragment);
        // With settings open, back only removes the fragment and must not bring up the exit
        // dialog.
        main.onBackPressed();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        menu(R.id.privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Without an active network the policy item must start nothing and show the no-internet
        // toast instead.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(R.id.privacy_policy);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        menu(R.id.rate);
        // Rating opens the store's market URI for this package.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        menu(R.id.more_apps);
        assertEquals("https://play.google.com/store/apps/developer?id=Zalvenex", shadowOf(main).getNextStartedActivity().getDataString());
        menu(R.id.share);
        // Share wraps its intent in a chooser, and the shared text ends with the store link for
        // this package.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));

        main.findViewById(R.id.img_tbMainPrivateFolder).performClick();
        assertEquals(HDMXPlayerPrivateFolder.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsStoreEachChoiceConfirmItAndPreselectItWhenReopened() {
        start();
        // The three arrays run in parallel: for each settings row, picks gives the list item
        // clicked and said gives the snackbar text expected.
        int[] rows = {R.id.ll_resume, R.id.ll_orientation, R.id.ll_brightness, R.id.ll_autoplay};
        int[] picks = {1, 0, 0, 1};
        int[] said = {R.string.sett_saved, R.string.landscape_or_selected, R.string.sett_saved, R.string.sett_saved};
        menu(R.id.action_main_settings);
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(picks[i]);
            assertEquals(main.getString(said[i]), snackbar());
        }
        AppPreferences prefs = new AppPreferences(main);
        // The picks map to stored values: item 1 of resume is "start", item 0 of orientation is
        // "landscape", item 0 of brightness turns remembering on, and item 1 of autoplay turns it
        // off.
        assertEquals("start", prefs.getDefaultOption());
        assertEquals("landscape", prefs.getScreen());
        assertTrue(prefs.isRememberBrightness());
        assertFalse(prefs.isNextAutoSetting());
        // Settings is closed and reopened, so the preselected items must come from what was
        // stored, not from the earlier dialogs.
        main.findViewById(R.id.img_back_settings).performClick();
        menu(R.id.action_main_settings);
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
            assertEquals(picks[i], choices.getCheckedItemPosition());
        }
    }

    @Test
    public void backAsksToRateOrExitAndOnceRatedFinishesAtOnce() {
        start();
        main.onBackPressed();
        assertEquals("Do you really want to Exit ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The negative button exits: it starts the home screen and finishes the activity.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());

        start();
        main.onBackPressed();
        // On a fresh activity the positive button opens the store page and leaves the activity
        // running.
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Once rated, back finishes at once, and the latest dialog is still the earlier one, so no
        // new dialog was shown.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(shown == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theFirstStartRegistersTheDownloadOnceTheServerSaysSuccess() throws Exception {
        // The local server answers at the address from the url_plus_one string, which the activity
        // calls on start.
        RegistrationServer server = new RegistrationServer(RuntimeEnvironment.getApplication().getString(R.string.url_plus_one));
        server.start();
        try {
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyGallery", Context.MODE_PRIVATE);
            start();
            // Registration runs on network threads, so the test polls for up to 10 s until the
            // flag in "MyGallery" becomes 1.
            await(() -> prefs.getInt("isadd_indownload", 0) == 1, 10000);
            assertEquals(1, prefs.getInt("isadd_indownload", 0));
            int sent = server.answered();
            // A second start with the flag set waits the full 500 ms and must send nothing more.
            start();
            await(() -> false, 500);
            assertEquals(sent, server.answered());
            // A reinstall that the server already knows: its answer is no "success", so it is sent again.
            prefs.edit().clear().commit();
            // After the clear, the start sends again, and the flag stays 0 because the answer was
            // not "success".
            start();
            await(() -> server.answered() > sent, 10000);
            await(() -> false, 500);
            assertEquals(0, prefs.getInt("isadd_indownload", 0));
            // Because the flag is still 0, the next start sends once more, for exactly two
            // requests after the first.
            start();
            await(() -> server.answered() > sent + 1, 10000);
            assertEquals(sent + 2, server.answered());
        } finally {
            server.stop();
        }
    }

    @Test
    public void privacyPolicyShowsTheShippedPageOpensOtherSchemesOutsideAndBackCloses() throws Exception {
        start();
        menu(R.id.privacy_policy);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = policy.findViewById(R.id.wvPrivacyPolicy);
        // The page loaded is the constant URL itself.
        assertEquals(Constants.PRIVACY_POLICY_URL, shadowOf(page).getLastLoadedUrl());
        // The URL without its first 22 characters names a file in the app's assets, and that file
        // must not be empty.
        assertTrue(policy.getAssets().open(Constants.PRIVACY_POLICY_URL.substring(22)).available() > 0);
        // An https link stays inside the WebView (false), while a mailto link is handled outside
        // it (true) and started as an activity.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:a@example.org"));
        assertEquals("mailto:a@example.org", shadowOf(policy).getNextStartedActivity().getDataString());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    /**
     * Storage is granted first so that the activity builds its list instead of stopping at the
     * permission request; idling then runs the work posted during creation.
     */
    private void start() {
        TestVideos.grantStorage();
        main = Robolectric.setupActivity(HDMXPlayerMainActivity.class);
        idleMainLooper();
    }

    /** Lets Volley's threads and the server work, as the main looper takes their answers. */
    private void await(BooleanSupplier done, int ms) throws InterruptedException {
        // Checks every 20 ms until done holds or ms has passed, and does not fail on timeout, so
        // callers assert afterwards; with a condition that stays false and ms 500, it sleeps 25
        // times.
        for (int i = 0; i < ms && !done.getAsBoolean(); i += 20) {
            Thread.sleep(20);
            idleMainLooper();
        }
    }

    /**
     * Idles first so pending adapter updates apply, then measures and lays out exactly 1000 by
     * 2000 px, since RecyclerView creates rows only in layout; rows past 2000 px are not children.
     */
    private RecyclerView laidOut(int id) {
        idleMainLooper();
        RecyclerView list = main.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Matches the row title text exactly and returns null when no laid-out row has that folder
     * name.
     */
    private View row(String folder) {
        RecyclerView list = laidOut(R.id.rv_main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_row_main).equals(folder)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void check(String folder) {
        row(folder).findViewById(R.id.ckb_row_main).performClick();
    }

    /**
     * Taps the row's more icon and finds the sheet by its "exampleBottomSheet" tag; a nonzero id
     * is then clicked inside the sheet's dialog.
     */
    private VideoOptionsSheet option(String folder, int id) {
        row(folder).findViewById(R.id.img_row_more).performClick();
        idleMainLooper();
        VideoOptionsSheet sheet = (VideoOptionsSheet) main.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        if (id != 0) {
            sheet.getDialog().findViewById(id).performClick();
            idleMainLooper();
        }
        return sheet;
    }

    /**
     * Opens the toolbar popup through its icon, then runs the item through the popup's menu.
     */
    private void menu(int id) {
        main.findViewById(R.id.img_toolbar_main).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(id, 0);
        idleMainLooper();
    }

    /**
     * Presses a button on the most recently shown dialog, then idles the looper so that the
     * button's work completes.
     */
    private void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idleMainLooper();
    }

    /**
     * Advances the clock one second so that delayed posts showing the snackbar run, then reads its
     * text from the window's decor view.
     */
    private String snackbar() {
        idleMainLooper(1, TimeUnit.SECONDS);
        return text(main.getWindow().getDecorView(), R.id.snackbar_text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
