package printing;

/**
 * A printer reached over Bluetooth (classic or BLE).
 */
public interface Printable {
}
