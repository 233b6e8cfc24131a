/*
 * Maps integer order-state codes to enum constants, and Gson uses the quoted code in each
 * SerializedName, such as "2" for Paid, as that constant's JSON form.
 */
package cn.valririo.www.hostclient.objects;

public enum OrderState {
    @com.google.gson.annotations.SerializedName("-1")
    Unknown(-1), @com.google.gson.annotations.SerializedName("0")
    Unpaid(0), @com.google.gson.annotations.SerializedName("1")
    Paying(1), @com.google.gson.annotations.SerializedName("2")
    Paid(2), @com.google.gson.annotations.SerializedName("3")
    Modify(3), @com.google.gson.annotations.SerializedName("4")
    Finish(4);

    int state;

    OrderState(int state) {
        this.state = state;
    }

    /**
     * Inverts getState for codes 0 to 4; any other value, including -1 itself, reaches the default
     * branch and yields Unknown, whose getState returns -1, so getPendingOrderState(9).getState()
     * is -1.
     */
    public static OrderState getPendingOrderState(int state) {
        switch (state) {
            case 0:
                return Unpaid;
            case 1:
                return Paying;
            case 2:
                return Paid;
            case 3:
                return Modify;
            case 4:
                return Finish;
            default: {
                return Unknown;
            }
        }

    }

    public int getState() {
        return state;
    }
}
