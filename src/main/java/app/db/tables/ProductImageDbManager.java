/*
 * Stores product image rows in a table unique on uid, each with a productUid, a barcode, a file
 * path and a cover flag. The lazy singleton's createTable assigns the database field. queryImages
 * then applies a caller's where clause with ? arguments and returns matches by ascending id.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkProductImage;

import java.util.List;

/**
 * Singleton DAO for the product images, by barcode.
 */
public class ProductImageDbManager extends BaseTable {
    private static ProductImageDbManager mInstance;

    private ProductImageDbManager() {
        tbName = "productimage";
    }

    public static synchronized ProductImageDbManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProductImageDbManager();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // isCover is an INT flag, and nothing here limits a product to a single cover.
        database.execSQL("CREATE TABLE IF NOT EXISTS productimage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,productUid INTEGER,barcode TEXT,path TEXT,isCover INT,UNIQUE(uid));");
        return true;
    }

    public List<SdkProductImage> queryImages(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkProductImage.class);
    }
}
