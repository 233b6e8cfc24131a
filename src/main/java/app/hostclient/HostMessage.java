/*
 * Envelope pairing a HostCommand with an integer kind, a string body and a NotifyType header; it
 * also keeps a NotifyMessage2 link that can be set but has no getter.
 */
package app.hostclient;

import cn.valririo.www.hostclient.communication.common.NotifyMessage2;
import cn.valririo.www.hostclient.communication.common.NotifyType;

public class HostMessage
{
    public HostCommand getCommand()
    {
        return command;
    }

    public int getKind()
    {
        return kind;
    }

    public String getBody()
    {
        return body;
    }

    public NotifyType getHeader()
    {
        return header;
    }

    private HostCommand command;
    private int kind;
    private String body;
    private NotifyType header;

    /**
     * Separate from the command's own HostLink, so setting this field does not change the link
     * reachable through getCommand().getLink().
     */
    private NotifyMessage2 link;

    public void setLink(NotifyMessage2 link) {
        this.link = link;
    }

    public void setCommand(HostCommand command)
    {
        this.command = command;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setHeader(NotifyType header)
    {
        this.header = header;
    }
}
