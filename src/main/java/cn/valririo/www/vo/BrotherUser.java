package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A shop of the same brand (brother account).
 */
public class BrotherUser implements Serializable {
    private static final long serialVersionUID = 1L;
}
