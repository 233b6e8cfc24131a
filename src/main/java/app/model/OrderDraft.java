/*
 * Mutable draft of an order, holding a count, customers, order and product ids, payment bundles, a
 * table snapshot, a note and an enabled flag. Setters fill every field, but only the label and
 * config can be read back here. It meets Labeled through getLabel, which returns whatever setLabel
 * stored.
 */
package app.model;

import androidx.annotation.NonNull;

import cn.valririo.www.hostclient.objects.Bill;
import cn.valririo.www.hostclient.objects.OrderBundle;
import cn.valririo.www.hostclient.objects.TableSnapshot;

import java.util.ArrayList;

public class OrderDraft implements Labeled {
    private transient String label;
    private int count;
    private ArrayList<Bill> customers;
    private ArrayList<Long> orderIds;
    private ArrayList<Long> productIds;
    private ArrayList<OrderBundle> payments;
    private TableSnapshot config;
    private String note;
    private boolean enabled;

    @NonNull
    @Override
    public String getLabel() {
        return label;
    }

    public TableSnapshot getConfig() {
        return config;
    }

    public void setConfig(TableSnapshot config) {
        this.config = config;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayments(ArrayList<OrderBundle> payments) {
        this.payments = payments;
    }

    public void setProductIds(ArrayList<Long> productIds) {
        this.productIds = productIds;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOrderIds(ArrayList<Long> orderIds) {
        this.orderIds = orderIds;
    }

    public void setCustomers(ArrayList<Bill> customers) {
        this.customers = customers;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
