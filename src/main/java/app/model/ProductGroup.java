/*
 * Extends OrderInfo with a name, which serves as the Labeled label, and a list of price entries.
 */
package app.model;

import androidx.annotation.NonNull;

import cn.valririo.www.hostclient.objects.PriceInfo;

import java.util.List;

public class ProductGroup extends OrderInfo implements Labeled {
    /**
     * Transient like the label in OrderDraft; getLabel returns null until setName runs.
     */
    private transient String name;
    private List<PriceInfo> products;

    @NonNull
    @Override
    public String getLabel() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(List<PriceInfo> products) {
        this.products = products;
    }
}
