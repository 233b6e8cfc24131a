package cn.valririo.www.mo;

/**
 * A hang ticket of the older LAN link; versionType tells a table order from a number order.
 */
public class SocketHangOrderTicket {

    public static final int VERSIONTYPE_TABLE = 1;
}
