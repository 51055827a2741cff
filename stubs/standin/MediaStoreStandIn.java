/*
 * Stand-in for the device's media store (authority "media"), for runs under Robolectric, where
 * no media store runs. Like a device's, it indexes the video files on the external storage
 * volumes, leaving out hidden files and folders; it reads the disk on each query, so its index
 * is always up to date. Tests and the launcher register it for the authority "media".
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE};
    private static final String EXTENSIONS = " mp4 m4v mkv webm 3gp avi mov flv wmv ts mpg mpeg ";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unlike the device's media store, this query ignores uri, selection, selectionArgs and
     * sortOrder. It always returns every indexed video, sorted by path, and numbers _ID from 1 on
     * each call, so ids are not stable.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Set<File> roots = new LinkedHashSet<>();
        roots.add(Environment.getExternalStorageDirectory());
        for (File dir : getContext().getExternalFilesDirs(null)) {
            if (dir != null) {
                roots.add(new File(dir.getPath().split("/Android")[0]));
            }
        }
        List<File> videos = new ArrayList<>();
        for (File root : roots) {
            collect(root, videos);
        }
        Collections.sort(videos);
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        long id = 1;
        for (File video : videos) {
            String name = video.getName();
            int dot = name.lastIndexOf('.');
            Object[] values = {id++, video.getPath(), name.substring(0, dot), name, duration(video),
                    video.getParentFile().getName(), video.length()};
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : cursor.getColumnNames()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    if (COLUMNS[i].equals(column)) {
                        row.add(values[i]);
                    }
                }
            }
        }
        return cursor;
    }

    private void collect(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, videos);
            } else if (dot > 0 && EXTENSIONS.contains(" " + name.substring(dot + 1).toLowerCase(Locale.ROOT) + " ")) {
                videos.add(file);
            }
        }
    }

    private static Long duration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? null : Long.valueOf(millis);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    /**
     * Unlike the real media store, insert adds no row and returns null, and delete and update
     * below change nothing and return 0.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
