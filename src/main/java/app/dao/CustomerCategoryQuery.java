/*
 * Maps each requested rule id to the customer category ids linked to it in
 * promotionrulecustomercategory. findCustomerCategories puts every id into one shared map and then
 * runs one query per id partition from partitionIds. For each partition, loadCustomerCategories
 * appends its rows into that map, so the results of all partitions collect in one place.
 */
package app.dao;

import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.AppDatabase;

/**
 * Rule customer category query.
 */
public class CustomerCategoryQuery extends BasePromotionDao {
    /**
     * Query customer categories for a rule part.
     */
    private void loadCustomerCategories(
            Map<Long, List<Long>> ruleMap,
            List<Long> ruleIds
    ) {
        List<String> queryArgs = new ArrayList<String>();
        Pair itemPair = buildPlaceholders(ruleIds);
        String query = "select ruleUid,customerCategoryUid from promotionrulecustomercategory " +
                "where ruleUid in (";
        query += (String) itemPair.first;
        queryArgs.addAll((Collection) itemPair.second);
        query += ")";
        Cursor cursor = AppDatabase.getDatabase().rawQuery(
                query,
                queryArgs.toArray(new String[queryArgs.size()])
        );
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            long ruleId = getLong(cursor, "ruleUid");
            // A rule that was seeded with null gets its list on its first row. A rule with no rows
            // keeps a null value, not an empty list.
            List<Long> categoryIds = ruleMap.get(ruleId);
            if (categoryIds == null) {
                categoryIds = new ArrayList<Long>();
                ruleMap.put(ruleId, categoryIds);
            }
            categoryIds.add(getLong(cursor, "customerCategoryUid"));
        }
        cursor.close();
    }

    /**
     * Find customer categories by rule.
     */
    public Map<Long, List<Long>> findCustomerCategories(List<Long> ruleIds) {
        Map<Long, List<Long>> ruleMap = new HashMap<Long, List<Long>>();
        // Seeding puts every requested id in the map, even one with no categories, so a caller can
        // tell a requested rule from an unknown one with containsKey. Duplicate ids collapse to
        // one key.
        for (Long ruleId : ruleIds) {
            ruleMap.put(ruleId, null);
        }
        for (List<Long> partitionIds : partitionIds(ruleIds)) {
            loadCustomerCategories(ruleMap, partitionIds);
        }
        return ruleMap;
    }
}
