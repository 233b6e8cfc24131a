/*
 * Connection states with numeric codes, each registered by its constructor so forValue(102) gives
 * ERROR_PROTOCOL and unknown codes give null.
 */
package protocol;

import java.util.HashMap;

public enum ConnectStatus {
	CONNECT (1),
	LOGIN (2),
	DISCONNECT (3),
	SHUTDOWN (4),
	ERROR_USER (101),
	ERROR_PROTOCOL (102);

	private final int intValue;

	private static HashMap<Integer, ConnectStatus> mappings;

    /**
     * Created on first use because the constructors run before static initializers; a duplicate
     * code would overwrite the earlier constant.
     */
    private static HashMap<Integer, ConnectStatus> getMappings() {
        if (mappings == null) {
            synchronized (ConnectStatus.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer, ConnectStatus>();
                }
            }
        }
        return mappings;
    }

	ConnectStatus(int value) {
		intValue = value;
        getMappings().put(value, this);
	}

    public static ConnectStatus forValue(int value) {
        return getMappings().get(value);
    }

	public int getValue() {
		return intValue;
	}
}
