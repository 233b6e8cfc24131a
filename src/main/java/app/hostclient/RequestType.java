package app.hostclient;

import java.util.HashMap;

import protocol.CommandType;

/**
 * Request kinds with int codes, looked up by code through forValue; each constant registers itself
 * in a shared map while it is constructed.
 */
public enum RequestType
{
	Default(0),
	/** 删除预约订单*/
	DeleteAppointment(1),
	/** 查询TickUid */
	QueryTicktUid(2);
	
	private final int intValue;
	/**
	 * Left without an initializer because enum constants are built before static field
	 * initializers run, and an initializer would replace the map the constructors just filled.
	 */
	private static HashMap<Integer, RequestType> mappings;

	RequestType(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	private static HashMap<Integer, RequestType> getMappings()
	{
		if (mappings == null)
		{
			synchronized (CommandType.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<Integer, RequestType>();
				}
			}
		}
		
		return mappings;
	}

	/**
	 * Unknown codes give null; for example forValue(1) gives DeleteAppointment and forValue(5)
	 * gives null.
	 */
	public static RequestType forValue(int value)
	{
		return getMappings().get(value);
	}

	public int getValue()
	{
		return intValue;
	}
}
