package app.queue.state;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import app.db.tables.SystemBroadcastDao;
import cn.valririo.www.queue.BroadCastVoiceEntity;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;
import cn.valririo.www.queue.SyncSystemBroadcast;
import db.RelateProductDao;

/**
 * What the queue screens share: the queue types (and the tab list that starts with "all"), the
 * selected broadcast voices, the notices, and the products linked to a service project. Linked
 * products are kept three times: as saved, as edited on the project screen, and as edited in the
 * product selector (temp*); each map goes product uid -> product, or category uid -> product uids.
 */
public class NoticeStore {
    public static List<SyncQueueNumberTypeSetting> typeSettings = new ArrayList<>();
    public static List<SyncQueueNumberTypeSetting> typeSettingsWithAll = new ArrayList<>();
    public static List<BroadCastVoiceEntity> selectedVoices = new ArrayList<>();

    /**
     * The system broadcasts the sync stored, read at each use.
     */
    public static final List<SyncSystemBroadcast> notices = new AbstractList<SyncSystemBroadcast>() {
        @Override
        public SyncSystemBroadcast get(int index) {
            return SystemBroadcastDao.getInstance().query(null, null).get(index);
        }

        @Override
        public int size() {
            return SystemBroadcastDao.getInstance().query(null, null).size();
        }
    };

    public static final HashMap<Long, SyncQueueNumberTypeSettingRelateProduct> savedRelateProductMap = new HashMap<>();
    public static final HashMap<Long, TreeSet<Long>> savedCategoryCountMap = new HashMap<>();
    public static final HashMap<Long, SyncQueueNumberTypeSettingRelateProduct> relateProductMap = new HashMap<>();
    public static final HashMap<Long, TreeSet<Long>> categoryCountMap = new HashMap<>();
    public static final HashMap<Long, SyncQueueNumberTypeSettingRelateProduct> tempRelateProductMap = new HashMap<>();
    public static final HashMap<Long, TreeSet<Long>> tempCategoryCountMap = new HashMap<>();
    /**
     * The selector's product uids by category (its badges count them): the temp map itself.
     */
    public static final HashMap<Long, TreeSet<Long>> relateUidSets = tempCategoryCountMap;

    /**
     * Reads the project's saved links from the local table.
     */
    public static void loadRelateProducts(long settingUid) {
        savedRelateProductMap.clear();
        for (SyncQueueNumberTypeSettingRelateProduct product : RelateProductDao.getInstance().queryBySettingUid(settingUid)) {
            savedRelateProductMap.put(product.getProductUid(), product);
        }
        savedCategoryCountMap.clear();
        savedCategoryCountMap.putAll(RelateProductDao.getInstance().queryCategoryProductUids(settingUid));
        tempRelateProductMap.clear();
        for (Long key : savedRelateProductMap.keySet()) {
            tempRelateProductMap.put(key, savedRelateProductMap.get(key).deepCopy());
        }
        tempCategoryCountMap.clear();
        for (Long key : savedCategoryCountMap.keySet()) {
            tempCategoryCountMap.put(key, new TreeSet<>(savedCategoryCountMap.get(key)));
        }
    }

    /**
     * A product picked in the selector.
     */
    public static void addRelateProduct(SyncQueueNumberTypeSettingRelateProduct product) {
        tempRelateProductMap.put(product.getProductUid(), product);
        TreeSet<Long> uids = tempCategoryCountMap.get(product.getCategoryUid());
        if (uids == null) {
            uids = new TreeSet<>();
            tempCategoryCountMap.put(product.getCategoryUid(), uids);
        }
        uids.add(product.getProductUid());
    }

    /**
     * Flips the product's selection in the selector: a picked product is dropped, another is
     * counted in its category.
     */
    public static void addCategoryCount(long productUid, long categoryUid) {
        TreeSet<Long> uids = tempCategoryCountMap.get(categoryUid);
        if (uids != null && uids.remove(productUid)) {
            tempRelateProductMap.remove(productUid);
            return;
        }
        if (uids == null) {
            uids = new TreeSet<>();
            tempCategoryCountMap.put(categoryUid, uids);
        }
        uids.add(productUid);
    }

    /**
     * A link removed on the project screen.
     */
    public static void removeRelateProduct(long productUid, long categoryUid) {
        relateProductMap.remove(productUid);
        TreeSet<Long> uids = categoryCountMap.get(categoryUid);
        if (uids != null) {
            uids.remove(productUid);
        }
    }
}
