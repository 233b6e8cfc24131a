package helper;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Names of the ticket delivery types (index = type id), read from the resources.
 */
public class DeliveryHelper {
    private static String[] names;

    public static void loadDeliveryTypes() {
        names = ManagerApp.getInstance().getResources().getStringArray(R.array.delivery_type_names);
    }

    /**
     * A type without a name gives its number.
     */
    public static String getDeliveryName(int type) {
        if (names == null) {
            loadDeliveryTypes();
        }
        return type >= 0 && type < names.length ? names[type] : String.valueOf(type);
    }
}
