package app.checkout.model;

/**
 * 统计条目：名称、总额、层级及创建/更新时间。
 */
public class TimedEntry {
    private String name;
    /**
     * total is a long and stays 0 until set.
     */
    private long total;
    private int level;

    /**
     * createdAt and updatedAt can only be written; no getter reads them back.
     */
    private long createdAt;
    private long updatedAt;


    public long getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
