/*
 * Defines a single module-install Feature constant and an array holding only that constant.
 */
package app.ipc;

import com.google.android.gms.common.Feature;

public final class ModuleInstallFeatures {
    public static final Feature MODULE_INSTALL = new Feature("moduleinstall", 7L);
    public static final Feature[] FEATURES = {MODULE_INSTALL};
}
