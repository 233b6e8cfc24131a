package cn.valririo.www.mo;

import java.util.List;

/**
 * A deposit (goods left in store) and its items.
 */
public class SdkProductDeposit {

    private List<SdkProductDepositItem> items;

    public List<SdkProductDepositItem> getItems() {
        return items;
    }
}
