/*
 * Stores label printing templates in table labelprintingtemplate, reads them as
 * SdkLabelPrintingTemplate objects and rewrites a stored one by its uid. The lazily built
 * singleton is shared, and createTable must run first because it assigns the database handle that
 * both methods use.
 */
package db;

import app.db.tables.BaseTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.EntityRows;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import java.util.ArrayList;

/**
 * Singleton DAO for the label printing templates, one row per uid, by label type, with a default per type.
 */
public class LabelPrintingTemplateTable extends BaseTable {
    private static LabelPrintingTemplateTable mInstance;

    private LabelPrintingTemplateTable() {
        tbName = "labelprintingtemplate";
    }

    public static synchronized LabelPrintingTemplateTable getInstance() {
        if (mInstance == null) {
            mInstance = new LabelPrintingTemplateTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS labelprintingtemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,labelType INT,isDefault INT,width INT,height INT,templateJson TEXT,specType INT,template TEXT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkLabelPrintingTemplate> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkLabelPrintingTemplate.class);
    }

    /**
     * The whole entity is turned into column values with EntityRows.toValues and matched on uid.
     * Since uid is unique, the returned count is 0 when no stored row has that uid and 1
     * otherwise.
     */
    public synchronized int update(SdkLabelPrintingTemplate entity) {
        return database.update(tbName, EntityRows.toValues(database, tbName, entity), "uid=?", new String[]{entity.getUid() + ""});
    }
}
