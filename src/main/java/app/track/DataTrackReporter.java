/*
 * Builds SdkDataTrack records for usage events and hands each one to TrackUploader for upload. The
 * terminal id and software version are read once, when the single instance is created. The user
 * id, cashier uid, timestamp and flavor are read each time an event is tracked. trackEvent sends
 * the value "1" with type "counter". trackValueEvent sends the given number as text with type
 * "long". An event with no customer gets customer uid 0.
 */
package app.track;

import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkDataTrack;

import java.util.HashMap;

import app.config.ConfigLoader;
import app.config.RamStatic;

import app.db.tables.TrackUploader;

/**
 * 数据追踪上报器
 * 用于上报各种事件统计数据，如计数器事件和长整型值事件
 */
public class DataTrackReporter {
    // 单例实例
    private static DataTrackReporter instance;
    // 终端ID
    private String terminalId;
    // 软件版本号
    private String softwareVersion;
    // 应用类型
    private int appType = 2;

    // 私有构造函数，初始化基本信息
    private DataTrackReporter() {
        // trackTimes is static but is assigned here, so it is set again whenever an instance is
        // built. Through getInstance that happens once.
        trackTimes = new HashMap<>();
        // 获取设备信息
        terminalId = ClickGuard.getTerminalId();
        softwareVersion = ClickGuard.getSoftwareVersion();
    }

    /**
     * 获取单例实例
     * @return DataTrackReporter实例
     */
    public static DataTrackReporter getInstance() {
        // The instance is created on the first call, and that is when the device details are read.
        if (instance == null) {
            instance = new DataTrackReporter();
        }
        return instance;
    }

    // 存储事件时间的Map
    private static HashMap<Integer, Long> trackTimes;

    /**
     * 报告计数器事件
     * @param eventId 事件ID
     * @param customer 关联的客户信息，可为null
     */
    public void trackEvent(long eventId, SdkCustomer customer) {
        // 创建数据追踪对象
        SdkDataTrack dataTrack = new SdkDataTrack(
                eventId,                    // 事件ID
                "1",                        // 事件值
                RamStatic.valririoAccount.getUserId(), // 用户ID
                "" + RamStatic.getLoginCashierUid(), // 收银员ID
                String.valueOf(DecimalUtil.getTimestamp()), // 时间戳
                terminalId,                 // 终端ID
                appType,                    // 应用类型
                softwareVersion,            // 软件版本
                ConfigLoader.flavor,        // 应用风格
                customer != null ? customer.getUid() : 0L, // 客户ID
                "counter",                  // 事件类型为计数器
                0
        );

        // 上传数据
        TrackUploader.uploader.upload(dataTrack);
    }

    /**
     * 报告长整型值事件
     * @param eventId 事件ID
     * @param value 长整型值
     * @param customer 关联的客户信息，可为null
     */
    public void trackValueEvent(long eventId, long value, SdkCustomer customer) {
        // 创建数据追踪对象
        SdkDataTrack dataTrack = new SdkDataTrack(
                eventId,                    // 事件ID
                "" + value,                 // 事件值
                RamStatic.valririoAccount.getUserId(), // 用户ID
                "" + RamStatic.getLoginCashierUid(), // 收银员ID
                String.valueOf(DecimalUtil.getTimestamp()), // 时间戳
                terminalId,                 // 终端ID
                appType,                    // 应用类型
                softwareVersion,            // 软件版本
                ConfigLoader.flavor,        // 应用风格
                customer != null ? customer.getUid() : 0L, // 客户ID
                "long",                     // 事件类型为长整型
                0
        );

        // 上传数据
        TrackUploader.uploader.upload(dataTrack);
    }
}
