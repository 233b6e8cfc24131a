/*
 * Links products to tags, one row per productUid and productTagUid pair. It answers tag questions
 * by joining this table with the product, producttag and producttaggroup tables. The lazy
 * singleton's createTable assigns the database field used by all readers. queryByProductUids
 * builds an IN list through DatabaseHelper.joinIds and reuses queryMappings.
 */
package app.db.tables;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductTagMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the tags put on products, one row per product and tag.
 */
public class ProductTagMappingDao extends BaseTable {
    private static ProductTagMappingDao mInstance;

    private ProductTagMappingDao() {
        tbName = "producttagmapping";
    }

    public static synchronized ProductTagMappingDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductTagMappingDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The pair is unique, so a tag can be put on a product only once; uid itself is not unique
        // here.
        database.execSQL("CREATE TABLE IF NOT EXISTS producttagmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productUid INTEGER,productTagUid INTEGER,UNIQUE(productUid,productTagUid));");
        return true;
    }

    public List<SdkProductTagMapping> queryMappings(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkProductTagMapping.class);
    }

    public List<SdkProductTagMapping> queryByProductUids(List<Long> productUids) {
        // The ids are written into the SQL text rather than bound, so no argument array is passed.
        return queryMappings("productUid IN (" + DatabaseHelper.joinIds(productUids) + ")", null);
    }

    /** The uids of the products of the categories. */
    public List<Long> queryProductUids(List<Long> categoryUids) {
        List<Long> uids = new ArrayList<>();
        // Reads the product table directly. With no ORDER BY, uids come back in whatever order
        // SQLite returns them.
        Cursor c = database.rawQuery("SELECT uid FROM product WHERE categoryUid IN (" + DatabaseHelper.joinIds(categoryUids) + ")", null);
        while (c.moveToNext()) {
            uids.add(c.getLong(0));
        }
        c.close();
        return uids;
    }

    /** The name of the product's tag in the tag group of that type (year, season, ...), or "". */
    public String getTagName(long productUid, int groupType) {
        // Joins mapping to tag to group, so only a tag whose group has the wanted groupType
        // counts. If the product has several such tags, only the first row returned is used.
        Cursor c = database.rawQuery("SELECT pt.name FROM producttagmapping m JOIN producttag pt ON m.productTagUid=pt.uid"
                + " JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE m.productUid=? AND ptg.groupType=?", new String[]{productUid + "", groupType + ""});
        String name = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        // A missing row and a NULL name both come back as an empty string.
        return name == null ? "" : name;
    }
}
