/*
 * Mutable holder for one NotifyMessage2, set and read through a plain setter and getter pair.
 */
package app.hostclient;

import cn.valririo.www.hostclient.communication.common.NotifyMessage2;

public class HostLink
{
    private NotifyMessage2 link;

    public NotifyMessage2 getLink()
    {
        return link;
    }

    public void setLink(NotifyMessage2 link)
    {
        this.link = link;
    }
}
