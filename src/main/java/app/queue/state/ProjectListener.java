package app.queue.state;

/**
 * The queue screen's side drawer (settings), as the tab fragments reach it. The fragments call it
 * under several names.
 */
public interface ProjectListener {

    void openDrawer();

    boolean isDrawerOpen();

    default void openSettings() {
        openDrawer();
    }

    default void onSettingClicked() {
        openDrawer();
    }

    /**
     * Taps on the tabs are ignored while the drawer is open.
     */
    default boolean isBlocked() {
        return isDrawerOpen();
    }

    default boolean isBusy() {
        return isDrawerOpen();
    }
}
