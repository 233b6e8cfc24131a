package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/**
 * One object the recognizer found in a picture, with the products it may be.
 */
public class AiDetectResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AiProduct> aiProducts;

    public List<AiProduct> getAiProducts() {
        return aiProducts;
    }

}
