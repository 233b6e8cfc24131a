package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Settings of the WanYou integration.
 */
public class WanYouConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
