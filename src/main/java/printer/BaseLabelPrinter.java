package printer;

import app.config.AppConfig;

/**
 * Label printer on the shop's price-label cloud printer, printing the jobs registered under
 * printTypeId.
 */
public abstract class BaseLabelPrinter extends CloudTextPrinter {

    public BaseLabelPrinter(long printTypeId) {
        super(AppConfig.priceLabelPrinter);
        this.uid = printTypeId;
    }

    @Override
    protected boolean isEnabled() {
        return cloudPrinter != null;
    }

    @Override
    public String getPrinterName() {
        return getModelName();
    }
}
