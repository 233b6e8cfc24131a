package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The state of a web order from the server.
 */
public class OrderStateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
