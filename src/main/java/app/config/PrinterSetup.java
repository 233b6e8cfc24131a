/*
 * Connects the printing layer to the app's state. syncUsbDevices builds RamStatic.usbInfos from
 * the saved and the currently attached USB printers. initPrinterGlobals copies account data,
 * paths, settings and device flags into static AppConfig fields, installs one set of anonymous
 * callbacks on AppLogHolder, and registers attached USB printers that already have permission.
 * Both methods do their full work only when RamStatic.valririoAccount is non-null and isCorrect()
 * passes. Run syncUsbDevices first, because AppConfig.usbInfos keeps whatever list reference
 * RamStatic.usbInfos holds when initPrinterGlobals runs.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AppointmentPrintJob;
import cn.valririo.www.hardware.printer.oject.AppointmentPrinter;
import cn.valririo.www.hardware.printer.oject.BuyPassPrinter;
import cn.valririo.www.hardware.printer.oject.CardRechargeReceipt;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrinter;
import cn.valririo.www.hardware.printer.oject.CashIncomeExpenseJob;
import cn.valririo.www.hardware.printer.oject.CheckoutReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.CouponPrintJob;
import cn.valririo.www.hardware.printer.oject.CouponPrinter;
import cn.valririo.www.hardware.printer.oject.CouponPrinter2;
import cn.valririo.www.hardware.printer.oject.CustomerRechargePrinter;
import cn.valririo.www.hardware.printer.oject.CustomerServiceRecordPrinter;
import cn.valririo.www.hardware.printer.oject.DeliveryPrintJob;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.hardware.printer.oject.DepositTaskPrinter;
import cn.valririo.www.hardware.printer.oject.DiscardReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ExchangeTableReceipt;
import cn.valririo.www.hardware.printer.oject.FoodPickNumberReceipt;
import cn.valririo.www.hardware.printer.oject.GiftPackageReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.GlobalCountPrinter;
import cn.valririo.www.hardware.printer.oject.FenleVexJob;
import cn.valririo.www.hardware.printer.oject.IcbcTicketPrinter;
import cn.valririo.www.hardware.printer.oject.JobPrintLines;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.LabelTemplatePrinter;
import cn.valririo.www.hardware.printer.oject.MemberCardPrinter;
import cn.valririo.www.hardware.printer.oject.NotificationPrintJob;
import cn.valririo.www.hardware.printer.oject.OutboundReceipt;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrinter;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.hardware.printer.oject.PetProtocolJob;
import cn.valririo.www.hardware.printer.oject.PlainTextPrinter;
import cn.valririo.www.hardware.printer.oject.PointExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.PrepaidCardReceipt;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.hardware.printer.oject.PrinterTestWithLayout;
import cn.valririo.www.hardware.printer.oject.ProduceReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ProductDiscardPrinter;
import cn.valririo.www.hardware.printer.oject.ProductFlowJob;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter2;
import cn.valririo.www.hardware.printer.oject.ProductOutputPrinter;
import cn.valririo.www.hardware.printer.oject.ProductReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ProductSummaryPrintJob;
import cn.valririo.www.hardware.printer.oject.QrProductPrinter;
import cn.valririo.www.hardware.printer.oject.QueueNumberReceipt;
import cn.valririo.www.hardware.printer.oject.ReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.RequestSlipPrinter;
import cn.valririo.www.hardware.printer.oject.RestaurantReceiptJob;
import cn.valririo.www.hardware.printer.oject.RestaurantReceiptRouter;
import cn.valririo.www.hardware.printer.oject.ReturnReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.SaleProductPrinter;
import cn.valririo.www.hardware.printer.oject.SaleReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.SaleSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.SelfServiceReceipt;
import cn.valririo.www.hardware.printer.oject.SeparateProductPrinter;
import cn.valririo.www.hardware.printer.oject.ShiftReportPrinter;
import cn.valririo.www.hardware.printer.oject.StockFlowPrinter;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.hardware.printer.oject.StockOutputPrinter;
import cn.valririo.www.hardware.printer.oject.StockRequestPrintJob;
import cn.valririo.www.hardware.printer.oject.StockRequestReceipt;
import cn.valririo.www.hardware.printer.oject.SummaryReportPrinter;
import cn.valririo.www.hardware.printer.oject.TableChangeReceipt;
import cn.valririo.www.hardware.printer.oject.TableQrReceipt;
import cn.valririo.www.hardware.printer.oject.TestPrinter;
import cn.valririo.www.hardware.printer.oject.TestReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.TextPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintDispatcher;
import cn.valririo.www.hardware.printer.oject.TicketPrintTemplate;
import cn.valririo.www.hardware.printer.oject.TicketTemplatePrinter;
import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ScreenUtil;
import cn.valririo.www.util.TextUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import printer.AbstractEscPrinter;
import printer.AdyenReceiptPrinter;
import printer.BusinessPeriodPrintJob;
import printer.CustomerReceiptPrinter;
import printer.DeliveryTimeChangeReceipt;
import printer.OrderRemarkChangeReceipt;
import printer.PreparationReminderReceipt;
import printer.PriceLabelPrinter;
import printer.PrinterDevice;
import printer.ProductListPrinter;
import printer.ProductSaleStatisticsPrinter;
import printer.PromotionReportPrinter;
import printer.RfidBluetoothLabelPrinter;
import printer.SupportPrintType;
import printer.TextLayout;
import printer.WaimaiLowIncomeReceipt;

import printjob.MemberReceiptJob;
import printjob.OrderSummaryJob;
import printjob.PickupReceiptJob;
import printjob.RefundReceiptJob;
import printjob.ShippingReceiptJob;

import api.ApiConfig;
import app.executor.TaskExecutor;

import image.DitherEncoder;
import image.GrayConverter;

import app.track.DataTrackReporter;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import java.util.ArrayList;
import java.util.List;

import app.hang.AppLogHolder;
import app.hang.BarcodeGenerator;
import app.hang.BitmapProcessor;
import app.hang.ByteFormatter;
import app.hang.ErrorReporter;
import app.hang.ImageFileHandler;
import app.hang.Logger2;
import app.hang.PrinterStorage;

import app.db.tables.BleDeviceExtTable;
import app.db.tables.PrintRuleTable;
import app.db.tables.PrinterConfig;
import app.db.tables.PrinterJobTable;
import app.db.tables.ProductCategoryTable;
import app.db.tables.TemplateTable;

import app.operatelog.AppSettings;
import app.operatelog.FileStorage;
import app.operatelog.HangOrderLogger;
import usb.printer.UsbPrinterManager;

/**
 * Has only static methods and no state of its own; all results are written into RamStatic,
 * AppConfig and the static slots of AppLogHolder.
 */
public class PrinterSetup {
    /**
     * Rebuilds RamStatic.usbInfos as the saved USB printers followed by any attached ones not yet
     * saved. Without a valid account it only creates the list once, from the attached devices. For
     * example, with saved [A, B] and attached [B, C], the result is [A, B, C].
     */
    public static void syncUsbDevices() {
        // The attached devices are read first so that the same snapshot is used by both branches
        // below.
        List<SdkUsbInfo> newUsbs = ManagerApp.deviceManager.getAttachedUsbInfos();

        // The stored-configuration path runs only for a logged-in, validated account.
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            // Pending devices are inserted before the query on the next statement, so that query
            // already returns them as saved entries.
            for (SdkUsbInfo sdkUsbInfo : ManagerApp.deviceManager.getPendingUsbInfos()) {
                PrinterConfig.getInstance().insert(sdkUsbInfo);
            }

            // Passing null for both arguments takes every stored USB entry, with no filter.
            List<SdkUsbInfo> oldUsbs = PrinterConfig.getInstance().query(null, null);

            // A fresh list object is assigned, so any earlier holder of the old RamStatic.usbInfos
            // reference, such as AppConfig.usbInfos, keeps seeing the previous contents until
            // initPrinterGlobals runs again.
            RamStatic.usbInfos = new ArrayList<>();
            RamStatic.usbInfos.addAll(oldUsbs);

            if (CollectionUtil.isNotEmpty(newUsbs)) {
                if (CollectionUtil.isNotEmpty(oldUsbs)) {
                    for (SdkUsbInfo newUsb : newUsbs) {
                        // only add devices that are not saved yet
                        if (!oldUsbs.contains(newUsb)) {
                            RamStatic.usbInfos.add(newUsb);
                        }
                    }
                } else {
                    // With nothing saved, every attached device is taken as it is, with no
                    // duplicate check.
                    RamStatic.usbInfos.addAll(newUsbs);
                }
            }

        } else {
            // Without a valid account an existing list is left untouched, so devices attached
            // later are not added on this path until the list is reset to null.
            if (RamStatic.usbInfos == null) {
                RamStatic.usbInfos = new ArrayList<>();
                // The attached-device query is made again here, but the list that is added is the
                // snapshot taken at the top of the method.
                if (ManagerApp.deviceManager.getAttachedUsbInfos() != null) {
                    RamStatic.usbInfos.addAll(newUsbs);
                }
            }
        }
    }

    /**
     * Fills the static AppConfig fields from the account, settings, ConfigLoader and the build,
     * then installs the callbacks once. The fields are refreshed on every call that passes the
     * account check. The callbacks and the USB registration at the end happen only on the first
     * such call, because of the holder check further down.
     */
    public static void initPrinterGlobals() {

        // These context and Gson assignments are the only ones made before the account check, so
        // they are set even when the method returns early.
        AppConfig.context = ManagerApp.getInstance();
        AppConfig.application = AppConfig.app = AppConfig.appContext = ManagerApp.getInstance();
        AppConfig.gson = GsonUtil.getGson();

        // The templates, rules and categories are loaded only for a valid account. Otherwise the
        // method returns here, and every field below, the callbacks and the USB registration are
        // left as they were.
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            AppConfig.templates = TemplateTable.getInstance().loadTemplates();
            AppConfig.templateSettings = TemplateTable.getInstance().loadSettings();
            AppConfig.printRules = PrintRuleTable.getInstance().query(null, null);
            AppConfig.productCategories = ProductCategoryTable.instance.query(null, null);
        } else {
            return;
        }

        AppConfig.deviceUid = ManagerApp.deviceUid;
        AppConfig.userUid = AppConfig.userId = RamStatic.userUid;
        // Reaching this point means valririoAccount is non-null, because the check above returned
        // otherwise.
        AppConfig.account = RamStatic.valririoAccount.getAccount();
        AppConfig.password = RamStatic.valririoAccount.getPassword();
        AppConfig.rootPath = FileStorage.rootPath;
        AppConfig.imagePath = FileStorage.imagePath;
        AppConfig.logoDir = AppConfig.imageDir = FileStorage.printerImageDir;
        AppConfig.environment = ConfigLoader.environment;
        AppConfig.serverUrl = ApiConfig.serverUrl;
        AppConfig.backupServerUrl = ApiConfig.backupServerUrl;

        int labelWidth = AppSettings.getLabelWidth();
        // A stored width of 0 is treated as unset and becomes 8. Any other value, including a
        // negative one, is copied as it is.
        if (labelWidth == 0) {
            AppConfig.labelWidth = 8;
        } else {
            AppConfig.labelWidth = labelWidth;
        }

        String[] speeds = ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds);
        // The stored index must lie within the printer_speeds array, or the lookup throws. The
        // entry text is compared with the no_speed_limit string. A match becomes
        // Integer.MAX_VALUE, so no finite limit applies. Any other entry must parse as an integer,
        // for example "60" gives 60.
        String speedText = speeds[AppSettings.getPrintSpeedIndex()];
        if (ManagerApp.getInstance().getString(R.string.no_speed_limit).equals(speedText)) {
            AppConfig.printSpeed = Integer.MAX_VALUE;
        } else {
            AppConfig.printSpeed = Integer.parseInt(speedText);
        }

        // The ESC and TSC settings are two separate indexes into the same baud-rate array. Each
        // selected entry must be numeric, or parseInt throws and the rest of the method is
        // skipped.
        String[] baudrates = ManagerApp.getInstance().getResources().getStringArray(R.array.baudrate_values);
        int escIndex = AppSettings.getEscBaudrateIndex();
        int tscIndex = AppSettings.getTscBaudrateIndex();
        AppConfig.escBaudrate = Integer.parseInt(baudrates[escIndex]);
        // The TSC rate also feeds labelBaudRate, so the two never differ after this call.
        AppConfig.tscBaudrate = AppConfig.labelBaudRate = Integer.parseInt(baudrates[tscIndex]);

        AppConfig.deviceConfig = ManagerApp.deviceManager.getDeviceConfig();

        String deviceModel = DeviceUtil.getDeviceModel();
        // True only when the flavor equals one fixed value and the device model matches one of two
        // board names, ignoring case. The printer-status callback later reads this flag.
        AppConfig.sunmiRkDevice = ConfigLoader.flavor.equals("sunmi") && ("rk3368".equalsIgnoreCase(deviceModel) || "rk3288".equalsIgnoreCase(deviceModel));
        AppConfig.runModeIsThree = ConfigLoader.runMode == 3;
        // && binds tighter than ||, so this is true when runMode is neither 0 nor 4, or
        // kitchenMode is 0 with no kitchen display connected, or the kitchen ticket mode is 0. For
        // example, runMode 1 gives true; runMode 0 with kitchenMode 1 and ticket mode 2 gives
        // false.
        AppConfig.mainPrinterOnly = ConfigLoader.runMode != 0 && ConfigLoader.runMode != 4 || ConfigLoader.kitchenMode == 0 && !ConfigLoader.kitchenDisplayConnected || AppSettings.getKitchenTicketMode() == 0;

        AppConfig.landiDevice = ConfigLoader.embeddedMode && ConfigLoader.flavor.equals("landiERP");
        AppConfig.runModeIsOne = ConfigLoader.runMode == 1;
        AppConfig.autoCut = AppSettings.getAutoCut();
        AppConfig.beepOnPrint = AppSettings.getBeepOnPrint();

        AppConfig.combineKitchenItems = AppSettings.getCombineKitchenItems();
        AppConfig.printTableNumber = AppSettings.getPrintTableNumber();
        AppConfig.printOrderRemark = AppSettings.getPrintOrderRemark();
        AppConfig.printGuestCount = AppSettings.getPrintGuestCount();

        AppConfig.fenleVexMode = AppSettings.getFenleVexMode();
        AppConfig.fenleVexCopies = AppSettings.getFenleVexCopies();

        AppConfig.kitchenFontSize = AppSettings.getKitchenFontSize();
        AppConfig.kitchenLineSpacing = AppSettings.getKitchenLineSpacing();
        AppConfig.kitchenPrintMode = AppSettings.getKitchenPrintMode();
        AppConfig.kitchenCutMode = AppSettings.getKitchenCutMode();

        // Copy counts are read from slots 0 to 3 in this order. getPrintCopies in the holder below
        // reads the same slots, using the print key as the index.
        AppConfig.receiptCopies = AppSettings.getPrintCopies(0);
        AppConfig.kitchenCopies = AppSettings.getPrintCopies(1);
        AppConfig.labelCopies = AppSettings.getPrintCopies(2);
        AppConfig.tableCopies = AppSettings.getPrintCopies(3);

        AppConfig.kitchenTicketMode = AppSettings.getKitchenTicketMode();

        AppConfig.printLanguage = ConfigLoader.printLanguage;

        AppConfig.headerText = ConfigLoader.headerText;
        AppConfig.subHeaderText = ConfigLoader.subHeaderText;
        AppConfig.footerText = ConfigLoader.footerText;

        AppConfig.showLogo = AppConfig.logoEnabled = ConfigLoader.showLogo;
        AppConfig.showBarcode = ConfigLoader.showBarcode;

        AppConfig.showQrCode = ConfigLoader.showQrCode;
        AppConfig.showPrices = ConfigLoader.showPrices;
        AppConfig.landscape = ScreenUtil.isLandscape();
        AppConfig.showCustomer = ConfigLoader.showCustomer;
        AppConfig.showCashier = ConfigLoader.showCashier;
        AppConfig.showTable = ConfigLoader.showTable;
        AppConfig.showRemark = ConfigLoader.showRemark;
        AppConfig.showPoints = ConfigLoader.showPoints;
        AppConfig.showBalance = ConfigLoader.showBalance;
        // Only the list reference is stored. Later changes to that same list are visible here, but
        // a new list assigned by syncUsbDevices is not.
        AppConfig.usbInfos = RamStatic.usbInfos;
        AppConfig.bleDevices = RamStatic.bleDevices;
        AppConfig.printProductCode = ConfigLoader.printProductCode;
        AppConfig.printProductUnit = ConfigLoader.printProductUnit;
        AppConfig.printProductSpec = ConfigLoader.printProductSpec;
        AppConfig.printBarcode = ConfigLoader.printBarcode;
        // The stored font index is zero-based while fontSize is one-based, so index 0 becomes size
        // 1.
        AppConfig.fontSize = ConfigLoader.fontSizeIndex + 1;
        AppConfig.lineSpacing = ConfigLoader.lineSpacing;
        AppConfig.leftMargin = ConfigLoader.leftMargin;
        AppConfig.rightMargin = ConfigLoader.rightMargin;
        AppConfig.topMargin = ConfigLoader.topMargin;
        AppConfig.bottomMargin = ConfigLoader.bottomMargin;
        // The paper width is written to both names, so the two always hold the same value.
        AppConfig.paperWidth = AppConfig.receiptPaperType = ConfigLoader.paperWidth;
        AppConfig.kitchenTicketCopies = ConfigLoader.kitchenTicketCopies;
        AppConfig.kitchenIp0 = AppSettings.getKitchenPrinterIp();
        AppConfig.kitchenIp1 = AppSettings.getKitchenPrinterIp1();
        AppConfig.kitchenIp2 = AppSettings.getKitchenPrinterIp2();
        AppConfig.kitchenIp3 = AppSettings.getKitchenPrinterIp3();

        // Both names point at the same list object as RamStatic.printerImages.
        AppConfig.printerImages = AppConfig.imageList = RamStatic.printerImages;

        AppConfig.iMachineDevice = "iMachineAP02".equalsIgnoreCase(ConfigLoader.flavor);
        // True when the flavor matches any one of six fixed names, ignoring case.
        AppConfig.selfServiceFlavor = "selfRetail".equalsIgnoreCase(ConfigLoader.flavor) || "abcpSelfRetail".equalsIgnoreCase(ConfigLoader.flavor) || "zspotSelfRetail".equalsIgnoreCase(ConfigLoader.flavor) || "guoquanSelfRetail".equalsIgnoreCase(ConfigLoader.flavor) || "elc".equalsIgnoreCase(ConfigLoader.flavor) || "selfhelpH5".equalsIgnoreCase(ConfigLoader.flavor);
        AppConfig.printOrderNumber = ConfigLoader.printOrderNumber;

        // True when any one test matches: the manufacturer, API level 30 or higher combined with
        // one flavor, the model or flavor names, a flavor prefix, or
        // ConfigLoader.hasBuiltInPrinter(). The prefix test uses startsWith, so any flavor
        // beginning with that text qualifies.
        AppConfig.builtInPrinter = (android.os.Build.MANUFACTURER.equalsIgnoreCase("neostra")) || (android.os.Build.VERSION.SDK_INT >= 30 && ConfigLoader.flavor.equalsIgnoreCase("kybiopos")) || deviceModel.equalsIgnoreCase("imin") || ConfigLoader.flavor.equalsIgnoreCase("imin") || ConfigLoader.flavor.equalsIgnoreCase("yimin") || ConfigLoader.flavor.startsWith("valririoYimin") || ConfigLoader.hasBuiltInPrinter();
        // The model test is a substring match, so any model name containing that text counts.
        AppConfig.builtInLabelPrinter = deviceModel.contains("F700") || ConfigLoader.flavor.equalsIgnoreCase("ejtone");
        AppConfig.largeScreen = ScreenUtil.isLargeScreen();

        AppConfig.labelOffsetX = ConfigLoader.labelOffsetX;
        AppConfig.labelOffsetY = ConfigLoader.labelOffsetY;
        AppConfig.labelGap = ConfigLoader.labelGap;
        AppConfig.labelDirection = ConfigLoader.labelDirection;
        AppConfig.labelDensity = ConfigLoader.labelDensity;

        AppConfig.labelPrintMode = AppSettings.getLabelPrintMode();
        AppConfig.labelSpeed = AppSettings.getLabelSpeed();

        // The callbacks are installed once per process. Later calls refresh the fields above but
        // keep the first set of callbacks and skip the USB registration at the end of this method.
        if (AppConfig.holder != null){
            return;
        }

        // The callbacks below read RamStatic and AppConfig each time they are called, not when
        // they are created, so refreshed settings take effect without reinstalling them.
        AppConfig.holder = new AppLogHolder() {
            @Override
            public ArrayList<String> getFooterLines(TextLayout layout, boolean newLine) {
                ArrayList<String> data = new ArrayList<>();

                if (RamStatic.user != null) {
                    if (newLine) {
                        String address = AddressUtil.format(RamStatic.user.getAddress());
                        // An address that is null or empty after formatting is left out, and no
                        // label is printed for it.
                        if (address != null && !address.equals("")) {
                            data.addAll(layout.wrapText(ManagerApp.getInstance().getString(R.string.address) + "：" + address));
                        }
                    }

                    String tel = RamStatic.user.getTel();
                    if (tel != null && !tel.equals("")) {
                        data.addAll(layout.wrapText(ManagerApp.getInstance().getString(R.string.tel) + "：" + tel));
                    }
                }
                // The divider separates the contact lines from the closing message, so it is left
                // out when there are no contact lines.
                if (data.size() > 0) {
                    data.add(layout.dividerLine());
                }

                String welcome = ManagerApp.getInstance().getString(R.string.welcome);

                // A missing userOption counts as an empty custom message. Either way, the built-in
                // welcome string is then centered. A non-empty custom message is wrapped instead,
                // so long text spans several lines.
                String userWelcome = RamStatic.userOption == null ? "" : RamStatic.userOption.getTicketReceiptMessage();
                if (userWelcome == null || userWelcome.equals("")) {
                    data.addAll(layout.centerText(welcome));
                } else {
                    data.addAll(layout.wrapText(userWelcome));
                }
                
                return data;
            }

            @Override
            public ArrayList<String> getHeaderLines(TextLayout layout) {
                // Without a user, a centered empty string is returned, so the header keeps its
                // layout but has no text.
                if (RamStatic.user != null) {
                    return layout.centerText(RamStatic.user.getCompany());
                } else {
                    return layout.centerText("");
                }
            }

            @Override
            public @Nullable List<SupportPrintType> getOrderPrintTypes(int orderType, int printerType, int tag, long key) {
                List<SupportPrintType> data = new ArrayList<>(4);

                if (orderType == 0) {
                    // Only tag 3 keeps the caller's key. For example, tag 1 with key 42 yields
                    // FenleVexJob with key 0.
                    if (tag != 3) {
                        key = 0;
                    }

                    switch (tag) {
                        case 1:
                            data.add(new SupportPrintType(FenleVexJob.class, key));
                            break;
                        case 2:
                            data.add(new SupportPrintType(WebOrderReceipt.class, key));
                            break;
                        case 3:
                            // Printer type 1 gets the kitchen order type only. Every other printer
                            // type gets the dispatcher, table-exchange and line jobs.
                            if (printerType != 1) {
                                data.add(new SupportPrintType(TicketPrintDispatcher.class, key));
                                data.add(new SupportPrintType(ExchangeTableReceipt.class, key));
                                data.add(new SupportPrintType(JobPrintLines.class, key));
                            } else {
                                data.add(new SupportPrintType(KitchenOrder.class, key));
                            }

                            break;
                    }
                } else if (orderType == 1 || orderType == 2) {
                    // Tag 4 selects the price label job. Every other tag selects the product label
                    // job, with the key left unchanged.
                    if (tag != 4) {
                        data.add(new SupportPrintType(ProductLabelPrinter2.class, key));
                    } else {
                        // The full package name is needed because printer.PriceLabelPrinter, a
                        // device class, has the same simple name.
                        data.add(new SupportPrintType(cn.valririo.www.hardware.printer.oject.PriceLabelPrinter.class, key));
                    }
                }

                return data;
            }

            @Override
            public @Nullable List<SupportPrintType> getSupportPrintTypes(PrinterDevice device, long key, int tag) {
                List<SupportPrintType> data = new ArrayList<>(16);

                if (device instanceof AbstractEscPrinter) {
                    // As in getOrderPrintTypes, every tag except 3 resets the key to 0 for the
                    // whole ESC branch.
                    if (tag != 3) {
                        key = 0;
                    }

                    switch (tag) {
                        case 1:
                            data.add(new SupportPrintType(FenleVexJob.class, key));
                            break;
                        case 2:
                            data.add(new SupportPrintType(WebOrderReceipt.class, key));
                            break;
                        case 3:
                            data.add(new SupportPrintType(TicketPrintDispatcher.class, key));
                            data.add(new SupportPrintType(ExchangeTableReceipt.class, key));
                            break;

                        // Any tag other than 1, 2 or 3 reaches this list. The key was already
                        // reset to 0 above, so every entry here uses key 0 except the two kitchen
                        // entries below.
                        default:
                            data.add(new SupportPrintType(ProductDiscardPrinter.class, key));
                            data.add(new SupportPrintType(StockFlowPrinter.class, key));
                            data.add(new SupportPrintType(StockOutputPrinter.class, key));
                            data.add(new SupportPrintType(ProductFlowJob.class, key));
                            data.add(new SupportPrintType(StockRequestPrintJob.class, key));
                            data.add(new SupportPrintType(RequestSlipPrinter.class, key));
                            data.add(new SupportPrintType(TicketPrintTemplate.class, key));
                            data.add(new SupportPrintType(ProductSummaryPrintJob.class, key));
                            data.add(new SupportPrintType(CashDrawerPrinter.class, key));
                            data.add(new SupportPrintType(PassProductPrinter.class, key));
                            data.add(new SupportPrintType(BuyPassPrinter.class, key));
                            data.add(new SupportPrintType(SaleProductPrinter.class, key));
                            data.add(new SupportPrintType(SaleSummaryPrinter.class, key));
                            data.add(new SupportPrintType(StockFlowReceipt.class, key));
                            data.add(new SupportPrintType(DiscardReceiptPrinter.class, key));
                            data.add(new SupportPrintType(SummaryReportPrinter.class, key));
                            data.add(new SupportPrintType(CouponPrinter2.class, key));
                            data.add(new SupportPrintType(DepositPrinter.class, key));
                            data.add(new SupportPrintType(TableChangeReceipt.class, key));
                            data.add(new SupportPrintType(ReceiptPrinter.class, key));
                            data.add(new SupportPrintType(SaleReceiptPrinter.class, key));
                            data.add(new SupportPrintType(AppointmentPrintJob.class, key));
                            data.add(new SupportPrintType(CouponPrintJob.class, key));
                            data.add(new SupportPrintType(PetProtocolJob.class, key));
                            data.add(new SupportPrintType(PrepaidCardReceipt.class, key));
                            data.add(new SupportPrintType(FoodPickNumberReceipt.class, key));
                            data.add(new SupportPrintType(QueueNumberReceipt.class, key));
                            data.add(new SupportPrintType(RestaurantReceiptJob.class, key));
                            data.add(new SupportPrintType(ProduceReceiptPrinter.class, key));
                            data.add(new SupportPrintType(CustomerServiceRecordPrinter.class, key));
                            data.add(new SupportPrintType(TextPrinter.class, key));
                            data.add(new SupportPrintType(CustomerRechargePrinter.class, key));
                            data.add(new SupportPrintType(GiftPackageReceiptPrinter.class, key));
                            data.add(new SupportPrintType(IcbcTicketPrinter.class, key));
                            data.add(new SupportPrintType(NotificationPrintJob.class, key));
                            data.add(new SupportPrintType(MemberCardPrinter.class, key));
                            data.add(new SupportPrintType(DepositTaskPrinter.class, key));
                            data.add(new SupportPrintType(PointExchangeReceipt.class, key));
                            data.add(new SupportPrintType(TestReceiptPrinter.class, key));
                            data.add(new SupportPrintType(OutboundReceipt.class, key));
                            data.add(new SupportPrintType(AppointmentPrinter.class, key));
                            data.add(new SupportPrintType(CouponPrinter.class, key));
                            data.add(new SupportPrintType(ShiftReportPrinter.class, key));
                            data.add(new SupportPrintType(TicketTemplatePrinter.class, key));
                            data.add(new SupportPrintType(ReturnReceiptPrinter.class, key));
                            data.add(new SupportPrintType(SeparateProductPrinter.class, key));
                            data.add(new SupportPrintType(CardRechargeReceipt.class, key));
                            data.add(new SupportPrintType(CashIncomeExpenseJob.class, key));
                            data.add(new SupportPrintType(MemberReceiptJob.class, key));
                            data.add(new SupportPrintType(OrderSummaryJob.class, key));
                            data.add(new SupportPrintType(ShippingReceiptJob.class, key));
                            data.add(new SupportPrintType(RefundReceiptJob.class, key));
                            data.add(new SupportPrintType(PickupReceiptJob.class, key));
                            data.add(new SupportPrintType(AdyenReceiptPrinter.class, key));
                            data.add(new SupportPrintType(StockRequestReceipt.class, key));
                            data.add(new SupportPrintType(CustomerReceiptPrinter.class, key));
                            data.add(new SupportPrintType(CheckoutReceiptPrinter.class, key));
                            data.add(new SupportPrintType(GlobalCountPrinter.class, key));
                            data.add(new SupportPrintType(PlainTextPrinter.class, key));
                            data.add(new SupportPrintType(SelfServiceReceipt.class, key));
                            data.add(new SupportPrintType(TableQrReceipt.class, key));
                            data.add(new SupportPrintType(RestaurantReceiptRouter.class, key));
                            data.add(new SupportPrintType(WaimaiLowIncomeReceipt.class, key));
                            data.add(new SupportPrintType(PreparationReminderReceipt.class, key));
                            data.add(new SupportPrintType(DeliveryTimeChangeReceipt.class, key));
                            data.add(new SupportPrintType(OrderRemarkChangeReceipt.class, key));
                            // These three types are given an explicit 0L. On this branch that
                            // equals the key anyway.
                            data.add(new SupportPrintType(BusinessPeriodPrintJob.class, 0L));
                            data.add(new SupportPrintType(ProductSaleStatisticsPrinter.class, 0L));
                            data.add(new SupportPrintType(PromotionReportPrinter.class, 0L));

                            // The hang receipt type is added to the general list only when
                            // fenleVexMode is 0.
                            if (AppConfig.fenleVexMode == 0) {
                                data.add(new SupportPrintType(FenleVexJob.class, key));
                            }

                            // When kitchen ticket mode is 0, the general printer also takes
                            // kitchen dispatch and table exchange, under the fixed key 10000
                            // instead of 0.
                            if (AppConfig.kitchenTicketMode == 0) {
                                data.add(new SupportPrintType(TicketPrintDispatcher.class, 10000L));
                                data.add(new SupportPrintType(ExchangeTableReceipt.class, 10000L));
                            }
                            break;
                    }
                } else {

                    // On the label-device branch the key itself, not the tag, is compared with 3:
                    // a key of 3 becomes 0, and any other key passes through unchanged.
                    if (key == 3) key = 0;

                    // Price-label and RFID label devices each get a single type. Every other label
                    // device gets the full label list.
                    if (device instanceof PriceLabelPrinter) {
                        // The full name again marks the job class, because the instanceof check
                        // above uses the device class of the same simple name.
                        data.add(new SupportPrintType(cn.valririo.www.hardware.printer.oject.PriceLabelPrinter.class, key));
                    } else if (device instanceof RfidBluetoothLabelPrinter) {
                        data.add(new SupportPrintType(LabelPrintJob.class, key));
                    } else {
                        data.add(new SupportPrintType(LabelPrinter.class, key));
                        data.add(new SupportPrintType(ProductReceiptPrinter.class, key));
                        data.add(new SupportPrintType(ProductLabelPrinter2.class, key));
                        data.add(new SupportPrintType(LabelPrintJob.class, key));
                        data.add(new SupportPrintType(PackageLabelPrinter.class, key));
                        data.add(new SupportPrintType(ProductLabelPrinter.class, key));
                        data.add(new SupportPrintType(LabelTemplatePrinter.class, key));
                        data.add(new SupportPrintType(cn.valririo.www.hardware.printer.oject.PriceLabelPrinter.class, key));
                        data.add(new SupportPrintType(PrinterTestWithLayout.class, key));
                        data.add(new SupportPrintType(DeliveryPrintJob.class, key));
                        data.add(new SupportPrintType(ProductListPrinter.class, key));
                        data.add(new SupportPrintType(QrProductPrinter.class, key));
                        data.add(new SupportPrintType(ProductOutputPrinter.class, key));
                        data.add(new SupportPrintType(TestPrinter.class, key));
                    }
                }

                return data;
            }

            @Override
            public String convertText(String originStr) {
                // All text conversion for printing goes through TextUtil.convert, so changing it
                // affects every job that calls this hook.
                return TextUtil.convert(originStr);
            }

            @Override
            public int getPrintCopies(long printKey) {
                // The long key is narrowed to int and used as the settings slot, so keys 0 to 3
                // give the receipt, kitchen, label and table copies read earlier.
                return AppSettings.getPrintCopies((int) printKey);
            }

            @Override
            public void deleteBleDevice(BleDeviceExt bleDeviceExt) {
                BleDeviceExtTable.instance.deleteDevice(bleDeviceExt);
            }

            @Override
            public ArrayList<BleDeviceExt> queryBleDevices(long key, boolean is3) {
                // The filter matches targetUid against the key and isVersion3 against "1" or "0",
                // both passed as string bind arguments.
                return BleDeviceExtTable.instance.queryDevices("targetUid=? AND isVersion3=?", new String[]{key + "", is3 ? "1" : "0"});
            }
        };

        // The hub under the other names callers use.
        AppConfig.printer = AppConfig.printManager = AppConfig.logHolder = AppConfig.instance = AppConfig.printHolder
                = AppConfig.printQueue = AppConfig.printerManager = AppConfig.printerRegistry = AppConfig.printService
                = AppConfig.current = AppConfig.receiptFrame = AppConfig.printHelper = AppConfig.receiptConfig
                = AppConfig.header = AppConfig.headerPrinter = AppConfig.printTemplate = AppConfig.receiptHeader = AppConfig.holder;

        // The storage hooks each pass the call straight to a table singleton. Job, print-config
        // and cloud-printer records go to separate tables.
        AppLogHolder.printerStorage = new PrinterStorage() {
            @Override
            public void saveJob(SdkPrinterJob printJob) {
                PrinterJobTable.getInstance().insert(printJob);
            }

            @Override
            public void deleteJob(SdkPrinterJob printJob) {
                PrinterJobTable.getInstance().delete(printJob);
            }

            @Override
            public List<SdkPrinterJob> queryJobs(String orderTicketUid, String[] printType) {
                // Both filters are passed on unchanged, so what a null argument matches depends on
                // the table.
                return PrinterJobTable.getInstance().query(orderTicketUid, printType);
            }

            @Override
            public void clearJobs() {
                PrinterJobTable.getInstance().deleteAll();
            }

            @Override
            public void savePrintConfig(PrintConfig printConfig) {
                app.db.tables.PrintConfigTable.getInstance().insert(printConfig);
            }

            @Override
            public void saveCloudPrinter(SdkCloudPrinter sdkCloudPrinter) {
                app.db.tables.CloudPrinterTable.getInstance().insert(sdkCloudPrinter);
            }

            @Override
            public String getUsbDeviceKey(UsbDevice device) {
                return cn.valririo.www.util.UsbUtil.getDeviceKey(device);
            }

            @Override
            public ArrayList<SdkCloudPrinter> queryCloudPrinters(String vSnCode, String[] cloudType) {
                return app.db.tables.CloudPrinterTable.getInstance().query(vSnCode, cloudType);
            }

            @Override
            public List<String> getBuiltInSerialPorts() {
                // Returns at most one fixed serial path, only when the build brand equals the
                // given constant and the model contains "D3". In every other case the list is
                // empty.
                ArrayList<String> valriRioMainPrinters = new ArrayList<>(4);
                if ("SUNMI".equals(Build.BRAND)) {
                    String model = Build.MODEL;
                    // Build.MODEL is checked for null before contains is called.
                    if (model != null && model.contains("D3")) {
                        valriRioMainPrinters.add("/dev/ttyHS1");
                    }
                }

                return valriRioMainPrinters;
            }
        };

        // The event hooks turn printer-layer callbacks into posts on the app's event bus,
        // broadcasts or executor tasks.
        AppLogHolder.eventCallback = new ByteFormatter() {
            @Override
            public void postSettingEvent(int type, long uid, int value) {
                SettingEvent settingEvent = new SettingEvent();
                settingEvent.setType(type);
                settingEvent.setUid(uid);
                settingEvent.setValueInt(value);
                BusProvider.getInstance().post(settingEvent);
            }

            @Override
            public Point getImageSize() {
                int w, h;
                // Two flavors get a 700 by 400 image area. Every other flavor gets a square of 300
                // by 300.
                if ("elc".equalsIgnoreCase(ConfigLoader.flavor) || "selfhelpH5".equalsIgnoreCase(ConfigLoader.flavor)) {
                    w = 700;
                    h = 400;
                } else {
                    w = h = 300;
                }

                return new Point(w, h);
            }

            @Override
            public void postInitEvent() {
                InitEvent initEvent = new InitEvent();
                // Type 0 is the only init event type this callback posts.
                initEvent.setType(0);
                BusProvider.getInstance().post(initEvent);
            }

            @Override
            public boolean onPrinterStatus(PrinterDevice printer, int status, String reason) {
                // When the device flag set earlier is true, no event is built or posted, and false
                // is returned.
                if (AppConfig.sunmiRkDevice) {
                    return false;
                }

                // The event is stored in RamStatic first and then posted through post() below, so
                // both the stored state and bus listeners receive the same object.
                DeviceEvent deviceEvent = new DeviceEvent();
                // Device 0 is the category this callback always sets for printer status.
                deviceEvent.setDevice(0);
                deviceEvent.setDeviceName(printer.getDeviceName());
                deviceEvent.setType(status);
                deviceEvent.setIndex(printer.getIndex());
                deviceEvent.setMsg(reason);
                deviceEvent.setShowName(printer.getDisplayName());
                RamStatic.updateDeviceEvent(deviceEvent);
                post(deviceEvent);

                return true;
            }

            @Override
            public void showPrintToast(int code, int exception) {
                // Both numbers are sent as strings. The constructor argument 1 is fixed for
                // print-error toasts.
                ToastEvent toastEvent = new ToastEvent(1);
                toastEvent.setPrintError(exception + "");
                toastEvent.setPrintErrorCode(code + "");
                BusProvider.getInstance().post(toastEvent);
            }

            @Override
            public void postCashDrawerEvent() {
                // The CashDrawerPrinter instance itself is posted as the event, so subscribers
                // match on that type.
                BusProvider.getInstance().post(CashDrawerPrinter.getInstance());
            }

            @Override
            public boolean isCashBoxDevice() {
                // deviceModel is the local value captured when this callback was created, not a
                // fresh read of the model.
                return deviceModel.equalsIgnoreCase("HT326") || ConfigLoader.flavor.equals("HcdPosCashBox");
            }

            @Override
            public void post(Object event) {
                BusProvider.getInstance().post(event);
            }

            @Override
            public void sendBroadcast(Intent intent) {
                ManagerApp.getInstance().sendBroadcast(intent);
            }

            @Override
            public void execute(Runnable r) {
                // Work passed in runs on the app's shared TaskExecutor, not on a thread of its
                // own.
                TaskExecutor.getInstance().execute(r);
            }

            @Override
            public void showToast(String toastText) {
                BusProvider.getInstance().post(new ToastEvent(toastText));
            }
        };

        // Image saving and the existence check go to app utilities, so file paths follow the app's
        // storage layout.
        AppLogHolder.imageFiles = new ImageFileHandler() {
            @Override
            public void save(Bitmap bitmap, String filePath) {
                cn.valririo.www.util.BitmapUtil.saveBitmap(bitmap, filePath);
            }

            @Override
            public boolean exists(String printerTexture) {
                return FileStorage.fileExists(printerTexture);
            }
        };

        AppLogHolder.bitmapProcessor = new BitmapProcessor() {
            @Override
            public Bitmap loadBitmap(String imagePath, int maxSize, int minimumMemory) {
                return cn.valririo.www.util.BitmapUtil.loadBitmap(imagePath, maxSize, minimumMemory);
            }

            // The grayscale step comes before dither, which takes the gray bitmap and returns the
            // encoded bytes.
            @Override
            public @NonNull Bitmap toGray(Bitmap binary) {
                return GrayConverter.convert(binary);
            }

            @Override
            public @NonNull byte[] dither(Bitmap grayBinary, int weight, String bytesToJson) {
                return new DitherEncoder().encode(grayBinary, weight, bytesToJson);
            }
        };

        // Debug goes to the debug log, while info and error go to ErrorReporter. The track hooks
        // report fixed event ids, with the printer tag as the value for interface selection.
        AppLogHolder.logger = new Logger2() {
            @Override
            public void debug(Object... objects) {
                app.logging.DebugLog.print(objects);
            }

            @Override
            public void info(Object... objects) {
                ErrorReporter.getInstance().logInfo(objects);
            }

            @Override
            public void trackEnterPrint() {
                DataTrackReporter.getInstance().trackEvent(11000013L, null);
            }

            @Override
            public void trackSelectInterface(int printerTag) {
                DataTrackReporter.getInstance().trackValueEvent(11000014L, printerTag, null);
            }

            @Override
            public void logTime() {
                // The timestamp comes from DeviceUtil, not the system clock directly.
                HangOrderLogger.saveTime(DeviceUtil.getTimestamp());
            }

            @Override
            public void logImage(String imgPath) {
                HangOrderLogger.saveImagePath(imgPath);
            }

            @Override
            public void error(Object... objects) {
                ErrorReporter.getInstance().logError(objects);
            }
        };

        // The barcode hooks delegate to the quick encoders, except createQrCode, which builds a
        // full ZXing QRCodeEncoder.
        AppLogHolder.barcodeGenerator = new BarcodeGenerator() {
            @Override
            public Bitmap createDefaultBarcode(String s) {
                return QuickEANEncoder.createDefaultBarcode(s);
            }

            @Override
            public Bitmap createBarcodeWithText(String s, int width, int height, boolean showDigital, TextPaint textPaint) {
                // The text-carrying variant uses the Code 128 routine, whose width, height, digit
                // flag and paint are passed through.
                return QuickEANEncoder.createCode128Barcode(s, width, height, showDigital, textPaint);
            }

            @Override
            public Bitmap createBarcode(String s, int width, int height, boolean b) {
                // The boolean parameter is not passed on. Only the content and size reach the
                // encoder.
                return QuickEANEncoder.createBarcode(s, width, height);
            }

            // Reports whether QuickEANEncoder.isPrintableAscii accepts the text.
            @Override
            public boolean isBarcodePrintable(String s) {
                return QuickEANEncoder.isPrintableAscii(s);
            }

            @Override
            public Bitmap createQuickQrCode(String content, int width) {
                return QuickQRcodeEncoder.createQrCode(content, width);
            }

            @Override
            public Bitmap createQrCode(String content, int qrSize) {
                try {
                    // Uses error-correction level L. On a WriterException the stack trace is
                    // printed and null is returned, so callers must allow a missing bitmap.
                    return new QRCodeEncoder(content, qrSize, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0).encodeAsBitmap();
                } catch (WriterException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public int getQrWidth() {
                // The QR dimensions come from QuickQRcodeEncoder itself, so they agree with what
                // createQuickQrCode produces.
                return QuickQRcodeEncoder.getQrWidth();
            }

            @Override
            public int getQrHeight() {
                return QuickQRcodeEncoder.getQrHeight();
            }
        };

        // The configured USB printers that are attached and allowed (asked at the welcome screen) join the hub.
        UsbManager usbManager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
        // Each attached device is checked. No permission is requested here, so a device without
        // permission is skipped until a later run of this setup after permission is granted.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // Both tests must pass: the device must map to known printer info, and the app must
            // already hold USB permission for it.
            if (UsbPrinterManager.findPrinterInfo(device) != null && usbManager.hasPermission(device)) {
                UsbPrinterManager.registerInsertPrinter(ManagerApp.getInstance(), device);
            }
        }
    }
}
