package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The take-away package option chosen for a ticket item.
 */
public class SdkProductPackageOption implements Serializable {
    private static final long serialVersionUID = 1L;
}
