package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The answer of the registration calls (a version record of the created account).
 */
public class SdkVersion implements Serializable {
    private static final long serialVersionUID = 1L;
}
