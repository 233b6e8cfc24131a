package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of an EBISU card terminal: the lines it wants printed.
 */
public class EBISUPaymentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> prints;

    public List<String> getPrints() {
        return prints;
    }

}
