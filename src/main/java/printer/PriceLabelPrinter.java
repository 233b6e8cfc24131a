package printer;

import app.config.AppConfig;
import app.res2.StringRes2;

public class PriceLabelPrinter extends BaseLabelPrinter {
    /**
     * Resolved once when the class loads, so AppConfig.context must be set before this class is
     * first used.
     */
    private static final String priceLabelName = AppConfig.context.getString(StringRes2.printer_name_price_label);

    public PriceLabelPrinter(long printTypeId) {
        super(printTypeId);
        // Replaces whatever the base constructor set with the shared price-label printer setting.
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
