package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A tip (hint) shown with a third-party pay method.
 */
public class ThirdPartyDrivePayTip implements Serializable {
    private static final long serialVersionUID = 1L;
}
