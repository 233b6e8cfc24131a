/*
 * Serializable voucher with a code, a name, a long amount and a used flag, each settable and
 * readable.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class Voucher implements Serializable {
    private static final long serialVersionUID = -4296999750200149952L;
    private String code;
    private String name;
    /**
     * A plain long, not BigDecimal, so it carries no decimal scale of its own.
     */
    private long amount;
    private boolean used;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns false until setUsed(true) runs.
     */
    public boolean getUsed() {
        return used;
    }
}
