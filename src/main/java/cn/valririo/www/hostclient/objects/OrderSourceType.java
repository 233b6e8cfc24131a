/*
 * Maps integer order-source codes to enum constants; Gson reads and writes each constant as the
 * quoted code in its SerializedName, for example WebOrder as "4".
 */
package cn.valririo.www.hostclient.objects;

public enum OrderSourceType {
    @com.google.gson.annotations.SerializedName("0")
    Normal(0), @com.google.gson.annotations.SerializedName("1")
    SelfServiceOrder(1), @com.google.gson.annotations.SerializedName("2")
    Appointment(2), @com.google.gson.annotations.SerializedName("3")
    SelfServicePrePayOrder(3), @com.google.gson.annotations.SerializedName("4")
    WebOrder(4);

    int type;

    OrderSourceType(int type) {
        this.type = type;
    }


    /**
     * Matches codes 0, 1 and 2; every other value, 3 and 4 included, falls to the default branch
     * and returns Normal, so getPendingOrderSourceType(4).getType() yields 0.
     */
    public static OrderSourceType getPendingOrderSourceType(int type) {
        switch (type) {
            case 0:
                return Normal;
            case 1:
                return SelfServiceOrder;
            case 2:
                return Appointment;
            default: {
                return Normal;
            }
        }
    }

    public int getType() {
        return type;
    }
}
