package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Settings of AI product recognition.
 */
public class ProductIdentificationConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
