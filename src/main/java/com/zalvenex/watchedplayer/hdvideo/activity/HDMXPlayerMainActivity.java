/*
 * Runs the main screen of a video player: it scans the device for videos and groups them by folder
 * name into three parallel lists (folderNames, folderPaths, folderCounts), which a folder adapter
 * shows as rows. From those rows the user can search, open, delete, rename or lock folders, where
 * locking hides a file by giving it a dot prefix. Work on the removable SD card goes through a
 * document tree the user grants; with no grant, the operation is parked in a pending flag, the
 * tree picker opens, and onActivityResult resumes the work through handlePendingUri. Setup needs
 * storage read access and runs in a fixed order of views, lists, scan, then folder list, either in
 * onCreate or, after a later grant, in reinitialize. The screen also sends a registration request
 * until the server confirms it, shows a banner ad, checks the store page for a newer version on
 * each resume, and shows a rate prompt on exit.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;
import com.zalvenex.watchedplayer.hdvideo.classes.HDMXPlayerFloatingService;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.AnimationType;
import unnamed.AppPreferences;
import unnamed.CommonUtils;
import unnamed.DeveloperInfo;
import unnamed.DurationDatabase;
import unnamed.FolderListAdapter;
import unnamed.IconVisibility;
import unnamed.ItemClickListener;
import unnamed.MediaHelper;
import unnamed.RateDialog;
import unnamed.RateListener;
import unnamed.ResponseParseException;
import unnamed.ResponseParser;
import unnamed.SettingsFragment;
import unnamed.VideoDuration;
import unnamed.VideoEntry;
import unnamed.VideoGridAdapter;
import unnamed.VideoOptionsSheet;
import unnamed.VideoScanner;

/**
 * Acts as the listener for the folder and search adapters (ItemClickListener) and for the options
 * bottom sheet (BottomSheetListener). It also handles both the support and the framework popup
 * menus, which share the single onMenuItemClick below.
 */
public class HDMXPlayerMainActivity extends AppCompatActivity implements VideoOptionsSheet.BottomSheetListener, ItemClickListener, PopupMenu.OnMenuItemClickListener, android.widget.PopupMenu.OnMenuItemClickListener
{
    /**
     * False until the first onResume after setup. onResume and closeSearch refresh the last-played
     * panel only once it is true, so the first resume does not repeat the work onCreate has just
     * done.
     */
    private boolean resumedOnce;
    private Toolbar toolbar;
    private TextView selectedCountText, durationText, titleText, noVideoText;
    private ProgressBar progressBar;
    private RelativeLayout lastPlayedLayout, actionModeLayout, normalToolbarLayout, searchLayout;
    private ImageView ivToolbarMain, ivVideoThumb, ivActionDelete, ivActionClose, ivActionMore, ivOpenSearch, ivSearchBack, ivSearchClose, ivPrivateFolder, ivHideMultiple;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView videoRecycler, searchRecycler;
    /**
     * allVideos holds every scanned video whose file still exists, and the other lists are filled
     * from it. sdCardVideos and localVideos split a lock batch by volume. sdCardVideos stays
     * filled so that a lock deferred for the tree grant can resume from it.
     */
    private ArrayList<VideoEntry> allVideos, folderVideos, searchResults, selectedVideos, sdCardVideos, localVideos;
    /**
     * folderNames, folderPaths and folderCounts are parallel, so index i in each describes the
     * same adapter row. selectedPaths holds the folder paths of checked rows, and lockSelected
     * rewrites it in place into folder names.
     */
    private ArrayList<String> folderNames, folderPaths, selectedPaths, folderCounts;
    private RecyclerView.LayoutManager layoutManager;
    private DividerItemDecoration dividerDecoration;
    private VideoGridAdapter searchAdapter;
    private FolderListAdapter folderAdapter;
    private FragmentManager fragmentManager;
    private DurationDatabase durationDatabase;
    /**
     * sdCardRoot is the removable volume's name, taken as the third path segment, so for
     * /storage/sdcard1 it is sdcard1. A path whose getStorageNameFromPath equals it, ignoring
     * case, goes to the document-tree code. hiddenPath is the dot-prefixed path of the last hidden
     * file. pendingRenamePath and pendingNewName hold a rename that is waiting for a grant.
     */
    private String folderParentPath, sdCardRoot, storageName, hiddenPath, pendingRenamePath, pendingNewName;
    /**
     * Mirrors the number of checked rows. onItemChecked keeps it in step with selectedPaths, and
     * clearSelection sets it back to zero.
     */
    private int selectedCount;
    private EditText searchEditText;
    private MediaHelper mediaHelper;
    private AppPreferences videoStore;
    private CommonUtils fileHelper;
    private AppClass appInstance;
    private AlertDialog currentDialog, sdCardDialog;
    /**
     * pendingLock, pendingDelete and pendingRename record which operation is waiting for the SD
     * card tree picker; showSdCardHint clears them and handlePendingUri consumes them.
     * searchActive stops the resume refresh while search is open, and hasPermission is set once
     * read access is granted.
     */
    private boolean pendingLock, pendingRename, pendingDelete, searchActive, hasPermission, hasLastPlayed;
    /**
     * Folder paths whose deletion waits for the tree grant. handlePendingUri deletes each of them
     * once the picker returns a tree.
     */
    private final ArrayList<String> pendingDeletePaths = new ArrayList<>();
    /**
     * The target File of the last rename. buildRenamedFile and renameOnDisk set it, and the rename
     * code reads it afterwards to rescan the new path.
     */
    private File renamedFile;
    private ArrayList<VideoDuration> lockedEntries;
    private RelativeLayout containerLayout;

    /**
     * Request code for the storage permission request. onRequestPermissionsResult and
     * onActivityResult compare incoming codes against it.
     */
    private int requestCode = 100;
    /**
     * True while the checkbox selection bar is showing. showActionMode sets it and clearSelection
     * resets it, each before the folder adapter is redrawn.
     */
    public boolean  actionMode=false;
    /**
     * Counts permission results that arrive with a different request code. The snackbar is shown
     * only for the first of these.
     */
    private int deniedCount = 0;

    Dialog rateDialog;
    AlertDialog alertDialog=null;
    SharedPreferences prefs;
    AdView bannerAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_main);
        // The isadd_indownload flag in the MyGallery preferences stays 0 until the server answers
        // success. Until then the registration request is sent again on every creation.
        prefs = getSharedPreferences("MyGallery", MODE_PRIVATE);
        int registered = prefs.getInt("isadd_indownload", 0);
        Log.e("checkfordownload", "onCreate: download "+ registered );
        if (registered==0){
            Log.e("checkfordownload", "onCreate: download");
            sendPlusOneRequest();
        }

        try {

            // An exception anywhere in this block, the ad setup included, skips the rest of the
            // setup and only shows a toast. onDestroy releases the ad view.
            bannerAd = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.adView);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
            // containerLayout is bound before the permission check because showPermissionSnackbar
            // anchors on it when access is missing.
            initContainer();
            if (hasReadPermission())
            {
                appInstance = (AppClass) getApplicationContext();
                createAppFolder();
                hasPermission = true;
                // The order matters. showProgress binds progressBar, which reloadVideoList and
                // setupFolderList use. bindViews and initLists must run before anything that
                // touches views or lists. reloadVideoList must fill allVideos before the folder
                // list, the last-played panel and the stale-duration cleanup read it.
                showProgress();
                durationDatabase = new DurationDatabase(this);
                resumedOnce = false;
                setupToolbar();
                bindViews();
                initLists();
                setupMoreButton();
                setupClickListeners();
                reloadVideoList();
                setupFolderList();
                updateLastPlayedView();
                removeStaleDurations();
                setupRefresh();
                detectSdCardName();
                setupSearch();
            }
            else
                {
                hasPermission= false;
                // Without read access nothing else is set up. onRequestPermissionsResult runs
                // reinitialize once access is granted.
                requestStoragePermission();
            }
        }
        catch (Exception e)
        {
            CommonUtils.showToast(this,"Some Error Occurs");
            e.printStackTrace();
        }



    }


    /**
     * Posts to the url_plus_one resource through the app's shared Volley queue and parses the
     * reply with ResponseParser. A success content sets the stored flag, after which onCreate
     * stops sending. Network errors are only logged and leave the flag at 0, so the next start
     * tries again.
     */
    void sendPlusOneRequest() {

        String postUrl = getResources().getString(R.string.url_plus_one);

        // The package name is sent as the form parameter "PackageName".
        StringRequest postRequest = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("checkforintercourse  ", response);
                        try {
                            // A missing element in the response surfaces as a parse exception,
                            // and missing content as an empty text. Only an exact "success",
                            // ignoring case, stores the flag.
                            if (ResponseParser.parse(response).getElement("string").getValue("content").equalsIgnoreCase("success")) {
                                Log.e("checkforintercourse", "onResponse: 1");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("isadd_indownload", 1);
                                editor.apply();
                            }
                        } catch (ResponseParseException e) {
                            Log.e("checkforintercourse", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("checkforintercourse", String.valueOf(error.getMessage()));
                    }
                }
        ) {

            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("PackageName", getPackageName());
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, so writing to prefs there needs no
        // extra synchronization.
        AppClass.getInstance().addToRequestQueue(postRequest);
    }

    private void initContainer() {
        containerLayout = findViewById(R.id.rl_container_main);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check covers a creation that failed before the ad view was built.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    private void showError()
    {
        CommonUtils.showToast(this,"Some error occur");
    }




    /**
     * Takes the first removable volume from getStorageVolumePaths and keeps its third
     * slash-separated segment: "/storage/sdcard1" splits into "", "storage", "sdcard1", giving
     * sdcard1. With no removable volume the array is empty and indexing it throws, so the catch
     * shows a toast and sdCardRoot stays null. Because equalsIgnoreCase(null) is false, every path
     * is then routed as internal storage.
     */
    public void detectSdCardName() {
        try {
            if (CommonUtils.isExternalStorageAvailable(this)) {
                String[] storagePaths = getStorageVolumePaths(this);
                sdCardRoot = storagePaths[0].split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * Resolves the path canonically, takes its parent and returns the third segment.
     * "/storage/sdcard1/Movies/a.mp4" has the parent "/storage/sdcard1/Movies", which splits into
     * "", "storage", "sdcard1", "Movies", giving sdcard1. The result is also kept in storageName,
     * so an IOException returns the previous call's value. A parent with fewer than three segments
     * throws ArrayIndexOutOfBoundsException, which this method does not catch.
     */
    public String getStorageNameFromPath(String fileOrFolder) {
        File f = new File(fileOrFolder);
        try {
            String file = f.getCanonicalFile().getParent();
            storageName = file.split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }

        return storageName;
    }



    /**
     * Builds volume roots from the app-specific external directories:
     * "/storage/sdcard1/Android/data/<package>/files" is cut at "/Android" to "/storage/sdcard1".
     * A root is kept when the platform reports it removable (API 21 and later) or when the
     * SECONDARY_STORAGE variable contains it. The order follows getExternalFilesDirs, and the
     * result may be empty.
     */
    public static String[] getStorageVolumePaths(Context context) {

        String[] storageVolumePaths = null;

        String env_secondary_storage = System.getenv("SECONDARY_STORAGE");

        List<String> paths = new ArrayList<>();

        for (File file : context.getExternalFilesDirs(null)) {
            String path = file.getPath().split("/Android")[0];

            if (
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(file))
                            || (env_secondary_storage != null && env_secondary_storage.contains(path))) {

                paths.add(path);
            }
        }


        storageVolumePaths = paths.toArray(new String[0]);

        return storageVolumePaths;
    }


    /**
     * Deletes each stored duration whose name is not the path of a scanned video, which drops
     * entries for files that vanished or were renamed. Because stored names are compared with
     * VideoEntry paths, an entry survives only if its name is a full path. It must run after
     * reloadVideoList; with an empty allVideos, every stored entry is removed.
     */
    private void removeStaleDurations() {

        ArrayList<VideoDuration> durations = durationDatabase.getAllDurations();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> storedNames = new ArrayList<>();

        for (VideoEntry entry : allVideos) {
            paths.add(entry.getPath());
        }
        for (VideoDuration duration : durations)
        {
            storedNames.add(duration.getName());
        }

        // A single VideoDuration is reused as a carrier, and only its id is set before each
        // delete.
        VideoDuration staleDuration = new VideoDuration();

        for (int i = 0; i < storedNames.size(); i++)
        {

            if (!paths.contains(storedNames.get(i)))
            {
                staleDuration.setId(findDurationId(durations, storedNames.get(i)));
                durationDatabase.deleteDuration(staleDuration);
            }
        }
    }


    /**
     * Returns the id of the first entry with exactly that name, or 0 when no entry matches.
     */
    int findDurationId(ArrayList<VideoDuration> durations, String name) {
        for (VideoDuration entry : durations) {
            if (entry.getName().equals(name)) {
                return entry.getId();
            }

        }
        return 0;
    }


    /**
     * Looks for the stored last-played path among the scanned videos, matching it as a substring
     * of each path. On the first match it shows the panel with the file name, a Glide thumbnail
     * and "position/total" text, then returns. Every non-matching video met before a match hides
     * the panel and clears hasLastPlayed, so no match leaves the panel hidden. An empty stored
     * path skips the whole block and leaves the panel as it was.
     */
    private void updateLastPlayedView()
    {
        if (!videoStore.getVideoTitle().equalsIgnoreCase(""))
        {
            hasLastPlayed = true;
            String videoPath = videoStore.getVideoTitle();

            for (VideoEntry video : allVideos) {

                if (video.getPath() != null && video.getPath().contains(videoPath))
                {
                    boolean hasFolders = videoRecycler.getVisibility() == View.VISIBLE;
                    lastPlayedLayout.setVisibility(View.VISIBLE);
                    String path = videoStore.getVideoTitle();
                    File file = new File(path);
                    String title = file.getName();
                    // The title is cut at the first dot if it has one, so "clip.part1.mp4" shows
                    // as "clip".
                    titleText.setText(title.contains(".") ? title.substring(0, title.indexOf(".")) : title);
                    Glide.with(this).load(videoStore.getVideoTitle()).into(ivVideoThumb);
                    durationText.setText(String.format("%s/%s", videoStore.getVideoDuration(), videoStore.getVideoTotal()));

                    return;
                }
                else {
                    hasLastPlayed = false;
                    lastPlayedLayout.setVisibility(View.GONE);
                }
            }

        }

    }


    @SuppressLint("WrongConstant")
    private boolean isFloatingServiceRunning(Context context)
    {
        // Every running service is listed. The floating player counts as running when one entry's
        // class name equals HDMXPlayerFloatingService.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * folderCounts has one entry per folder row, so an empty list means there is nothing to
     * select. Otherwise the toolbar swaps to the selection bar and the folder adapter is redrawn
     * with actionMode set.
     */
    private void showActionMode() {
        try
        {
            if (folderCounts.isEmpty()) {
                CommonUtils.showToast(this, "No Folder Available");
            }

            else
                {
                actionMode = true;
                actionModeLayout.setVisibility(View.VISIBLE);
                normalToolbarLayout.setVisibility(View.GONE);
                folderAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showError();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The store-page version check starts on every resume, independently of the refresh below.
        new VersionCheckTask().execute();
        try {
            // The first resume after setup only sets the flag. Later resumes refresh the
            // last-played panel unless search is open or read access is missing.
            if (!resumedOnce) {
                resumedOnce = true;
            }
            else if (!searchActive && hasPermission) {
                updateLastPlayedView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupMoreButton() {
        ivToolbarMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });
    }

    /**
     * Builds the framework popup menu with a themed context. The reflection finds its private
     * mPopup helper and calls setForceShowIcon(true) so item icons are drawn. If the field or
     * method is missing, the exception is printed and the menu shows without icons. The anchor
     * picks the menu: the toolbar more button gets the main menu, and any other anchor gets the
     * action menu.
     */
    private void showPopupMenu(View view)
    {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);


        try {
            for (Field field : popupMenu.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        if (view.getId() == R.id.img_toolbar_main)
        {
            inflater.inflate(R.menu.hdmxplayermenu_main, popupMenu.getMenu());
        }
        else
            {
            inflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
        }
        popupMenu.show();

    }

    private void setupToolbar()
    {
        toolbar = findViewById(R.id.tb_main);
        setSupportActionBar(toolbar);
    }

    /**
     * A fragment on the back stack, such as the settings fragment that openSettings adds, is
     * popped first. Otherwise, leaving goes through a rate prompt until the user taps Rate, which
     * stores a "rate" string in MyPref.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            } else {
                rateDialog = new Dialog(HDMXPlayerMainActivity.this);
                rateDialog.setCancelable(false);
                rateDialog.setContentView(R.layout.rate_us);
                SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                TextView rate = rateDialog.findViewById(R.id.rate);
                TextView cancel = rateDialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rateDialog.dismiss();
                        finish();
                    }
                });
                rate.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("rate", "hi");
                        editor.commit();
                        Intent intent;
                        String appPackageName = getPackageName();
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });


                RateDialog.Builder builder = new RateDialog.Builder(this);
                builder.setTitle("Rate us if you like the app")
                        .setTitleColor(Color.parseColor("#ff3d00"))
                        .setMessage("Do you really want to Exit ?")
                        .setNegativeText("Exit")
                        .setNegativeColor(Color.parseColor("#ff3d00"))
                        .setPositiveText("Rate")
                        .setBackgroundColor(Color.parseColor("#99ff3d00"))
                        .setAnimation(AnimationType.POP)
                        .setCancelable(true)
                        .setIcon(R.drawable.rate, IconVisibility.Visible)
                        .setPositiveListener(new RateListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onClick() {

                                // Storing "rate" makes later back presses finish at once. commit
                                // writes synchronously, so the value is in place before the store
                                // opens.
                                SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("rate", "hi");
                                editor.commit();

                                Intent intent;
                                String appPackageName = getPackageName();
                                // The market: URI opens the store app. If no app handles it,
                                // ActivityNotFoundException falls back to the store's web page.
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        })
                        .setNegativeListener(new RateListener() {
                            @Override
                            public void onClick() {
                                // Exit sends the user to the home screen with a HOME intent and
                                // then finishes this activity.
                                rateDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);
                                finish();
                            }
                        });

                // No stored answer shows the prompt. Any stored value means Rate was chosen
                // before, so back finishes directly.
                String opt = sharedPreferences.getString("rate", null);
                if (opt == null) {
                    builder.show();
                } else {
                    finish();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for write and read together, but only when write access is missing. Their order fixes
     * the result indexes: onRequestPermissionsResult reads grantResults[0] as write and
     * grantResults[1] as read.
     */
    private void requestStoragePermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            String[] permissions = new String[]
                    { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }



    /**
     * Only read access gates the setup in onCreate; write access is not checked here.
     */
    private boolean hasReadPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Leaves selection mode: the counter and selectedPaths are emptied and the adapter is redrawn.
     * The delete, lock and cancel flows call it when they finish.
     */
    public void clearSelection() {
        selectedCount = 0;
        actionMode = false;
        selectedCountText.setText(R.string.zero_item);
        normalToolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        selectedPaths.clear();
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the reload to the SwipeRefreshLayout's queue, so it runs on the UI thread after the
     * current callback returns. The spinner is turned on and off inside that one runnable, around
     * a synchronous reloadFolders.
     */
    public void refreshList()
    {

        swipeRefresh.post(new Runnable() {

            @Override
            public void run()
            {
                swipeRefresh.setRefreshing(true);
                reloadFolders();
                swipeRefresh.setRefreshing(false);
            }
        });
    }



    /**
     * A pull hides the spinner at once and then reloads synchronously on the UI thread.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipeRefresh.setRefreshing(false);
                reloadFolders();
            }
        });
    }

    /**
     * Rescans the videos, rebuilds the folder list with a new adapter and refreshes the
     * last-played panel.
     */
    private void reloadFolders() {
        videoRecycler.removeItemDecoration(dividerDecoration);
        reloadVideoList();
        setupFolderList();
        updateLastPlayedView();
        try {
            // With no folders, setupFolderList returns early and folderAdapter is left over from
            // an earlier build or is null, so it is notified only when folders exist.
            if (folderNames != null && !folderNames.isEmpty()){
                folderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the setup steps of onCreate's granted branch, in the same order, once read access
     * arrives from the permission dialog.
     */
    private void reinitialize() {
        showProgress();
        durationDatabase = new DurationDatabase(this);
        resumedOnce = false;
        setupToolbar();
        bindViews();
        initLists();
        setupMoreButton();
        setupClickListeners();
        reloadVideoList();
        setupFolderList();
        updateLastPlayedView();
        removeStaleDurations();
        setupRefresh();
        detectSdCardName();
        setupSearch();
    }

    /**
     * Binds progressBar as well as showing it. Later calls rely on this binding, so it must run
     * before reloadVideoList.
     */
    private void showProgress() {
        progressBar = findViewById(R.id.pb_main);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * For this screen's request, every permission the system says deserves a rationale brings the
     * snackbar back, and its OK asks again. A granted write creates the app folder; a granted read
     * sets hasPermission and runs the full setup. An empty grantResults array throws inside the
     * try and ends in the error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == this.requestCode)
            {
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showPermissionSnackbar();
                    }
                }

                if (requestCode == this.requestCode && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                }

                // Index 1 is READ_EXTERNAL_STORAGE, matching the array order in
                // requestStoragePermission.
                if (requestCode == this.requestCode && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                    reinitialize();
                }
            }
            else
                {
                // Results for any other request code count toward deniedCount, and only the first
                // of them shows the snackbar.
                deniedCount++;
                if (deniedCount == 1) {
                    showPermissionSnackbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.some_error));
        }

    }


    /**
     * Creates the hidden .MyVideoPlayer folder at the external storage root when it does not exist
     * yet.
     */
    private void createAppFolder() {
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        File folder = new File(root + "/.MyVideoPlayer");
        if (!folder.exists())
            folder.mkdir();
    }




    /**
     * The indefinite snackbar stays until its OK is tapped, and the tap repeats the permission
     * request.
     */
    private void showPermissionSnackbar() {
        try {
            Snackbar.make(containerLayout, R.string.req_perm, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {
                            requestStoragePermission();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setupClickListeners() {
        try {
            lastPlayedLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // A running floating player service is stopped before the full player activity
                    // opens.
                    if (isFloatingServiceRunning(HDMXPlayerMainActivity.this)) {
                        stopService(new Intent(HDMXPlayerMainActivity.this, HDMXPlayerFloatingService.class));
                    }
                    AppClass.openActivity(HDMXPlayerMainActivity.this, new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPlayer.class));
                }
            });

            ivActionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name "action" makes deleteItems delete every selected folder; the
                    // position is not read in that case.
                    confirmDelete("action", 0);
                }
            });

            ivActionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                }
            });

            ivActionMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });

            ivPrivateFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HDMXPlayerMainActivity.this, HDMXPlayerPrivateFolder.class);
                    AppClass.openActivity(HDMXPlayerMainActivity.this, intent);

                }
            });

            ivHideMultiple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLockDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * OK locks every selected folder and then leaves selection mode. Cancel dismisses through
     * currentDialog, which holds this dialog.
     */
    private void showLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lock_conform);
        builder.setMessage(R.string.lock_conform_desc);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                lockSelected();
                clearSelection();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                currentDialog.dismiss();
                clearSelection();
            }
        });
        currentDialog = builder.create();
        currentDialog.show();
    }


    /**
     * Locks every video whose folder name matches a selected row. The selected folder paths are
     * first rewritten in place into names: each pass appends the last path segment and removes the
     * entry at i, stepping back while unconverted entries remain. ["/a/X", "/b/Y"] becomes
     * ["/b/Y", "X"], then ["X", "Y"]; a third pass on "Y" finds no slash and keeps it.
     */
    private void lockSelected()
    {
        final char SLASH = '/';
        try
        {
            selectedVideos.clear();
            int totalEntries = 0;
            for (int i = 0; i < selectedPaths.size(); i++)
            {
                totalEntries++;
                int index = selectedPaths.get(i).lastIndexOf(SLASH);
                selectedPaths.add(selectedPaths.get(i).substring(index + 1));
                selectedPaths.remove(i);
                if (totalEntries < selectedPaths.size()) {
                    i--;
                }
            }
            // Videos are matched by folder name, so folders with the same name in different places
            // are locked together.
            for (int j = 0; j < allVideos.size(); j++)
            {
                if (selectedPaths.contains(allVideos.get(j).getFolderName()))
                {
                    selectedVideos.add(allVideos.get(j));
                    File file = new File(allVideos.get(j).getPath()).getParentFile();
                    String path = String.valueOf(file);
                }
            }

            // Both batch lists are emptied before being refilled for this selection.
            if (localVideos != null && sdCardVideos != null)
            {
                sdCardVideos.clear();
                localVideos.clear();
            }

            // Each video goes either to the document-tree route (when its volume equals
            // sdCardRoot) or to the plain-rename route. sdCardVideos is also read later by
            // handlePendingUri if a tree grant is still needed.
            for (int i=0;i<selectedVideos.size();i++)
            {
                if (
                        getStorageNameFromPath(
                                selectedVideos.get(i).getPath()).equalsIgnoreCase(sdCardRoot)

                )
                {
                    sdCardVideos.add(selectedVideos.get(i));
                }
                else
                {
                    localVideos.add(selectedVideos.get(i));
                }
            }

            // The SD card batch and the internal batch run independently. The SD batch may stop at
            // the grant prompt while the internal batch is renamed at once.
            if (sdCardVideos != null && !sdCardVideos.isEmpty())
            {
                lockWithSaf(sdCardVideos);
            }

            if (localVideos != null && !localVideos.isEmpty())
            {
                lockFilesLocally(localVideos);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * name sets the scope: "action" deletes all selected folders, and "Bottom" deletes the folder
     * at position chosen from the options sheet. Cancel also leaves selection mode.
     */
    private void confirmDelete(final String name, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteItems(name, position);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearSelection();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each path is routed by volume in deleteFolder. Selection mode is cleared afterwards, whether
     * or not anything was selected.
     */
    @SuppressLint("WrongConstant")
    private void deleteItems(String name, int position) {
        try {
            if (name.equalsIgnoreCase("action")) {
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {

                        deleteFolder(selectedPaths.get(i));
                    }
                }
            } else if (name.equalsIgnoreCase("Bottom")) {
                deleteFolder(folderPaths.get(position));
            }
            clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * SD card paths go to deleteWithSaf; other paths are removed recursively with java.io and the
     * list is then refreshed.
     */
    private void deleteFolder(String folder) {
        try {
            getStorageNameFromPath(folder);
            if (
                    getStorageNameFromPath(folder).equalsIgnoreCase(sdCardRoot)

            ) {
                deleteWithSaf(folder);
            }
            else
                {
                try {
                    final File selectedFile = new File(folder);
                    deleteRecursive(selectedFile);
                    refreshList();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }

    }

    private void deleteWithSaf(String folder) {
        try {
            List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
            // With no persisted grant, the operation is parked behind pendingDelete and the user
            // is asked to pick the SD card. Folders deleted together wait behind one hint. If
            // grants exist but none matches the stored Uri, nothing happens.
            if (list.size() <= 0) {
                showSdCardHint();
                pendingDelete = true;
                pendingDeletePaths.add(folder);
            } else if (matchesPersistedUri(list)) {
                // The stored tree Uri is the root of the path walk, so the grant must be for the
                // volume root for deleteDocumentFile's segment index to line up.
                deleteDocumentFile(this, Uri.parse(videoStore.getValidPath()), folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Opens the system folder picker with request code 99. onActivityResult checks that code and
     * that the picked tree is on the SD card.
     */
    private void openDocumentTree() {
        try {
            Intent intentOpenTree = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intentOpenTree, 99);
        }

        catch (Exception e)
        {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * A hint already showing serves the operations asked for with it. A new hint drops whatever
     * an earlier one left parked, so its callers park their own operation after this call.
     */
    private void showSdCardHint() {
        if (sdCardDialog != null && sdCardDialog.isShowing()) {
            return;
        }
        pendingLock = pendingDelete = pendingRename = false;
        pendingDeletePaths.clear();
        View dialogView = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerMainActivity.this);
        TextView btnOk;
        TextView btnCancel;
        btnOk = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        btnCancel = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogView);
        // OK opens the picker and closes the hint. Cancel closes it, leaves selection mode and
        // shows Failed; the pending flags stay set until the next hint clears them.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocumentTree();
                sdCardDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                sdCardDialog.dismiss();
                clearSelection();
                Toast.makeText(HDMXPlayerMainActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdCardDialog = builder.create();
        sdCardDialog.show();
    }

    // Deletes the given path on the SD card through the granted document tree
    @SuppressLint("WrongConstant")
    public void deleteDocumentFile(Context context, Uri treeUri, String deletePath) {
        DocumentFile documentFile;

        try {
            documentFile = DocumentFile.fromTreeUri(context, treeUri);

            // The path is walked from segment 3 onward, below the tree root.
            // "/storage/sdcard1/Movies/Trip" splits into "", "storage", "sdcard1", "Movies",
            // "Trip", and findFile is called for Movies and then Trip. A missing segment makes
            // documentFile null, and nothing is deleted.
            String[] parts = new File(deletePath).getPath().split("\\/");

            for (int i = 3; i < parts.length; i++) {
                if (documentFile != null) {
                    documentFile = documentFile.findFile(parts[i]);
                }
            }
            if (documentFile != null) {
                boolean isDeleted = documentFile.delete();

                if (isDeleted) {
                    // The message counts selectedPaths. The adapter then drops those paths before
                    // refreshList rebuilds every list from a new scan.
                    Toast.makeText(HDMXPlayerMainActivity.this, "" + selectedPaths.size() + " Video Is Deleted", Toast.LENGTH_SHORT).show();
                }
                folderAdapter.removeFolders(selectedPaths);
                folderAdapter.notifyDataSetChanged();
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    // Deletes a file or a folder with its content on internal storage
    private void deleteRecursive(File fileOrDirectory) throws IOException {
        try {
            // Directories are emptied child by child, then removed. Each deleted file is passed to
            // the media scanner so the gallery forgets it.
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
                fileOrDirectory.delete();
            } else if (fileOrDirectory.delete()) {
                fileHelper.scanFile(fileOrDirectory.getAbsolutePath(), this);
                // After each deleted file the adapter drops the selected paths and is redrawn;
                // deleteFolder's refreshList rebuilds the lists afterwards.
                folderAdapter.removeFolders(selectedPaths);
                folderAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used by openDocumentTree. A tree outside the SD card reopens the
        // picker until the user cancels or picks a valid one.
        if ((resultCode == RESULT_OK) && (requestCode == 99)) {
            if (data != null) {
                Uri treeUri = data.getData();

                if (treeUri != null) {

                    // isSdCardUri decides whether the tree counts as the SD card. Only then is the
                    // grant persisted and the parked operation resumed with the picked Uri.
                    if (mediaHelper.isSdCardUri(treeUri)) {
                        saveUriPermission(data);
                        handlePendingUri(treeUri);
                    }
                    else
                        {
                        CommonUtils.showSnackbar(this, videoRecycler, "Please select SDCARD");
                        openDocumentTree();
                    }
                }

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == this.requestCode) {
            Settings.System.canWrite(this);
        }
    }


    /**
     * Only the first set flag, in the order lock, delete, rename, is handled, and it is cleared
     * before its operation runs. Lock and delete use the tree just picked. Rename re-reads the
     * stored Uri, which saveUriPermission has just written.
     */
    private void handlePendingUri(Uri treeUri) {
        if (pendingLock) {
            pendingLock = false;
            lockWithUri(sdCardVideos, treeUri);
        }
        else if (pendingDelete) {
            pendingDelete = false;
            for (String path : pendingDeletePaths) {
                deleteDocumentFile(this, treeUri, path);
            }
        }
        else if (pendingRename) {
            pendingRename = false;
            Uri mUri = Uri.parse(videoStore.getValidPath());
            renameViaSaf(mUri, pendingRenamePath, pendingNewName);
        }



    }


    /**
     * v must be the row's CheckBox; its state after the click decides whether the row's folder
     * path is added to or removed from selectedPaths. position indexes folderPaths, which is
     * parallel to the adapter rows.
     */
    public void onItemChecked(View v, int position) {
        try {
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                selectedPaths.add(folderPaths.get(position));
                selectedCount += 1;
                updateSelectionCount(selectedCount);
            }
            else
                {
                selectedPaths.remove(folderPaths.get(position));
                selectedCount -= 1;
                updateSelectionCount(selectedCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * True when the folder path at position is in the current selection.
     */
    public boolean isChecked(int position) {
        return selectedPaths.contains(folderPaths.get(position));
    }


    /**
     * Zero shows the zero_item string, and any other count is formatted, so 3 gives "3  items
     * selected". MessageFormat applies locale grouping, so 1000 shows as "1,000" in an English
     * locale.
     */
    public void updateSelectionCount(int count) {
        if (count == 0) {
            try {
                selectedCountText.setText(R.string.zero_item);
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(this, "Some Error Occurs");
            }
        }
        else
            {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }


    /**
     * Must run before reloadVideoList and the click handlers, which read these fields. videoStore
     * gives access to the stored last-played video, the tree Uri and the private video list.
     */
    private void initLists()
    {
        fileHelper = new CommonUtils();
        allVideos = new ArrayList<>();
        folderNames = new ArrayList<>();
        folderPaths = new ArrayList<>();
        videoStore = new AppPreferences(this);
        selectedPaths = new ArrayList<>();
        folderVideos = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        lockedEntries = new ArrayList<>();
        localVideos = new ArrayList<>();
        sdCardVideos = new ArrayList<>();
        dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mediaHelper = new MediaHelper();
        folderCounts = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
    }


    private void bindViews() {
        videoRecycler = findViewById(R.id.rv_main);
        swipeRefresh = findViewById(R.id.srl_main);
        ivToolbarMain = findViewById(R.id.img_toolbar_main);
        lastPlayedLayout = findViewById(R.id.rl_player);
        titleText = findViewById(R.id.tv_videoTitle_main);
        durationText = findViewById(R.id.tv_duration_main);
        ivVideoThumb = findViewById(R.id.img_videoThumb_main);
        noVideoText = findViewById(R.id.tv_main_noVideo);
        actionModeLayout = findViewById(R.id.rl_tbMain_actionMode);
        normalToolbarLayout = findViewById(R.id.rl_tbMain);
        ivActionMore = findViewById(R.id.img_tbMain_actionMore);
        ivActionClose = findViewById(R.id.img_tbMainAction_Close);
        ivActionDelete = findViewById(R.id.img_tbMain_actionDelete);
        selectedCountText = findViewById(R.id.tv_tbMainSelected);
        ivOpenSearch = findViewById(R.id.img_tbMain_OpenSearch);
        ivSearchBack = findViewById(R.id.img_tbMainSearch_back);
        ivSearchClose = findViewById(R.id.img_tbMainSearch_close);
        searchLayout = findViewById(R.id.rl_tbMainSearch);
        searchEditText = findViewById(R.id.et_tbMainSearch);
        searchRecycler = findViewById(R.id.rv_search_main);
        ivPrivateFolder = findViewById(R.id.img_tbMainPrivateFolder);
        ivHideMultiple = findViewById(R.id.img_tbMain_hideMultiple);
    }


    /**
     * The close icon only clears the text, while the back icon leaves search mode.
     */
    public void setupSearch() {
        try {
            ivOpenSearch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });

            ivSearchClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });

            ivSearchBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSearch();
                }
            });
            setupSearchWatcher();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    private void setupSearchWatcher() {
        try {
            searchEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filtering runs only while the search field has focus, so text set while it
                    // lacks focus does not replace the results.
                    if (getCurrentFocus() == searchEditText) {
                        filterSearchResults(s.toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Matches titles as a case-insensitive substring, so an empty query matches every video. A new
     * list, layout manager and adapter are built on each change, and the search list replaces the
     * folder list and the last-played panel.
     */
    private void filterSearchResults(String query) {
        searchResults = new ArrayList<>();
        try {
            for (VideoEntry currentVideo : allVideos)
            {
                if (currentVideo.getTitle().toLowerCase().contains(query.toLowerCase()))
                {
                    searchResults.add(currentVideo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
        layoutManager = new LinearLayoutManager(this);
        searchAdapter = new VideoGridAdapter(searchResults, this);
        searchRecycler.setVisibility(View.VISIBLE);
        lastPlayedLayout.setVisibility(View.GONE);
        videoRecycler.setVisibility(View.GONE);
        searchRecycler.setAdapter(searchAdapter);
        searchRecycler.setLayoutManager(layoutManager);
        searchAdapter.setListener(this);
    }


    private void closeSearch() {
        searchActive = false;
        swipeRefresh.setEnabled(true);
        // The text is cleared before the folder list is made visible. If the field still has
        // focus, the watcher refilters and shows the search list, and the lines after this one
        // undo that.
        searchEditText.setText("");
        searchResults.clear();
        videoRecycler.setVisibility(View.VISIBLE);
        normalToolbarLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.GONE);
        CommonUtils.hideKeyboard(this);
        if (hasLastPlayed) {
            lastPlayedLayout.setVisibility(View.VISIBLE);
        }
        // resumedOnce is true after the first resume, and only then is the last-played view
        // refreshed.
        if (resumedOnce)
        {

            updateLastPlayedView();
        }


    }


    /**
     * Pull-to-refresh is disabled while searching, and searchActive stops onResume from redrawing
     * the last-played panel.
     */
    private void openSearch() {
        try {
            searchActive = true;
            swipeRefresh.setEnabled(false);
            searchEditText.requestFocus();
            normalToolbarLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            lastPlayedLayout.setVisibility(View.GONE);
            CommonUtils.showKeyboard(this, searchEditText);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * With no folders it hides the spinner, shows the empty text and keeps the previous adapter.
     * Otherwise a new adapter is built over the shared folderNames and folderCounts lists, so
     * reloadVideoList's clear-and-refill changes what it shows once it is notified.
     */
    private void setupFolderList() {
        try {
            if (folderNames == null || folderNames.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
                return;
            }

            noVideoText.setVisibility(View.GONE);
            folderAdapter = new FolderListAdapter(folderNames, folderCounts, this);
            layoutManager = new LinearLayoutManager(this);
            videoRecycler.setLayoutManager(layoutManager);
            videoRecycler.setAdapter(folderAdapter);
            folderAdapter.setListener(this);
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The clicked view's id selects the action. The row's more icon opens the options sheet with
     * the position and folder name; a folder card opens the video list for that folder name; a
     * search row opens the player with that result's path.
     */
    @Override
    public void onItemSelected(View v, int position) {
        try {
            if (v.getId() == R.id.img_row_more) {
                VideoOptionsSheet optionsSheet = new VideoOptionsSheet();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                // passing name of the folder
                bundle.putString("name_file", folderNames.get(position));
                optionsSheet.setArguments(bundle);
                optionsSheet.show(getSupportFragmentManager(), "exampleBottomSheet");
            }
            else if (v.getId() == R.id.cv_roe_main) {
                // Opening a folder leaves selection mode first.
                clearSelection();
                try {
                    String name = folderNames.get(position);
                    Intent intent = new Intent(this, HDMXPlayerVideoList.class);
                    intent.putExtra("FROM", "main_page");
                    intent.putExtra("mName", name);
                    AppClass.openActivity(this, intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (v.getId() == R.id.cv_row_videoList) {
                Intent intent = new Intent(this, HDMXPlayerPlayer.class);
                intent.putExtra("FROM", "main_search");
                intent.putExtra("video_url_search", searchResults.get(position).getPath());
                AppClass.openActivity(this, intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }

    }


    /**
     * A menu request on any row enters selection mode; the position is not used.
     */
    @Override
    public void onItemMenuRequested(View v, final int position)
    {
        showActionMode();
    }

    /**
     * Clears the four lists and lets VideoScanner append the found videos to allVideos. It then
     * drops entries whose file no longer exists, stepping i back after each removal so no entry is
     * skipped. Finally it builds one folder row per distinct folder name, ignoring case, and adds
     * each row's count.
     */
    public void reloadVideoList() {
        try {
            allVideos.clear();
            folderNames.clear();
            folderPaths.clear();
            folderCounts.clear();
            progressBar.setVisibility(View.VISIBLE);
            VideoScanner scanner = new VideoScanner();
            scanner.scanVideos(this, allVideos);
            for (int i = 0; i < allVideos.size(); i++) {
            }
            //Removing The non-existent Videos
            for (int i = 0; i < allVideos.size(); i++) {
                File file = new File(allVideos.get(i).getPath());
                if (!file.exists()) {
                    allVideos.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < allVideos.size(); i++) {
                int j;
                for (j = 0; j < folderNames.size(); j++) {
                    if (folderNames.get(j).equalsIgnoreCase(allVideos.get(i).getFolderName())) {
                        break;
                    }
                }
                // j reaches folderNames.size() only when no existing name matched. The row's path
                // is the parent of this first video, so two folders named Camera in different
                // places share one row.
                if (j == folderNames.size()) {
                    folderNames.add(allVideos.get(i).getFolderName());
                    File file = new File(allVideos.get(i).getPath()).getParentFile();
                    String path = String.valueOf(file);
                    folderPaths.add(path);

                }
            }
            for (String folderName : folderNames) {
                addFolderCount(folderName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");

        }
    }


    /**
     * The value added is the number of videos whose folder name matches folderName, ignoring case,
     * as a string. Three matches add "3". With no match, an empty string is added so the list
     * stays aligned.
     */
    private void addFolderCount(String folderName)
    {
        try {

            String countText = "";
            int count = 1;
            for (int i = 0; i < allVideos.size(); i++) {
                if (folderName.equalsIgnoreCase(allVideos.get(i).getFolderName()))
                {
                    countText = String.valueOf(count);
                    count++;
                }
            }
            folderCounts.add(countText);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * Receives the bottom sheet's choice by name. for_hide locks the folder after confirmation,
     * rename_main opens the rename dialog with the current name, and delete_main asks before
     * deleting. properties_main and unknown names do nothing.
     */
    @Override
    public void onOptionSelected(String name, int position)
    {
        try {
            if (name.equalsIgnoreCase("for_hide"))
            {
                confirmLock(position);
            } else if (name.equalsIgnoreCase("properties_main")) {
                handleNoop(position);
            } else if (name.equalsIgnoreCase("rename_main")) {
                showRenameDialog(position, getNameAt(position));
            } else if (name.equalsIgnoreCase("delete_main")) {
                deleteAt(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    private void deleteAt(int position) {
        confirmDelete("Bottom", position);
    }

    private String getNameAt(int position) {
        return folderNames.get(position);
    }


    /**
     * The field starts with the current folder name, and Rename passes whatever text it then holds
     * to renameFolder.
     */
    private void showRenameDialog(final int position, String name) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final EditText input = new EditText(this);
            input.setText(name);
            builder.setView(input);
            builder.setTitle("Rename to");
            builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    renameFolder(input.getText().toString(), position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    Toast.makeText(HDMXPlayerMainActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Blank names and names equal to the current one, ignoring case, are skipped, so renaming
     * "Movies" to "movies" does nothing.
     */
    private void renameFolder(String newName, int position)
    {
        try {
            String selectedVideo = folderPaths.get(position);
            String title = new File(folderPaths.get(position)).getName();
            if (!(newName.trim().length() == 0) && !newName.equalsIgnoreCase(title)) {
                renameFolderPath(selectedVideo, newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * Folders on the SD card volume take the document-tree route, and all other folders take a
     * java.io rename.
     */
    private void renameFolderPath(String selectedVideosName, String newFolderName)
    {
        try
        {
            if (
                    getStorageNameFromPath(selectedVideosName).equalsIgnoreCase(sdCardRoot)
            ) {
                renameOrPromptSaf(selectedVideosName, newFolderName);

            }
            else
                {
                renameFile(selectedVideosName, newFolderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * The names are stored in fields before the check so the rename can resume from
     * handlePendingUri after the picker returns.
     */
    private void renameOrPromptSaf(String currentName, String newName) {
        try {
            pendingRenamePath = currentName;
            pendingNewName = newName;
            if (hasPersistedPermission())
            {
                Uri mUri = Uri.parse(videoStore.getValidPath());
                renameViaSaf(mUri, currentName, newName);
            } else {
                openSdCardPicker();
                // Set after the hint is shown, because showSdCardHint clears every pending flag.
                pendingRename = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Walks the tree from path segment 3, as deleteDocumentFile does, and renames the document it
     * finds. An unmatched segment ends the walk with nothing renamed and no message.
     */
    private void renameViaSaf(Uri mUri, String currentName, String newName) {
        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, mUri);
            String[] parts = new File(currentName).getPath().split("\\/");
            for (int i = 3; i < parts.length; i++) {
                if (documentFile != null) {
                    documentFile = documentFile.findFile(parts[i]);
                }
            }
            if (documentFile != null) {
                renameDocumentFile(documentFile, currentName, newName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * DocumentFile.renameTo takes only the new display name, which comes from the sibling File
     * built beside the old path. On success the new path is rescanned, and the list is refreshed
     * after the delay in refreshAfterRename.
     */
    private void renameDocumentFile(DocumentFile documentFile, String currentName, String newName) {
        try {
            File newFile = buildRenamedFile(documentFile, currentName, newName);
            boolean renamed = documentFile.renameTo(newFile.getName());
            if (!renamed) {
                CommonUtils.showSnackbar(this, videoRecycler, "some Error occurs");
            } else {
                fileHelper.scanFile(renamedFile.getAbsolutePath(), this);
                progressBar.setVisibility(View.VISIBLE);
                refreshAfterRename();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Waits 1000 ms on a Handler for the calling thread's looper before rebuilding the list, then
     * hides the spinner and confirms the rename.
     */
    public void refreshAfterRename() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshList();
                    progressBar.setVisibility(View.GONE);
                    CommonUtils.showSnackbar(HDMXPlayerMainActivity.this, videoRecycler, "Folder is Renamed");
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }

    }

    /**
     * Builds the sibling File with the new name and keeps it in renamedFile so the rescan can use
     * its path.
     */
    private File buildRenamedFile(DocumentFile df, String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(oldFile.getParent(), newName);
        renamedFile = newFile;
        return renamedFile;
    }

    private void openSdCardPicker() {
        showSdCardHint();
    }

    /**
     * True only when at least one persisted grant exists and one of them equals the stored tree
     * Uri.
     */
    private boolean hasPersistedPermission() {
        List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
        return (list.size() > 0) && (matchesPersistedUri(list));
    }

    /**
     * On success the new path is rescanned and the list is refreshed after a delay; on failure a
     * snackbar is shown.
     */
    private void renameFile(String currentName, String newName) {
        if (renameOnDisk(currentName, newName)) {
            fileHelper.scanFile(renamedFile.getAbsolutePath(), this);
            progressBar.setVisibility(View.VISIBLE);
            refreshAfterRename();
        } else {
            CommonUtils.showSnackbar(this, videoRecycler, "Some error occurs");
        }
    }

    /**
     * Renames within the same parent, so "/sdcard/Movies" with "Films" becomes "/sdcard/Films".
     */
    private boolean renameOnDisk(String currentName, String newName) {
        File src = new File(currentName);
        if (src.exists()) {
            renamedFile = new File(src.getParent(), newName);
        }
        return src.renameTo(renamedFile);
    }


    /**
     * Collects the videos of the folder name at position, ignoring case, and sets folderParentPath
     * to the parent of the last one met; lockFolder uses that path to pick the route. Entries
     * whose file vanished are then dropped. An empty folder name or an empty video list still
     * calls lockFolder, with an empty list.
     */
    private void hideFolder(final int position) {
        try {
            folderVideos.clear();
            String folderName = folderNames.get(position);
            if (allVideos != null && !allVideos.isEmpty() && !folderName.isEmpty()) {
                for (int i = 0; i < allVideos.size(); i++) {
                    if (folderName.equalsIgnoreCase(allVideos.get(i).getFolderName())) {
                        folderVideos.add(allVideos.get(i));
                        File file = new File(allVideos.get(i).getPath()).getParentFile();
                        folderParentPath = String.valueOf(file);
                    }
                }
                for (int j = 0; j < folderVideos.size(); j++) {
                    File file = new File(folderVideos.get(j).getPath());
                    if (!file.exists()) {
                        folderVideos.remove(j);
                        j--;
                    }
                }
            }
            lockFolder(folderVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK hides the folder at position, and Cancel dismisses through currentDialog.
     */
    private void confirmLock(final int position) {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.lock_conform);
            builder.setMessage(R.string.lock_conform_desc);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hideFolder(position);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    currentDialog.dismiss();
                }
            });
            currentDialog = builder.create();
            currentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }

    }

    /**
     * The lock route is picked from folderParentPath, which is set by hideFolder just before
     * this call.
     */
    private void lockFolder(ArrayList<VideoEntry> folderVideos) {
        try {

            getStorageNameFromPath( folderParentPath);
            if (getStorageNameFromPath( folderParentPath).equalsIgnoreCase(sdCardRoot))
            {
                // sdCardVideos is filled here because a missing grant defers the lock to
                // handlePendingUri, which reads this field.
                if (folderVideos != null && sdCardVideos != null)
                {
                    sdCardVideos.clear();
                    sdCardVideos.addAll(folderVideos);
                }
                lockWithSaf(folderVideos);
            } else
                {
                lockFilesLocally(folderVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    /**
     * Hides each file by renaming it to a dot-prefixed sibling. On success the old path is
     * rescanned, and a VideoDuration with the duration, hidden path and hidden name is appended to
     * the stored private list, which is read and written back once per file. A duration that is
     * not a whole number stops the loop with a toast and leaves later files visible. The list is
     * refreshed after every hidden file.
     */
    private void lockFilesLocally(ArrayList<VideoEntry> filesToLock) {

        for (int i = 0; i < filesToLock.size(); i++) {
            try {
                boolean locked;
                locked = hideFile(new File(filesToLock.get(i).getPath()));
                if (locked) {
                    fileHelper.scanFile(filesToLock.get(i).getPath(), this);
                    VideoDuration durationEntry = new VideoDuration();
                    durationEntry.setDuration(Long.valueOf(filesToLock.get(i).getDurationText()));
                    durationEntry.setTitle(hiddenPath);
                    String name = new File(hiddenPath).getName();
                    durationEntry.setName(name);
                    lockedEntries.clear();
                    lockedEntries = videoStore.getPrivateVideoList();
                    lockedEntries.add(durationEntry);
                    videoStore.setPrivateVideoList(lockedEntries);
                    CommonUtils.showSnackbar(HDMXPlayerMainActivity.this, videoRecycler, "Folder is locked");
                    refreshList();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CommonUtils.showToast(this, "Some Error Occurs");
                return;
            }
        }
    }


    private void lockWithSaf(ArrayList<VideoEntry> folderVideos) {
        try {
            // Check if Uri permission is granted previously
            List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
            // With no grant, the lock waits on pendingLock until onActivityResult delivers a tree
            // Uri. sdCardVideos must already hold the videos, because handlePendingUri reads that
            // field and not this argument.
            if (list.size() <= 0) {
                showSdCardHint();
                pendingLock = true;
            } else if (matchesPersistedUri(list)) {
                // A grant matches the stored tree Uri, lock the files
                lockWithUri(folderVideos, Uri.parse(videoStore.getValidPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }

    }



    /**
     * Resolves each video again from the tree root, walking segments from index 3 as
     * deleteDocumentFile does, and passes the document found to moveToHidden. The duration is
     * parsed before the walk, so a non-numeric duration stops all remaining videos with a toast.
     * An unmatched path skips only that video.
     */
    private void lockWithUri(ArrayList<VideoEntry> folderVideos, Uri mUri) {
        for (int i = 0; i < folderVideos.size(); i++) {
            try {

                DocumentFile documentFile = DocumentFile.fromTreeUri(this, mUri);

                File fileSelected = new File(folderVideos.get(i).getPath());
                String duration=folderVideos.get(i).getDurationText();
                int parsedDuration= Integer.parseInt(duration);
                String[] parts = fileSelected.getPath().split("\\/");
                for (int j = 3; j < parts.length; j++) {
                    if (documentFile != null) {
                        documentFile = documentFile.findFile(parts[j]);
                    }
                }


                if (documentFile != null) {
                    moveToHidden(new File(folderVideos.get(i).getPath()), documentFile, folderVideos.get(i).getPath(),parsedDuration);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CommonUtils.showToast(this, "Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Renames the document to its name with a leading dot, so "a.mp4" becomes ".a.mp4" in the same
     * folder, and stores the full path in hiddenPath. On success it records the hidden file in the
     * private list, as lockFilesLocally does, and refreshes the list.
     */
    private void moveToHidden(File fileSelected, DocumentFile documentFile, String mPath, int duration)
    {
        try {
            String hideParentPath = fileSelected.getParent();
            String hiddenTitle = fileSelected.getName();
            hiddenPath = new File(hideParentPath, "." + hiddenTitle).getPath();
            // Only the last segment of hiddenPath is passed, because DocumentFile.renameTo takes a
            // display name, not a path.
            boolean isRenamed = documentFile.renameTo(hiddenPath.substring(hiddenPath.lastIndexOf("/") + 1));
            if (isRenamed) {
                fileHelper.scanFile(mPath, HDMXPlayerMainActivity.this);
                VideoDuration durationEntry = new VideoDuration();
                durationEntry.setDuration(duration);
                durationEntry.setTitle(hiddenPath);
                String name = new File(hiddenPath).getName();
                durationEntry.setName(name);
                lockedEntries.clear();
                lockedEntries = videoStore.getPrivateVideoList();
                lockedEntries.add(durationEntry);
                videoStore.setPrivateVideoList(lockedEntries);
                CommonUtils.showSnackbar(HDMXPlayerMainActivity.this, videoRecycler, "Folder is locked");
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }

    // HIDING FOLDER BY RENAMING WITH "."
    public boolean hideFile(File file) {
        File from = file;
        File to = null;
        try {
            // hiddenPath is set only when the file exists, and lockFilesLocally reads it after a
            // successful rename.
            if (file.exists()) {
                String parentPath = from.getParent();
                String title = from.getName();
                to = new File(parentPath, "." + title);
                hiddenPath = to.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
        return from.renameTo(to);
    }

    /**
     * Handles both popup menu types. The share and properties items are consumed without action,
     * and unknown ids return false, marking the click as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_main_: {
                showActionMode();
                return true;
            }
            case R.id.action_list_action_share: {
                return true;

            }
            case R.id.action_list_action_properties : {
                return true;

            }
            case R.id.action_main_settings: {
                try {
                    openSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(this, "Some Error Occurs");
                }
                return true;

            }
            // Opens the developer's store page, built from DeveloperInfo.developerId, in any app
            // that handles the link.
            case R.id.more_apps: {
                String developerLink = "https://play.google.com/store/apps/developer?id=" + DeveloperInfo.developerId;
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerLink));
                startActivity(moreAppsIntent);
                return true;
            }

            case R.id.privacy_policy: {

              // Without a network the privacy page is not opened, but the click still counts as
              // handled.
              if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return true;
                }
                AppClass.openActivity(this, new Intent(getApplicationContext(), PrivacyPolicyActivity.class));


                return true;
            }

            case R.id.rate: {
                try {
                    // market: opens the store app. If there is none, ActivityNotFoundException
                    // falls back to the web page.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException anfe) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(rateIntent);
                }
                return true;
            }

            case R.id.share: {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Best Android HD Video Player"+"\n"
                            +"HD Video Player is one of the most flexible and customizable video player available on Play Store"+"\n"
                            +"https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(shareIntent, "Share Via:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            default: {
                return false;
            }
        }

    }


    /**
     * Adds the settings fragment over the main container and puts it on the back stack, so
     * onBackPressed pops it before showing the exit prompt.
     */
    private void openSettings() {
        try {
            SettingsFragment fragment = new SettingsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.rl_container_main, fragment);
            transaction.addToBackStack("");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Stores the tree Uri string first, then takes a persistable read and write grant so the Uri
     * stays usable after restarts. matchesPersistedUri later compares grants against this stored
     * string.
     */
    private void saveUriPermission(Intent data)
    {
        try {
            Uri treeUri = data.getData();
            videoStore.setValidPath(treeUri.toString());
            //noinspection WrongConstant
            final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Some Error Occurs");
        }
    }


    /**
     * True when any persisted grant is the stored tree Uri, whatever the grant list's order.
     */
    public boolean matchesPersistedUri(List<UriPermission> list) {
        String storedUri = videoStore.getValidPath();
        for (UriPermission permission : list) {
            if (permission.getUri().toString().equals(storedUri)) {
                return true;
            }
        }
        return false;
    }


    private void handleNoop(int position) {
        return;
    }







    /**
     * Fetches the store page off the main thread and shows the result on it. Because it starts on
     * every onResume, a mismatching version shows the dialog on each return to this screen.
     */
    @SuppressLint("StaticFieldLeak")
    class VersionCheckTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return fetchStoreVersion(voids);
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            showUpdateDialog(onlineVersion);
        }

        /**
         * Loads the app's store page with Jsoup, using a 30-second timeout and a desktop user
         * agent. It takes the text of the last child of the last element that matches the
         * selector. It returns null when nothing matches or the fetch throws IOException.
         */
        protected String fetchStoreVersion(Void... voids)
        {
                String newVersion = null;
                try {
                    Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                            .timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get();
                    if (document != null) {
                        for (Element ele : document.select("Current Version")) {
                            if (ele.children() != null) {
                                for (Element child : ele.children()) {
                                    newVersion = child.text();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            return newVersion;
        }
        /**
         * Called as onPostExecute's body, which is why it calls super.onPostExecute itself.
         */
        protected void showUpdateDialog(String onlineVersion)
        {
            super.onPostExecute(onlineVersion);
            try

            {
                assert onlineVersion != null;
                // The online text is used as the regular expression and "1.7" as the input. An
                // online "1.7" matches and no dialog shows, while "1.8" does not match and shows a
                // non-cancelable dialog whose only button opens the store.
                if (!"1.7".matches(onlineVersion)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerMainActivity.this);

                    builder.setTitle("Update Is Available");
                    builder.setCancelable(false);
                    builder.setMessage("New Update Is Available On PlayStore " + "\nUpdate App And Enjoy!");
                    builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Uri uri;
                            uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                            }


                        }
                    });
                    builder.show();
                }
                Log.e("update", "Current version 1.7playstore version " + onlineVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
