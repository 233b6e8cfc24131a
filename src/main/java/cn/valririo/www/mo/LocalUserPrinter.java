/*
 * Pairs a synced SdkUserPrinter with settings held on this device: an IP, a device-type code, a
 * kitchen-receipt flag, a KDS material flag and a linked bakeKds value. It is Java-serialized, and
 * readObject restores it from streams that hold the printer under either userPrinter or
 * syncUserPrinter, supplying defaults for fields the stream lacks. createGeneralKitchenPrinter
 * builds a fixed print-all entry with an empty IP.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUserPrinter;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.config.AppConfig;

import java.io.ObjectInputStream;
import java.io.Serializable;

public class LocalUserPrinter implements Serializable {
    private static final long serialVersionUID = -4066323243366882636L;

    public static final int DEVICE_TYPE_PRINTER = 0;
    // dsp
    public static final int DEVICE_TYPE_DSP = 1;
    // 印表機XP
    public static final int DEVICE_TYPE_PRINTER_XP = 2;
    // 雲端打印
    public static final int DEVICE_TYPE_CLOUD = 3;
    // 蓝牙打印
    public static final int DEVICE_TYPE_BLE = 4;
    public static final int DEVICE_TYPE_BAKE_KDS = 5;

    public static final int PRINT_TYPE_EACH = 0;
    public static final int PRINT_TYPE_ALL = 1;

    // 本地数据
    private SdkUserPrinter userPrinter;

    private String ip;

    /**
     * 打印机类型，0局域网，1:dsp,2:外卖单专用小票打印机,3雲端打印, 4.蓝牙打印机，5.bakeKds
     */
    private int deviceType;

    private int kitchenUseReceiptPrinter;

    //kds展示原料
    private int kdsShowMaterial;
    //关联bakeKds
    private String bakeKds;

    /**
     * The entry gets uid 10000L, the current AppConfig.userId, a localized name and
     * PRINT_TYPE_ALL. deviceType stays 0, which is DEVICE_TYPE_PRINTER. AppConfig.appContext must
     * already be set.
     */
    public static LocalUserPrinter createGeneralKitchenPrinter() {
        SdkUserPrinter generalKitchenUserPrinter = new SdkUserPrinter();
        generalKitchenUserPrinter.setUserId(AppConfig.userId);
        generalKitchenUserPrinter.setUid(10000L);
        generalKitchenUserPrinter.setName(AppConfig.appContext.getString(R.string.general_kitchen_printer));
        generalKitchenUserPrinter.setPrintType(PRINT_TYPE_ALL);

        LocalUserPrinter localUserPrinter = new LocalUserPrinter();
        localUserPrinter.setUserPrinter(generalKitchenUserPrinter);
        localUserPrinter.setIp("");
        return localUserPrinter;
    }


    /**
     * Fields are read by name instead of through defaultReadObject. A field of this class that the
     * stream lacks takes the given default: deviceType becomes DEVICE_TYPE_PRINTER, the int flags
     * become 0 and the strings become null.
     */
    private void readObject(ObjectInputStream in) {
        try {
            ObjectInputStream.GetField fields = in.readFields();
            // syncUserPrinter is not a field of this class, so GetField.get would throw
            // IllegalArgumentException on a stream without it; looking it up in the stream class
            // first avoids that.
            Object syncUserPrinterObject = fields.getObjectStreamClass().getField("syncUserPrinter") != null
                    ? fields.get("syncUserPrinter", null) : null;
            SdkUserPrinter storedUserPrinter = (SdkUserPrinter) fields.get("userPrinter", null);
            ip = (String) fields.get("ip", null);
            deviceType = fields.get("deviceType", DEVICE_TYPE_PRINTER);
            kitchenUseReceiptPrinter = fields.get("kitchenUseReceiptPrinter", 0);
            kdsShowMaterial = fields.get("kdsShowMaterial", 0);
            bakeKds = (String) fields.get("bakeKds", null);
            // A stored userPrinter wins. Otherwise syncUserPrinter is converted by a Gson JSON
            // round trip, which keeps only properties whose names match SdkUserPrinter. With
            // neither present, userPrinter is null.
            if (null != storedUserPrinter) {
                userPrinter = storedUserPrinter;
            } else if (syncUserPrinterObject != null) {
                String userPrinterJson = AppConfig.gson.toJson(syncUserPrinterObject);
                userPrinter = AppConfig.gson.fromJson(userPrinterJson, SdkUserPrinter.class);
            } else {
                userPrinter = null;
            }

        } catch (Exception e) {
            // Any failure, including a failed cast, is only printed, so the object keeps just the
            // fields assigned before that point.
            e.printStackTrace();
        }
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public void setUserPrinter(SdkUserPrinter userPrinter) {
        this.userPrinter = userPrinter;
    }

    @Override
    public String toString() {
        return "LocalUserPrinter{" +
                "userPrinter=" + userPrinter +
                ", ip='" + ip + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }
}
