/*
 * Shared static settings and objects for the printing code, with no behaviour of their own apart
 * from the ImageBuilder callback type. Fields with an initializer start at that value; every other
 * field holds the Java default (null, 0 or false) until some caller assigns it. Code that reads a
 * field before setup must therefore cope with those defaults. Nothing here links alias fields to
 * one another, so every name a reader uses must be assigned.
 */
package app.config;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.hang.AppLogHolder;
import cn.valririo.www.mo.BleDeviceExt;
import com.clj.fastble.BleManager;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkUserLabelPrinter;

/**
 * Settings the printer code reads, copied in by PrinterSetup.initPrinterGlobals, and the print hub.
 * Several names stand for one value (the context, the hub); PrinterSetup assigns them together.
 */
public class AppConfig {

    /** Builds a bitmap from an image source and its JSON parameters (#IMAGE{..}#PARAMS{..}# lines). */
    public interface ImageBuilder {
        /**
         * Callers hand over the image source and its JSON parameters separately; what is returned,
         * including on bad input, is left to the implementation stored in imageBuilder.
         */
        Bitmap buildImage(String source, String json);
    }

    // the application context under the names callers use
    public static Context context;
    /**
     * These three fields are independent statics, so setting only context or one of them leaves
     * the rest null.
     */
    public static Application application;
    public static Application app;
    public static Application appContext;
    /**
     * Created when the class loads, so it can be used before any setup runs.
     */
    public static Gson gson = new Gson();

    // the print hub (an AppLogHolder; its callbacks come from PrinterSetup) under the names callers use
    public static AppLogHolder holder;
    /**
     * Each alias is its own static field; if one is reassigned alone, the other names keep
     * pointing at the old hub.
     */
    public static AppLogHolder printer;
    public static AppLogHolder printManager;
    public static AppLogHolder logHolder;
    public static AppLogHolder instance;
    public static AppLogHolder printHolder;
    public static AppLogHolder printQueue;
    public static AppLogHolder printerManager;
    public static AppLogHolder printerRegistry;
    public static AppLogHolder printService;
    public static AppLogHolder current;
    public static AppLogHolder receiptFrame;
    public static AppLogHolder printHelper;
    public static AppLogHolder receiptConfig;
    public static AppLogHolder header;
    public static AppLogHolder headerPrinter;
    public static AppLogHolder printTemplate;
    public static AppLogHolder receiptHeader;
    /**
     * Stays null until an implementation is assigned, so image lines cannot be built before then.
     */
    public static ImageBuilder imageBuilder;

    // account and paths
    public static Object templates;
    /**
     * Kept as plain Object and wildcard lists, so readers must cast these themselves.
     */
    public static Object templateSettings;
    public static List<?> printRules;
    public static List<?> productCategories;
    public static String deviceUid;
    /**
     * Both ids default to 0 until the account is loaded.
     */
    public static long userUid;
    public static long userId;
    public static String account;
    public static String password;
    public static String rootPath;
    public static String imagePath;
    /**
     * These start as empty strings rather than null, so joining them into a path or calling string
     * methods on them works before they are set.
     */
    public static String imageDir = "";
    public static String logoDir = "";
    public static String environment;
    public static String serverUrl;
    public static String backupServerUrl;
    public static String edition = "";
    public static Object deviceConfig;
    public static boolean isEnLang;

    // connections and printers
    public static BluetoothSocket bluetoothSocket;
    /**
     * Unlike the lists below, this one starts null and needs a null check.
     */
    public static List<SdkUsbInfo> usbInfos;
    /**
     * These lists are created at class load and start empty, so callers can iterate or add to them
     * without a null check.
     */
    public static List<BleDeviceExt> bleDevices = new ArrayList<>();
    /** The BLE link of the Bluetooth label and receipt printers. */
    public static BleManager bleManager = new BleManager();
    public static List<SdkPrinterImage> printerImages;
    public static List<SdkPrinterImage> imageList;
    public static List<LocalUserPrinter> userPrinters = new ArrayList<>();
    public static List<LocalUserPrinter> localUserPrinters = new ArrayList<>();
    public static List<LocalUserPrinter> localPrinters = new ArrayList<>();
    public static List<LocalUserPrinter> netPrinters = new ArrayList<>();
    public static List<LocalClientPrinter> clientPrinters = new ArrayList<>();
    public static List<SdkUserLabelPrinter> labelPrinters = new ArrayList<>();
    /**
     * The chosen printers stay null until a printer is picked for each role.
     */
    public static LocalUserPrinter localPrinter;
    public static LocalUserPrinter defaultNetPrinter;
    public static LocalUserPrinter mainKitchenPrinter;
    public static LocalUserPrinter receiptUserPrinter;
    public static SdkCloudPrinter priceLabelPrinter;
    /**
     * The kitchen addresses start as empty strings; each kitchenTypeN below pairs with kitchenIpN
     * and defaults to 0.
     */
    public static String tablePrinterIp = "";
    public static String kitchenIp0 = "";
    public static String kitchenIp1 = "";
    public static String kitchenIp2 = "";
    public static String kitchenIp3 = "";
    public static int kitchenType0;
    public static int kitchenType1;
    public static int kitchenType2;
    public static int kitchenType3;
    /** Size in KB of each write PrinterSocket.writeChunked makes; at least 1. */
    public static int writeChunkKb = 4;
    /**
     * The baud rates default to 0 until the settings supply them.
     */
    public static int escBaudrate;
    public static int tscBaudrate;
    public static int labelBaudRate;
    public static boolean printLogEnabled;

    // device flags
    public static boolean sunmiRkDevice;
    public static boolean runModeIsThree;
    public static boolean runModeIsOne;
    public static boolean mainPrinterOnly;
    public static boolean landiDevice;
    public static boolean iMachineDevice;
    public static boolean selfServiceFlavor;
    public static boolean builtInPrinter;
    public static boolean builtInLabelPrinter;
    public static boolean largeScreen;
    public static boolean landscape;

    // receipt printing
    public static String paperWidth = "58mm";
    public static String receiptPaperType = "58mm";
    public static int paperWidthMm = 58;
    /**
     * Starts at the largest int value rather than 0 until the settings set it.
     */
    public static int printSpeed = Integer.MAX_VALUE;
    public static boolean wide1;
    public static boolean wide2;
    public static boolean wide3;
    public static boolean tableNarrowPaper;
    public static boolean userNarrowPaper;
    public static boolean deliveryNarrowPaper;
    public static boolean useRasterV2;
    public static boolean useExtraBytes;
    public static boolean useAlternateCut;
    public static boolean skipDrawer;
    public static boolean nativePrintMode;
    public static boolean defaultPrintAsImage;
    public static boolean defaultAdvancedMode;
    public static boolean logoEnabled;
    public static boolean autoCut;
    public static boolean beepOnPrint;
    public static boolean combineKitchenItems;
    public static boolean printTableNumber;
    public static boolean printOrderRemark;
    public static boolean printGuestCount;
    public static int fenleVexMode;
    public static int fenleVexCopies;
    /**
     * Copy counts with no initializer start at 0; this one and fontSize start at 1.
     */
    public static int hangPrintTimes = 1;
    public static int kitchenFontSize;
    public static int kitchenLineSpacing;
    public static int kitchenPrintMode;
    public static int kitchenCutMode;
    public static int kitchenTicketMode;
    public static int kitchenTicketCopies;
    public static int receiptCopies;
    public static int kitchenCopies;
    public static int labelCopies;
    public static int tableCopies;
    public static int printLanguage;
    public static String headerText;
    public static String subHeaderText;
    public static String footerText;
    public static boolean showLogo;
    public static boolean showBarcode;
    public static boolean showQrCode;
    public static boolean showPrices;
    public static boolean showCustomer;
    public static boolean showCashier;
    public static boolean showTable;
    public static boolean showRemark;
    public static boolean showPoints;
    public static boolean showBalance;
    public static boolean printProductCode;
    public static boolean printProductUnit;
    public static boolean printProductSpec;
    public static boolean printBarcode;
    public static boolean printOrderNumber;
    public static int fontSize = 1;
    public static int lineSpacing;
    public static int leftMargin;
    public static int rightMargin;
    public static int topMargin;
    public static int bottomMargin;
    public static int defaultLeftMargin;
    public static int defaultLineSpacing;
    public static int defaultPaperFeed;
    public static int defaultLineWidth;

    // label printing
    public static int labelWidth = 8;
    public static int labelOffsetX;
    public static int labelOffsetY;
    public static int labelGap;
    public static int labelDirection;
    public static int labelDensity;
    public static int labelPrintMode;
    public static int labelSpeed;
    public static int printStartY;
}
