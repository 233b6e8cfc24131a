package printer;

import app.config.AppConfig;

/**
 * Label printer settings derived from the configured paper.
 */
public class PrinterConfig {
    /** Characters across the label: 24 per 40 mm of width, rounded (60 mm gives 36). */
    public static int getPrintScale() {
        return (int) (24 * (AppConfig.paperWidthMm / 40.0f) + 0.5);
    }
}
