/*
 * Maps protocol command codes to constants; forValue gives the constant for a code or null when
 * none matches, so 121 gives SYNC and 5 gives null.
 */
package protocol;

import java.util.HashMap;

public enum CommandType {
	HEART_BEAT (6),
	MANUAL_AUTH (100),
	REGISTER_EVENT (110),
	INIT_SYNC (120),
	SYNC (121),

	NEW_NOTIFY (200),
	POPUP_WINDOW_NOTIFY (201),
	ERROR_NOTIFY (300);

	private final int intValue;

	private static HashMap<Integer, CommandType> mappings;

    /**
     * Created on first use because enum constructors run before static initializers; mappings has
     * no initializer, so nothing replaces the filled map.
     */
    private static HashMap<Integer, CommandType> getMappings() {
        if (mappings == null) {
            synchronized (CommandType.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer, CommandType>();
                }
            }
        }
        return mappings;
    }

	CommandType(int value) {
		intValue = value;
        getMappings().put(value, this);
	}

	public static CommandType forValue(int value) {
        return getMappings().get(value);
    }

	public int getValue() {
		return intValue;
	}
}
