/*
 * Price-label printer that binds to the shared AppConfig.priceLabelPrinter and reports a localized
 * model name.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
public class PriceLabelPrinter extends BaseLabelPrinter {
    /**
     * Read once when the class loads, so AppConfig.context must be set before this class is first
     * used.
     */
    private static final String priceLabelName = AppConfig.context.getString(R.string.printer_name_price_label);

    public PriceLabelPrinter(long printTypeId) {
        super(printTypeId);
        this.cloudPrinter = AppConfig.priceLabelPrinter;
    }

    protected boolean isReady() {
        throw new AbstractMethodError();
    }

    @Override
    public String getModelName() {
        return priceLabelName;
    }
}
