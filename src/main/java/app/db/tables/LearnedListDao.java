/*
 * Persists AI sync command messages as JSON in a queue table and replays them later. save
 * serializes the whole NotifyMessage with Gson into the json column. process reads every row
 * oldest first, deletes each row, parses the message and then the AiSyncCmd held in its
 * MessageContent, and hands the command to SyncHelper. process loads the full list before its
 * loop, so rows saved during a run wait for the next call.
 */
package app.db.tables;

import android.content.ContentValues;

import app.domain.SyncHelper;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.LearnedListManagement;

import java.util.ArrayList;

/**
 * Singleton DAO for the queue of AI commands (study lists, training data) that wait for the
 * recognizer, oldest first.
 */
public class LearnedListDao extends BaseTable {
    private static LearnedListDao mInstance;

    private LearnedListDao() {
        tbName = "learnedlist";
    }

    public static synchronized LearnedListDao getInstance() {
        if (mInstance == null) {
            mInstance = new LearnedListDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no unique key, so the same message saved twice is queued and run twice.
        database.execSQL("CREATE TABLE IF NOT EXISTS learnedlist (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,json TEXT,state INT);");
        return true;
    }

    /** Queues the command message. */
    public synchronized void save(NotifyMessage message, long uid, int state) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // The whole message is stored, not only its content, so process has to parse it back in
        // two steps.
        values.put("json", EntityRows.GSON.toJson(message));
        values.put("state", state);
        database.insert(tbName, null, values);
    }

    public ArrayList<LearnedListManagement> queryAll() {
        return EntityRows.query(database, tbName, null, null, "id ASC", LearnedListManagement.class);
    }

    /**
     * Runs the queued commands in order, each taken off the queue before it runs.
     */
    public void process() {
        for (LearnedListManagement learned : queryAll()) {
            synchronized (this) {
                // The row is removed before its command runs, so a command that throws is not run
                // again by a later process call; deleting by id leaves rows saved in the meantime
                // untouched.
                database.delete(tbName, "id=?", new String[]{learned.getId() + ""});
            }
            NotifyMessage message = EntityRows.GSON.fromJson(learned.getJson(), NotifyMessage.class);
            // If either JSON parses to null, the command is skipped and the handler is never
            // called with null.
            AiSyncCmd cmd = message == null ? null : EntityRows.GSON.fromJson(message.MessageContent, AiSyncCmd.class);
            if (cmd != null) {
                SyncHelper.getInstance().handleAiSyncCmd(cmd);
            }
        }
    }
}
