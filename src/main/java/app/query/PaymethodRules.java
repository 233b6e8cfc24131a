/*
 * Wraps a list of loaded promotion rules together with five flags, one per rule category, that say
 * whether the list holds that whole category. of takes the flags from the query's whole-category
 * requests, so categories asked for only by uids start unflagged, and the setters let a holder
 * mark them later.
 */
package app.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A cached list of promotion rules of one type, with a flag per rule category that is set once
 * that whole category has been loaded.
 */
public class PaymethodRules<T> {
    private List<T> items = new ArrayList<>();
    private boolean rulesSynced;
    private boolean couponsSynced;
    private boolean cardsSynced;
    private boolean typeThreeSynced;
    private boolean typeFourSynced;

    /**
     * The categories the query requested whole count as loaded.
     */
    public static <T> PaymethodRules<T> of(PromotionQuery query, List<T> items) {
        PaymethodRules<T> wrapper = new PaymethodRules<>();
        wrapper.items = items;
        // The flags copy only the query's whole-category booleans and ignore the uid sets, so a
        // query by uids alone yields all five flags false.
        wrapper.rulesSynced = query.isRulesRequested();
        wrapper.couponsSynced = query.isCouponsRequested();
        wrapper.cardsSynced = query.isCardsRequested();
        wrapper.typeThreeSynced = query.isTypeThreeRequested();
        wrapper.typeFourSynced = query.isTypeFourRequested();
        return wrapper;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Reports the plain rule flag only; the other four categories each have their own check.
     */
    public boolean isRefreshed() {
        return rulesSynced;
    }

    public void setRulesSynced(boolean rulesSynced) {
        this.rulesSynced = rulesSynced;
    }

    public boolean isCouponsChecked() {
        return couponsSynced;
    }

    public void setCouponsSynced(boolean couponsSynced) {
        this.couponsSynced = couponsSynced;
    }

    public boolean isCardsChecked() {
        return cardsSynced;
    }

    public void setCardsSynced(boolean cardsSynced) {
        this.cardsSynced = cardsSynced;
    }

    public boolean isTypeThreeChecked() {
        return typeThreeSynced;
    }

    public void setTypeThreeSynced(boolean typeThreeSynced) {
        this.typeThreeSynced = typeThreeSynced;
    }

    public boolean isTypeFourChecked() {
        return typeFourSynced;
    }

    public void setTypeFourSynced(boolean typeFourSynced) {
        this.typeFourSynced = typeFourSynced;
    }
}
