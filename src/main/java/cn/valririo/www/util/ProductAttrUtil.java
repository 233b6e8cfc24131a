package cn.valririo.www.util;

import cn.valririo.www.vo.SdkProductAttribute;

/**
 * Product attribute names as orders show them.
 */
public class ProductAttrUtil {

    /** The attribute's name without its quantity; null when it has none. */
    public static String getOrderAttributeName(SdkProductAttribute attribute) {
        String name = attribute.getAttributeName(false);
        return name == null || name.trim().isEmpty() ? null : name;
    }
}
