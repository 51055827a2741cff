/*
 * Stores per-video playback records in a single SQLite table, duration_table, whose rows hold a
 * name, a duration and a percentage under an autoincrement id. insertDuration takes raw fields and
 * returns the new row id. Update, delete and single-row reads find the row by the id held in a
 * VideoDuration, and getAllDurations maps every row into VideoDuration objects. The schema is
 * version 1, and a version bump makes onUpgrade drop the table, so every stored row is lost.
 * insertDuration, getAllDurations and deleteDuration close the database before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DurationDatabase extends SQLiteOpenHelper{

    public DurationDatabase(Context context) {
        // The database file is named "video_duration" at schema version 1; passing a higher
        // version here is what triggers onUpgrade.
        super(context, "video_duration", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, and the INTEGER
        // duration column holds the full long value passed to insertDuration.
        String CREATE_DURATION_TABLE = "CREATE TABLE duration_table("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,duration INTEGER,percentage INTEGER" + ")";
        db.execSQL(CREATE_DURATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS duration_table");
        // No data is migrated: the old table and its rows are dropped, then onCreate builds an
        // empty table.
        onCreate(db);
    }

    // insert
    public long insertDuration(String name, long duration, int percentage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("duration", duration);
        values.put("percentage", percentage);
        // Android's insert returns the new row id, or -1 if the insert failed; that value is
        // passed straight back to the caller.
        long id = db.insert("duration_table", null, values);
        db.close();
        return id;
    }

    // update
    public int updateDuration(VideoDuration duration) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", duration.getName());
        values.put("duration", duration.getDuration());
        values.put("percentage", duration.getPercentage());
        // Only the id in the where clause selects the row; the returned count is 0 when no row has
        // that id and 1 otherwise, since id is the primary key.
        return db.update("duration_table", values, "id = ?",
                new String[] { String.valueOf(duration.getId()) });
    }

    // get all
    public ArrayList<VideoDuration> getAllDurations() {
        ArrayList<VideoDuration> histories = new ArrayList<VideoDuration>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM duration_table";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty table moveToFirst returns false, so the loop is skipped and an empty list
        // comes back.
        if (cursor.moveToFirst()) {
            do {
                VideoDuration history = new VideoDuration();
                // Columns are found by name for each row, so the column order of SELECT * does not
                // matter.
                history.setId(cursor.getInt(cursor.getColumnIndex("id")));
                history.setName(cursor.getString(cursor.getColumnIndex("name")));
                history.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                history.setPercentage(cursor.getInt(cursor.getColumnIndex("percentage")));
                histories.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return histories;
    }

    // get one
    public VideoDuration getDuration(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a string argument, and because id is the primary key the cursor holds
        // at most one row.
        Cursor cursor = db.query("duration_table", new String[] { "id","name","percentage","duration" }, "id" + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // Callers must pass an id that exists: with no match the cursor stays before the first
        // row, and the reads below have no row to read.
        if(cursor!=null)
            cursor.moveToFirst();
        VideoDuration duration=new VideoDuration();
        duration.setId(cursor.getInt(cursor.getColumnIndex("id")));
        duration.setName(cursor.getString(cursor.getColumnIndex("name")));
        duration.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        duration.setPercentage(cursor.getInt(cursor.getColumnIndex("percentage")));
        cursor.close();
        return duration;
    }


    // delete
    public void deleteDuration(VideoDuration history) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the id of the given object is used; its name, duration and percentage play no part
        // in choosing the row.
        db.delete("duration_table", "id" + " = ?", new String[] {
                String.valueOf(history.getId()) });
        db.close();
    }
}
