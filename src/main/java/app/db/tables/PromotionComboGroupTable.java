package app.db.tables;

import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.util.List;

/**
 * Singleton DAO for the combo (set meal) groups of the combo promotions, one row per uid.
 */
public class PromotionComboGroupTable extends BaseTable {
    private static PromotionComboGroupTable mInstance;

    private PromotionComboGroupTable() {
        tbName = "promotioncombogroup";
    }

    public static synchronized PromotionComboGroupTable getInstance() {
        if (mInstance == null) {
            mInstance = new PromotionComboGroupTable();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncombogroup (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,promotionRuleUid INTEGER,comboName TEXT,comboPrice DECIMAL(10,5),thirdPartySkuCode TEXT,couponUsageNum INT,openCouponComboPrice INT,couponComboPrice DECIMAL(10,5),allowPosChangePrice INT,notAutoMatchCombo INT,productTagUid INTEGER,productTagGroupUid INTEGER,forCase INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public List<SdkPromotionComboGroup> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SdkPromotionComboGroup.class);
    }

    /**
     * The combo groups of the enabled combo promotions; with a tag, those of the tag, else those of
     * the tag groups given; forCase keeps the groups sold by case.
     */
    public List<SdkPromotionComboGroup> queryComboGroups(boolean forCase, Long tagUid, List<Long> tagGroupUids) {
        String where = "promotionRuleUid IN (SELECT uid FROM promotionrule WHERE enable=1 AND type='PromotionCombo')";
        if (forCase) {
            where += " AND forCase=1";
        }
        if (tagUid != null && tagUid > 0) {
            where += " AND productTagUid=" + tagUid;
        } else if (tagGroupUids != null && !tagGroupUids.isEmpty()) {
            where += " AND productTagGroupUid IN (" + DatabaseHelper.joinIds(tagGroupUids) + ")";
        }
        return query(where, null);
    }
}
