package plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Add-ons started with the settings: init clears the list, start runs what was registered.
 */
public class PluginManager {
    private static final List<Runnable> plugins = new ArrayList<>();

    public static synchronized void init() {
        plugins.clear();
    }

    public static synchronized void start() {
        for (Runnable plugin : plugins) {
            plugin.run();
        }
    }
}
