package com.zalvenex.watchedplayer.hdvideo;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts video files on Robolectric's external storage and serves them through the media store
 * stand-in.
 */
public class TestVideos {

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    public static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static File add(String folder, String name, long durationMs) {
        return add(new File(Environment.getExternalStorageDirectory(), folder), name, durationMs);
    }

    /**
     * The file only has to exist, so it holds 16 zero bytes; its length comes from the metadata
     * registered under its path. For example, add("Movies", "a.mp4", 1000) gives .../Movies/a.mp4,
     * whose duration reads as "1000".
     */
    public static File add(File folder, String name, long durationMs) {
        File video = new File(folder, name);
        // The folder is created before the stream opens, because FileOutputStream fails when the
        // parent is missing; the result is ignored, since mkdirs returns false when the folder
        // already exists.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception so that tests calling add need
            // not declare it.
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return video;
    }
}
