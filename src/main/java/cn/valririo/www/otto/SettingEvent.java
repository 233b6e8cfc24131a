/*
 * Holds one setting change as a mutable bag of values. An int type code says which of the TYPE_
 * constants the change belongs to, and the other fields carry whatever payload that type needs.
 * The code that builds an event sets the type and the value fields it needs through the setters.
 * The code that reads it checks getType() and then reads only the fields that type uses. Nothing
 * in the class ties a type to particular fields, so the sender and the reader must agree on which
 * fields are filled. The type codes cover every integer from -1 to 137 exactly once.
 */
package cn.valririo.www.otto;

import androidx.annotation.IdRes;

import cn.valririo.www.vo.SdkCashier;

/**
 * There is only the implicit no-argument constructor, so a new instance starts with type,
 * valueInt, uid and viewId at 0, both booleans false, and every reference field null until a
 * setter runs. No field is final, validated or synchronized, so filling an instance on one thread
 * while another thread reads it gives no visibility guarantee.
 */
public class SettingEvent {

    /**
     * 单选类型
     */
    public static final int TYPE_SINGLE_SELECT = -1;
    /**
     * This equals the default value of the type field, so an event whose setType was never called
     * reads as this type, and a reader cannot tell an unset type from a deliberate TYPE_FUN. The
     * declarations are not in numeric order: 57 sits between 43 and 44, 114 sits between 56 and
     * 59, and 128 to 137 are shuffled. Check the whole list before picking a value for a new type,
     * because -1 through 137 are all taken.
     */
    public static final int TYPE_FUN = 0;
    /**
     * 起始单号
     */
    public static final int TYPE_START_NUM = 1;
    /**
     * 标签类型
     */
    public static final int TYPE_LABEL_TYPE = 2;
    /**
     * 秤类型
     */
    public static final int TYPE_SCALE_TYPE = 3;
    /**
     * 内置小票机类型
     */
    public static final int TYPE_INNER_PRINTER_TYPE = 4;
    /**
     * USB或COM口的波特率
     */
    public static final int TYPE_SERIAL_PRINTER_BAUDRATE = 5;
    /**
     * LED波特率
     */
    public static final int TYPE_LED_DSP_BAUDRATE = 6;
    /**
     * 符号
     */
    public static final int TYPE_SYMBOL = 7;
    /**
     * 网络类型
     */
    public static final int TYPE_NET_TYPE = 8;
    /**
     * 称位数
     */
    public static final int TYPE_SCALE_DIGITAL = 9;
    /**
     * 待机时间
     */
    public static final int TYPE_SLEEP_TIME = 10;
    /**
     * 广告页展示时间
     */
    public static final int TYPE_AD_TIME = 11;
    /**
     * ip地址
     */
    public static final int TYPE_INPUT_IP = 12;
    /**
     * 票据打印次数
     */
    public static final int TYPE_RECEIPT_PRINT_TIMES = 13;
    /**
     * 小票打印宽度
     */
    public static final int TYPE_RECEIPT_PRINT_WIDTH = 14;
    /**
     * 输入框
     */
    public static final int TYPE_INPUT_TEXT = 15;
    /**
     * 通知提示间隔
     */
    public static final int TYPE_NOTIFY_INTERVAL = 16;
    /**
     * 厨房打印设置
     */
    public static final int TYPE_KITCHEN_PRINTER = 17;
    /**
     * 商品标签打印模板设置
     */
    public static final int TYPE_LABEL_PRINTER_FORMAT = 18;
    /**
     * 标签打印设置
     */
    public static final int TYPE_LABEL_PRINTER_SETTING = 19;
    /**
     * 商品查找方式
     */
    public static final int TYPE_MAIN_PRODUCT_SHOW_TYPE = 20;
    /**
     * 内置小票机连接串口
     */
    public static final int TYPE_INNER_PRINTER_PORT = 21;
    /**
     * 内置LED串口
     */
    public static final int TYPE_INNER_LED_PORT = 22;
    /**
     * 内置电子称串口
     */
    public static final int TYPE_INNER_SCALE_PORT = 23;
    /**
     * 输入编号
     */
    public static final int TYPE_INPUT_MARKNO = 24;
    /**
     * 会员生日日期范围
     */
    public static final int TYPE_CUSTOMER_BIRTHDAY_RANGE = 25;
    /**
     * 保质期范围
     */
    public static final int TYPE_SHELF_LIFE_RANGE = 26;
    /**
     * 小票标签打印样式
     */
    public static final int TYPE_RECEIPT_LABEL_PRINT_TEMPLATE = 27;
    /**
     * 磅秤条码规则设置
     */
    public static final int TYPE_SCALE_BARCODE_SETTING = 28;
    /**
     * 图像识别阈值
     */
    public static final int TYPE_IMAGE_THRESHOLD_VALUE = 29;
    /**
     * AI 采集
     */
    public static final int TYPE_AI_COLLECT_TYPE = 30;
    /**
     * WorldPay 支付 laneid
     */
    public static final int TYPE_WORLD_PAY_LANEID = 31;
    /**
     * 单据保存的时间
     */
    public static final int TYPE_TICKET_SAVE_TIME = 32;
    /**
     * 秤单位
     */
    public static final int TYPE_SCALE_UNIT = 33;
    /**
     * 挂单设置
     */
    public static final int TYPE_HANG_SPLIT_SETTIN = 34;
    /**
     * 商品标签打印样式
     */
    public static final int TYPE_PRODUCT_LABEL_PRINT_TEMPLATE = 35;
    /**
     * 人脸识别次数
     */
    public static final int TYPE_FACE_IDENTIFY_TIMES = 36;
    /**
     * 读卡方式
     */
    public static final int TYPE_CARD_READ_TYPE = 37;
    /**
     * 显示秤单位
     */
    public static final int TYPE_SHOW_SCALE_UNIT = 38;
    /**
     * 箱阈值状态
     */
    public static final int TYPE_BOX_THRESHOLD_TYPE = 39;
    /**
     * XMSMK 使用次数
     */
    public static final int TYPE_XMSMK_USE_TIMES = 40;
    /**
     * 蓝牙秤
     */
    public static final int TYPE_BLUETOOTH_SCALE = 41;
    /**
     * 清空购物车警告时间
     */
    public static final int TYPE_CLEAR_SHOPPING_CAR_WARN = 42;
    /**
     * 微信和支付宝通道
     */
    public static final int TYPE_WX_ALI_PAY_CHANNEL = 43;
    /**
     * 商品选择销售范围
     */
    public static final int TYPE_PRODUCT_SELECT_SELL_SCOPE = 57;
    /**
     * 内置标签打印机串口
     */
    public static final int TYPE_INNER_LABEL_PRINTER_PORT = 44;
    /**
     * 串口标签打印机波特率
     */
    public static final int TYPE_SERIAL_LABEL_PRINTER_BAUDRATE = 45;
    /**
     * 充电机
     */
    public static final int TYPE_CHARGING_MARCHINE = 46;
    /**
     * 整数
     */
    public static final int TYPE_INT = 47;
    /**
     * 概率
     */
    public static final int TYPE_PROBABILITY = 48;
    /**
     * 智能识别称重范围
     */
    public static final int TYPE_RANGE_WEIGHT = 49;
    /**
     * 设置称重最大金额
     */
    public static final int TYPE_MAX_AMOUNT_ERROR = 50;
    /**
     *  这个是输入密码
     */
    public static final int TYPE_PASSWORD = 51;
    /**
     * 不关心,用于带settingEvent的监听，需要的key将会作为ValueString传入
     */
    public static final int TYPE_NOT_CARE = 52;
    /**
     * 分拣任务排序规则
     */
    public static final int TYPE_SORT_TASK_ORDER_TYPE = 53;
    /**
     * 文字，用户输入 或选择的文字，将 由getValueString返回
     */
    public static final int TYPE_TEXT = 54;
    /**
     * 识别模式
     */
    public static final int TYPE_RECOGNITION_MODE = 55;
    /**
     * 输入Ip和端口号
     */
    public static final int TYPE_INPUT_IP_AND_PORT = 56;
    /**
     * 小票打印次数 配送
     */
    public static final int TYPE_RECEIPT_PRINT_TIMES_DELIVER = 114;
    /**
     * 价签折算单位
     */
    public static final int TYPE_PRICE_LABEL_CONVERSION_UNIT = 59;
    /**
     * 打印机纸张尺寸
     */
    public static final int TYPE_PRINTER_PAGE_SIZE = 58;
    /**
     * 会员消费次数
     */
    public static final int TYPE_CUSTOMER_PAY_TIMES = 60;
    /**
     * 取整规则
     */
    public static final int TYPE_ROUNDING_TYPE = 61;
    /**
     * 主界面商品选择方式
     */
    public static final int TYPE_MAIN_PRODUCT_SElECT_TYPE = 62;
    /**
     * 充电机串口
     */
    public static final int TYPE_CHARGING_MACHINE_PORT = 63;
    /**
     * 云打印连接
     */
    public static final int TYPE_CLOUD_PRINTER_CONNECTED = 64;
    /**
     * 打印机速度
     */
    public static final int TYPE_PRINTER_SPEED = 65;
    /**
     * 厂商
     */
    public static final int TYPE_PRODUCER = 66;
    /**
     * 设置唯一条码
     */
    public static final int TYPE_SET_UNIQUE_BARCODE = 67;
    /**
     * 时间类型
     */
    public static final int TYPE_TIME_TYPE = 68;
    /**
     * 预约单状态显示设置
     */
    public static final int TYPE_APPOINTMENT_STATUS = 69;
    /**
     * 包裹标签打印模板
     */
    public static final int TYPE_PACKAGE_LABEL_PRINT_TEMPLATE = 70;
    /**
     * 包裹标签打印条码设置
     */
    public static final int TYPE_PACKAGE_LABEL_BARCODE = 71;
    /**
     * 读卡规则
     */
    public static final int TYPE_CARD_READ_RULE = 72;
    /**
     * 会员每日消费次数
     */
    public static final int TYPE_CUSTOMER_PER_DAY_PAY_TIMES = 73;
    /**
     * 日累计消费金额限制设置
     */
    public static final int TYPE_CUSTOMER_PAY_LIMIT_TYPE = 74;
    /**
     * 价签信息模式
     */
    public static final int TYPE_PRICE_LABEL = 75;
    /**
     * 锁屏时间
     */
    public static final int TYPE_LOCK_SCREEN_TIME = 76;
    /**
     * 是否开启称重
     */
    public static final int TYPE_WEIGHING_SCALE_SETTING = 77;
    /**
     * 出库单类型设置
     */
    public static final int TYPE_OUTBOUND = 78;
    /**
     * 同步第 3方配置
     */
    public static final int TYPE_SYNC_MAPPING = 79;
    /**
     * 云打印机型号
     */
    public static final int TYPE_PRINTER_MODEL = 80;
    /**
     * 称重单位
     */
    public static final int TYPE_WEIGHING_SCALE_UNIT = 81;
    /**
     * 门锁类型
     */
    public static final int TYPE_DOOR_LOCK_TYPE = 82;
    /**
     * 门锁串口
     */
    public static final int TYPE_DOOR_LOCK_PORT = 83;
    /**
     * 入库打印次数
     */
    public static final int TYPE_FLOW_IN_PRINT_TIMES = 84;
    /**
     * 生鲜显示数量
     */
    public static final int TYPE_FRESH_SHOW_COUNT = 85;
    /**
     * 匹配算法
     */
    public static final int TYPE_MATCHING_ALGORITHM = 86;
    /**
     * 购物车显示方式
     */
    public static final int TYPE_SHOPPING_CARD_STYLE = 87;
    /**
     * 称重台热键设置
     */
    public static final int TYPE_SCALE_HOT_KEY_SETTING = 88;
    /**
     * 工行信息显示方式
     */
    public static final int TYPE_ICBC_SHOW_TYPE = 89;
    /**
     * 此机型的类型
     */
    public static final int TYPE_MODEL_TYPE = 90;
    /**
     * 成功页停留时间
     */
    public static final int TYPE_SUCCESS_DWLL_TIEM = 91;
    /**
     * 生鲜阈值
     */
    public static final int TYPE_FRESH_THRESHOLD_VALUES = 92;
    /**
     * 烤制KDS选择
     */
    public static final int TYPE_SELECT_KDS_BAKE = 93;
    /**
     * 扫码出库方式
     */
    public static final int TYPE_SCAN_OUT_MODEL = 94;
    /**
     * 合计金额打印取整
     */
    public static final int TYPE_TOTAL_AMOUNT_PRINT_ROUNDING = 95;

    /**
     * 识别提速
     */
    public static final int TYPE_RECOGNITION_SPEED = 96;
    /**
     * 主界面风格设置
     */
    public static final int TYPE_MAIN_INTERFACE_STYLE = 97;
    /**
     * 网上订餐预约点单播报次数
     */
    public static final int TYPE_WEB_ORDER_APPOINTMENT_SPEECH_TIMES = 98;
    /**
     * 烤制KDS打印机连接
     */
    public static final int TYPE_BAKE_KDS_PRINTER_CONNECTED = 99;
    /**
     * 分拣模式
     */
    public static final int TYPE_SORT_MODEL_TYPE =100;
    /**
     * 自助售卖机识别模式
     */
    public static final int TYPE_SELF_SALE_RECOGNITION_MODE = 101;
    /**
     * 自助售卖机出货类型
     */
    public static final int TYPE_SELF_SALE_BOX_TYPE = 102;
    /**
     * 自助售卖机出货类型为串口时使用的串口
     */
    public static final int TYPE_SELF_SALE_BOX_PORT = 103;
    /**
     * 自主学习商品列表类型
     */
    public static final int TYPE_STUDY_LIST_TYPE = 104;
    /**
     * 输入设备名称
     */
    public static final int TYPE_INPUT_DEVICE_NAME = 105;
    /**
     * 人脸控制相机旋转角度
     */
    public static final int TYPE_FACE_CAMERA_ROTATION = 106;
    /**
     * 生产商排序
     */
    public static final int TYPE_PRODUCER_SORT = 107;
    /**
     * 多个生产商共用一个标签
     */
    public static final int TYPE_MULTI_PRODUCER_ONE_LABEL = 108;
    /**
     * 餐桌每行显示数量
     */
    public static final int TYPE_TABLE_SPAN_COUNT = 109;
    /**
     * 电感秤可使用的限制重量
     */
    public static final int TYPE_INDUCTIVE_WEIGHT = 110 ;
    /**
     * 充电机波特率
     */
    public static final int TYPE_CHARGING_MACHINE_BAUDRATE = 111;
    /**
     * 输入信息指定某个设备用
     */
    public static final int TYPE_SPECIFY_DEVICE = 112;
    /**
     * USB RFID 功率
     */
    public static final int TYPE_USB_RFID_POWER = 113;
    /**
     * 主机打印机小票类型
     */
    public static final int TYPE_HOST_PRINTER_RECEIPT_TYPE = 115;
    /**
     * 扫码枪类别设置
     */
    public static final int TYPE_SCANNER_TYPE = 116;
    /**
     * 餐桌显示信息设置
     */
    public static final int TYPE_TABLE_SHOW_INFO_SETTING = 117;
    /**
     * 预览图片的尺寸
     */
    public static final int TYPE_PREVIEW_SIZE = 118;
    /**
     * 门店类型
     */
    public static final int TYPE_STORE_TYPE = 119;
    /**
     * 第三方支付语音播报状态设置
     */
    public static final int TYPE_PAY_VOICE_TYPE = 120;
    /**
     * 设置自动登录的收银员
     */
    public static final int TYPE_SETTING_AUTO_LOGIN_ACCOUNT = 121;
    /**
     * 发票ID类型
     */
    public static final int TYPE_MYR_INVOICE_ID_TYPE = 122;
    /**
     *  待备餐号码停留分钟
     */
    public static final int TYPE_TV_PREPARE_NUMBER_STAY_MINUTES = 123;
    /**
     *  等待取餐号码停留分钟
     */
    public static final int TYPE_TV_WAIT_GET_NUMBER_STAY_MINUTES = 124;
    /**
     *  同号二次扫码
     */
    public static final int TYPE_TV_SAME_NUMBER_SECOND_SCAN = 125;
    /**
     *   识别区域的人脸 所占屏幕宽度
     */
    public static final int TYPE_FACE_WIDTH_PERCENTAGE = 126;
    /**
     *   设置 人脸识别区域
     */
    public static final int TYPE_SETTING_IDENTIFY_AREAS = 127;

    /**
     * 分拣任务打印单位
     */
    public static final int TYPE_SORTING_TASK_PRINT_UNIT =132 ;
    /**
     * 设备模式设置
     */
    public static final int TYPE_DEVICE_MODE_SETTING = 136;

    /**
     * 是否打印预结单
     */
    public static final int TYPE_SETTING_PRINT_PRE_SETTLEMENT = 128;

    /**
     * 产品相机旋转角度
     */
    public static final int TYPE_PRODUCT_CAMERA_ROTATION = 137;
    /**
     * 识别感应模式
     */
    public static final int TYPE_IDENTIFY_SENSING_MODE = 130;
    /**
     * 已下单退货类型
     */
    public static final int TYPE_OF_ORDERED_RETURN = 129;
    /**
     * 支付方式
     */
    public static final int TYPE_PAYMETH_SELECT = 131;
    /**
     * 相似数量检测类型
     */
    public static final int TYPE_DETECT_SIMILAR_NUM_TYPE = 133;
    /**
     *  人脸摄像头设置预览尺寸
     */
    public static final int TYPE_FACE_PREVIEW_SIZE = 134;

    /**
     * 摄像头数据翻转类型
     */
    public static final int TYPE_CAMERA_DATA_FLIP_TYPE = 135;

    /**
     * Type code compared against the TYPE_ constants; it decides which of the value fields below
     * carry meaning. Any int is accepted, including values that match no constant.
     */
    private int type;
    /**
     * Integer payload; it stays 0 when never set, which a reader cannot tell apart from an
     * explicit 0.
     */
    private int valueInt;
    /**
     * Main text payload; it is null until set, so a reader should expect null even for types that
     * normally fill it.
     */
    private String valueString;
    /**
     * Second text payload for types that need two strings at once; it is independent of
     * valueString and also null until set.
     */
    private String valueString2;
    /**
     * First flag payload; it is false until set, so an unset flag and an explicit false look the
     * same.
     */
    private boolean valueBoolean;
    /**
     * Second flag, independent of the first; it also defaults to false.
     */
    private boolean valueBoolean2;
    /**
     * Cashier object carried with the event. It is held by reference, so changes made to that
     * object after it is stored are visible to whoever reads the event.
     */
    private SdkCashier sdkCashier;
    /**
     * Long identifier payload; it is 0 until set.
     */
    private long uid;
    @IdRes
    private int viewId;

    /**
     * Returns the stored reference itself: the same object passed to setSdkCashier, or null if
     * none was passed.
     */
    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    /**
     * Returns 0, the value of TYPE_FUN, when setType was never called.
     */
    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public int getValueInt() {
        return valueInt;
    }

    /**
     * Returns null when setValueString was never called. For TYPE_NOT_CARE and TYPE_TEXT, the
     * constant comments make this the field to read.
     */
    public String getValueString() {
        return valueString;
    }

    public String getValueString2() {
        return valueString2;
    }

    @IdRes
    public int getViewId() {
        return viewId;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public boolean isValueBoolean2() {
        return valueBoolean2;
    }

    /**
     * Keeps the passed reference without copying it; null is stored as is and clears an earlier
     * cashier.
     */
    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    /**
     * Accepts any int without checking it against the TYPE_ constants, so a mistyped code passes
     * silently and simply matches nothing when a reader compares it.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public void setValueBoolean2(boolean valueBoolean2) {
        this.valueBoolean2 = valueBoolean2;
    }

    /**
     * Overwrites any earlier number; there is no range check, so negative values pass through
     * unchanged.
     */
    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    /**
     * Stores the string as given; passing null clears any earlier value.
     */
    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public void setValueString2(String valueString2) {
        this.valueString2 = valueString2;
    }

    public void setViewId(@IdRes int viewId) {
        this.viewId = viewId;
    }
}
