package cn.valririo.www.util;

import app.config.RamStatic;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The store's pay methods by code.
 */
public class PayMethodUtil {

    public static SdkCustomerPayMethod getPayMethod(Integer code) {
        return code == null ? null : RamStatic.findPayMethodByCode(code);
    }
}
