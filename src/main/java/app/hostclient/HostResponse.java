/*
 * BaseResult extended with a cached flag, a creation timestamp and a reply; create stamps the time
 * from DateUtil.currentDateTime at the moment it is called.
 */
package app.hostclient;

import cn.valririo.www.util.DateUtil;

public class HostResponse
        extends BaseResult
{
    public HostResponse()
    {

    }

    public static HostResponse create(int code, String message, boolean cached)
    {
        HostResponse response = new HostResponse();
        response.setCode(code);
        response.setMessage(message);
        response.timestamp = DateUtil.currentDateTime();
        response.cached = cached;
        return response;
    }

    public static HostResponse createDefault()
    {
        // Gives code 0, cached true and a null message, which replaces the base default of empty
        // text.
        return create(0, null, true);
    }

    /** An action applied: code 0. */
    public static class Success extends HostResponse
    {
        /**
         * Unlike create, this leaves timestamp null and cached false.
         */
        public Success()
        {
            setCode(0);
        }
    }

    private boolean cached;
    private String timestamp;
    public String getReply() {
        return reply;
    }

    private String reply;
}
