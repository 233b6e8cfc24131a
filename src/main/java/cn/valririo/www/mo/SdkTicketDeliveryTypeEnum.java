package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * The delivery types a ticket can have. Each constant holds one SdkTicketDeliveryType, so callers
 * may compare them by reference.
 */
public enum SdkTicketDeliveryTypeEnum {
    NULL(-1, "无"),
    CURRENT(0, "堂食"),
    SEND(1, "外送"),
    TAKE(2, "自提"),
    HANG(3, "挂单"),
    SELF_ORDER(4, "自助点餐"),
    WEB_ORDER(5, "网店订单"),
    TAKEOUT_ORDER(6, "外卖订单"),
    KOUBEI_ORDER(7, "口碑订单");

    private final SdkTicketDeliveryType sdkTicketDeliveryType;

    SdkTicketDeliveryTypeEnum(int code, String name) {
        this.sdkTicketDeliveryType = new SdkTicketDeliveryType(code, name);
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }
}
