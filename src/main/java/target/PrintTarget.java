package target;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * A printer device that prints through a cloud printer account.
 */
public interface PrintTarget {
    SdkCloudPrinter getPrinter();
}
