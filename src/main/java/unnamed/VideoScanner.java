/*
 * Queries the external video table and appends one VideoEntry per row to the caller's list,
 * ordered by file path.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the device's video table from the media store.
 */
public class VideoScanner {

    /**
     * Adds to the given list without clearing it first, so calling this twice lists each video
     * twice.
     */
    public void scanVideos(Context context, ArrayList<VideoEntry> videos) {
        // The order of these columns fixes the indexes 0 to 3 read in the loop below.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATA);
        // If the query returns a null cursor, the list is left as it was.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            VideoEntry entry = new VideoEntry();
            entry.setPath(cursor.getString(0));
            entry.setTitle(cursor.getString(1));
            entry.setDurationText(cursor.getString(2));
            entry.setFolderName(cursor.getString(3));
            videos.add(entry);
        }
        cursor.close();
    }
}
