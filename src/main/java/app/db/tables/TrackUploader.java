/*
 * Queues usage events in datatrack, where uploaded defaults to 0 for each new row. upload only
 * inserts the event locally and sends nothing, and createTable must assign the database first.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkDataTrack;

/**
 * DAO for the usage events (data track) waiting to be uploaded: upload() queues one.
 */
public class TrackUploader extends BaseTable {
    public static final TrackUploader uploader = new TrackUploader();

    private TrackUploader() {
        tbName = "datatrack";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS datatrack (id INTEGER PRIMARY KEY AUTOINCREMENT,eventId INTEGER,uploaded INT DEFAULT 0,content TEXT);");
        return true;
    }

    public synchronized long upload(SdkDataTrack entity) {
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, entity));
    }
}
