/*
 * Caches synthesized speech in table speechsynthesis, mapping a text to the audio file name that
 * holds it. Entries are added by insert, looked up by exact text and removed by file name.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;

import cn.valririo.www.vo.SdkSpeechsynthesis;

import java.util.ArrayList;

/**
 * Singleton DAO for the cache of synthesized speech: the text and the audio file that holds it.
 */
public class SpeechSynthesisTable extends BaseTable {
    private static SpeechSynthesisTable mInstance;

    private SpeechSynthesisTable() {
        tbName = "speechsynthesis";
    }

    public static synchronized SpeechSynthesisTable getInstance() {
        if (mInstance == null) {
            mInstance = new SpeechSynthesisTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // There is no UNIQUE constraint, so the same text may have several rows; findByText sorts
        // by id descending and takes the first, which is the most recently inserted.
        database.execSQL("CREATE TABLE IF NOT EXISTS speechsynthesis (id INTEGER PRIMARY KEY AUTOINCREMENT,txt TEXT,"
                + "fileName TEXT,datetime TEXT,state INT);");
        return true;
    }

    public synchronized long insert(SdkSpeechsynthesis speech) {
        return database.insert(tbName, null, EntityRows.toValues(database, tbName, speech));
    }

    /**
     * The latest cache entry of the text, or null.
     */
    public SdkSpeechsynthesis findByText(String text) {
        ArrayList<SdkSpeechsynthesis> list = EntityRows.query(database, tbName, "txt=?", new String[]{text}, "id DESC", SdkSpeechsynthesis.class);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(SdkSpeechsynthesis speech) {
        // Deletes every row whose fileName matches, not only the entry passed in.
        database.delete(tbName, "fileName=?", new String[]{speech.getFileName()});
    }
}
