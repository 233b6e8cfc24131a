/*
 * Two login modes with codes 1 and 2, looked up through forValue, which returns null for any other
 * code.
 */
package protocol;

import java.util.HashMap;

public enum LoginMode {
	LOGIN_BY_PASS (1),
	LOGIN_BY_TOKEN (2);
	
	private int intValue;
    private static HashMap<Integer, LoginMode> mappings;
    /**
     * Integer.SIZE, the width of an int in bits, which is 32.
     */
    public static final int SIZE = java.lang.Integer.SIZE;
    
    /**
     * Runs during class initialization, before static field initializers, which is why the map
     * comes from getMappings.
     */
    LoginMode(int value) {
    	intValue = value;
        getMappings().put(value, this);
    }

    private static HashMap<Integer, LoginMode> getMappings() {
        if (mappings == null) {
            synchronized (LoginMode.class) {
                if (mappings == null) {
                    mappings = new HashMap<Integer, LoginMode>();
                }
            }
        }
        return mappings;
    }

	public static LoginMode forValue(int value) {
		return getMappings().get(value);
	}

	public int getValue() {
		return intValue;
	}


}
