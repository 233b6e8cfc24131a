package app.apiconfig;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.PromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncApiConfig;

/**
 * The shop's API settings (the synced apiconfig rows), loaded again when the server changes them.
 */
public final class ApiConfigLoader {
    public static List<SyncApiConfig> configs = new ArrayList<>();

    private ApiConfigLoader() {
    }

    public static void reload() {
        configs = PromotionCoupon.getInstance().query("enable IS NULL OR enable=?", new String[]{"1"});
    }
}
