/*
 * BaseResult carrying a list of NotifyMessage2 links, a timeout in milliseconds and a more-follows
 * flag; the fields start as null, 0 and false, and only getters are declared.
 */
package app.hostclient;

import java.util.List;

import cn.valririo.www.hostclient.communication.common.NotifyMessage2;

public class LinkListResult extends BaseResult
{
	private List<NotifyMessage2> links;
	private long timeoutMillis;
	private boolean hasMore;

	public List<NotifyMessage2> getLinks()
	{
		return links;
	}

	public long getTimeoutMillis()
	{
		return timeoutMillis;
	}

	public boolean isHasMore()
	{
		return hasMore;
	}
}
