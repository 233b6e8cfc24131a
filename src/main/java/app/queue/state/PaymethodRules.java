package app.queue.state;

import java.util.TreeSet;

/**
 * Rules of the product selector's rows.
 */
public class PaymethodRules {

    /**
     * A product already picked in the selector shows its remove button.
     */
    public static boolean isDeletable(long productUid, long categoryUid) {
        TreeSet<Long> uids = NoticeStore.tempCategoryCountMap.get(categoryUid);
        return uids != null && uids.contains(productUid);
    }
}
