/*
 * Ties each setting to one PrefStore key. Getters pass the value to return when that key holds
 * nothing, and setters write it with put; a few settings go to AppSettings methods instead, which
 * keep their own storage. The class has no fields, and each method is one call into PrefStore or
 * AppSettings. The clear methods remove a group of keys in one PrefStore.remove call, after which
 * getters of those keys return their fallbacks again. Key strings do not always follow method
 * names, so a getter and a setter act on one value only where they name the same key.
 */
package prefs;

import app.operatelog.AppSettings;
import cn.valririo.www.mo.AreaDomainConfig;

import java.util.List;

/**
 * Typed settings read and written by ConfigLoader, kept in KeyValueStore through PrefStore. Each
 * value sits under its own key; the ones AppSettings also keeps go through AppSettings, so both
 * see one value.
 */
public class AppPrefs {

    /**
     * Drops the values written by setNeedFullSync, setSyncToken and setLastSyncDateTime.
     * lastSyncDateTime is also in clearSyncTimes, so either call resets it.
     */
    public static void clearSyncState() {
        PrefStore.remove("needFullSync", "syncToken", "lastSyncDateTime");
    }

    /**
     * Resets both sync times but leaves needFullSync and syncToken alone, unlike clearSyncState.
     * The product time is the one setLastProductSyncDateTime writes.
     */
    public static void clearSyncTimes() {
        PrefStore.remove("lastSyncDateTime", "lastProductSyncDateTime");
    }

    /**
     * Removes what setAccount, setPassword, setLoginShopIndex, setLoginAccountIndex and
     * setRememberPassword store. The two sync_ keys are where the account and the password live.
     */
    public static void clearLoginInfo() {
        PrefStore.remove("sync_account", "sync_password", "loginShopIndex", "loginAccountIndex", "rememberPassword");
    }

    /**
     * After this call, getStoreCode returns null again, and the flag written by setTrainingMode is
     * gone.
     */
    public static void clearShopInfo() {
        PrefStore.remove("storeCode", "trainingMode");
    }

    /**
     * Covers the keys written by setLastClerkUid and setLastClerkName, plus the clerk_serial and
     * clerk_last keys.
     */
    public static void clearClerkInfo() {
        PrefStore.remove("lastClerkUid", "lastClerkName", "clerk_serial", "clerk_last");
    }

    /**
     * Removes the receipt printer and label printer connection settings together. printer_ip_info
     * is the key setPrinterIp writes, and the other five keys carry their setters' names.
     */
    public static void clearPrinterInfo() {
        PrefStore.remove("printer_ip_info", "printerName", "printerSerialPort", "labelPrinterAddress", "labelPrinterSerialPort", "useSerialPrinter");
    }

    /**
     * Resets the device ports. Afterwards getUsbDevicePort gives /dev/ttyUSB0, and getScalePort,
     * getKeyboardPort and getLedDisplayPort each give an empty string, their fallbacks.
     */
    public static void clearDeviceInfo() {
        PrefStore.remove("scaleModel", "usbDevicePort", "scalePort", "keyboardPort", "ledDisplayPort", "ledDisplaySerialPort");
    }

    /**
     * Removes the account, password, name and uid written by the four cashier setters in a single
     * call.
     */
    public static void clearCashierInfo() {
        PrefStore.remove("cashierAccount", "cashierPassword", "cashierName", "cashierUid");
    }

    /**
     * recognitionEnabled and recognitionAutoAdd are the keys that setRecognitionEnabled and
     * setRecognitionAutoAdd write. setRecognitionMode stores through AppSettings instead.
     */
    public static void clearRecognitionInfo() {
        PrefStore.remove("recognitionModeValue", "recognitionEnabled", "recognitionAutoAdd");
    }

    /**
     * Returns null until a value is stored, so callers must handle a missing id.
     */
    public static String getAlipayTouchStoreId() {
        return PrefStore.get("alipayTouchStoreId", null);
    }

    /**
     * The list comes from AppSettings, not PrefStore, so no clear method here touches it.
     */
    public static List<AreaDomainConfig> getAreaDomainConfigs() {
        return AppSettings.getDispatchConfigs();
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getAutoLogoutMinutes() {
        return PrefStore.getInt("autoLogoutMinutes", 0);
    }

    /**
     * The value is kept as text, and its fallback is the string "5", so callers parse it
     * themselves.
     */
    public static String getAutoSyncMinutes() {
        return PrefStore.get("autoSyncMinutes", "5");
    }

    public static int getBarcodeFormatIndex() {
        return PrefStore.getInt("barcodeFormatIndex", 0);
    }

    /**
     * The business type is AppSettings' industry code, so it changes only through AppSettings.
     */
    public static int getBusinessType() {
        return AppSettings.getIndustryCode();
    }

    /**
     * A device path, with /dev/ttyS4 as its fallback; it is read together with
     * getCardReaderPortType.
     */
    public static String getCardReaderPort() {
        return PrefStore.get("cardReaderPort", "/dev/ttyS4");
    }

    /**
     * Returns 1 when unset, where most int settings here fall back to 0.
     */
    public static int getCardReaderPortType() {
        return PrefStore.getInt("cardReaderPortType", 1);
    }

    public static int getCardReaderType() {
        return PrefStore.getInt("cardReaderType", 0);
    }

    /**
     * Returns null when no command has been stored.
     */
    public static String getCashDrawerCommand() {
        return PrefStore.get("cashDrawerCommand", null);
    }

    public static int getCashierScreenMode() {
        return PrefStore.getInt("cashierScreenMode", 0);
    }

    /**
     * The check mode is kept by AppSettings, not under a PrefStore key.
     */
    public static int getCheckMode() {
        return AppSettings.getCheckMode();
    }

    public static int getCheckoutMode() {
        return PrefStore.getInt("checkoutMode", 0);
    }

    public static int getCurrencyIndex() {
        return PrefStore.getInt("currencyIndex", 0);
    }

    /**
     * A null result means no custom language is set; compare getLanguageCode, which falls back to
     * zh_CN.
     */
    public static String getCustomLanguageCode() {
        return PrefStore.get("customLanguageCode", null);
    }

    /**
     * Returns 0 when unset, so callers get no usable baud rate until one is stored.
     */
    public static int getCustomerDisplayBaudRate() {
        return PrefStore.getInt("customerDisplayBaudRate", 0);
    }

    /**
     * The fallback is the float 0.7, while getProductImageScale keeps its 0.7 as a string.
     */
    public static float getCustomerDisplayScale() {
        return PrefStore.getFloat("customerDisplayScale", 0.7F);
    }

    /**
     * Returns null when unset.
     */
    public static String getCustomerDisplayType() {
        return PrefStore.get("customerDisplayType", null);
    }

    /**
     * Returns 0 copies when unset, while kitchen and label copies fall back to 2.
     */
    public static int getCustomerPrintCopies() {
        return PrefStore.getInt("customerPrintCopies", 0);
    }

    /**
     * Returns -1 when unset, a value no list index takes, so callers must check it before
     * indexing.
     */
    public static int getDefaultCategoryIndex() {
        return PrefStore.getInt("defaultCategoryIndex", -1);
    }

    /**
     * Returns null when no pay method has been stored.
     */
    public static String getDefaultPayMethod() {
        return PrefStore.get("defaultPayMethod", null);
    }

    /**
     * The device name is kept by AppSettings.
     */
    public static String getDeviceName() {
        return AppSettings.getDeviceName();
    }

    public static int getDiscountRoundMode() {
        return PrefStore.getInt("discountRoundMode", 0);
    }

    public static int getDisplayScaleMode() {
        return PrefStore.getInt("displayScaleMode", 0);
    }

    public static int getFunctionIndex() {
        return PrefStore.getInt("functionIndex", 0);
    }

    /**
     * Returns an empty string, not null, when unset and after clearDeviceInfo.
     */
    public static String getKeyboardPort() {
        return PrefStore.get("keyboardPort", "");
    }

    public static int getKitchenFontSize() {
        return PrefStore.getInt("kitchenFontSize", 0);
    }

    /**
     * Returns 40 characters when unset, against 30 for getKitchenSmallFontChars;
     * setKitchenLargeFontChars writes this key.
     */
    public static int getKitchenLargeFontChars() {
        return PrefStore.getInt("kitchenLargeFontChars", 40);
    }

    public static int getKitchenLineSpacing() {
        return PrefStore.getInt("kitchenLineSpacing", 0);
    }

    /**
     * Shares the kitchenMarginBottom key with setKitchenBottomMargin, whose name puts the words in
     * the other order.
     */
    public static int getKitchenMarginBottom() {
        return PrefStore.getInt("kitchenMarginBottom", 0);
    }

    /**
     * Shares the kitchenMarginTop key with setKitchenTopMargin.
     */
    public static int getKitchenMarginTop() {
        return PrefStore.getInt("kitchenMarginTop", 0);
    }

    /**
     * Returns null when unset.
     */
    public static String getKitchenPrintConfig() {
        return PrefStore.get("kitchenPrintConfig", null);
    }

    /**
     * Returns 2 copies when unset; setKitchenPrintCopies writes this key.
     */
    public static int getKitchenPrintCopies() {
        return PrefStore.getInt("kitchenPrintCopies", 2);
    }

    /**
     * Returns 30 when unset; setKitchenSmallFontChars writes this key.
     */
    public static int getKitchenSmallFontChars() {
        return PrefStore.getInt("kitchenSmallFontChars", 30);
    }

    public static int getKitchenTicketWidthMode() {
        return PrefStore.getInt("kitchenTicketWidthMode", 0);
    }

    /**
     * Both label offsets return 0 when unset.
     */
    public static int getLabelOffsetX() {
        return PrefStore.getInt("labelOffsetX", 0);
    }

    public static int getLabelOffsetY() {
        return PrefStore.getInt("labelOffsetY", 0);
    }

    /**
     * Returns 2 copies when unset; setLabelPrintCopies writes this key.
     */
    public static int getLabelPrintCopies() {
        return PrefStore.getInt("labelPrintCopies", 2);
    }

    /**
     * Returns density 2 when unset.
     */
    public static int getLabelPrintDensity() {
        return PrefStore.getInt("labelPrintDensity", 2);
    }

    /**
     * Reads a whole String[] through getObject, which, unlike the scalar getters, takes no
     * fallback argument.
     */
    public static String[] getLabelPrintFields() {
        return PrefStore.getObject("labelPrintFields", String[].class);
    }

    /**
     * Returns a gap of 2 when unset.
     */
    public static int getLabelPrintGap() {
        return PrefStore.getInt("labelPrintGap", 2);
    }

    public static int getLabelRowCount() {
        return PrefStore.getInt("labelRowCount", 0);
    }

    /**
     * Returns uid 0 when unset; setLabelTemplateUidType0 writes this key.
     */
    public static long getLabelTemplateUidType0() {
        return PrefStore.getLong("labelTemplateUidType0", 0L);
    }

    /**
     * Type 1 alone lives in AppSettings, as the label printing template uid;
     * setLabelTemplateUidType1 writes the same setting.
     */
    public static long getLabelTemplateUidType1() {
        return AppSettings.getLabelPrintingTemplateUid();
    }

    /**
     * Types 2, 3, 5 and 6 each pair with the setter of the same type number and return 0 when
     * unset.
     */
    public static long getLabelTemplateUidType2() {
        return PrefStore.getLong("labelTemplateUidType2", 0L);
    }

    public static long getLabelTemplateUidType3() {
        return PrefStore.getLong("labelTemplateUidType3", 0L);
    }

    public static long getLabelTemplateUidType5() {
        return PrefStore.getLong("labelTemplateUidType5", 0L);
    }

    public static long getLabelTemplateUidType6() {
        return PrefStore.getLong("labelTemplateUidType6", 0L);
    }

    /**
     * Returns zh_CN when unset.
     */
    public static String getLanguageCode() {
        return PrefStore.get("languageCode", "zh_CN");
    }

    public static int getLedBaudRate() {
        return PrefStore.getInt("ledBaudRate", 0);
    }

    /**
     * Returns an empty string when unset or after clearDeviceInfo. The serial port written by
     * setLedDisplaySerialPort is a separate key.
     */
    public static String getLedDisplayPort() {
        return PrefStore.get("ledDisplayPort", "");
    }

    public static int getOrderCallMode() {
        return PrefStore.getInt("orderCallMode", 0);
    }

    /**
     * Numbering starts at 1 when nothing is stored.
     */
    public static int getOrderNumberStart() {
        return PrefStore.getInt("orderNumberStart", 1);
    }

    /**
     * Returns -1 when unset, like getDefaultCategoryIndex, so the result is not a usable index
     * until a value is stored.
     */
    public static int getPackageLabelModeIndex() {
        return PrefStore.getInt("packageLabelModeIndex", -1);
    }

    /**
     * The width is text with its unit, such as the fallback "58mm", not a number.
     */
    public static String getPaperWidth() {
        return PrefStore.get("paperWidth", "58mm");
    }

    public static int getPointsRule() {
        return PrefStore.getInt("pointsRule", 0);
    }

    /**
     * Returns 1 when unset.
     */
    public static int getPriceDecimalMode() {
        return PrefStore.getInt("priceDecimalMode", 1);
    }

    /**
     * Returns 0 copies when unset.
     */
    public static int getPriceLabelCopies() {
        return PrefStore.getInt("priceLabelCopies", 0);
    }

    /**
     * Returns -1 when unset.
     */
    public static int getPriceLabelUnitIndex() {
        return PrefStore.getInt("priceLabelUnitIndex", -1);
    }

    /**
     * Returns 0 when unset; setPrintDelay writes this key.
     */
    public static int getPrintDelay() {
        return PrefStore.getInt("printDelay", 0);
    }

    /**
     * Reads a whole boolean[] through getObject, with no fallback argument.
     */
    public static boolean[] getPrintOptions() {
        return PrefStore.getObject("printOptions", boolean[].class);
    }

    public static int getPrinterDensity() {
        return PrefStore.getInt("printerDensity", 0);
    }

    public static int getPrinterSpeedIndex() {
        return PrefStore.getInt("printerSpeedIndex", 0);
    }

    /**
     * The value is kept as the string "0.7", so callers parse it, unlike the float
     * getCustomerDisplayScale.
     */
    public static String getProductImageScale() {
        return PrefStore.get("productImageScale", "0.7");
    }

    public static int getProductSortMode() {
        return PrefStore.getInt("productSortMode", 0);
    }

    /**
     * Returns 6 when unset.
     */
    public static int getReportDays() {
        return PrefStore.getInt("reportDays", 6);
    }

    public static int getRoundingMode() {
        return PrefStore.getInt("roundingMode", 0);
    }

    public static int getScaleBarcodeFormatIndex() {
        return PrefStore.getInt("scaleBarcodeFormatIndex", 0);
    }

    public static int getScaleBaudRate() {
        return PrefStore.getInt("scaleBaudRate", 0);
    }

    /**
     * Returns an empty string when unset.
     */
    public static String getScaleDeviceModel() {
        return PrefStore.get("scaleDeviceModel", "");
    }

    /**
     * Returns an empty string when unset or after clearDeviceInfo.
     */
    public static String getScalePort() {
        return PrefStore.get("scalePort", "");
    }

    public static int getScaleProtocol() {
        return PrefStore.getInt("scaleProtocol", 0);
    }

    /**
     * The scan type is kept by AppSettings.
     */
    public static int getScanType() {
        return AppSettings.getScanType();
    }

    /**
     * Returns an empty string when unset.
     */
    public static String getSecondScreenImage() {
        return PrefStore.get("secondScreenImage", "");
    }

    public static int getSecondScreenMode() {
        return PrefStore.getInt("secondScreenMode", 0);
    }

    /**
     * Returns 1 when unset.
     */
    public static int getSelfCheckoutMode() {
        return PrefStore.getInt("selfCheckoutMode", 1);
    }

    /**
     * Returns null when unset; setServicePort writes this key.
     */
    public static String getServicePort() {
        return PrefStore.get("servicePort", null);
    }

    public static int getStateLevelOption() {
        return PrefStore.getInt("stateLevelOption", 0);
    }

    /**
     * Returns null when unset or after clearShopInfo; setStoreCode writes this key.
     */
    public static String getStoreCode() {
        return PrefStore.get("storeCode", null);
    }

    public static int getSyncIntervalOption() {
        return PrefStore.getInt("syncIntervalOption", 0);
    }

    public static int getTableLayoutMode() {
        return PrefStore.getInt("tableLayoutMode", 0);
    }

    /**
     * Returns 1 when unset, like getTicketPrintCopyIndex.
     */
    public static int getTablePrintCopyIndex() {
        return PrefStore.getInt("tablePrintCopyIndex", 1);
    }

    public static int getTableTicketWidthMode() {
        return PrefStore.getInt("tableTicketWidthMode", 0);
    }

    /**
     * Returns null when unset; setTakeOutPlatforms writes this key.
     */
    public static String getTakeOutPlatforms() {
        return PrefStore.get("takeOutPlatforms", null);
    }

    /**
     * Returns 0 when unset; setTakeOutPrintCopies writes this key.
     */
    public static int getTakeOutPrintCopies() {
        return PrefStore.getInt("takeOutPrintCopies", 0);
    }

    public static int getTareMode() {
        return PrefStore.getInt("tareMode", 0);
    }

    /**
     * The theme color is kept by AppSettings.
     */
    public static int getThemeColor() {
        return AppSettings.getThemeColor();
    }

    /**
     * Returns 2 when unset.
     */
    public static int getTicketFontSizeIndex() {
        return PrefStore.getInt("ticketFontSizeIndex", 2);
    }

    /**
     * Returns 1 when unset.
     */
    public static int getTicketPrintCopyIndex() {
        return PrefStore.getInt("ticketPrintCopyIndex", 1);
    }

    /**
     * Returns 0 when unset; setTicketPrintMode writes this key.
     */
    public static int getTicketPrintMode() {
        return PrefStore.getInt("ticketPrintMode", 0);
    }

    /**
     * Returns /dev/ttyUSB0 when unset or after clearDeviceInfo.
     */
    public static String getUsbDevicePort() {
        return PrefStore.get("usbDevicePort", "/dev/ttyUSB0");
    }

    /**
     * Returns an empty string when unset; setUserConfig2801 writes this key.
     */
    public static String getUserConfig2801() {
        return PrefStore.get("userConfig2801", "");
    }

    public static int getVoiceVolume() {
        return PrefStore.getInt("voiceVolume", 0);
    }

    public static int getWeighUnitIndex() {
        return PrefStore.getInt("weighUnitIndex", 0);
    }

    /**
     * Returns 100 when unset; setWeightCheckThreshold writes this key.
     */
    public static int getWeightCheckThreshold() {
        return PrefStore.getInt("weightCheckThreshold", 100);
    }

    /**
     * Returns 10 when unset.
     */
    public static int getWeightPrecision() {
        return PrefStore.getInt("weightPrecision", 10);
    }

    /**
     * Returns 1 when unset.
     */
    public static int getWeightUnitMode() {
        return PrefStore.getInt("weightUnitMode", 1);
    }

    /**
     * Returns null when unset.
     */
    public static String getWxQueueId() {
        return PrefStore.get("wxQueueId", null);
    }

    /**
     * Like most flags here, this one reads false until a true value is stored.
     */
    public static boolean isAllowNegativeStock() {
        return PrefStore.getBoolean("allowNegativeStock", false);
    }

    public static boolean isAllowPartialRefund() {
        return PrefStore.getBoolean("allowPartialRefund", false);
    }

    public static boolean isAllowPriceChange() {
        return PrefStore.getBoolean("allowPriceChange", false);
    }

    public static boolean isAllowZeroPrice() {
        return PrefStore.getBoolean("allowZeroPrice", false);
    }

    public static boolean isAutoAcceptOnlineOrder() {
        return PrefStore.getBoolean("autoAcceptOnlineOrder", false);
    }

    public static boolean isAutoCashDrawer() {
        return PrefStore.getBoolean("autoCashDrawer", false);
    }

    public static boolean isAutoClearCart() {
        return PrefStore.getBoolean("autoClearCart", false);
    }

    public static boolean isAutoLockEnabled() {
        return PrefStore.getBoolean("autoLockEnabled", false);
    }

    public static boolean isAutoLoginEnabled() {
        return PrefStore.getBoolean("autoLoginEnabled", false);
    }

    public static boolean isAutoOpenCashDrawer() {
        return PrefStore.getBoolean("autoOpenCashDrawer", false);
    }

    public static boolean isAutoPrintCheckout() {
        return PrefStore.getBoolean("autoPrintCheckout", false);
    }

    public static boolean isAutoPrintKitchen() {
        return PrefStore.getBoolean("autoPrintKitchen", false);
    }

    public static boolean isAutoPrintLabel() {
        return PrefStore.getBoolean("autoPrintLabel", false);
    }

    public static boolean isAutoPrintOnlineOrder() {
        return PrefStore.getBoolean("autoPrintOnlineOrder", false);
    }

    public static boolean isAutoPrintReceipt() {
        return PrefStore.getBoolean("autoPrintReceipt", false);
    }

    public static boolean isAutoUpdateEnabled() {
        return PrefStore.getBoolean("autoUpdateEnabled", false);
    }

    public static boolean isBigFontMode() {
        return PrefStore.getBoolean("bigFontMode", false);
    }

    public static boolean isCheckoutNeedGuide() {
        return PrefStore.getBoolean("checkoutNeedGuide", false);
    }

    public static boolean isDoublePrintTicket() {
        return PrefStore.getBoolean("doublePrintTicket", false);
    }

    /**
     * Reads false until setFaceRecognitionEnabled stores true.
     */
    public static boolean isFaceRecognitionEnabled() {
        return PrefStore.getBoolean("faceRecognitionEnabled", false);
    }

    /**
     * Reads false when the key has never been written.
     */
    public static boolean isFirstIn() {
        return PrefStore.getBoolean("firstIn", false);
    }

    public static boolean isFunctionModeExtended() {
        return PrefStore.getBoolean("functionModeExtended", false);
    }

    public static boolean isHardwareCheckEnabled() {
        return PrefStore.getBoolean("hardwareCheckEnabled", false);
    }

    public static boolean isKitchenPrintCombined() {
        return PrefStore.getBoolean("kitchenPrintCombined", false);
    }

    public static boolean isKitchenPrintOrderNo() {
        return PrefStore.getBoolean("kitchenPrintOrderNo", false);
    }

    public static boolean isKitchenPrintPrice() {
        return PrefStore.getBoolean("kitchenPrintPrice", false);
    }

    public static boolean isKitchenPrintRemark() {
        return PrefStore.getBoolean("kitchenPrintRemark", false);
    }

    public static boolean isKitchenPrintTable() {
        return PrefStore.getBoolean("kitchenPrintTable", false);
    }

    /**
     * Returns true when unset, while the other kitchen print flags return false.
     */
    public static boolean isKitchenPrintTime() {
        return PrefStore.getBoolean("kitchenPrintTime", true);
    }

    /**
     * The 58 mm kitchen flag is kept by AppSettings.
     */
    public static boolean isKitchenW58() {
        return AppSettings.isW58Kitchen();
    }

    public static boolean isLabelAutoPrintEnabled() {
        return PrefStore.getBoolean("labelAutoPrintEnabled", false);
    }

    /**
     * The flag is kept by AppSettings.
     */
    public static boolean isLabelPrintBarcode() {
        return AppSettings.isLabelPrintBarcode();
    }

    public static boolean isLabelPrintEnabled() {
        return PrefStore.getBoolean("labelPrintEnabled", false);
    }

    /**
     * Kept by AppSettings; setLabelDirection writes it as value != 0.
     */
    public static boolean isLabelPrintReverse() {
        return AppSettings.isLabelReversePrint();
    }

    public static boolean isMemberCardRequired() {
        return PrefStore.getBoolean("memberCardRequired", false);
    }

    /**
     * Returns true when unset; setMemberDiscountPrompt writes this key.
     */
    public static boolean isMemberDiscountPrompt() {
        return PrefStore.getBoolean("memberDiscountPrompt", true);
    }

    public static boolean isMemberPriceEnabled() {
        return PrefStore.getBoolean("memberPriceEnabled", false);
    }

    public static boolean isOfflineModeEnabled() {
        return PrefStore.getBoolean("offlineModeEnabled", false);
    }

    public static boolean isPrintCashierName() {
        return PrefStore.getBoolean("printCashierName", false);
    }

    public static boolean isPrintCustomerAddress() {
        return PrefStore.getBoolean("printCustomerAddress", false);
    }

    public static boolean isPrintCustomerBalance() {
        return PrefStore.getBoolean("printCustomerBalance", false);
    }

    public static boolean isPrintCustomerPhone() {
        return PrefStore.getBoolean("printCustomerPhone", false);
    }

    public static boolean isPrintCustomerPoints() {
        return PrefStore.getBoolean("printCustomerPoints", false);
    }

    public static boolean isPrintDiscountDetails() {
        return PrefStore.getBoolean("printDiscountDetails", false);
    }

    public static boolean isPrintLargeFont() {
        return PrefStore.getBoolean("printLargeFont", false);
    }

    /**
     * The logo flag is kept by AppSettings, not PrefStore.
     */
    public static boolean isPrintLogo() {
        return AppSettings.isPrintLogo();
    }

    public static boolean isPrintMemberInfo() {
        return PrefStore.getBoolean("printMemberInfo", false);
    }

    public static boolean isPrintNoteEnabled() {
        return PrefStore.getBoolean("printNoteEnabled", false);
    }

    public static boolean isPrintQrCode() {
        return PrefStore.getBoolean("printQrCode", false);
    }

    public static boolean isPrintRefundTicket() {
        return PrefStore.getBoolean("printRefundTicket", false);
    }

    /**
     * Returns false when unset; setPrintShopAddress writes this key.
     */
    public static boolean isPrintShopAddress() {
        return PrefStore.getBoolean("printShopAddress", false);
    }

    /**
     * Of the three isPrintShop getters, this is the only one that returns true when unset.
     */
    public static boolean isPrintShopName() {
        return PrefStore.getBoolean("printShopName", true);
    }

    /**
     * Returns false when unset; setPrintShopPhone writes this key.
     */
    public static boolean isPrintShopPhone() {
        return PrefStore.getBoolean("printShopPhone", false);
    }

    public static boolean isPrintSignature() {
        return PrefStore.getBoolean("printSignature", false);
    }

    public static boolean isPrintSlogan() {
        return PrefStore.getBoolean("printSlogan", false);
    }

    public static boolean isPrintTicketAfterCheckout() {
        return PrefStore.getBoolean("printTicketAfterCheckout", false);
    }

    public static boolean isPrintTicketBarcode() {
        return PrefStore.getBoolean("printTicketBarcode", false);
    }

    public static boolean isPrintTicketEnabled() {
        return PrefStore.getBoolean("printTicketEnabled", false);
    }

    public static boolean isPrintTicketHeader() {
        return PrefStore.getBoolean("printTicketHeader", false);
    }

    public static boolean isPrintTicketQrcode() {
        return PrefStore.getBoolean("printTicketQrcode", false);
    }

    public static boolean isPrintTicketTail() {
        return PrefStore.getBoolean("printTicketTail", false);
    }

    public static boolean isPrintWeightDetail() {
        return PrefStore.getBoolean("printWeightDetail", false);
    }

    public static boolean isProductSyncOnline() {
        return PrefStore.getBoolean("productSyncOnline", false);
    }

    public static boolean isPromptAmountInput() {
        return PrefStore.getBoolean("promptAmountInput", false);
    }

    public static boolean isQuickCheckoutAllowed() {
        return PrefStore.getBoolean("quickCheckoutAllowed", false);
    }

    /**
     * Returns false when unset; setRequireShiftHandover writes this key.
     */
    public static boolean isRequireShiftHandover() {
        return PrefStore.getBoolean("requireShiftHandover", false);
    }

    public static boolean isReserveReminderEnabled() {
        return PrefStore.getBoolean("reserveReminderEnabled", false);
    }

    public static boolean isRoundPayment() {
        return PrefStore.getBoolean("roundPayment", false);
    }

    public static boolean isScanAddProduct() {
        return PrefStore.getBoolean("scanAddProduct", false);
    }

    /**
     * Returns false when unset; setScanToPayEnabled writes this key.
     */
    public static boolean isScanToPayEnabled() {
        return PrefStore.getBoolean("scanToPayEnabled", false);
    }

    public static boolean isSelfCheckoutEnabled() {
        return PrefStore.getBoolean("selfCheckoutEnabled", false);
    }

    /**
     * Returns true when unset, as do the clear button and hot products flags.
     */
    public static boolean isShowCategoryBar() {
        return PrefStore.getBoolean("showCategoryBar", true);
    }

    public static boolean isShowClearButton() {
        return PrefStore.getBoolean("showClearButton", true);
    }

    /**
     * A separate key from showCustomerScreen; this one reads false when unset while that one reads
     * true.
     */
    public static boolean isShowCustomerDisplay() {
        return PrefStore.getBoolean("showCustomerDisplay", false);
    }

    public static boolean isShowCustomerScreen() {
        return PrefStore.getBoolean("showCustomerScreen", true);
    }

    public static boolean isShowDeliveryStatus() {
        return PrefStore.getBoolean("showDeliveryStatus", false);
    }

    /**
     * Returns true when unset; setShowExpiryDate writes this key.
     */
    public static boolean isShowExpiryDate() {
        return PrefStore.getBoolean("showExpiryDate", true);
    }

    public static boolean isShowGuideSelection() {
        return PrefStore.getBoolean("showGuideSelection", false);
    }

    public static boolean isShowGuider() {
        return PrefStore.getBoolean("showGuider", false);
    }

    public static boolean isShowHotProducts() {
        return PrefStore.getBoolean("showHotProducts", true);
    }

    public static boolean isShowKitchenStatus() {
        return PrefStore.getBoolean("showKitchenStatus", false);
    }

    public static boolean isShowMemberEntry() {
        return PrefStore.getBoolean("showMemberEntry", true);
    }

    /**
     * Returns false when unset; setShowMemberPoints writes this key.
     */
    public static boolean isShowMemberPoints() {
        return PrefStore.getBoolean("showMemberPoints", false);
    }

    public static boolean isShowOnlineOrder() {
        return PrefStore.getBoolean("showOnlineOrder", false);
    }

    /**
     * Returns true when unset; setShowOrderNotice writes this key.
     */
    public static boolean isShowOrderNotice() {
        return PrefStore.getBoolean("showOrderNotice", true);
    }

    public static boolean isShowPendingOrders() {
        return PrefStore.getBoolean("showPendingOrders", false);
    }

    public static boolean isShowPriceTip() {
        return PrefStore.getBoolean("showPriceTip", true);
    }

    /**
     * Returns true when unset; setShowProductCode writes this key.
     */
    public static boolean isShowProductCode() {
        return PrefStore.getBoolean("showProductCode", true);
    }

    /**
     * Returns true when unset; setShowProductPrice writes this key.
     */
    public static boolean isShowProductPrice() {
        return PrefStore.getBoolean("showProductPrice", true);
    }

    /**
     * Returns true when unset; setShowProductStock writes this key.
     */
    public static boolean isShowProductStock() {
        return PrefStore.getBoolean("showProductStock", true);
    }

    public static boolean isShowProductUnit() {
        return PrefStore.getBoolean("showProductUnit", false);
    }

    public static boolean isShowPromotionHint() {
        return PrefStore.getBoolean("showPromotionHint", false);
    }

    public static boolean isShowQuickKeys() {
        return PrefStore.getBoolean("showQuickKeys", true);
    }

    public static boolean isShowRecentOrders() {
        return PrefStore.getBoolean("showRecentOrders", false);
    }

    public static boolean isShowSalesRank() {
        return PrefStore.getBoolean("showSalesRank", false);
    }

    public static boolean isShowSoldOut() {
        return PrefStore.getBoolean("showSoldOut", true);
    }

    /**
     * Returns false when unset; setShowStockQuantity writes this key.
     */
    public static boolean isShowStockQuantity() {
        return PrefStore.getBoolean("showStockQuantity", false);
    }

    /**
     * This flag and the remaining show flags down to showWelcomeScreen return true when unset,
     * except showTipInput.
     */
    public static boolean isShowStockTip() {
        return PrefStore.getBoolean("showStockTip", true);
    }

    public static boolean isShowTakeOutPanel() {
        return PrefStore.getBoolean("showTakeOutPanel", true);
    }

    public static boolean isShowTakeoutOrder() {
        return PrefStore.getBoolean("showTakeoutOrder", true);
    }

    public static boolean isShowTipInput() {
        return PrefStore.getBoolean("showTipInput", false);
    }

    public static boolean isShowWeightOnDisplay() {
        return PrefStore.getBoolean("showWeightOnDisplay", true);
    }

    public static boolean isShowWelcomeScreen() {
        return PrefStore.getBoolean("showWelcomeScreen", true);
    }

    public static boolean isSyncOnStartup() {
        return PrefStore.getBoolean("syncOnStartup", false);
    }

    public static boolean isSyncServiceEnabled() {
        return PrefStore.getBoolean("syncServiceEnabled", false);
    }

    /**
     * The 58 mm table flag is kept by AppSettings.
     */
    public static boolean isTableW58() {
        return AppSettings.isW58Table();
    }

    /**
     * Returns false when unset; setTakeOutAutoAccept writes this key.
     */
    public static boolean isTakeOutAutoAccept() {
        return PrefStore.getBoolean("takeOutAutoAccept", false);
    }

    public static boolean isTakeOutEnabled() {
        return PrefStore.getBoolean("takeOutEnabled", false);
    }

    /**
     * Returns true when unset.
     */
    public static boolean isTakeOutSoundEnabled() {
        return PrefStore.getBoolean("takeOutSoundEnabled", true);
    }

    public static boolean isTicketShowAddress() {
        return PrefStore.getBoolean("ticketShowAddress", false);
    }

    public static boolean isTicketShowBalance() {
        return PrefStore.getBoolean("ticketShowBalance", false);
    }

    public static boolean isTicketShowBarcode() {
        return PrefStore.getBoolean("ticketShowBarcode", false);
    }

    public static boolean isTicketShowCashier() {
        return PrefStore.getBoolean("ticketShowCashier", false);
    }

    public static boolean isTicketShowCustomer() {
        return PrefStore.getBoolean("ticketShowCustomer", false);
    }

    public static boolean isTicketShowDiscount() {
        return PrefStore.getBoolean("ticketShowDiscount", false);
    }

    public static boolean isTicketShowGuide() {
        return PrefStore.getBoolean("ticketShowGuide", false);
    }

    /**
     * The only ticketShow flag that returns true when unset.
     */
    public static boolean isTicketShowOrderNo() {
        return PrefStore.getBoolean("ticketShowOrderNo", true);
    }

    public static boolean isTicketShowPhone() {
        return PrefStore.getBoolean("ticketShowPhone", false);
    }

    public static boolean isTicketShowPoints() {
        return PrefStore.getBoolean("ticketShowPoints", false);
    }

    public static boolean isTicketShowSpec() {
        return PrefStore.getBoolean("ticketShowSpec", false);
    }

    public static boolean isTicketShowTable() {
        return PrefStore.getBoolean("ticketShowTable", false);
    }

    public static boolean isTicketShowTime() {
        return PrefStore.getBoolean("ticketShowTime", false);
    }

    public static boolean isTicketShowUnit() {
        return PrefStore.getBoolean("ticketShowUnit", false);
    }

    public static boolean isTouchModeEnabled() {
        return PrefStore.getBoolean("touchModeEnabled", false);
    }

    public static boolean isUserConfig8373() {
        return PrefStore.getBoolean("userConfig8373", false);
    }

    /**
     * Returns false when unset; setUserConfig9430 writes this key.
     */
    public static boolean isUserConfig9430() {
        return PrefStore.getBoolean("userConfig9430", false);
    }

    public static boolean isVoiceBroadcastEnabled() {
        return PrefStore.getBoolean("voiceBroadcastEnabled", false);
    }

    public static boolean isVoicePromptEnabled() {
        return PrefStore.getBoolean("voicePromptEnabled", false);
    }

    public static boolean isW58Label() {
        return PrefStore.getBoolean("w58Label", false);
    }

    public static boolean isWeighAutoAdd() {
        return PrefStore.getBoolean("weighAutoAdd", false);
    }

    public static boolean isWeighModeEnabled() {
        return PrefStore.getBoolean("weighModeEnabled", false);
    }

    public static boolean isWeighStableRequired() {
        return PrefStore.getBoolean("weighStableRequired", false);
    }

    /**
     * Returns false when unset; setWeightCheckEnabled writes this key.
     */
    public static boolean isWeightCheckEnabled() {
        return PrefStore.getBoolean("weightCheckEnabled", false);
    }

    /**
     * clearLoginInfo removes this value along with the password.
     */
    public static void setAccount(String value) {
        PrefStore.put("sync_account", value);
    }

    public static void setAllowDiscount(boolean value) {
        PrefStore.put("allowDiscount", value);
    }

    public static void setAllowGift(boolean value) {
        PrefStore.put("allowGift", value);
    }

    public static void setAuthFeatureEnabled(boolean value) {
        PrefStore.put("authFeatureEnabled", value);
    }

    public static void setAutoPrintAfterPay(boolean value) {
        PrefStore.put("autoPrintAfterPay", value);
    }

    public static void setBatchEnabled(boolean value) {
        PrefStore.put("batchEnabled", value);
    }

    public static void setBatchPrefix(String value) {
        PrefStore.put("batchPrefix", value);
    }

    public static void setCardPaymentEnabled(boolean value) {
        PrefStore.put("cardPaymentEnabled", value);
    }

    public static void setCardPaymentType(int value) {
        PrefStore.put("cardPaymentType", value);
    }

    /**
     * clearCashierInfo removes this value, as it does the other three cashier values.
     */
    public static void setCashierAccount(String value) {
        PrefStore.put("cashierAccount", value);
    }

    public static void setCashierName(String value) {
        PrefStore.put("cashierName", value);
    }

    public static void setCashierPassword(String value) {
        PrefStore.put("cashierPassword", value);
    }

    public static void setCashierUid(String value) {
        PrefStore.put("cashierUid", value);
    }

    public static void setCouponEnabled(boolean value) {
        PrefStore.put("couponEnabled", value);
    }

    public static void setCouponPrefix(String value) {
        PrefStore.put("couponPrefix", value);
    }

    public static void setCustomerDisplayAddress(String value) {
        PrefStore.put("customerDisplayAddress", value);
    }

    public static void setCustomerDisplayDevice(String value) {
        PrefStore.put("customerDisplayDevice", value);
    }

    public static void setCustomerDisplayFullScreen(boolean value) {
        PrefStore.put("customerDisplayFullScreen", value);
    }

    public static void setCustomerDisplayImage(String value) {
        PrefStore.put("customerDisplayImage", value);
    }

    public static void setCustomerDisplayIndex(int value) {
        PrefStore.put("customerDisplayIndex", value);
    }

    public static void setCustomerDisplayMode(int value) {
        PrefStore.put("customerDisplayMode", value);
    }

    public static void setCustomerDisplayPortNumber(String value) {
        PrefStore.put("customerDisplayPortNumber", value);
    }

    public static void setCustomerDisplayShowItems(boolean value) {
        PrefStore.put("customerDisplayShowItems", value);
    }

    public static void setCustomerDisplayShowPrice(boolean value) {
        PrefStore.put("customerDisplayShowPrice", value);
    }

    public static void setCustomerDisplayShowTotal(boolean value) {
        PrefStore.put("customerDisplayShowTotal", value);
    }

    public static void setCustomerDisplayText(String value) {
        PrefStore.put("customerDisplayText", value);
    }

    public static void setCustomerDisplayTitle(String value) {
        PrefStore.put("customerDisplayTitle", value);
    }

    public static void setCustomerDisplayVideo(String value) {
        PrefStore.put("customerDisplayVideo", value);
    }

    public static void setDefaultPayMethodIndex(int value) {
        PrefStore.put("defaultPayMethodIndex", value);
    }

    public static void setDiscountMode(int value) {
        PrefStore.put("discountMode", value);
    }

    public static void setExpiryCheckEnabled(boolean value) {
        PrefStore.put("expiryCheckEnabled", value);
    }

    public static void setFaceCheckinEnabled(boolean value) {
        PrefStore.put("faceCheckinEnabled", value);
    }

    /**
     * Writes the flag that isFaceRecognitionEnabled reads.
     */
    public static void setFaceRecognitionEnabled(boolean value) {
        PrefStore.put("faceRecognitionEnabled", value);
    }

    public static void setFarewellText(String value) {
        PrefStore.put("farewellText", value);
    }

    public static void setFullScreenMode(boolean value) {
        PrefStore.put("fullScreenMode", value);
    }

    public static void setGiftLimit(int value) {
        PrefStore.put("giftLimit", value);
    }

    public static void setGuideCode(String value) {
        PrefStore.put("guideCode", value);
    }

    public static void setGuideRequired(boolean value) {
        PrefStore.put("guideRequired", value);
    }

    public static void setHandoverPrintPayments(boolean value) {
        PrefStore.put("handoverPrintPayments", value);
    }

    public static void setHandoverPrintProducts(boolean value) {
        PrefStore.put("handoverPrintProducts", value);
    }

    public static void setHandoverPrintRefunds(boolean value) {
        PrefStore.put("handoverPrintRefunds", value);
    }

    public static void setHandoverPrintSales(boolean value) {
        PrefStore.put("handoverPrintSales", value);
    }

    public static void setHideZeroStock(boolean value) {
        PrefStore.put("hideZeroStock", value);
    }

    public static void setKdsAddress(String value) {
        PrefStore.put("kdsAddress", value);
    }

    public static void setKdsEnabled(boolean value) {
        PrefStore.put("kdsEnabled", value);
    }

    public static void setKdsName(String value) {
        PrefStore.put("kdsName", value);
    }

    public static void setKdsPort(String value) {
        PrefStore.put("kdsPort", value);
    }

    public static void setKitchenAutoCut(boolean value) {
        PrefStore.put("kitchenAutoCut", value);
    }

    /**
     * The key is kitchen_beep, which is not built from the method name.
     */
    public static void setKitchenBeepEnabled(boolean value) {
        PrefStore.put("kitchen_beep", value);
    }

    /**
     * Writes the key that getKitchenMarginBottom reads.
     */
    public static void setKitchenBottomMargin(int value) {
        PrefStore.put("kitchenMarginBottom", value);
    }

    public static void setKitchenFontStyle(int value) {
        PrefStore.put("kitchenFontStyle", value);
    }

    /**
     * getKitchenLargeFontChars reads this key and returns 40 when it is unset.
     */
    public static void setKitchenLargeFontChars(int value) {
        PrefStore.put("kitchenLargeFontChars", value);
    }

    public static void setKitchenLineChars(int value) {
        PrefStore.put("kitchenLineChars", value);
    }

    /**
     * getKitchenPrintCopies reads this key and returns 2 when it is unset.
     */
    public static void setKitchenPrintCopies(int value) {
        PrefStore.put("kitchenPrintCopies", value);
    }

    public static void setKitchenPrintEnabled(boolean value) {
        PrefStore.put("kitchenPrintEnabled", value);
    }

    /**
     * getKitchenSmallFontChars reads this key and returns 30 when it is unset.
     */
    public static void setKitchenSmallFontChars(int value) {
        PrefStore.put("kitchenSmallFontChars", value);
    }

    /**
     * Writes the key that getKitchenMarginTop reads.
     */
    public static void setKitchenTopMargin(int value) {
        PrefStore.put("kitchenMarginTop", value);
    }

    /**
     * Any non-zero value turns reverse printing on: 0 stores false, while 1 or -1 store true.
     * isLabelPrintReverse reads the result back through AppSettings.
     */
    public static void setLabelDirection(int value) {
        AppSettings.setLabelReversePrint(value != 0);
    }

    public static void setLabelFooter(String value) {
        PrefStore.put("labelFooter", value);
    }

    public static void setLabelPaperType(int value) {
        PrefStore.put("labelPaperType", value);
    }

    /**
     * getLabelPrintCopies reads this key and returns 2 when it is unset.
     */
    public static void setLabelPrintCopies(int value) {
        PrefStore.put("labelPrintCopies", value);
    }

    /**
     * clearPrinterInfo removes this value.
     */
    public static void setLabelPrinterAddress(String value) {
        PrefStore.put("labelPrinterAddress", value);
    }

    public static void setLabelPrinterEnabled(boolean value) {
        PrefStore.put("labelPrinterEnabled", value);
    }

    /**
     * clearPrinterInfo removes this value.
     */
    public static void setLabelPrinterSerialPort(String value) {
        PrefStore.put("labelPrinterSerialPort", value);
    }

    public static void setLabelShowBorder(boolean value) {
        PrefStore.put("labelShowBorder", value);
    }

    /**
     * getLabelTemplateUidType0 reads this key.
     */
    public static void setLabelTemplateUidType0(long value) {
        PrefStore.put("labelTemplateUidType0", value);
    }

    /**
     * Goes to AppSettings, where getLabelTemplateUidType1 reads it.
     */
    public static void setLabelTemplateUidType1(long value) {
        AppSettings.setLabelPrintingTemplateUid(value);
    }

    /**
     * Types 2, 3, 5 and 6 below write the keys their getters read.
     */
    public static void setLabelTemplateUidType2(long value) {
        PrefStore.put("labelTemplateUidType2", value);
    }

    public static void setLabelTemplateUidType3(long value) {
        PrefStore.put("labelTemplateUidType3", value);
    }

    public static void setLabelTemplateUidType5(long value) {
        PrefStore.put("labelTemplateUidType5", value);
    }

    public static void setLabelTemplateUidType6(long value) {
        PrefStore.put("labelTemplateUidType6", value);
    }

    public static void setLabelTitle(String value) {
        PrefStore.put("labelTitle", value);
    }

    public static void setLastCategoryCode(String value) {
        PrefStore.put("lastCategoryCode", value);
    }

    /**
     * clearClerkInfo removes this value.
     */
    public static void setLastClerkName(String value) {
        PrefStore.put("lastClerkName", value);
    }

    /**
     * The uid is stored as an int; clearClerkInfo removes it.
     */
    public static void setLastClerkUid(int value) {
        PrefStore.put("lastClerkUid", value);
    }

    public static void setLastMemberPhone(String value) {
        PrefStore.put("lastMemberPhone", value);
    }

    public static void setLastMemberUid(String value) {
        PrefStore.put("lastMemberUid", value);
    }

    public static void setLastOrderNo(String value) {
        PrefStore.put("lastOrderNo", value);
    }

    /**
     * clearSyncTimes removes this value.
     */
    public static void setLastProductSyncDateTime(String value) {
        PrefStore.put("lastProductSyncDateTime", value);
    }

    public static void setLastSearchKeyword(String value) {
        PrefStore.put("lastSearchKeyword", value);
    }

    /**
     * Both clearSyncState and clearSyncTimes remove this value.
     */
    public static void setLastSyncDateTime(String value) {
        PrefStore.put("lastSyncDateTime", value);
    }

    /**
     * clearDeviceInfo removes this value.
     */
    public static void setLedDisplaySerialPort(String value) {
        PrefStore.put("ledDisplaySerialPort", value);
    }

    /**
     * clearLoginInfo removes this value.
     */
    public static void setLoginAccountIndex(int value) {
        PrefStore.put("loginAccountIndex", value);
    }

    /**
     * clearLoginInfo removes this value.
     */
    public static void setLoginShopIndex(int value) {
        PrefStore.put("loginShopIndex", value);
    }

    public static void setMemberCardCode(String value) {
        PrefStore.put("memberCardCode", value);
    }

    public static void setMemberCardEnabled(boolean value) {
        PrefStore.put("memberCardEnabled", value);
    }

    public static void setMemberCardSector(int value) {
        PrefStore.put("memberCardSector", value);
    }

    public static void setMemberCardType(int value) {
        PrefStore.put("memberCardType", value);
    }

    /**
     * isMemberDiscountPrompt reads this key and returns true when it is unset.
     */
    public static void setMemberDiscountPrompt(boolean value) {
        PrefStore.put("memberDiscountPrompt", value);
    }

    public static void setMemberLevelName(String value) {
        PrefStore.put("memberLevelName", value);
    }

    /**
     * Each menu name gets its own key: the name "report" gives menuVisible_report, and a null name
     * gives menuVisible_null through Java string concatenation.
     */
    public static void setMenuVisible(String name, boolean value) {
        PrefStore.put("menuVisible_" + name, value);
    }

    public static void setMultiUnitEnabled(boolean value) {
        PrefStore.put("multiUnitEnabled", value);
    }

    /**
     * clearSyncState removes this value.
     */
    public static void setNeedFullSync(boolean value) {
        PrefStore.put("needFullSync", value);
    }

    public static void setOnlineOrderEnabled(boolean value) {
        PrefStore.put("onlineOrderEnabled", value);
    }

    public static void setOpenDrawerOnCash(boolean value) {
        PrefStore.put("openDrawerOnCash", value);
    }

    public static void setOrderNoticeMode(int value) {
        PrefStore.put("orderNoticeMode", value);
    }

    /**
     * clearLoginInfo removes this value together with the account.
     */
    public static void setPassword(String value) {
        PrefStore.put("sync_password", value);
    }

    public static void setPaymentEnabled(boolean value) {
        PrefStore.put("paymentEnabled", value);
    }

    public static void setPieceFormatEnabled(boolean value) {
        PrefStore.put("pieceFormatEnabled", value);
    }

    public static void setPointsExchangeMode(int value) {
        PrefStore.put("pointsExchangeMode", value);
    }

    public static void setPrintCategoryName(boolean value) {
        PrefStore.put("printCategoryName", value);
    }

    public static void setPrintCombinedProducts(boolean value) {
        PrefStore.put("printCombinedProducts", value);
    }

    /**
     * getPrintDelay reads this key.
     */
    public static void setPrintDelay(int value) {
        PrefStore.put("printDelay", value);
    }

    public static void setPrintProductBarcode(boolean value) {
        PrefStore.put("printProductBarcode", value);
    }

    public static void setPrintProductPinyin(boolean value) {
        PrefStore.put("printProductPinyin", value);
    }

    public static void setPrintProductSpec(boolean value) {
        PrefStore.put("printProductSpec", value);
    }

    public static void setPrintProductUnit(boolean value) {
        PrefStore.put("printProductUnit", value);
    }

    /**
     * isPrintShopAddress reads this key.
     */
    public static void setPrintShopAddress(boolean value) {
        PrefStore.put("printShopAddress", value);
    }

    public static void setPrintShopLogo(boolean value) {
        PrefStore.put("printShopLogo", value);
    }

    /**
     * isPrintShopPhone reads this key.
     */
    public static void setPrintShopPhone(boolean value) {
        PrefStore.put("printShopPhone", value);
    }

    public static void setPrintShopQrCode(boolean value) {
        PrefStore.put("printShopQrCode", value);
    }

    public static void setPrintShopSlogan(boolean value) {
        PrefStore.put("printShopSlogan", value);
    }

    /**
     * clearPrinterInfo removes this value.
     */
    public static void setPrinterIp(String value) {
        PrefStore.put("printer_ip_info", value);
    }

    /**
     * clearPrinterInfo removes this value.
     */
    public static void setPrinterName(String value) {
        PrefStore.put("printerName", value);
    }

    /**
     * clearPrinterInfo removes this value.
     */
    public static void setPrinterSerialPort(String value) {
        PrefStore.put("printerSerialPort", value);
    }

    public static void setPromotionText(String value) {
        PrefStore.put("promotionText", value);
    }

    public static void setQuickCheckoutColumns(int value) {
        PrefStore.put("quickCheckoutColumns", value);
    }

    public static void setQuickCheckoutEnabled(boolean value) {
        PrefStore.put("quickCheckoutEnabled", value);
    }

    public static void setQuickCheckoutRows(int value) {
        PrefStore.put("quickCheckoutRows", value);
    }

    public static void setReceiptFooter(String value) {
        PrefStore.put("receiptFooter", value);
    }

    public static void setReceiptHeader(String value) {
        PrefStore.put("receiptHeader", value);
    }

    public static void setReceiptType(String value) {
        PrefStore.put("receiptType", value);
    }

    public static void setRecentMemberInfo(String value) {
        PrefStore.put("recentMemberInfo", value);
    }

    /**
     * clearRecognitionInfo removes this value.
     */
    public static void setRecognitionAutoAdd(boolean value) {
        PrefStore.put("recognitionAutoAdd", value);
    }

    /**
     * clearRecognitionInfo removes this value.
     */
    public static void setRecognitionEnabled(boolean value) {
        PrefStore.put("recognitionEnabled", value);
    }

    /**
     * Goes to AppSettings rather than PrefStore.
     */
    public static void setRecognitionMode(String value) {
        AppSettings.setRecognitionModeValue(value);
    }

    /**
     * clearLoginInfo removes this value.
     */
    public static void setRememberPassword(boolean value) {
        PrefStore.put("rememberPassword", value);
    }

    /**
     * isRequireShiftHandover reads this key.
     */
    public static void setRequireShiftHandover(boolean value) {
        PrefStore.put("requireShiftHandover", value);
    }

    public static void setReserveEnabled(boolean value) {
        PrefStore.put("reserveEnabled", value);
    }

    public static void setReservePrintEnabled(boolean value) {
        PrefStore.put("reservePrintEnabled", value);
    }

    public static void setReserveRemindMinutes(int value) {
        PrefStore.put("reserveRemindMinutes", value);
    }

    public static void setRoundTotal(boolean value) {
        PrefStore.put("roundTotal", value);
    }

    public static void setScaleAutoTare(boolean value) {
        PrefStore.put("scaleAutoTare", value);
    }

    public static void setScaleDecimalDigits(int value) {
        PrefStore.put("scaleDecimalDigits", value);
    }

    /**
     * clearDeviceInfo removes this value.
     */
    public static void setScaleModel(String value) {
        PrefStore.put("scaleModel", value);
    }

    public static void setScaleStableCheck(boolean value) {
        PrefStore.put("scaleStableCheck", value);
    }

    public static void setScaleUnitIndex(int value) {
        PrefStore.put("scaleUnitIndex", value);
    }

    /**
     * isScanToPayEnabled reads this key.
     */
    public static void setScanToPayEnabled(boolean value) {
        PrefStore.put("scanToPayEnabled", value);
    }

    public static void setScanToPayMode(int value) {
        PrefStore.put("scanToPayMode", value);
    }

    public static void setSecondScreenEnabled(boolean value) {
        PrefStore.put("secondScreenEnabled", value);
    }

    public static void setSecondScreenType(int value) {
        PrefStore.put("secondScreenType", value);
    }

    public static void setSelectedAreaIndex(int value) {
        PrefStore.put("selectedAreaIndex", value);
    }

    /**
     * Stored as text: 3 becomes "3", and null is passed on as null, so the key never holds an int.
     */
    public static void setSelectedDisplayType(Integer value) {
        PrefStore.put("selectedDisplayType", value == null ? null : value.toString());
    }

    /**
     * Uses the same string form as setSelectedDisplayType.
     */
    public static void setSelectedPrinterType(Integer value) {
        PrefStore.put("selectedPrinterType", value == null ? null : value.toString());
    }

    /**
     * Uses the same string form as setSelectedDisplayType.
     */
    public static void setSelectedScaleType(Integer value) {
        PrefStore.put("selectedScaleType", value == null ? null : value.toString());
    }

    public static void setSelfPickupEnabled(boolean value) {
        PrefStore.put("selfPickupEnabled", value);
    }

    public static void setSelfPickupMode(int value) {
        PrefStore.put("selfPickupMode", value);
    }

    public static void setSerialNumberEnabled(boolean value) {
        PrefStore.put("serialNumberEnabled", value);
    }

    public static void setSerialNumberRequired(boolean value) {
        PrefStore.put("serialNumberRequired", value);
    }

    /**
     * The address goes to PrefStore while setServerPort goes to AppSettings, so the two values
     * live in different stores.
     */
    public static void setServerAddress(String value) {
        PrefStore.put("serverAddress", value);
    }

    public static void setServerPort(String value) {
        AppSettings.setServerPort(value);
    }

    /**
     * getServicePort reads this key.
     */
    public static void setServicePort(String value) {
        PrefStore.put("servicePort", value);
    }

    public static void setShiftAutoPrint(boolean value) {
        PrefStore.put("shiftAutoPrint", value);
    }

    /**
     * The shop name goes to AppSettings, not PrefStore.
     */
    public static void setShopName(String value) {
        AppSettings.setShopName(value);
    }

    public static void setShowCategory(boolean value) {
        PrefStore.put("showCategory", value);
    }

    public static void setShowChangeDialog(boolean value) {
        PrefStore.put("showChangeDialog", value);
    }

    /**
     * isShowExpiryDate reads this key and returns true when it is unset.
     */
    public static void setShowExpiryDate(boolean value) {
        PrefStore.put("showExpiryDate", value);
    }

    public static void setShowGuideCode(boolean value) {
        PrefStore.put("showGuideCode", value);
    }

    public static void setShowGuideList(boolean value) {
        PrefStore.put("showGuideList", value);
    }

    public static void setShowGuideName(boolean value) {
        PrefStore.put("showGuideName", value);
    }

    public static void setShowKeyboard(boolean value) {
        PrefStore.put("showKeyboard", value);
    }

    public static void setShowMemberBalance(boolean value) {
        PrefStore.put("showMemberBalance", value);
    }

    public static void setShowMemberDialog(boolean value) {
        PrefStore.put("showMemberDialog", value);
    }

    public static void setShowMemberLevel(boolean value) {
        PrefStore.put("showMemberLevel", value);
    }

    public static void setShowMemberPhone(boolean value) {
        PrefStore.put("showMemberPhone", value);
    }

    /**
     * isShowMemberPoints reads this key.
     */
    public static void setShowMemberPoints(boolean value) {
        PrefStore.put("showMemberPoints", value);
    }

    /**
     * isShowOrderNotice reads this key.
     */
    public static void setShowOrderNotice(boolean value) {
        PrefStore.put("showOrderNotice", value);
    }

    public static void setShowProductAttributes(boolean value) {
        PrefStore.put("showProductAttributes", value);
    }

    /**
     * isShowProductCode reads this key.
     */
    public static void setShowProductCode(boolean value) {
        PrefStore.put("showProductCode", value);
    }

    public static void setShowProductImage(boolean value) {
        PrefStore.put("showProductImage", value);
    }

    public static void setShowProductName(boolean value) {
        PrefStore.put("showProductName", value);
    }

    /**
     * isShowProductPrice reads this key.
     */
    public static void setShowProductPrice(boolean value) {
        PrefStore.put("showProductPrice", value);
    }

    /**
     * isShowProductStock reads this key.
     */
    public static void setShowProductStock(boolean value) {
        PrefStore.put("showProductStock", value);
    }

    public static void setShowProductionDate(boolean value) {
        PrefStore.put("showProductionDate", value);
    }

    public static void setShowPromotion(boolean value) {
        PrefStore.put("showPromotion", value);
    }

    public static void setShowSearchBar(boolean value) {
        PrefStore.put("showSearchBar", value);
    }

    public static void setShowShelfLife(boolean value) {
        PrefStore.put("showShelfLife", value);
    }

    /**
     * isShowStockQuantity reads this key.
     */
    public static void setShowStockQuantity(boolean value) {
        PrefStore.put("showStockQuantity", value);
    }

    public static void setShowStockWarning(boolean value) {
        PrefStore.put("showStockWarning", value);
    }

    public static void setShowTakeOutBadge(boolean value) {
        PrefStore.put("showTakeOutBadge", value);
    }

    public static void setShowTakeOutSound(boolean value) {
        PrefStore.put("showTakeOutSound", value);
    }

    public static void setShowUnitPrice(boolean value) {
        PrefStore.put("showUnitPrice", value);
    }

    public static void setStockCheckEnabled(boolean value) {
        PrefStore.put("stockCheckEnabled", value);
    }

    public static void setStockCheckStrict(boolean value) {
        PrefStore.put("stockCheckStrict", value);
    }

    /**
     * getStoreCode reads this key, and clearShopInfo removes it.
     */
    public static void setStoreCode(String value) {
        PrefStore.put("storeCode", value);
    }

    /**
     * clearSyncState removes this value.
     */
    public static void setSyncToken(String value) {
        PrefStore.put("syncToken", value);
    }

    public static void setTableAutoClear(boolean value) {
        PrefStore.put("tableAutoClear", value);
    }

    public static void setTableLockEnabled(boolean value) {
        PrefStore.put("tableLockEnabled", value);
    }

    public static void setTableMergeEnabled(boolean value) {
        PrefStore.put("tableMergeEnabled", value);
    }

    public static void setTableShowAmount(boolean value) {
        PrefStore.put("tableShowAmount", value);
    }

    public static void setTableShowEmpty(boolean value) {
        PrefStore.put("tableShowEmpty", value);
    }

    public static void setTableShowPeople(boolean value) {
        PrefStore.put("tableShowPeople", value);
    }

    public static void setTableShowTime(boolean value) {
        PrefStore.put("tableShowTime", value);
    }

    public static void setTableSortMode(int value) {
        PrefStore.put("tableSortMode", value);
    }

    public static void setTableTimerEnabled(boolean value) {
        PrefStore.put("tableTimerEnabled", value);
    }

    /**
     * isTakeOutAutoAccept reads this key.
     */
    public static void setTakeOutAutoAccept(boolean value) {
        PrefStore.put("takeOutAutoAccept", value);
    }

    public static void setTakeOutAutoDeliver(boolean value) {
        PrefStore.put("takeOutAutoDeliver", value);
    }

    public static void setTakeOutAutoPrint(boolean value) {
        PrefStore.put("takeOutAutoPrint", value);
    }

    /**
     * getTakeOutPlatforms reads this key.
     */
    public static void setTakeOutPlatforms(String value) {
        PrefStore.put("takeOutPlatforms", value);
    }

    /**
     * getTakeOutPrintCopies reads this key.
     */
    public static void setTakeOutPrintCopies(int value) {
        PrefStore.put("takeOutPrintCopies", value);
    }

    public static void setTakeOutPrintEnabled(boolean value) {
        PrefStore.put("takeOutPrintEnabled", value);
    }

    public static void setTakeOutShopId(String value) {
        PrefStore.put("takeOutShopId", value);
    }

    public static void setTicketFooterImage(String value) {
        PrefStore.put("ticketFooterImage", value);
    }

    /**
     * getTicketPrintMode reads this key.
     */
    public static void setTicketPrintMode(int value) {
        PrefStore.put("ticketPrintMode", value);
    }

    /**
     * clearShopInfo removes this value.
     */
    public static void setTrainingMode(boolean value) {
        PrefStore.put("trainingMode", value);
    }

    /**
     * clearPrinterInfo removes this value.
     */
    public static void setUseSerialPrinter(boolean value) {
        PrefStore.put("useSerialPrinter", value);
    }

    public static void setUseSound(boolean value) {
        PrefStore.put("useSound", value);
    }

    public static void setUseWebSocket(boolean value) {
        PrefStore.put("useWebSocket", value);
    }

    public static void setUserConfig1326(boolean value) {
        PrefStore.put("userConfig1326", value);
    }

    public static void setUserConfig1336(boolean value) {
        PrefStore.put("userConfig1336", value);
    }

    public static void setUserConfig1341(boolean value) {
        PrefStore.put("userConfig1341", value);
    }

    /**
     * getUserConfig2801 reads this key and returns an empty string when it is unset.
     */
    public static void setUserConfig2801(String value) {
        PrefStore.put("userConfig2801", value);
    }

    /**
     * isUserConfig9430 reads this key.
     */
    public static void setUserConfig9430(boolean value) {
        PrefStore.put("userConfig9430", value);
    }

    public static void setVoiceAnnouncement(String value) {
        PrefStore.put("voiceAnnouncement", value);
    }

    /**
     * isWeightCheckEnabled reads this key.
     */
    public static void setWeightCheckEnabled(boolean value) {
        PrefStore.put("weightCheckEnabled", value);
    }

    /**
     * getWeightCheckThreshold reads this key and returns 100 when it is unset.
     */
    public static void setWeightCheckThreshold(int value) {
        PrefStore.put("weightCheckThreshold", value);
    }

    public static void setWelcomeText(String value) {
        PrefStore.put("welcomeText", value);
    }
}
