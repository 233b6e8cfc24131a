package state;

import java.util.ArrayList;
import java.util.List;

import app.operatelog.KeyValueStore;

/**
 * The running state of the checkout screen: the current state name, the states passed through and
 * the detail level that ConfigLoader reads from the settings. The current state is kept across
 * restarts.
 */
public class RuntimeState {
    public static String current;
    public static List<String> history = new ArrayList<>();
    public static int level;

    public static void init() {
        current = null;
        history = new ArrayList<>();
    }

    public static void load() {
        current = KeyValueStore.getStringOrNull("runtimeState");
        if (current != null) {
            history.add(current);
        }
    }
}
