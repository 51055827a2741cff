/*
 * Follows the app's real start path in order: it copies the chosen folder onto Robolectric's
 * external storage, calls TestVideos.setUp, starts a RegistrationServer at the url_plus_one
 * address, and opens the splash screen. It then builds the main screen from the intent the splash
 * screen sent. It answers the storage permission request as granted, lays the window out at 720 x
 * 1280, and saves the drawn screen to target/main-screen.png.
 */
package com.zalvenex.watchedplayer.hdvideo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvenex.watchedplayer.hdvideo.activity.HDMXPlayerMainActivity;
import com.zalvenex.watchedplayer.hdvideo.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.RegistrationServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app in Robolectric as a device would, with the videos of -Dvideos=FOLDER on its
 * storage, and prints what the main screen shows. Not a test: it runs only from the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        // With no -Dvideos, or an empty one, the copy step is skipped.
        if (videos != null && !videos.isEmpty()) {
            File source = new File(videos).getAbsoluteFile();
            // The folder keeps its own name at the storage root; for example, -Dvideos=/tmp/Clips
            // is copied to Clips there.
            copy(source, new File(Environment.getExternalStorageDirectory(), source.getName()));
        }
        TestVideos.setUp();
        RegistrationServer registration = new RegistrationServer(RuntimeEnvironment.getApplication().getString(R.string.url_plus_one));
        // Started before the splash screen so the app's requests reach it, and stopped only after
        // the main screen has settled.
        registration.start();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Moves the main looper five seconds ahead, so the splash screen's delayed tasks run and
        // it can start the next screen.
        idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main screen is built from the exact intent the splash screen sent, extras included.
        HDMXPlayerMainActivity main = Robolectric.buildActivity(HDMXPlayerMainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // When no permission request was made, the grant step is skipped.
        if (request != null) {
            // The user taps Allow.
            TestVideos.grantStorage();
            // Answers as the system would after Allow, with PERMISSION_GRANTED for each of the two
            // entries the result array holds.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        idleMainLooper(3, TimeUnit.SECONDS);
        registration.stop();
        View decor = main.getWindow().getDecorView();
        // Two measure-and-layout passes, with the looper idled after each, let views changed by
        // the first layout, such as RecyclerView rows, be placed before they are read.
        for (int pass = 0; pass < 2; pass++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            idleMainLooper();
        }
        RecyclerView list = main.findViewById(R.id.rv_main);
        TextView noVideo = main.findViewById(R.id.tv_main_noVideo);
        if (noVideo.getVisibility() == View.VISIBLE) {
            System.out.println(noVideo.getText());
        }
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Rows are read from their view holders, which exist only for rows laid out within the
            // 1280-pixel height.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println(((TextView) row.findViewById(R.id.tv_row_main)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_row_main_videoCount)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        // try-with-resources closes the file even if compression throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            // Recursion keeps every sub-folder's layout under the copy.
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            // With no copy option passed, Files.copy throws FileAlreadyExistsException if the
            // target file already exists.
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
