package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An image attached to a discard (write-off) record.
 */
public class DiscardImage implements Serializable {
    private static final long serialVersionUID = 1L;
}
