/*
 * Wraps one message string, set only through the constructor, with no getter declared.
 */
package app.hostclient;

public class ErrorMessage
{
	private String message;
	
	public ErrorMessage(String message)
	{
		this.message = message;
	}
}
