package app.operatelog;

/**
 * The title line of a kitchen ticket: the shop's name.
 */
public final class KitchenTitle {
    private KitchenTitle() {
    }

    public static String text() {
        return AppSettings.getShopName();
    }
}
