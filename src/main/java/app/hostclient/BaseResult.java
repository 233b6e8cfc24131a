/*
 * Result base holding an integer code, 0 by default, and a message, empty by default; the
 * package-private constructor keeps direct creation and subclassing inside app.hostclient.
 */
package app.hostclient;

public class BaseResult
{
    private int code = 0;
    private String message = "";

    BaseResult()
    {
    }

    public int getCode()
    {
        return this.code;
    }

    public String getMessage()
    {
        return this.message;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
