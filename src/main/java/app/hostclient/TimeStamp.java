/*
 * Holds one long timestamp, set through setTimestamp, with no getter declared.
 */
package app.hostclient;

public class TimeStamp
{
	private long timestamp;

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
