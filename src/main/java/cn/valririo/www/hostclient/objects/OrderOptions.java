/*
 * Holds two line flags, printed and checked, which start false and change only through their
 * setters, and exposes an empty serializable Extra type through two getters.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class OrderOptions implements Serializable, Cloneable {
    private static final long serialVersionUID = 3698461016661643516L;


    private boolean printed;
    private boolean checked;

    public Extra getExtra() {
        return null;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Declares no fields of its own, so an instance carries no data beyond its type.
     */
    public static class Extra implements Serializable {
        private static final long serialVersionUID = -5468338443619370668L;

    }

    /** Same as getExtra(). */
    public Extra getOptions() {
        return getExtra();
    }

    public boolean getPrinted() {
        return printed;
    }

    public boolean getChecked() {
        return checked;
    }
}
