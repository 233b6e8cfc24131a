/*
 * Pairs a token string with a long expiry value, both settable only.
 */
package app.hostclient;

public class TimedToken
{
	private String token;

	private long expiresAt;

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setExpiresAt(long time)
	{
		this.expiresAt = time;
	}
}
