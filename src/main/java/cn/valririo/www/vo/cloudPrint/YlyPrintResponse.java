package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/**
 * The print result body of Yilianyun.
 */
public class YlyPrintResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
