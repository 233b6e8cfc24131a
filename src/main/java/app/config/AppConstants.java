package app.config;

import android.os.Build;

import java.util.Arrays;

/**
 * Fixed tables of the settings.
 */
public class AppConstants {
    /**
     * Layouts of the barcodes scales print, by the settings' index: F flag, W product code,
     * E price, N weight, C check digit.
     */
    public static final String[] barcodeFormats = {"FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWEEEEENNNNNC"};

    /**
     * The recognition engine that runs on the device needs a 64-bit ARM processor.
     */
    public static boolean supportsLocalRecognition() {
        return Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a");
    }
}
