package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.util.List;

/**
 * A coupon consumed by a pay switch, with the prepared coupon answers.
 */
public class ConsumeCouponResponseDTO implements Serializable {

    private List<PrepareCouponResponseDTO> prepareCouponResponseDTOs;

    public List<PrepareCouponResponseDTO> getPrepareCouponResponseDTOs() {
        return prepareCouponResponseDTOs;
    }
}
