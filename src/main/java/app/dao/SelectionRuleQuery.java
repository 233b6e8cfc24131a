/*
 * Turns one product selection rule and its item rows into a ProductScope. findSelectionRule reads
 * the rule header and its items in a single left-joined query, and applyRuleHeader and addRuleItem
 * fill a RecordGroup row by row. buildSelectionResult then sorts each item into a list chosen by
 * its entity type and include type, and sets exclude mode. A null or zero rule id, a null cursor,
 * or a rule id with no matching row all give a scope with onlyFirst and exclude mode both set.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.ProductScope;
import app.checkout.model.RecordEntry;
import app.checkout.model.RecordGroup;
import app.db.AppDatabase;

/**
 * Product selection rule query.
 */
public class SelectionRuleQuery extends BasePromotionDao {
    /**
     * Build a product scope from the loaded rule.
     */
    private ProductScope buildSelectionResult(RecordGroup result) {
        ProductScope selection = new ProductScope();
        // uid is still 0 when no header row was read, and that is how an absent rule reaches this
        // branch.
        if (result.getUid() <= 0) {
            selection.setOnlyFirst(true);
            selection.setExcludeMode(true);
            return selection;
        }
        // Items whose entity type is not named below are skipped and change nothing.
        for (RecordEntry record : result.getRecords()) {
            String type = record.getEntityType();
            if ("product".equals(type)) {
                // includeType 1 picks the first list of each pair. Any other value, including 0,
                // picks the second.
                if (record.getIncludeType() == 1) {
                    selection.getProductIds().add(record.getEntityKey());
                }
                else {
                    selection.getExcludedProductIds().add(record.getEntityKey());
                }
            }
            else if ("category".equals(type) || "categoryForVirtually".equals(type)) {
                if (record.getIncludeType() == 1) {
                    selection.getSupplierIds().add(record.getEntityKey());
                }
                else {
                    selection.getCategoryIds().add(record.getEntityKey());
                }
            }
            else if ("productTag".equals(type)) {
                if (record.getIncludeType() == 1) {
                    selection.getTagIds().add(record.getEntityKey());
                }
                else {
                    selection.getMemberLevelIds().add(record.getEntityKey());
                }
            }
            else if ("productBrand".equals(type)) {
                if (record.getIncludeType() == 1) {
                    selection.getStoreIds().add(record.getEntityKey());
                }
                else {
                    selection.getExcludedIds().add(record.getEntityKey());
                }
            }
            else if ("categoryForWriteOff".equals(type)) {
                // A categoryForWriteOff item throws away everything gathered so far and returns a
                // scope that carries only the rule id, with both flags off. Items after it are not
                // read.
                selection = new ProductScope();
                selection.setOnlyFirst(false);
                selection.setExcludeMode(false);
                selection.setRuleId(result.getUid());
                return selection;
            }
        }
        selection.setRuleId(result.getUid());
        Integer isIncludeAll = result.getIsIncludeAll();
        // Set when the rule is marked with 1, or when it has no flag and nothing is included explicitly.
        if (
                null == isIncludeAll &&
                        selection.getProductIds().isEmpty() &&
                        selection.getSupplierIds().isEmpty() &&
                        selection.getTagIds().isEmpty() &&
                        selection.getStoreIds().isEmpty()
        ) {
            selection.setExcludeMode(true);
        }
        else if (null != isIncludeAll && isIncludeAll == 1) {
            selection.setExcludeMode(true);
        }
        else {
            // This branch is reached when isIncludeAll is any value other than 1, or when it is
            // null and at least one include list has entries. For example, isIncludeAll 0 gives
            // false no matter what was included.
            selection.setExcludeMode(false);
        }

        selection.setHasTypeOneRecord(result.hasTypeOneRecord());
        selection.setHasTypeTwoRecord(result.hasTypeTwoRecord());
        return selection;
    }

    /**
     * Apply the rule header.
     */
    private void applyRuleHeader(RecordGroup result, Cursor cursor) {
        // The left join repeats the header on every row. Only the first row sets it, while uid
        // is still 0.
        if (result.getUid() == 0) {
            result.setUid(getLong(cursor, "uid"));
            result.setIsIncludeAll(getIntegerOrDefault(cursor, "isIncludeAll", null));
        }
    }

    /**
     * Add an item row to the rule.
     */
    private void addRuleItem(RecordGroup result, Cursor cursor) {
        // When the rule has no items, the left join still returns the header row once, with iuid
        // null, and that row adds no record.
        Long uid = getLongOrDefault(cursor, "iuid", null);
        if (null != uid) {
            RecordEntry record = new RecordEntry();
            record.setUid(uid);
            record.setEntityKey(getLong(cursor, "entityKey"));
            record.setEntityType(getString(cursor, "entityType"));
            record.setIncludeType(getInt(cursor, "includeType"));
            record.setGroup(getIntegerOrDefault(cursor, "group", null));
            result.getRecords().add(record);
        }
    }

    /**
     * Find the product scope of a selection rule.
     */
    public ProductScope findSelectionRule(Long rootId) {
        // Null and 0 both skip the database and take the same default path as a rule that does not
        // exist.
        if (null == rootId || 0 == rootId) {
            RecordGroup result = new RecordGroup();
            return buildSelectionResult(result);
        }
        RecordGroup result = new RecordGroup();
        String query = "select r.uid, r.isIncludeAll, ri.uid as iuid, ri.entityType, ri" +
                ".entityKey, ri.includeType, ri.`group` ";
        query += "from PromotionProductSelectionRule r left join PromotionProductSelectionRuleItem" +
                " ri on r.uid = ri.productSelectionRuleUid ";
        query += "where r.uid = ? ";
        Cursor cursor = AppDatabase.getDatabase().rawQuery(query, new String[]{
                Long.toString(rootId)
        });
        if (cursor == null) {
            return buildSelectionResult(result);
        }
        while (cursor.moveToNext()) {
            // The header must be applied before items. buildSelectionResult checks uid, not
            // the records.
            applyRuleHeader(result, cursor);
            addRuleItem(result, cursor);
        }
        cursor.close();
        return buildSelectionResult(result);
    }
}
