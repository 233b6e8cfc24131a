/*
 * Loads enabled combo promotions together with the packages and products that make up each combo.
 * loadComboGroups reads the combo groups; attachDetails then collects their group uids, splits
 * them with partitionIds and calls loadComboPackages for each batch, which splits again into
 * chunks of at most 999 bound parameters. queryComboPackages groups rows into packages by combo
 * uid: rows that have a package uid share one package, and each row without one becomes its own
 * single-option package. Packages are set on the combos by group uid after each batch.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.CartSummary;
import app.checkout.model.MoneyTotals;
import app.checkout.model.ProductItem;
import app.query.PromotionQuery;

import app.db.AppDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionComboLoader extends BasePromotionDao {

    //分批加载套餐的打包明细，并挂到对应套餐上
    private void attachDetails(Integer siteId, List<ProductItem> combos) {
        // With no combos there are no uids to query.
        if (combos.size() <= 0) {
            return;
        }
        List<Long> comboNos = new ArrayList<>();
        for (ProductItem combo : combos) {
            comboNos.add(combo.getPromotionComboGroupUid());
        }
        // partitionIds comes from the base class. Each batch result covers only that batch's
        // combos, so every combo is looked up in every batch map.
        List<List<Long>> batches = partitionIds(comboNos);
        for (List<Long> batch : batches) {
            Map<Long, List<CartSummary>> packages = loadComboPackages(siteId, batch);
            List<CartSummary> comboPackages;
            for (ProductItem combo : combos) {
                comboPackages = packages.get(combo.getPromotionComboGroupUid());
                // Combos with no packages in this batch keep their previous packages and are not
                // reset to empty.
                if (comboPackages != null) {
                    combo.setPackages(comboPackages);
                }
            }
        }

    }

    //读取套餐组（套餐价、名称及相关开关）
    private List<ProductItem> queryComboGroups(String sql, List<String> argList) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        List<ProductItem> combos = new ArrayList<>();
        if (cursor == null) {
            return combos;
        }
        ProductItem combo;
        while (cursor.moveToNext()) {
            combo = new ProductItem();
            combo.setPromotionComboGroupUid(getLong(cursor, "promotionComboGroupUid"));
            // Missing combo prices read as zero, a missing allowPosChangePrice reads as allowed,
            // and a missing notAutoMatchCombo reads as off.
            combo.setComboPrice(getBigDecimalOrDefault(cursor, "comboPrice", BigDecimal.ZERO));
            combo.setComboName(getString(cursor, "comboName"));
            combo.setThirdPartySkuCode(getString(cursor, "thirdPartySkuCode"));
            combo.setCouponUsageNum(getIntegerOrDefault(cursor, "couponUsageNum", null));
            // Only a stored 1 turns the coupon combo price on.
            combo.setOpenCouponComboPrice(getInt(cursor, "openCouponComboPrice") == 1);
            combo.setCouponComboPrice(getBigDecimalOrDefault(cursor, "couponComboPrice", BigDecimal.ZERO));
            combo.setAllowPosChangePrice(getIntegerOrDefault(cursor, "allowPosChangePrice", 1) == 1);
            combo.setNotAutoMatchCombo(getIntegerOrDefault(cursor, "notAutoMatchCombo", 0) == 1);
            fillPromotionRule(combo, cursor);
            combos.add(combo);
        }

        cursor.close();
        return combos;
    }

    //读取打包套餐和套餐单品
    private Map<Long, List<CartSummary>> queryComboPackages(String sql, List<String> argList) {
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        Map<Long, List<CartSummary>> comboPackages = new HashMap<>();
        if (cursor == null) {
            return comboPackages;
        }
        Map<Long, CartSummary> packageMap = new HashMap<>();//打包ID作为打包唯一标识
        List<CartSummary> packages;
        CartSummary pack;
        MoneyTotals packItem;
        long packageNo;
        while (cursor.moveToNext()) {
            // A product outside any package has a null package uid from the left join; it reads as
            // 0 and goes to the else branch.
            packageNo = getLongOrDefault(cursor, "packageUid", 0L);
            if (packageNo > 0) {
                //同一打包下的单品合并到同一个打包中
                pack = packageMap.get(packageNo);
                // The first row of a package creates it and adds it to its combo's list; later
                // rows of the same package only add products. Package order in each list follows
                // the packageOrder sort in the SQL.
                if (pack == null) {
                    pack = new CartSummary();
                    pack.setPackageUid(packageNo);//实际为打包ID
                    pack.setOptionQuantity(getBigDecimalOrDefault(cursor, "packageOptionQuantity", BigDecimal.ZERO));//打包可选数量
                    packageMap.put(packageNo, pack);

                    long comboNo = getLong(cursor, "promotionComboGroupUid");
                    packages = comboPackages.get(comboNo);
                    if (packages == null) {
                        packages = new ArrayList<>();
                        comboPackages.put(comboNo, packages);
                    }

                    packages.add(pack);
                }
            } else {
                //不属于任何打包的单品，各自作为一个可选数量为1的打包
                pack = new CartSummary();
                // Each of these packages gets uid 0, so many packages can share that uid. They are
                // kept out of packageMap and are never merged.
                pack.setPackageUid(packageNo);//实际为打包ID
                pack.setOptionQuantity(BigDecimal.ONE);

                long comboNo = getLong(cursor, "promotionComboGroupUid");
                packages = comboPackages.get(comboNo);
                if (packages == null) {
                    packages = new ArrayList<>();
                    comboPackages.put(comboNo, packages);
                }

                packages.add(pack);
            }
            // Every row adds one product line to the package chosen above, e.g. two rows with
            // packageUid 7 yield one package holding two products, while two rows with no package
            // yield two packages of one product each.
            packItem = new MoneyTotals();
            packItem.setPackageUid(packageNo);//实际为打包ID
            packItem.setProductUid(getLongOrDefault(cursor, "productUid", 0L));//商品 uid
            // A missing quantity or addition money stays null.
            packItem.setProductQuantity(getBigDecimalOrDefault(cursor, "productQuantity", null));//商品数量
            packItem.setAdditionMoney(getBigDecimalOrDefault(cursor, "additionMoney", null));//加价金额
            pack.getCombos().add(packItem);
        }
        cursor.close();

        return comboPackages;
    }

    //加载启用的套餐促销，并附上打包明细
    public List<ProductItem> loadComboGroups(PromotionQuery query) {
        String sql = "select pcg.promotionRuleUid,pcg.uid as promotionComboGroupUid,pcg.comboPrice,pcg.comboName,pcg.thirdPartySkuCode,pcg.couponUsageNum,pcg.openCouponComboPrice,pcg.couponComboPrice,pcg.allowPosChangePrice,pcg.notAutoMatchCombo ";
        sql += promotionRuleColumns();
        sql += "from promotionrule pr inner join promotionComboGroup pcg on pr.uid = pcg.promotionRuleUid ";
        sql += "left join promotioncoupon pc on pc.uid = pr.promotionCouponUid and pc.`enable`=1 ";
        sql += "where pr.`enable`=1 and pr.type in ('PromotionCombo') ";
        ArrayList<String> argList = new ArrayList<>();
        sql += buildDateCondition(argList, query);
        sql += buildScopeCondition(argList, query);
        sql += "order by pcg.comboPrice desc, pr.uid asc";
        List<ProductItem> combos = queryComboGroups(sql, argList);

        // Details are attached using the query's owner id as the site id.
        attachDetails(query.getOwnerId(), combos);

        return combos;
    }

    //加载套餐打包明细，每批最多999个参数
    public Map<Long, List<CartSummary>> loadComboPackages(Integer siteId, List<Long> comboNos) {
        Map<Long, List<CartSummary>> totalPackages = new HashMap<>();
        // e.g. 2000 ids give ceil(2000/999) = 3 chunks, covering indexes [0,999), [999,1998) and
        // [1998,2000). An empty list gives no chunks and an empty map.
        int numBatches = (int) Math.ceil((double) comboNos.size() / 999);
        for (int i = 0; i < numBatches; i++) {
            int start = i * 999;
            int end = Math.min(start + 999, comboNos.size());
            List<Long> batchIds = comboNos.subList(start, end);
            StringBuilder sql = new StringBuilder("select pc.productUid, pc.productQuantity, pc.additionMoney, pop.optionQuantity as packageOptionQuantity, pop.uid as packageUid, pc.promotionComboGroupUid ");
            sql.append("from promotioncombo pc left join promotionoptionpackage pop on pc.promotionOptionPackageUid = pop.uid ");
            sql.append("where pc.promotionComboGroupUid in (");
            List<String> argList = new ArrayList<>();
            for (Long comboNo : batchIds) {
                sql.append("?,");
                argList.add(comboNo.toString());
            }
            // Cuts the last comma before closing the list, e.g. "?,?," becomes "?,?)". A chunk is
            // never empty here because start is always below the list size.
            String packageSql = sql.substring(0, sql.length() - 1) + ") order by pop.packageOrder asc,pc.sortValue asc ";
            Map<Long, List<CartSummary>> comboPackages = queryComboPackages(packageSql, argList);
            // putAll replaces any list already stored for a combo uid, so a combo uid that appears
            // in two chunks keeps only the later chunk's packages.
            totalPackages.putAll(comboPackages);
        }

        return totalPackages;
    }

}
