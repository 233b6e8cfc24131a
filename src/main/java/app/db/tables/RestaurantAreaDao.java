/*
 * Stores restaurant areas and reads them through EntityRows, sorted by sortValue and then by id,
 * so areas with equal sort values keep their insert order. save hands the area to EntityRows with
 * uid as the key column, and delete removes rows by uid. queryOne returns the first row of query.
 * All reads and writes use the handle that createTable fetches.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkRestaurantArea;

import java.util.ArrayList;

/**
 * Singleton DAO for the restaurant's areas (halls), one row per uid.
 */
public class RestaurantAreaDao extends BaseTable {
    private static RestaurantAreaDao mInstance;

    private RestaurantAreaDao() {
        tbName = "restaurantarea";
    }

    public static synchronized RestaurantAreaDao getInstance() {
        if (mInstance == null) {
            mInstance = new RestaurantAreaDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS restaurantarea (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "name TEXT,areaType INT,swapTableEnablePrinter INT,sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkRestaurantArea> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SdkRestaurantArea.class);
    }

    public ArrayList<SdkRestaurantArea> searchData(String selection, String[] args) {
        return query(selection, args);
    }

    public SdkRestaurantArea queryOne(String selection, String[] args) {
        ArrayList<SdkRestaurantArea> list = query(selection, args);
        // Returns null when nothing matches. With several matches, the area with the lowest
        // sortValue is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void save(SdkRestaurantArea area) {
        EntityRows.save(database, tbName, area, "uid");
    }

    public synchronized void delete(SdkRestaurantArea area) {
        // Deletes by uid alone; no other field of the area is consulted.
        database.delete(tbName, "uid=?", new String[]{area.getUid() + ""});
    }
}
