/*
 * Mutable command object for host actions: the two-argument constructor fixes actionType and name,
 * and callers attach a link, callback, selling data, table status uid and header before passing it
 * on. Several getters expose one field under more than one name: getOrderItems and getEntries
 * share entries, getDishDelReason, getChangeInfo and getToken share token, and isPrintNeeded and
 * isActive share active. The enabled, valid and active flags start true, and every other flag
 * starts false.
 */
package app.hostclient;

import java.util.List;

import app.notify.NotifyListener;
import checkout.SellingData;
import cn.valririo.www.hostclient.objects.OrderBundle;
import cn.valririo.www.hostclient.objects.OrderItem;

public class HostCommand
{
    /**
     * The no-argument constructor leaves actionType at 0, name null and every reference field
     * null.
     */
    public HostCommand()
    {

    }

    private HostLink link;
    private boolean dirty;
    private boolean paused;
    private boolean success;
    private boolean enabled = true;
    private boolean ready;
    private boolean valid = true;
    private long elapsedMillis;
    private boolean retryable;
    private boolean finished;
    private List<OrderBundle> parts;
    private OrderBundle header;
    private OrderBundle footer;
    private List<OrderItem> entries;
    private SellingData sellingData;
    private long tableStatusUid;
    private NotifyListener callback;
    private int actionType;
    private String token;
    private boolean active = true;
    private String name;

    /**
     * Only actionType and name are set here; the lists, bundles, token and sellingData stay null until
     * assigned.
     */
    public HostCommand(int actionType, String name)
    {
        this.actionType = actionType;
        this.name = name;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setSellingData(SellingData sellingData)
    {
        this.sellingData = sellingData;
    }

    /**
     * The tableStatusUid is stored unchanged, with no range check.
     */
    public void setTableStatusUid(long tableStatusUid)
    {
        this.tableStatusUid = tableStatusUid;
    }

    /**
     * Stores the elapsed time as given, with no unit conversion or sign check.
     */
    public void setElapsedMillis(long v)
    {
        this.elapsedMillis = v;
    }

    public int getActionType()
    {
        return actionType;
    }

    public String getName()
    {
        return name;
    }

    public HostLink getLink()
    {
        return link;
    }

    public String getToken()
    {
        return token;
    }

    public NotifyListener getCallback()
    {
        return callback;
    }

    public List<OrderItem> getEntries()
    {
        return entries;
    }

    public OrderBundle getHeader()
    {
        return header;
    }

    public OrderBundle getFooter()
    {
        return footer;
    }

    public List<OrderBundle> getParts()
    {
        return parts;
    }

    // The action handlers read these fields under the names of what they carry.
    public SellingData getSellingData()
    {
        return sellingData;
    }

    public long getTableStatusUid()
    {
        return tableStatusUid;
    }

    public List<OrderItem> getOrderItems()
    {
        return entries;
    }

    /**
     * Reads the same token field as getToken and getChangeInfo, so a command holds one such text
     * at a time; whichever meaning the caller puts there is what all three return.
     */
    public String getDishDelReason()
    {
        return token;
    }

    public String getChangeInfo()
    {
        return token;
    }

    /**
     * Reads active, so setActive(false) also makes this report false; both start true, so a fresh
     * command reports printing as needed.
     */
    public boolean isPrintNeeded()
    {
        return active;
    }

    /**
     * Reads dirty, so this reports true only after setDirty(true) and is false on a new command.
     */
    public boolean getSyncMode()
    {
        return dirty;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The HostLink is held by reference, so changes made to it after this call are seen through
     * getLink.
     */
    public void setLink(HostLink link) {
        this.link = link;
    }

    public void setCallback(NotifyListener callback) {
        this.callback = callback;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setHeader(OrderBundle header) {
        this.header = header;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
