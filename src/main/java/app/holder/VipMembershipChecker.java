/*
 * Checks whether the local SdkVipUser table holds an active membership of one vipTypeNumber. Each
 * method queries by that number with a bound argument and checks only the first matching row. It
 * returns true only when DateUtil.isBefore places the start before now and now before the end. The
 * three methods differ only in the number they query.
 */
package app.holder;

import app.db.tables.DatabaseHelper2;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkVipUser;

import java.util.ArrayList;

/**
 * VIP 会员状态检测工具类
 *
 * 说明：
 * - 通过本地数据库 `SdkVipUser` 是否持有指定 vipTypeNumber 且处于生效期
 */
public class VipMembershipChecker {

    /**
     * 是否拥有 709 类型 VIP 且在有效期内
     */
    public static boolean isVipType709Active() {
        // 查询是否存在 709 会员
        String condition = "vipTypeNumber=?";
        String[] args = {"709"};
        // The type number is passed as a bound argument, not built into the condition string.
        ArrayList<SdkVipUser> sdkVipUserList = DatabaseHelper2.getInstance().query(condition, args);
        if (CollectionUtil.isNotEmpty(sdkVipUserList)) {
            // 有效期校验
            SdkVipUser sdkVipUser = sdkVipUserList.get(0);
            String startDateTime = sdkVipUser.getStartDatetime();
            String endDateTime = sdkVipUser.getEndDatetime();
            String currentDateTime = DateUtil.getCurrentDateTime();
            // Both bounds must hold: with start at 9:00 and end at 18:00, a check at 12:00 passes,
            // and one at 19:00 fails on isEnd.
            boolean isStart = DateUtil.isBefore(startDateTime, currentDateTime);
            boolean isEnd = DateUtil.isBefore(currentDateTime, endDateTime);
            return isStart && isEnd;
        } else {
            // No row of this type means no membership.
            return false;
        }
    }

    /**
     * 是否拥有 2400 类型 VIP 且在有效期内
     */
    public static boolean isVipType2400Active() {
        // 查询是否存在 2400 会员
        String condition = "vipTypeNumber=?";
        String[] args = {"2400"};
        // Same check as isVipType709Active, for type 2400.
        ArrayList<SdkVipUser> sdkVipUserList = DatabaseHelper2.getInstance().query(condition, args);
        if (CollectionUtil.isNotEmpty(sdkVipUserList)) {
            // 有效期校验
            SdkVipUser sdkVipUser = sdkVipUserList.get(0);
            String startDateTime = sdkVipUser.getStartDatetime();
            String endDateTime = sdkVipUser.getEndDatetime();
            String currentDateTime = DateUtil.getCurrentDateTime();
            boolean isStart = DateUtil.isBefore(startDateTime, currentDateTime);
            boolean isEnd = DateUtil.isBefore(currentDateTime, endDateTime);
            return isStart && isEnd;
        } else {
            return false;
        }
    }


    /**
     * 是否拥有 5600 类型 VIP 且在有效期内
     */
    public static boolean isVipType5600Active() {
        // 查询是否存在 5600 会员
        String condition = "vipTypeNumber=?";
        String[] args = {"5600"};
        // Same check as isVipType709Active, for type 5600.
        ArrayList<SdkVipUser> sdkVipUserList = DatabaseHelper2.getInstance().query(condition, args);
        if (CollectionUtil.isNotEmpty(sdkVipUserList)) {
            // 有效期校验
            SdkVipUser sdkVipUser = sdkVipUserList.get(0);
            String startDateTime = sdkVipUser.getStartDatetime();
            String endDateTime = sdkVipUser.getEndDatetime();
            String currentDateTime = DateUtil.getCurrentDateTime();
            boolean isStart = DateUtil.isBefore(startDateTime, currentDateTime);
            boolean isEnd = DateUtil.isBefore(currentDateTime, endDateTime);
            return isStart && isEnd;
        } else {
            return false;
        }
    }

}
