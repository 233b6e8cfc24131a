package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A printer attached to a client device, set up on the server, with which order kinds it prints.
 */
public class LocalClientPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private ClientPrinter clientPrinter;
    private String ip;

    /** The server record of the client printer. */
    public static class ClientPrinter implements Serializable {
        private static final long serialVersionUID = 1L;

        private long uid;
        private String name;
        // area uids, comma separated; empty = all areas
        private String restaurantArea;
        // JSON list of ClientPrintTypeRule
        private String clientPrintTypeRule;

        public long getUid() {
            return uid;
        }

        public String getRestaurantArea() {
            return restaurantArea;
        }

        public String getClientPrintTypeRule() {
            return clientPrintTypeRule;
        }
    }

    /** Whether the printer prints one kind of order. */
    public static class ClientPrintTypeRule implements Serializable {
        private static final long serialVersionUID = 1L;

        private int clientPrintType;
        private int enable;

        public int getClientPrintType() {
            return clientPrintType;
        }

        public int getEnable() {
            return enable;
        }
    }

    public ClientPrinter getClientPrinter() {
        return clientPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

}
