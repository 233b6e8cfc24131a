package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for the product catalogue (table product, one row per uid), the product lists
 * and cursors of the sale and product-picker screens, and the case barcodes.
 */
public class CaseProductService extends BaseTable {
    private static CaseProductService mInstance;

    // Variants share attribute5; a list shows one row per group, with the group's price range.
    private static final String GROUPED = "SELECT *, uid AS _id, MIN(sellPrice) AS minPrice, MAX(sellPrice) AS maxPrice,"
            + " COUNT(*) AS groupCount FROM product WHERE ";
    private static final String GROUP_BY = " GROUP BY IFNULL(NULLIF(attribute5,''), uid) ORDER BY sortValue ASC, id ASC";

    private CaseProductService() {
        tbName = "product";
    }

    public static synchronized CaseProductService getInstance() {
        if (mInstance == null) {
            mInstance = new CaseProductService();
        }

        return mInstance;
    }

    public static CaseProductService instance() {
        return getInstance();
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "categoryUid INTEGER,brandUid INTEGER,supplierUid INTEGER,name TEXT,barcode TEXT,pinyin TEXT,description TEXT,"
                + "buyPrice DECIMAL(10,5),sellPrice DECIMAL(10,5),sellPrice2 DECIMAL(10,5),customerPrice DECIMAL(10,5),"
                + "sellPriceWithoutTax DECIMAL(10,5),stock DECIMAL(10,5),maxStock DECIMAL(10,5),minStock DECIMAL(10,5),"
                + "isCustomerDiscount INT,isPoint INT,isGift INT,isWeighting INT,noStock INT,hasCased INT,timeProduct INT,"
                + "baseUnitName TEXT,shelfLife INT,productionDate TEXT,createdDatetime TEXT,taxFeeRate DECIMAL(10,5),"
                + "attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,attribute5 TEXT,attribute6 TEXT,"
                + "attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT,sortValue INT,enable INT,content TEXT,UNIQUE(uid));");
        database.execSQL("CREATE INDEX IF NOT EXISTS productBarcodeIdx ON product (barcode);");
        database.execSQL("CREATE INDEX IF NOT EXISTS productCategoryIdx ON product (categoryUid);");
        database.execSQL("CREATE TABLE IF NOT EXISTS caseproductbarcode (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "caseBarcode TEXT,productUid INTEGER,quantity DECIMAL(10,5),content TEXT);");
        return true;
    }

    /** Stores the product, replacing the row of the same uid. */
    public synchronized void replace(SdkProduct product) {
        EntityRows.save(database, tbName, product, "uid");
    }

    /** Stores the product; the flag is the sync's source marker and is not kept. */
    public void insertOrUpdate(SdkProduct product, int source) {
        replace(product);
    }

    public synchronized int delete(SdkProduct product, int source) {
        return database.delete(tbName, "uid=?", new String[]{product.getUid() + ""});
    }

    /** Stores one case (box) barcode; returns its row id, or -1. */
    public synchronized long insert(SdkCaseProductResponse caseProduct) {
        return database.insert("caseproductbarcode", null, EntityRows.toValues(database, "caseproductbarcode", caseProduct));
    }

    /** Writes the stocks the server reports to the products. */
    public synchronized void saveProductStocks(List<ProductStock> stocks) {
        database.beginTransaction();
        try {
            for (ProductStock stock : stocks) {
                ContentValues values = new ContentValues();
                values.put("stock", stock.getStock() == null ? null : stock.getStock().toPlainString());
                database.update(tbName, values, "uid=?", new String[]{stock.getProductUid() + ""});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<SdkProduct> queryProducts(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SdkProduct.class);
    }

    public SdkProduct queryFirst(String selection, String[] args) {
        List<SdkProduct> list = queryProducts(selection, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public SdkProduct querySingle(String selection, String[] args) {
        return queryFirst(selection, args);
    }

    public SdkProduct queryProduct(String selection, String[] args) {
        return queryFirst(selection, args);
    }

    public SdkProduct queryProduct(long uid) {
        return findByUid(uid);
    }

    public SdkProduct findByUid(long uid) {
        return queryFirst("uid=?", new String[]{uid + ""});
    }

    public SdkProduct queryProductByUid(long uid) {
        return findByUid(uid);
    }

    /** The product's customer price, or null when it has none. */
    public BigDecimal findCustomerPrice(long uid) {
        SdkProduct product = findByUid(uid);
        return product == null ? null : product.getCustomerPrice();
    }

    /**
     * One page of enabled products, leaving out the given products and the products that carry
     * one of the given tags.
     */
    public List<SdkProduct> queryProducts(int offset, int size, List<Long> excludeProductUids, List<Long> excludeTagUids) {
        String where = "enable=1";
        if (!excludeProductUids.isEmpty()) {
            where += " AND uid NOT IN (" + DatabaseHelper.joinIds(excludeProductUids) + ")";
        }
        if (!excludeTagUids.isEmpty()) {
            where += " AND uid NOT IN (SELECT productUid FROM producttagmapping WHERE productTagUid IN ("
                    + DatabaseHelper.joinIds(excludeTagUids) + "))";
        }
        ArrayList<SdkProduct> list = new ArrayList<>();
        Cursor c = database.query(tbName, null, where, null, null, null, "id ASC", offset + "," + size);
        while (c.moveToNext()) {
            list.add(EntityRows.fromCursor(c, SdkProduct.class));
        }
        c.close();
        return list;
    }

    /**
     * The enabled products of the categories, grouped by variant; with onlySellable the products
     * with no stock left (noStock) are left out. The cursor has _id = uid.
     */
    public Cursor queryProductCursor(int appMode, boolean orderMode, long[] categoryUids, boolean onlySellable) {
        List<Long> uids = new ArrayList<>();
        for (long uid : categoryUids) {
            uids.add(uid);
        }
        String where = "enable=1 AND categoryUid IN (" + DatabaseHelper.joinIds(uids) + ")";
        if (onlySellable) {
            where += " AND IFNULL(noStock,0)=0";
        }
        return database.rawQuery(GROUPED + where + GROUP_BY, null);
    }

    public Cursor queryProductCursorByCategoryUids(List<Long> categoryUids) {
        return database.rawQuery(GROUPED + "enable=1 AND categoryUid IN (" + DatabaseHelper.joinIds(categoryUids) + ")" + GROUP_BY, null);
    }

    /** A row of a product cursor as a product of quantity 1, with its variant group's prices. */
    public Product cursorToProduct(Cursor cursor) {
        Product product = new Product(EntityRows.fromCursor(cursor, SdkProduct.class), BigDecimal.ONE);
        int groupCountIndex = cursor.getColumnIndex("groupCount");
        if (groupCountIndex >= 0) {
            product.setHasMore(cursor.getInt(groupCountIndex) > 1);
            product.setShowMinPrice(decimal(cursor, "minPrice"));
            product.setShowMaxPrice(decimal(cursor, "maxPrice"));
            product.setShowBarcode(product.getSdkProduct().getBarcode());
        }
        return product;
    }

    private static BigDecimal decimal(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : new BigDecimal(cursor.getString(index));
    }

    /** The uids of the category's sub-categories. */
    public List<Long> queryChildCategoryUids(long categoryUid) {
        List<Long> uids = new ArrayList<>();
        Cursor c = database.rawQuery("SELECT uid FROM category WHERE parentUid=?", new String[]{categoryUid + ""});
        while (c.moveToNext()) {
            uids.add(c.getLong(0));
        }
        c.close();
        return uids;
    }

    /** The enabled products that are sold as pass products (passproduct.productUid). */
    public List<Product> queryPassProducts() {
        List<Product> products = new ArrayList<>();
        for (SdkProduct sdkProduct : queryProducts("enable=1 AND uid IN (SELECT productUid FROM passproduct WHERE enable=1)", null)) {
            products.add(new Product(sdkProduct, BigDecimal.ONE));
        }
        return products;
    }
}
