package helper;

import java.net.InetSocketAddress;
import java.net.Socket;

import prefs.PrefStore;

/**
 * The kitchen display (KDS) set in the settings.
 */
public class KitchenHelper {

    /**
     * True when the kitchen display is enabled and answers on its address and port.
     */
    public static boolean isConnected() {
        String address = PrefStore.get("kdsAddress", "");
        if (!PrefStore.getBoolean("kdsEnabled", false) || address.isEmpty()) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, Integer.parseInt(PrefStore.get("kdsPort", "8899"))), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
