package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The parameters of a VIP member query.
 */
public class VipUserQuery implements Serializable {
    private static final long serialVersionUID = 1L;
}
