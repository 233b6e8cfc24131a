/*
 * Stores restaurant tables and loads them into the shared in-memory state in RamStatic. Reads go
 * through EntityRows sorted by sortValue and then by id. loadWithAreas reads the areas already
 * held in RamStatic.restaurantAreas and attaches each area's tables to it. Both load methods end
 * in setTables, which replaces the global table list and rebuilds the receipt maps.
 * getInChargeTables filters through cashierAreaMapping in a subquery.
 */
package app.db.tables;

import app.config.RamStatic;

import cn.valririo.www.mo.FenleVex;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton DAO for the restaurant's tables, one row per uid.
 */
public class RestaurantTableDao extends BaseTable {
    private static RestaurantTableDao mInstance;

    private RestaurantTableDao() {
        tbName = "restauranttable";
    }

    public static synchronized RestaurantTableDao getInstance() {
        if (mInstance == null) {
            mInstance = new RestaurantTableDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS restauranttable (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,"
                + "restaurantAreaUid INTEGER,name TEXT,number TEXT,type INT,seats INT,sortValue INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkRestaurantTable> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "sortValue ASC, id ASC", SdkRestaurantTable.class);
    }

    public ArrayList<SdkRestaurantTable> queryTables(String selection, String[] args) {
        return query(selection, args);
    }

    /**
     * The tables in the areas that the cashier is in charge of (cashierAreaMapping).
     */
    public ArrayList<SdkRestaurantTable> getInChargeTables(long cashierUid) {
        // The cashier uid is bound inside the subquery, so a cashier with no mapping rows gets an
        // empty list. The mapping table is read by name from the same database.
        return query("restaurantAreaUid IN (SELECT areaUid FROM cashierAreaMapping WHERE cashierUid=?)", new String[]{cashierUid + ""});
    }

    /**
     * Loads the tables of the loaded areas (RamStatic.restaurantAreas), area by area, and makes
     * the empty receipt holders of each table.
     */
    public void loadWithAreas() {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            // Runs one query per area, so tables whose area uid matches no loaded area are left
            // out of the combined list.
            List<SdkRestaurantTable> areaTables = query("restaurantAreaUid=?", new String[]{area.getUid() + ""});
            area.setSdkRestaurantTables(areaTables);
            tables.addAll(areaTables);
        }
        // The combined list runs in area order, and within each area in sortValue order.
        setTables(tables);
    }

    /**
     * Loads every table and makes the empty receipt holders of each.
     */
    public void loadWithoutAreas() {
        // No filter is applied, so tables of any area, or of none, are included.
        setTables(query(null, null));
    }

    private void setTables(List<SdkRestaurantTable> tables) {
        // Each load replaces the shared list and rebuilds the receipt maps and the hung-receipt
        // list from empty, so receipt uids attached before the call are no longer in them.
        RamStatic.restaurantTables = tables;
        RamStatic.tableReceiptUids = new HashMap<>();
        // A LinkedHashMap keeps the tables' load order when tableHangReceipts is iterated.
        RamStatic.tableHangReceipts = new LinkedHashMap<>();
        RamStatic.hangReceipts = new LinkedList<>();
        for (SdkRestaurantTable table : tables) {
            // Each table starts with its own empty lists, keyed by its uid.
            RamStatic.tableReceiptUids.put(table.getUid(), new ArrayList<Long>());
            RamStatic.tableHangReceipts.put(table.getUid(), new ArrayList<FenleVex>());
        }
    }
}
