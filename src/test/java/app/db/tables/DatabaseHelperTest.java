package app.db.tables;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The app database opens from the application context and holds every table. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void opensValririoNewDbAndCreatesEveryTable() throws Exception {
        // Asks the open database which file it is.
        android.database.Cursor files = DatabaseHelper.getDatabase().rawQuery("PRAGMA database_list", null);
        assertTrue(files.moveToFirst());
        File file = new File(files.getString(2));
        files.close();
        assertTrue(file.getName().equals("ValririoNew.db") && file.exists());

        for (String name : DatabaseHelper.TABLE_CLASSES) {
            Object table = DatabaseHelper.tableInstance(Class.forName(name));
            // Runs the table's CREATE statements again: they must hold on an existing database.
            table.getClass().getMethod("createTable").invoke(table);
            if (table instanceof BaseTable) {
                BaseTable base = (BaseTable) table;
                String tableName = base.tableName != null ? base.tableName : base.tbName;
                // Asked of the database the table writes to (a table object outlives one test's app).
                android.database.Cursor found = base.db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
                assertTrue(name + " -> " + tableName, found.moveToFirst());
                found.close();
            }
        }
    }
}
