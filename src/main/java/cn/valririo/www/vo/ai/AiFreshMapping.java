package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A learnt mapping from a detected result to the product the cashier clicked.
 */
public class AiFreshMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private String detectResult;
    private String clickResult;

    public String getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(String detectResult) {
        this.detectResult = detectResult;
    }

    public String getClickResult() {
        return clickResult;
    }

}
