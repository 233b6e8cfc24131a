/*
 * Stores receipt images, one row per uid, with a name, a path, a type and an enable flag, and
 * lists the matching images in insertion order.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkPrinterImage;

import java.util.ArrayList;

/**
 * Singleton DAO for the images printed on receipts (logo, QR codes), one row per uid.
 */
public class PrinterImageDao extends BaseTable {
    private static PrinterImageDao mInstance;

    private PrinterImageDao() {
        tbName = "printerimage";
    }

    public static synchronized PrinterImageDao getInstance() {
        if (mInstance == null) {
            mInstance = new PrinterImageDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per image; the image is kept as a path, not as data.
        database.execSQL("CREATE TABLE IF NOT EXISTS printerimage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,imageName TEXT,imagePath TEXT,type INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkPrinterImage> query(String selection, String[] args) {
        // The selection uses ? placeholders filled from args, and a null selection returns every
        // image.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkPrinterImage.class);
    }
}
