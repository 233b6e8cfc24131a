package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkSync;

/**
 * A stock flow (transfer) arrived by sync; type 0 or 1 says its direction.
 */
public class ProductFlowEvent {
    private int type;
    private SdkSync sdkSync;

    public ProductFlowEvent() {
    }

    public int getType() {
        return type;
    }

    public SdkSync getSdkSync() {
        return sdkSync;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSdkSync(SdkSync sdkSync) {
        this.sdkSync = sdkSync;
    }
}
