package app.holder;

import app.config.ConfigLoader;
import app.config.RamStatic;

/**
 * ERP 类型校验工具
 *
 * 说明：利用 RamStatic.enabledPayCodes 中的数值及当前渠道判断 ERP 类型是否启用。
 */
public class ErpTypeChecker {

    /**
     * ERP 类型是否启用
     */
    public static boolean isEnabledErpType(int erpType) {
        // 校验类型是否在开启列表中，且渠道匹配
        return RamStatic.enabledPayCodes.contains(erpType) && "landiERP".equals(ConfigLoader.flavor);
    }

}
