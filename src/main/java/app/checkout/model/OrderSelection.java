/*
 * Product selection filter made of include and except uid lists for products, categories, tags and
 * brands, plus an includeAll flag. No method here evaluates the lists against a product; the class
 * only stores them.
 */
package app.checkout.model;

import java.util.ArrayList;
import java.util.List;

public class OrderSelection implements Cloneable {
    private long uid;
    /**
     * The eight lists are public and are also returned by their getters, so they can be changed
     * either way; none has a setter.
     */
    public List<Long> includeProductUids = new ArrayList();
    public List<Long> exceptProductUids = new ArrayList();
    public List<Long> includeCategoryUids = new ArrayList();
    public List<Long> exceptCategoryUids = new ArrayList();
    public List<Long> includeTagUids = new ArrayList();
    public List<Long> exceptTagUids = new ArrayList();
    public List<Long> includeBrandUids = new ArrayList();
    public List<Long> exceptBrandUids = new ArrayList();
    private boolean includeAll;

    @Override
    public OrderSelection clone() {
        OrderSelection copy = null;

        try {
            // Object.clone copies only the list references, so a copy and its original share all
            // eight lists and a uid added to one appears in the other. Only uid and includeAll are
            // independent.
            copy = (OrderSelection)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public List<Long> getExceptBrandUids() {
        return exceptBrandUids;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public List<Long> getExceptTagUids() {
        return exceptTagUids;
    }

    public List<Long> getIncludeBrandUids() {
        return includeBrandUids;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public List<Long> getIncludeTagUids() {
        return includeTagUids;
    }

    public long getUid() {
        return uid;
    }

    /**
     * includeAll starts false; nothing here ties it to the lists, so setting it true leaves them
     * unchanged.
     */
    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
