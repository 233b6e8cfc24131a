/*
 * Reads product tags from a table unique on uid, where groupUid places each tag in a tag group.
 * The lazy singleton's createTable assigns the database field. queryFirst picks the top tag
 * overall, and queryTags gathers the tags of the given groups.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the product tags, one row per uid, in tag groups (producttaggroup).
 */
public class ProductTagDao extends BaseTable {
    private static ProductTagDao mInstance;

    private ProductTagDao() {
        tbName = "producttag";
    }

    public static synchronized ProductTagDao getInstance() {
        if (mInstance == null) {
            mInstance = new ProductTagDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS producttag (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,groupUid INTEGER,name TEXT,orderIndex INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public SdkProductTag queryFirst() {
        // Sorting by orderIndex, then id, picks the lowest orderIndex, with the earliest row
        // breaking ties. An empty table yields null.
        ArrayList<SdkProductTag> list = EntityRows.query(database, tbName, null, null, "orderIndex ASC, id ASC", SdkProductTag.class);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The tags of the groups, in the groups' order. */
    public List<SdkProductTag> queryTags(List<SdkProductTagGroup> groups) {
        List<SdkProductTag> tags = new ArrayList<>();
        // One query per group keeps each group's tags together in the groups' order: groups A then
        // B give A's tags by orderIndex, followed by B's. An empty list returns an empty result,
        // and a null list throws NullPointerException.
        for (SdkProductTagGroup group : groups) {
            tags.addAll(EntityRows.query(database, tbName, "groupUid=?", new String[]{group.getUid() + ""}, "orderIndex ASC, id ASC", SdkProductTag.class));
        }
        return tags;
    }
}
