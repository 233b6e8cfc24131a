/*
 * BaseResult with a text field readable through getText but with no setter.
 */
package app.hostclient;

public class TextResponse
        extends BaseResult
{
	private String text;

	public String getText()
	{
		return text;
	}
}
