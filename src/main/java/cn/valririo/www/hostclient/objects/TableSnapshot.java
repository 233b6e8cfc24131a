/*
 * Builds a view of one table from four parts: totals, table detail, order info and settlement,
 * each a nested static class set through its own setter. The nested classes are mostly write-only;
 * item lists, the summary's lines, and the settlement's area and payments can be read back, and
 * Summary's fields are public. SaleItem here is the imported app.model.sale.SaleItem, because a
 * single-type import shadows the same-named class in this package.
 */
package cn.valririo.www.hostclient.objects;

import app.model.sale.SaleExtra;
import app.model.sale.SaleOrder;
import app.model.sale.SaleItem;

import java.math.BigDecimal;
import java.util.List;

public class TableSnapshot {

    /**
     * All four parts start null, and TableSnapshot itself has no getters for them.
     */
    private Totals totals;
    private TableDetail table;
    private OrderInfo info;
    private Settlement settlement;

    public void setTotals(Totals totals) {
        this.totals = totals;
    }

    public void setTable(TableDetail table) {
        this.table = table;
    }

    public void setInfo(OrderInfo info) {
        this.info = info;
    }

    public void setSettlement(Settlement settlement) {
        this.settlement = settlement;
    }

    /**
     * Totals for the table: item count, amount, tags, print flag, pay and close times and
     * operator, all settable but with no getters.
     */
    public static class Totals {
        private int itemCount;
        /**
         * A BigDecimal that starts null, while itemCount starts at 0.
         */
        private BigDecimal amount;
        private String tag;
        private boolean printed;
        private long payTime;
        private long closeTime;
        private String printTag;
        private String operator;

        public void setPayTime(long payTime) {
            this.payTime = payTime;
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
        }

        public void setPrinted(boolean printed) {
            this.printed = printed;
        }

        public void setPrintTag(String printTag) {
            this.printTag = printTag;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * area has type SaleOrder, used as it stands; items holds the imported SaleItem type.
     */
    public static class TableDetail {
        private long tableUid;
        private String tableName;
        private SaleOrder area;
        private int seats;
        /**
         * getItems returns this list itself, so changes made by a caller show in the snapshot.
         */
        private List<SaleItem> items;

        public List<SaleItem> getItems() {
            return items;
        }

        public void setTableUid(long tableUid) {
            this.tableUid = tableUid;
        }

        public void setSeats(int seats) {
            this.seats = seats;
        }

        public void setItems(List<SaleItem> items) {
            this.items = items;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public void setArea(SaleOrder area) {
            this.area = area;
        }
    }

    /**
     * Order header plus its items and a Summary. valid starts true and has no setter, unlike the
     * other booleans in these classes, which start false.
     */
    public static class OrderInfo {
        private boolean valid = true;
        private String code;
        private String name;
        private String remark;
        private String waiter;
        private String note;
        private String operator;
        private int status;
        /**
         * createTime is text while updateTime is a long, so the two times are stored in different
         * forms.
         */
        private String createTime;
        private long updateTime;
        private int guestCount;
        /**
         * OrderItem elements, a different type from the SaleItem list in TableDetail.
         */
        private List<OrderItem> items;
        private Summary summary;

        public List<OrderItem> getItems() {
            return items;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSummary(Summary summary) {
            this.summary = summary;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGuestCount(int guestCount) {
            this.guestCount = guestCount;
        }

        public void setWaiter(String waiter) {
            this.waiter = waiter;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setItems(List<OrderItem> items) {
            this.items = items;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Public fields, so code can read and write them directly as well as through the setters.
         * bundle and pending are both OrderBundle, and lines is its own list reference, not taken
         * from either bundle.
         */
        public static class Summary {
            public boolean closed;
            public OrderBundle bundle;
            public List<OrderItem> lines;
            public OrderBundle pending;

            public List<OrderItem> getLines() {
                return lines;
            }

            public void setClosed(boolean closed) {
                this.closed = closed;
            }

            public void setLines(List<OrderItem> lines) {
                this.lines = lines;
            }

            public void setPending(OrderBundle pending) {
                this.pending = pending;
            }

            public void setBundle(OrderBundle bundle) {
                this.bundle = bundle;
            }
        }
    }


    /**
     * Settlement part: discount and reversal flags, area, sold items, payment extras and remark.
     * items, payments and area are returned as stored.
     */
    public static class Settlement {
        private boolean discounted;
        private boolean reversed;
        private SaleOrder area;
        private List<SaleItem> items;
        /**
         * Holds SaleExtra elements, not SaleItem.
         */
        private List<SaleExtra> payments;
        private String remark;

        public List<SaleItem> getItems() {
            return items;
        }

        public SaleOrder getArea() {
            return area;
        }

        public List<SaleExtra> getPayments() {
            return payments;
        }

        public void setDiscounted(boolean discounted) {
            this.discounted = discounted;
        }

        public void setItems(List<SaleItem> items) {
            this.items = items;
        }

        public void setReversed(boolean reversed) {
            this.reversed = reversed;
        }

        public void setArea(SaleOrder area) {
            this.area = area;
        }

        public void setPayments(List<SaleExtra> payments) {
            this.payments = payments;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
