/*
 * Persists broadcast voice entries in the broadcastvoice table through a singleton DAO. Each entry
 * has a voiceId, an addTime, content, a selection flag and a type. createTable refreshes the
 * database handle from DatabaseHelper and creates the table with voiceId unique. insertVoice and
 * updateVoice write an entity's five fields, and queryVoices maps matching rows back to
 * BroadCastVoiceEntity objects.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.queue.BroadCastVoiceEntity;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class BroadcastVoiceDao {
    private static BroadcastVoiceDao mInstance;

    /**
     * Taken when the singleton is constructed and replaced by createTable with a fresh handle from
     * DatabaseHelper.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private BroadcastVoiceDao() {
    }

    public static synchronized BroadcastVoiceDao getInstance() {
        if (mInstance == null) {
            mInstance = new BroadcastVoiceDao();
        }

        return mInstance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS broadcastvoice (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");

        sb.append("voiceId INTEGER,");
        sb.append("addTime TEXT,");
        sb.append("content TEXT,");
        sb.append("isSelect INTEGER,");
        sb.append("type INT(1),");

        // With voiceId unique, the voiceId match in updateVoice hits at most one row.
        sb.append("UNIQUE(voiceId));");
        database.execSQL(sb.toString());
        return true;
    }

    /**
     * Rewrites every column of the row whose voiceId equals the entity's. It has no voiceId 0
     * check, unlike insertVoice, and when no row matches nothing is written.
     */
    public synchronized void updateVoice(BroadCastVoiceEntity entity) {
        ContentValues values = new ContentValues();
        values.put("voiceId", entity.getVoiceId());
        values.put("addTime", entity.getAddTime());
        values.put("content", entity.getContent());
        values.put("isSelect", entity.isSelect());
        values.put("type", entity.getType());

        database.update("broadcastvoice", values, "voiceId=?", new String[]{entity.getVoiceId() + ""});
    }

    public synchronized void insertVoice(BroadCastVoiceEntity entity) {
        // A voiceId of 0 returns before any write, so this method never creates a row with that
        // id.
        if (entity.getVoiceId() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("voiceId", entity.getVoiceId());
        values.put("addTime", entity.getAddTime());
        values.put("content", entity.getContent());
        values.put("isSelect", entity.isSelect());
        values.put("type", entity.getType());

        database.insert("broadcastvoice", null, values);
    }

    /**
     * Returns an empty list when nothing matches or the cursor is null. Columns 1 to 5 are read by
     * position in CREATE TABLE order. The loop reads a row, advances, and stops once isAfterLast
     * reports that the cursor is past the last row.
     */
    public ArrayList<BroadCastVoiceEntity> queryVoices(String selection, String[] values) {
        ArrayList<BroadCastVoiceEntity> list = new ArrayList<BroadCastVoiceEntity>();
        Cursor c = database.query("broadcastvoice", null, selection, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                BroadCastVoiceEntity voiceEntity;
                do {
                    if (c.isAfterLast()) {
                        break;
                    }
                    long voiceId = c.getLong(1);
                    String addTime = c.getString(2);
                    String content = c.getString(3);
                    int isSelect = c.getInt(4);
                    int type = c.getInt(5);
                    voiceEntity = new BroadCastVoiceEntity();
                    voiceEntity.setVoiceId(voiceId);
                    voiceEntity.setAddTime(addTime);
                    voiceEntity.setContent(content);
                    voiceEntity.setSelect(isSelect);
                    voiceEntity.setType(type);
                    list.add(voiceEntity);

                    c.moveToNext();
                } while (true);
            }

            c.close();

        }

        return list;
    }
}
