package app.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A cached list of one kind of record (coupons, rules or shopping card rules). refreshed is set
 * once the whole kind has been loaded.
 */
public class BarcodeUtil<T> {
    private List<T> items = new ArrayList<>();
    private boolean refreshed;

    public static <T> BarcodeUtil<T> of(PromotionQuery query, List<T> items) {
        BarcodeUtil<T> wrapper = new BarcodeUtil<>();
        wrapper.items = items;
        return wrapper;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }
}
