/*
 * Keeps receipt templates and template settings in two tables that createTable builds together:
 * printtemplate, one row per receipt type, and printtemplatesetting, one row per name.
 * loadTemplates and loadSettings each read a whole table into an insertion-ordered map, and both
 * need createTable to have assigned the database first.
 */
package app.db.tables;

import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton DAO for the receipt templates of this till (template text per receipt type) and their
 * settings (name and value).
 */
public class TemplateTable extends BaseTable {
    private static TemplateTable mInstance;

    private TemplateTable() {
        tbName = "printtemplate";
    }

    public static synchronized TemplateTable getInstance() {
        if (mInstance == null) {
            mInstance = new TemplateTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS printtemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,type INT,content TEXT,UNIQUE(type));");
        // Both tables are created here although tbName names only printtemplate, so the settings
        // table exists whenever the templates table does.
        database.execSQL("CREATE TABLE IF NOT EXISTS printtemplatesetting (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,value TEXT,UNIQUE(name));");
        return true;
    }

    /** The template text of each receipt type. */
    public Map<Integer, String> loadTemplates() {
        Map<Integer, String> templates = new LinkedHashMap<>();
        // ORDER BY type together with a LinkedHashMap makes the map order follow type: rows stored
        // as types 3, 1, 2 come back as keys 1, 2, 3.
        Cursor c = database.rawQuery("SELECT type,content FROM printtemplate ORDER BY type", null);
        while (c.moveToNext()) {
            templates.put(c.getInt(0), c.getString(1));
        }
        c.close();
        return templates;
    }

    /** The template settings by name. */
    public Map<String, String> loadSettings() {
        Map<String, String> settings = new LinkedHashMap<>();
        Cursor c = database.rawQuery("SELECT name,value FROM printtemplatesetting", null);
        while (c.moveToNext()) {
            settings.put(c.getString(0), c.getString(1));
        }
        c.close();
        return settings;
    }
}
