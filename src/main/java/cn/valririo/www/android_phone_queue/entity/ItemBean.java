package cn.valririo.www.android_phone_queue.entity;

/**
 * One row of the drawer: its name and icon resource.
 */
public class ItemBean {
    private String name;
    private int resId;

    public ItemBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
