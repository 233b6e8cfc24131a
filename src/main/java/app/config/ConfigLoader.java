/*
 * Loads cashier, printing, label, device and synced-account settings into public static fields
 * that the rest of the app reads directly. loadAll is the main entry point. It reads local
 * preferences, resets every synced field and reapplies each local user-config row through
 * applyUserConfig. It then derives the values that depend on those rows, such as business type,
 * barcode format and label templates, and fills alias fields in loadCallerSettings. Later steps
 * read fields set by earlier ones, so the call order inside loadAll matters. resetSettings returns
 * stored preferences and session caches to defaults, and resetAll clears the sync markers and the
 * in-memory synced values; no field is guarded by a lock, and printerDensity is written from a
 * TaskExecutor task.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cache.ClerkCache;
import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserLanguage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.mo.CustomerConsumePwdVerifyConfig;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.SdkPieceFormat;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import json.JsonUtils;
import cn.valririo.www.util.LocaleUtil;
import cn.valririo.www.util.PrintSettingUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AlipayTouchConfig;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.UserLanguageConfig;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.WanYouConfig;

import db.AlipayNfcMemberSettingTable;
import db.AlipayTouchWhiteListTable;
import app.db.tables.BarcodeDataFormatTable;
import app.db.tables.ClientPrintTemplateTable;
import db.CustomerDepositRuleTable;
import db.FeatureTable;
import db.LabelPrintingTemplateTable;
import db.PackageLabelModeTable;
import db.TravelToCustomerRuleTable;
import app.db.tables.UserConfigDao;
import db.UserOptionExtTable;
import db.UserOptionTable;
import db.UserProductAttributeConfigTable;

import device.DeviceManager;

import helper.DeliveryHelper;
import helper.KitchenHelper;
import helper.PieceHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

import member.MemberCache;

import net.DomainDispatcher;
import app.executor.TaskExecutor;
import app.operatelog.AppSettings;

import order.OrderCache;
import order.OrderCounter;

import plugin.PluginManager;

import prefs.AppPrefs;
import prefs.PrefStore;

import queue.QueueManager;

import report.OperationLogger;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import state.RuntimeState;

import sync.SyncManager;

/**
 * Loads cashier settings from the local preferences and the synced user configs into static fields.
 */
public class ConfigLoader {

    // Default print templates used when the synced user option has none.
    private static final String TICKET_TEMPLATE_58 = "[[          #{\u5e97\u540d}]]\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7} \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0      \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u6298\u540e\u4ef7} #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}      \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n--------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d} #{\u79ef\u5206}\r\n[[          \u6b22\u8fce\u5149\u4e34]]\r\n";
    /**
     * Default receipt template for the 80 width. loadUserOption uses it when the synced option's
     * 80 template is empty or when there is no option row at all. Like the other receipt defaults
     * it uses #{...} placeholders, a block enclosed by two #item lines and \r\n line breaks. The
     * chosen value is also published as template48, wideReceiptTemplate and templateDefault.
     */
    private static final String TICKET_TEMPLATE_80 = "[[                #{\u5e97\u540d}]]\r\n\r\n\u6536\u94f6\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})  \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}\r\n\u724c\u53f7\uff1a#{\u724c\u53f7}  \u70b9\u9001\u65b9\u5f0f\uff1a#{\u70b9\u9001\u65b9\u5f0f}\r\n\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0          \u539f\u4ef7   \u6298\u540e\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}  #{\u5355\u4ef7} #{\u6298\u540e\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#item\r\n-----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}                 \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                 \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}                 \u627e\u96f6\uff1a#{\u627e\u96f6}\r\n-----------------------------------------------\r\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\r\n#{\u4f59\u989d}               #{\u79ef\u5206}\r\n[[                  \u6b22\u8fce\u5149\u4e34]]\r\n";
    /**
     * Default for ticketTemplate110, the widest receipt, taken under the same empty-or-missing
     * rule as the other two receipt widths. It has the same placeholder and #item block layout as
     * the narrower defaults, and loadUserOption copies the chosen value into template64.
     */
    private static final String TICKET_TEMPLATE_110 = "[[                       #{\u5e97\u540d}]]\r\n\u5355\u53f7\uff1a#{\u5355\u636e\u53f7}      \u65e5\u671f\uff1a#{\u4e0b\u5355\u65f6\u95f4}\r\n\u5f00\u5355\u4eba\uff1a#{\u6536\u94f6\u5458\u59d3\u540d}(#{\u6536\u94f6\u5458\u5de5\u53f7})               \u5bfc\u8d2d\uff1a#{\u5bfc\u8d2d\u5458}\r\n#{\u5ba2\u6237\u59d3\u540d}\r\n#{\u4f1a\u5458\u7535\u8bdd}\r\n#{\u79ef\u5206}\r\n#{\u6b20\u6b3e\u91d1\u989d}\r\n#{\u9884\u4ed8\u6b3e\u4f59\u989d}\r\n----------------------------------------------------------------\r\n\u5546\u54c1\u540d\u79f0        \u8d27\u53f7        \u63cf\u8ff0      \u5355\u4ef7      \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}\uff08#{\u6761\u7801})    #{\u989c\u8272\u5c3a\u7801}     #{\u6298\u540e\u4ef7}    #{\u6570\u91cf}    #{\u5c0f\u8ba1}\r\n#item\r\n----------------------------------------------------------------\r\n\u5e94\u6536\uff1a#{\u5e94\u6536}                            \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u5b9e\u6536\uff1a#{\u5b9e\u6536}    \u627e\u96f6\uff1a#{\u627e\u96f6}          \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\r\n----------------------------------------------------------------\r\n\u5730\u5740\uff1a#{\u5e97\u5740}\r\n----------------------------------------------------------------\r\n\u9000\u6362\u8d27\u8bf4\u660e\uff1a\u5982\u6709\u6570\u91cf\u6216\u4ef7\u683c\u6709\u8bef\uff0c\u8bf7\u5728\u6536\u5230\u8d27\u540e\u4e09\u5929\u5185\u4e0e\u672c\u5e97\u8054\u7cfb\uff0c\r\n\u5426\u5219\u6982\u4e0d\u8d1f\u8d23\uff1b\u5305\u88c5\u5b8c\u597d\uff0c\u4e0d\u810f\u4e0d\u5f71\u54cd\u4e8c\u6b21\u9500\u552e\u7684\uff0c\u53ef\u51ed\u672c\u5355\u57287\u4e2a\u65e5\u5185\r\b\u8c03\u6362\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u4e0e\u914d\u5408\uff01\r\n----------------------------------------------------------------\r\n\u5168\u56fd\u6280\u672f\u652f\u6301\uff1a400-000-0000                            \u793a\u4f8b\u516c\u53f8\r\n----------------------------------------------------------------\r\n";
    /**
     * Default pre-ticket template for the 58 width. loadUserOptionExt takes it when the extended
     * option row has no 58 pre-ticket text, or when that table is empty, and the result is
     * mirrored into hangTemplate58. Unlike the receipt defaults, it ends without a trailing line
     * break.
     */
    private static final String PRE_TICKET_TEMPLATE_58 = "   [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]  \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n--------------------------------\r\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf} #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n--------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}      \r\n--------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
    /**
     * 80-width counterpart of the pre-ticket default, chosen under the same rule and mirrored into
     * hangTemplate by loadUserOptionExt.
     */
    private static final String PRE_TICKET_TEMPLATE_80 = "     [[ #{\u5e97\u540d}]]\r\n\u724c\u53f7\uff1a[%#{\u724c\u53f7}%]           \u4eba\u6570\uff1a#{\u4eba\u6570}\r\n-----------------------------------------------\r\n\u5546\u54c1\u540d\u79f0            \u5355\u4ef7    \u6570\u91cf      \u5c0f\u8ba1\r\n#item\r\n#{\u5546\u54c1\u540d\u79f0}        #{\u5355\u4ef7}    #{\u6570\u91cf}     #{\u5c0f\u8ba1}\r\n#{\u5907\u6ce8}\r\n#item\r\n----------------------------------------------\r\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}      \u603b\u6570\uff1a#{\u603b\u6570}\r\n\u73b0\u4ef7\uff1a#{\u5e94\u6536}                                  \r\n-----------------------------------------------\r\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}";
    /**
     * Default delivery template for the 58 width, mirrored into webOrderTemplate32. It separates
     * lines with \n only and has no #item block, unlike the receipt and pre-ticket defaults.
     */
    private static final String DELIVERY_TEMPLATE_58 = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
    /**
     * Default delivery template for the 80 width. Its text is the same as the 58-width delivery
     * constant, so both widths print one layout unless the synced row supplies its own. Mirrored
     * into webOrderTemplate48.
     */
    private static final String DELIVERY_TEMPLATE_80 = "     [[ #{\u5e97\u540d}]]\n#{\u5916\u5356\u5e73\u53f0}\n#{\u6d3e\u5355\u5e8f\u53f7}\n\u6536\u94f6\u5458\uff1a#{\u6536\u94f6\u5458}\n\u6d41\u6c34\u53f7\uff1a#{\u6d41\u6c34\u53f7}\n#{\u5916\u5356\u5355\u53f7}\n\u6253\u5370\u65f6\u95f4\uff1a#{\u6253\u5370\u65f6\u95f4}\n#{\u5546\u54c1\u4fe1\u606f}\n#{\u6253\u5305\u8d39}\n#{\u914d\u9001\u8d39}\n#{\u5546\u5bb6\u4f18\u60e0}\n#{\u5e73\u53f0\u4f18\u60e0}\n#{\u5176\u4ed6\u8d39\u7528}\n#{\u79ef\u5206\u62b5\u6263}\n\u5b9e\u4ed8\u91d1\u989d\uff1a[[#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}]]\n\u603b\u6570\u91cf\uff1a#{\u603b\u6570\u91cf}\n\u4ed8\u6b3e\u65b9\u5f0f\uff1a[[#{\u4ed8\u6b3e\u65b9\u5f0f}]]\n#{\u5206\u5272\u7ebf}\n#{\u9001\u8fbe\u65f6\u95f4}\n#{\u5907\u6ce8}\n\u6536\u8d27\u4eba\uff1a[%#{\u6536\u8d27\u4eba}%]\n[%#{\u5ba2\u6237\u7535\u8bdd}%]\n[%#{\u5ba2\u6237\u5730\u5740}%]\n";
    /**
     * Default reservation template for the 58 width, mirrored into appointmentTemplate. It uses \n
     * line breaks and a block enclosed by two #item lines.
     */
    private static final String RESERVE_TEMPLATE_58 = "[[          #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n-------------------------------\n\u5546\u54c1\u540d\u79f0     \u5355\u4ef7  \u6570\u91cf   \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}  #{\u6570\u91cf}   #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n-------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n-------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";
    /**
     * 80-width reservation default. It differs from the 58-width one only in column padding and
     * divider length, and is mirrored into appointmentTemplateWide.
     */
    private static final String RESERVE_TEMPLATE_80 = "[[                #{\u5e97\u540d}]]\n\u624b\u5de5\u5355\u53f7\uff1a#{\u624b\u5de5\u5355\u53f7}\n\u9884\u8ba2\u4eba\uff1a#{\u9884\u8ba2\u4eba}\n\u9884\u5b9a\u4eba\u7535\u8bdd\uff1a#{\u9884\u8ba2\u4eba\u7535\u8bdd}\n\u63d0\u8d27\u65b9\u5f0f\uff1a#{\u63d0\u8d27\u65b9\u5f0f}\n\u4e0b\u5355\u65f6\u95f4\uff1a#{\u4e0b\u5355\u65f6\u95f4}\n\u53d6\u8d27\u65f6\u95f4\uff1a#{\u53d6\u8d27\u65f6\u95f4}\n\u6536\u8d27\u5730\u5740\uff1a#{\u914d\u9001\u5730\u5740}\n---------------------------------------------\n\u5546\u54c1\u540d\u79f0       \u5355\u4ef7      \u6570\u91cf       \u5c0f\u8ba1\n#item\n#{\u5546\u54c1\u540d\u79f0} #{\u5355\u4ef7}      #{\u6570\u91cf}       #{\u5c0f\u8ba1}\n#{\u5907\u6ce8}\n#item\n---------------------------------------------\n\u539f\u4ef7\uff1a#{\u603b\u8ba1}        \u603b\u6570\uff1a#{\u603b\u6570}\n\u9884\u5b9a\u91d1\uff1a#{\u9884\u5b9a\u91d1}      \u652f\u4ed8\uff1a#{\u652f\u4ed8\u65b9\u5f0f}\n\u5f85\u6536\u6b3e\uff1a#{\u672c\u5355\u5269\u4f59\u91d1\u989d} \n---------------------------------------------\n#{\u5907\u6ce8}\n#{\u4f1a\u5458\u59d3\u540d} #{\u4f1a\u5458\u53f7}\n#{\u4f59\u989d}    #{\u79ef\u5206}\n";

    /**
     * Pre-ticket template for the 58 width as loadUserOptionExt leaves it: either the synced text
     * or PRE_TICKET_TEMPLATE_58 when that text is empty or no extended option row exists.
     */
    public static String preTicketTemplate;
    public static boolean showProductImage;
    public static String scaleSerialPort = "/dev/ttySerialScale";
    public static boolean labelPrintEnabled;
    public static boolean ticketShowAddress;
    public static boolean userConfig222 = true;
    public static boolean userConfig1966;
    public static boolean userConfig7805;
    public static String preTicketTemplate80;
    public static boolean promptAmountInput;
    public static String defaultCodeValue = "0";
    public static boolean labelAutoPrintEnabled;
    public static boolean ticketShowPhone;
    public static boolean userConfig1094;
    public static boolean autoLockEnabled;
    public static String deliveryTemplate;
    public static String customerDisplayType;
    public static String usbSerialPort = "/dev/ttyUSB0";
    public static boolean weighModeEnabled;
    public static boolean reserveReminderEnabled;
    /**
     * Starts at 3. Case 1179 falls back to 3 again when the synced value is empty, and
     * resetUserConfigFields restores 3 before each apply pass.
     */
    public static int userConfig1179 = 3;
    public static String deliveryTemplate80;
    public static boolean offlineModeEnabled;
    public static String ledDisplayPort = "";
    public static int weighUnitIndex;
    public static boolean userConfig952;
    public static boolean userConfig1241;
    public static String reserveTemplate;
    public static boolean printCustomerPhone;
    public static String keyboardPort = "";
    public static boolean showProductCode = true;
    public static int roundingMode;
    public static int tareMode;
    public static String reserveTemplate80;
    public static boolean printCustomerAddress;
    public static String scalePort = "";
    public static boolean showProductStock = true;
    public static int defaultCategoryIndex = -1;
    public static boolean allowNegativeStock;
    public static int userConfig1322;
    public static String allocationTemplate;
    public static boolean printCustomerBalance;
    public static String barcodeDataFormat = "";
    public static boolean showProductPrice = true;
    public static boolean userConfig1069;
    public static boolean userConfig7560 = true;
    public static String allocationTemplate80;
    /**
     * Copied into PrintSettings.altPrintTimes by loadCallerSettings after loadAll reads it from
     * preferences.
     */
    public static int customerPrintCopies;
    /**
     * Non-null only when the cloud format flag is on and current, default and alternate formats
     * were all found by loadBarcodeDataFormat. resetSettings clears it.
     */
    public static CloudBarcodeDataFormat cloudBarcodeDataFormat;
    public static boolean labelPrintBarcode;
    public static boolean userConfig1952;
    public static int userConfig1956 = 4;
    /**
     * Number of receipt copies. loadAll stores the saved copy index plus one, so index 0 gives 1
     * copy. loadCallerSettings then copies it into printTimes, receiptPrintTimes and
     * PrintSettings.printTimes.
     */
    public static int ticketPrintCopies = 1;
    public static boolean printCustomerPoints;
    public static String scaleBarcodeFormat = "";
    public static String[] labelPrintFields;
    public static int productSortMode;
    public static boolean userConfig200;
    public static boolean printLogo;
    public static boolean autoOpenCashDrawer;
    public static String customerDisplayPort = "";
    /**
     * Looked up in loadAll from the stored package label index. When it is set, loadLabelTemplates
     * skips the type 3 and type 5 template lookups, so those fields stay null.
     */
    public static PackageLabelMode packageLabelMode;
    public static boolean showGuider;
    public static boolean userConfig1021 = true;
    public static boolean showTableArea = true;
    public static boolean voiceBroadcastEnabled;
    public static boolean touchModeEnabled;
    public static boolean printLargeFont;
    public static boolean autoLoginEnabled;
    public static boolean userConfig1171;
    /**
     * Pay-method ids parsed by loadUserOption from the option's comma-separated text. After
     * loadUserOption it is never null: both the no-text and the no-row paths assign an empty list.
     */
    public static List<Integer> balanceWipeLimitPayMethods;
    /**
     * True for 58 mm table tickets. With table width mode 0 it follows whether paperWidth equals
     * "58mm"; otherwise it takes the stored table flag. resetSettings clears it.
     */
    public static boolean isW58Table;
    /**
     * Stored font-size index plus two, so stored index 0 gives 2. loadCallerSettings subtracts the
     * two again for fontSizeIndex.
     */
    public static int ticketFontSize = 2;
    /**
     * Read from preferences in loadAll, then forced to 1 when userConfig1065 is set. Value 7 is
     * required for quickCheckoutEnabled, and 4, 5 or 8 make isSpecialBusinessType true; -1 until
     * loadAll runs.
     */
    public static int businessType = -1;
    public static boolean printQrCode;
    public static boolean userConfig1067;
    public static String defaultPayMethod;
    public static int tablePrintCopies = 1;
    public static boolean printTicketTail;
    public static int priceDecimalMode = 1;
    public static boolean showOnlineOrder;
    public static boolean userConfig1065;
    public static int pointsRule;
    /**
     * First language of the 1009 config when that config's enable is 1. It is null after
     * resetUserConfigFields and stays null when no 1009 row applies.
     */
    public static SyncUserLanguage userLanguage;
    public static boolean autoPrintKitchen;
    public static boolean printTicketBarcode;
    public static boolean printTicketQrcode;
    public static boolean userConfig601;
    public static boolean showSoldOut = true;
    public static int userConfig1954;
    /**
     * Set only by updateUserLanguageMatch: true when userLanguage exists and its ISO code without
     * hyphens equals languageCode, ignoring case.
     */
    public static boolean userLanguageMatches;
    /**
     * 58 mm kitchen ticket flag, derived in loadAll like isW58Table but from the kitchen width
     * mode and kitchen flag.
     */
    public static boolean isW58Kitchen;
    public static int scanType;
    public static int tableTicketWidthMode;
    /**
     * Long default of 500. resetUserConfigFields restores it, and case 602 falls back to it when
     * the synced value is not an integer.
     */
    public static long userConfig602 = 500L;
    public static boolean showTakeoutOrder = true;
    public static boolean userConfig1182;
    public static String customLanguageCode;
    public static boolean printTicketAfterCheckout;
    public static boolean userConfig101;
    public static boolean roundPayment;
    public static boolean weighAutoAdd;
    public static boolean faceRecognitionEnabled;
    public static String userConfig802;
    public static boolean memberPriceEnabled;
    public static boolean showCategoryBar = true;
    public static boolean userConfig156;
    public static boolean memberDiscountPrompt;
    public static boolean isW58Label;
    public static boolean quickCheckoutEnabled;
    public static int autoSyncMinutes = 5;
    public static boolean memberCardRequired;
    public static boolean showPayMethods = true;
    public static boolean userConfig132;
    public static boolean[] printOptions;
    public static boolean printMemberInfo;
    public static int reportDays = 6;
    public static boolean showCustomerDisplay;
    public static boolean showQuickKeys = true;
    public static boolean userConfig133;
    public static String kitchenPrintConfig;
    public static boolean showExpiryDate;
    public static int tableLayoutMode;
    public static String[] userConfig6739;
    public static int cashierScreenMode;
    public static boolean showHotProducts = true;
    public static boolean userConfig130;
    public static int checkMode;
    public static boolean allowPriceChange;
    public static boolean userConfig1027;
    public static boolean showDiscountKey = true;
    public static boolean paymentChannelEnabled;
    public static int checkoutMode;
    public static String deviceName;
    /**
     * Parsed from the config 4001 JSON. Set back to null with the other synced values by
     * resetUserConfigFields.
     */
    public static WanYouConfig wanYouConfig;
    public static boolean autoUpdateEnabled;
    public static boolean userConfig117;
    public static boolean showGuideSelection;
    public static boolean productSyncOnline;
    /**
     * 8 rows by default; loadAll also uses 8 when the stored row count is 0.
     */
    public static int labelRowCount = 8;
    public static int ledBaudRate;
    public static boolean bigFontMode;
    public static boolean userConfig126;
    public static boolean scanAddProduct;
    public static boolean userConfig567;
    /**
     * Integer.MAX_VALUE when the selected speed entry equals the no-limit resource text, else that
     * entry parsed as an int.
     */
    public static int printerSpeed = 70;
    public static CustomerConsumePwdVerifyConfig consumePwdVerifyConfig;
    public static int discountRoundMode;
    public static int functionMode;
    public static boolean userConfig102 = true;
    public static boolean weightCheckEnabled;
    public static boolean userConfig208;
    /**
     * Read from preferences in loadAll; resetSettings zeroes both this field and the stored delay.
     */
    public static int printDelay;
    public static CustomerConsumeSmsVerifyConfig consumeSmsVerifyConfig;
    public static Integer userConfig107;
    public static int displayScaleMode;
    public static boolean functionModeExtended;
    public static boolean userConfig120 = true;
    /**
     * Default of 100 matches the threshold resetSettings writes to preferences.
     */
    public static int weightCheckThreshold = 100;
    public static boolean userConfig5180;
    public static boolean userConfig1121;
    public static CustomerConsumeSmsVerifyConfig userConfig2601;
    public static boolean posTicketPrint;
    public static boolean showCustomerScreen = true;
    public static boolean userConfig148 = true;
    public static boolean printNoteEnabled;
    public static boolean userConfig113;
    public static boolean userConfig1120;
    public static boolean userConfig1366;
    /**
     * Build flavor string tested by the is... checks, hasBuiltInPrinter and isLiteBuild. Most
     * checks need an exact match; isLiteBuild tests a suffix and hasBuiltInPrinter a substring,
     * both after lowercasing.
     */
    public static String flavor = "Valririo";
    public static boolean printShopName = true;
    public static boolean userConfig128 = true;
    public static boolean autoClearCart;
    public static boolean userConfig202;
    public static boolean userConfig195 = true;
    public static boolean userConfig1380;
    public static boolean singleStoreMode = true;
    public static boolean printDiscountDetails;
    public static boolean userConfig506;
    public static boolean showClearButton = true;
    public static boolean userConfig209;
    public static int userConfig1087;
    public static boolean clearDeviceSettingsOnReset = true;
    public static boolean printTicketHeader;
    public static boolean userConfig147;
    public static String userConfig159 = "0";
    public static boolean userConfig115;
    public static boolean userConfig127;
    /**
     * Language code from preferences. updateUserLanguageMatch compares it with the synced user
     * language's ISO code.
     */
    public static String languageCode = "zh_CN";
    public static boolean printShopAddress;
    public static boolean userConfig174;
    public static boolean userConfig151 = true;
    public static boolean userConfig5303;
    public static boolean userConfig104 = true;
    public static String accountLabel;
    public static boolean printShopPhone;
    /**
     * Decimal from config 565, converted by DecimalUtil; null after resetUserConfigFields until a
     * 565 row applies.
     */
    public static BigDecimal userConfig565;
    public static String userConfig123 = "0";
    public static boolean userConfig4274;
    public static boolean weighStableRequired;
    public static boolean userConfig9430;
    public static String storeLabel;
    public static boolean printSlogan;
    /**
     * Raw text of config 1004; case 1004 derives userConfig1004Suffix from it.
     */
    public static String userConfig1004;
    public static boolean userConfig150;
    public static boolean ticketShowSerial;
    public static int unattendedMode;
    public static SdkPieceFormat pieceFormat;
    public static AlipayTouchConfig alipayTouchConfig;
    /**
     * Gate checked by loadAreaDomainConfigs before it passes the stored area domain configs to
     * DomainDispatcher.
     */
    public static boolean isUseDispatch;
    public static boolean printCashierName;
    /**
     * Two characters after the leading "1-" of userConfig1004 when it has the form
     * one-dash-two-digits, else null.
     */
    public static String userConfig1004Suffix;
    public static int userConfig169;
    public static boolean userConfig820;
    public static int voiceAssistantMode;
    public static SyncAlipayBPaasNfcMemberSetting alipayNfcMemberSetting;
    public static boolean showWelcomeScreen = true;
    public static int kitchenFontSize;
    public static boolean userConfig161;
    public static boolean autoPrintLabel;
    public static boolean userConfig822;
    public static int selfServicePickMode;
    public static SyncCustomerDepositRule customerDepositRule;
    public static boolean printTicketEnabled;
    public static int kitchenLargeFontChars = 40;
    public static int userConfig502;
    public static boolean userConfig139;
    public static boolean userConfig823;
    public static boolean voicePromptEnabled;
    public static boolean doublePrintTicket;
    public static int kitchenSmallFontChars = 30;
    public static boolean userConfig1044;
    public static boolean userConfig163 = true;
    /**
     * Loaded from preferences in loadAll. resetSettings zeroes it and removes its PrefStore key.
     */
    public static int themeColor;
    public static int voiceVolume;
    public static boolean userConfig1250;
    public static int kitchenPrintCopies = 2;
    public static boolean userConfig951;
    public static boolean userConfig181 = true;
    public static Integer defaultCategoryUid;
    public static boolean userConfig1001;
    /**
     * Paper width text. loadAll compares it with "58mm" to derive isW58Kitchen and isW58Table when
     * their width modes are 0.
     */
    public static String paperWidth = "58mm";
    public static boolean kitchenPrintCombined;
    public static boolean userConfig160;
    public static boolean autoPrintReceipt;
    public static boolean userConfig1215 = true;
    public static int userConfig1083;
    public static boolean singleStocktakingUnit;
    public static String ticketTemplate80;
    public static boolean kitchenPrintRemark;
    public static boolean userConfig131;
    public static boolean userConfig106;
    public static boolean showMemberPoints;
    public static boolean userConfig1142;
    public static boolean userConfig8373;
    public static String ticketTemplate;
    public static int kitchenMarginTop;
    public static boolean userConfig140;
    public static boolean userConfig185;
    public static boolean learningPermission;
    public static boolean userConfig1043;
    public static int autoLogoutMinutes;
    public static String ticketTemplate110;
    public static int kitchenMarginBottom;
    public static boolean userConfig1957;
    public static boolean userConfig122;
    public static boolean ticketShowCashier;
    public static boolean userConfig1137 = true;
    /**
     * Enabled client print templates. loadUserOption refreshes them only when it has an option
     * row, so they keep their previous value (null at first) otherwise.
     */
    public static List<SyncClientPrintTemplate> clientPrintTemplates;
    public static int kitchenLineSpacing;
    public static String userConfig192;
    public static String wxQueueId;
    public static boolean ticketShowOrderNo = true;
    public static int orderNumberStart = 1;
    public static boolean showStockQuantity;
    public static String kitchenTemplate80;
    public static boolean kitchenPrintPrice;
    public static boolean userConfig1085 = true;
    /**
     * Built in loadAll by formatting the wx_queue_qrcode_url resource with wxQueueId.
     */
    public static String wxQueueQrcodeUrl;
    public static boolean ticketShowTime;
    public static boolean userConfig1136;
    public static String kitchenTemplate;
    public static boolean kitchenPrintTable;
    public static boolean userConfig1725;
    public static boolean autoCashDrawer;
    public static boolean ticketShowTable;
    public static boolean checkoutNeedGuide;
    public static boolean showPendingOrders;
    public static String chitTemplate80;
    public static boolean kitchenPrintTime = true;
    public static boolean userConfig193;
    public static boolean hardwareCheckEnabled;
    public static boolean ticketShowGuide;
    public static boolean requireShiftHandover;
    public static boolean showPromotionHint;
    public static boolean allowPartialRefund;
    public static String chitTemplate;
    public static boolean kitchenPrintOrderNo;
    public static boolean travelToCustomerEnabled;
    public static int labelOffsetX;
    public static boolean ticketShowCustomer;
    public static boolean showMemberEntry = true;
    /**
     * Type 1 label template chosen by loadLabelTemplates. It is also shared as
     * defaultLabelTemplate, labelTemplate and labelPrinterSetting.
     */
    public static SdkLabelPrintingTemplate labelTemplateType1;
    /**
     * Default of 2 copies, the same number resetSettings stores.
     */
    public static int labelPrintCopies = 2;
    public static int secondScreenMode;
    public static int labelOffsetY;
    public static boolean ticketShowDiscount;
    public static boolean printRefundTicket;
    public static boolean showProductUnit;
    public static SdkLabelPrintingTemplate labelTemplateType0;
    public static boolean labelPrintReverse;
    public static int scaleBaudRate;
    /**
     * DecimalUtil.UNIT_DEFAULT after a reset and UNIT_ALTERNATE when config 2401 is "1". It is
     * null only until resetUserConfigFields first runs.
     */
    public static BigDecimal userConfig2401;
    public static boolean ticketShowPoints;
    public static boolean syncOnStartup;
    public static boolean printSignature;
    public static SdkLabelPrintingTemplate labelTemplateType2;
    public static int labelPrintGap = 2;
    public static int customerDisplayBaudRate;
    /**
     * -1 means no price label unit. loadPriceLabelUnit then leaves priceLabelUnit null and both
     * unit-id fields at 0.
     */
    public static int priceLabelUnitIndex = -1;
    public static boolean ticketShowBalance;
    public static int syncIntervalOption;
    public static boolean allowZeroPrice;
    public static boolean userConfig1377;
    public static SdkLabelPrintingTemplate labelTemplateType3;
    public static int labelPrintDensity = 2;
    public static String printerSerialPort = "/dev/ttySerialPrinter";
    public static String priceLabelUnit;
    public static boolean ticketShowBarcode;
    public static boolean showRecentOrders;
    /**
     * QR code format of the first product attribute config row, or null when that table is empty.
     */
    public static String productAttributeQrCodeFormat;
    public static SdkLabelPrintingTemplate labelTemplateType5;
    public static int printerDensity;
    public static String labelPrinterSerialPort = "/dev/ttySerialLabelPrinter";
    public static boolean userConfig137;
    public static boolean ticketShowUnit;
    public static boolean userConfig1175;
    public static SdkLabelPrintingTemplate labelTemplateType6;
    public static boolean showProductCategory = true;
    public static String ledDisplaySerialPort = "/dev/ttySerialLedDisplay";
    public static boolean userConfig250;
    public static boolean ticketShowSpec;
    public static String[] userConfig1153;
    /**
     * Replaced in loadAll by the stored precision moved three decimal places left.
     */
    public static BigDecimal weightPrecision = new BigDecimal(0.01);
    public static int weightUnitMode = 1;
    public static String userConfig2801 = "";
    public static boolean printWeightDetail = false;
    public static boolean showWeightOnDisplay = true;
    public static boolean showOrderNotice = true;
    public static boolean userConfig980 = false;
    public static boolean takeOutAutoAccept = false;
    public static boolean takeOutEnabled = false;
    public static boolean userConfig1334 = true;
    public static boolean userConfig2003 = false;
    public static int takeOutPrintCopies = 0;
    public static boolean takeOutSoundEnabled = true;
    public static boolean showTakeOutPanel = true;
    public static float customerDisplayScale = 0.7F;
    public static float productImageScale = 0.7F;
    public static boolean userConfig2700 = false;
    public static boolean userConfig2063 = true;
    public static boolean userConfig7396 = true;
    public static boolean userConfig451 = false;
    public static boolean selfCheckoutEnabled = false;
    public static int selfCheckoutMode = 1;
    public static int scaleProtocol = 0;
    /**
     * Static initializers run in textual order, so this copies usbSerialPort's initial value.
     * loadAll later overwrites it with the stored USB device port.
     */
    public static String scaleDevicePort = ConfigLoader.usbSerialPort;
    public static int userConfig8100 = 0;
    public static boolean showStockTip = true;
    public static boolean showPriceTip = true;
    public static boolean userConfig3612 = true;
    public static String selectedPromotionCode = null;
    public static boolean scanToPayEnabled = false;
    public static boolean userConfig6482 = false;
    public static int userConfig2957 = 0;
    public static boolean userConfig2503 = false;
    public static BigDecimal userConfig4233 = new BigDecimal(5);
    public static String rfidReaderPort = "/dev/ttyS4";
    public static int cardReaderPortType = 1;
    public static String cardReaderPort = "/dev/ttyS4";
    public static boolean kitchenDisplayConnected = false;
    public static boolean queueModeEnabled = false;
    public static int ticketPrintMode = 0;
    public static boolean userConfig4788 = true;
    public static BigDecimal userConfig1285 = null;
    public static int queueStartNumber = 0;
    public static ArrayList<Integer> selectedTagIds = new ArrayList<>(8);
    public static int tableHoldMinutes = 30;
    public static String cashDrawerCommand = null;
    public static String scaleDeviceModel = "";
    public static boolean showSalesRank = false;
    public static String secondScreenImage = "";
    public static boolean userConfig7048 = false;
    public static String userConfig1938 = "";
    public static int userConfig1059 = 0;
    public static boolean userConfig4614 = true;
    public static String userConfig9798 = "";
    public static boolean autoPrintCheckout = false;
    public static boolean userConfig1295 = false;
    public static boolean userConfig1296 = false;
    public static boolean userConfig1289 = false;
    public static boolean userConfig3965 = false;
    public static boolean cloudBarcodeFormatEnabled = false;
    public static int barcodeCodeType = 1;
    public static boolean showTipInput = false;
    public static boolean userConfig6767 = false;
    public static int userConfig1012 = 0;
    public static boolean userConfig1953 = true;
    public static boolean userConfig1298 = false;
    public static boolean userConfig9404 = false;
    public static boolean userConfig9081 = false;
    public static boolean userConfig5256 = false;
    public static boolean userConfig4803 = true;
    public static int cardReaderType = 0;
    public static boolean userConfig5731 = false;
    public static boolean userConfig2137 = false;
    public static boolean userConfig5050 = false;
    public static boolean userConfig1340 = false;
    public static boolean stockFlowInEnabled = false;
    public static boolean stockFlowOutEnabled = false;
    public static float displayWidthRatio = 0.935F;
    public static float displayAspectRatio = 1.7143F;
    /**
     * Starts from the device check at class load. resetUserConfigFields recomputes it the same
     * way, and case 1375 overrides it with the synced flag.
     */
    public static boolean userConfig1375 = DeviceUtil.isSupportedDevice();
    public static boolean userConfig1376 = false;
    public static boolean userConfig8712 = false;
    public static VipUserQuery vipUserQuery = null;
    public static boolean userConfig1347 = false;
    public static boolean userConfig1369 = false;
    public static boolean userConfig1372 = false;
    public static boolean userConfig8656 = false;
    public static int userConfig8161 = 1;
    public static int userConfig5871 = 1;
    public static boolean userConfig1409 = false;
    public static boolean userConfig1410 = false;
    public static String userConfig165 = "";
    /**
     * Reset to 0 with the synced values, but loadAll reads it back from preferences near its end,
     * so the stored value is what remains.
     */
    public static int orderCallMode = 0;
    public static boolean userConfig4047 = false;
    public static boolean userConfig1168 = false;
    public static boolean userConfig1382 = true;
    public static boolean showOrderTimer = false;
    /**
     * Like orderCallMode, reset with the synced values but taken from preferences at the end of
     * loadAll.
     */
    public static boolean autoAcceptOnlineOrder = false;
    public static boolean autoPrintOnlineOrder = false;
    public static boolean userConfig1367 = false;
    public static boolean userConfig1129 = false;
    public static boolean userConfig1299 = false;
    public static boolean userConfig8911 = false;
    public static boolean userConfig8622 = false;
    public static boolean userConfig1420 = false;
    public static boolean showKitchenStatus = false;
    public static boolean showDeliveryStatus = false;
    public static boolean userConfig5142 = false;
    public static boolean userConfig7406 = false;
    public static boolean userConfig1950 = false;
    public static boolean userConfig3181 = false;
    public static boolean userConfig1411 = false;
    public static boolean userConfig1412 = false;
    public static boolean userConfig1515 = true;
    public static int priceLabelCopies = 0;
    public static boolean userConfig1588 = true;
    public static boolean showAreaFilter = false;
    public static boolean userConfig1454 = false;
    public static boolean userConfig1131 = true;
    public static boolean userConfig1351 = false;
    public static int userConfig7407 = 0;
    public static boolean userConfig111 = false;
    public static boolean userConfig1395 = false;
    public static boolean userConfig3266 = false;
    public static boolean autoRefreshTables = false;
    /**
     * Milliseconds set by loadSyncInterval; 0 for any option outside 1 to 6.
     */
    public static int syncIntervalMillis = 0;

    // This build is the phone queue app: it sends the queue user agent and client version name.
    public static boolean queueMode = true;
    public static boolean isPhoneQueue = true;
    public static boolean phonePosMode;
    public static boolean isPhone;
    public static boolean phoneMode;
    public static boolean isOemBuild;
    public static boolean embeddedMode;
    public static boolean kioskMode;
    public static boolean customEdition;
    public static String company = "";
    public static String environment = "release";
    public static String clientMode = "";
    public static int clientType;
    public static int deviceType;
    /**
     * Build.MODEL with null replaced by an empty string, so readers can call string methods on it
     * without a null check.
     */
    public static String deviceModel = android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
    public static int workMode;
    public static int runMode;
    public static int kitchenMode;
    public static boolean takeoutMode;
    public static boolean hostClientEnabled;
    public static boolean ignoreNetworkType;
    public static boolean skipCameraCheck;
    public static boolean logEnabled;
    public static boolean keyOperationLogEnabled;
    /**
     * Polling sync with the server (SyncHelper.startSyncIfEnabled).
     */
    public static boolean syncPollEnabled = true;
    /**
     * The network warning offers the network settings in modes 0 and 1.
     */
    public static int mode;
    public static boolean printSyncTicket;
    public static boolean receiveProductFlow = true;
    public static boolean addProduct;
    /**
     * The store's web domain (AppSettings.getDomain) and the queue QR code address built from it.
     */
    public static String storeDomain;
    /**
     * Written by loadCallerSettings only when storeDomain is not empty; otherwise it keeps
     * whatever it held before.
     */
    public static String queueQrcodeUrl;
    /**
     * Cashier login against the local cashier table instead of the server (offline mode).
     */
    public static boolean localLoginEnabled;
    public static boolean useGuider;
    public static boolean useBrandNoPosRule;
    public static SyncUserBrandNoRule brandNoRule;
    public static boolean disableTakeOutOrders;
    public static int ticketQueryMode;
    public static String currentRecognitionMode;
    public static String currentMatchingAlgorithm;
    public static String defaultScaleType = "0";
    public static String defaultSerialScalePort = "/dev/ttySerialScale";
    public static String defaultSerialPrinterPort = "/dev/ttySerialPrinter";
    public static String defaultSerialLabelPrinterPort = "/dev/ttySerialLabelPrinter";
    public static String defaultSerialLedPort = "/dev/ttySerialLedDisplay";
    public static String defaultIdentificationBoxPort = "/dev/ttyXRUSB1";
    public static String defaultSelfRetailIdentificationBoxPort = "/dev/ttyXRUSB1";
    // Checkout and stock rules.
    public static boolean wholesaleEnabled;
    public static boolean productTagEnabled;
    public static String productTagConfig;
    public static boolean pointExchangeEnabled;
    public static boolean pointExchangeProductAndMoneyEnabled;
    public static boolean thirdPartyDiscountEnabled;
    public static boolean blockThirdPartyDiscount;
    public static boolean freeAll;
    public static boolean rewardRandomCoupon;
    public static boolean mergeOrSplit = true;
    public static Boolean sellPriceContainsTaxFee = true;
    public static boolean taxIncluded = true;
    public static boolean useShowSellPrice;
    public static List<String> roundingPayCodes = new ArrayList<>();
    public static int balanceWipeOverride;
    public static boolean serviceFeeAfterDiscount;
    public static boolean shoppingCarCombined;
    public static boolean shoppingCardAuthCheck;
    public static boolean cardCostInTicket;
    public static boolean showCouponOnClientDisplay;
    public static boolean clearPictureOnRefund;
    public static boolean pictureSyncEnabled;
    public static boolean caseProductEnabled;
    public static boolean limitStockEnabled;
    public static boolean forceStockCheck;
    public static boolean stockCheckForMode4;
    public static boolean stockCheckEnabled = true;
    public static boolean stockOccupationEnabled;
    public static boolean bypassStockOccupation;
    public static boolean occupancyEnabled;
    public static boolean useStock;
    public static int newlyProductDays;
    // Pending (hung) orders and tables.
    public static boolean hangOrderLocalMode;
    public static boolean hangOrderTempEnabled;
    public static boolean removeLocalPendingOrder;
    public static boolean reverseOrder;
    public static boolean reverseOrderItemsEnabled;
    public static int orderMode;
    public static int deliveryType;
    public static int tableDisplayMode;
    public static int pendingOrderPrintMode;
    public static boolean disableMarkNo;
    public static boolean useRandomSn;
    // Printing.
    public static boolean useCategoryPrinters;
    public static boolean alwaysPrintLabels;
    public static int kitchenPrintMode;
    /**
     * Equals kitchenPrintCopies after loadCallerSettings.
     */
    public static int kitchenTicketCopies = 2;
    /**
     * Equals ticketPrintCopies after loadCallerSettings, as do receiptPrintTimes and
     * PrintSettings.printTimes.
     */
    public static int printTimes = 1;
    public static int receiptPrintTimes = 1;
    public static int couponPrintTimes = 1;
    public static int printVersion = 1;
    public static int printStyle;
    public static int receiptStyle;
    public static String receiptTemplate;
    public static int printLanguage;
    public static String headerText;
    public static String subHeaderText;
    public static String footerText;
    public static boolean showLogo;
    public static boolean showBarcode;
    public static boolean showQrCode;
    public static boolean showPrices = true;
    public static boolean showCustomer;
    public static boolean showCashier;
    public static boolean showTable;
    public static boolean showRemark = true;
    public static boolean showPoints;
    public static boolean showBalance;
    public static boolean printProductCode;
    public static boolean printProductUnit;
    public static boolean printProductSpec;
    public static boolean printBarcode;
    public static boolean printOrderNumber = true;
    public static boolean printHeader = true;
    public static boolean printStartCommand;
    public static boolean sendStartCommand;
    public static boolean printTransferPoint;
    public static int productNameMode;
    /**
     * ticketFontSize minus two, which gives back the stored font-size index.
     */
    public static int fontSizeIndex;
    public static int lineSpacing;
    public static int leftMargin;
    public static int rightMargin;
    public static int topMargin;
    public static int bottomMargin;
    // Receipt templates by line width (32, 48 and 64 characters).
    public static String template32;
    public static String template48;
    public static String template64;
    public static String narrowReceiptTemplate;
    public static String wideReceiptTemplate;
    public static String hangTemplate58;
    public static String hangTemplate;
    public static String webOrderTemplate32;
    public static String webOrderTemplate48;
    public static String templateDefault;
    public static String kitchenPrinterTemplate58;
    public static String kitchenPrinterTemplate80;
    public static String appointmentTemplate;
    public static String appointmentTemplateWide;
    // Read by the print jobs: label layout, masking of customer numbers, optional receipt parts.
    public static String tagTemplate;
    public static SdkLabelPrintingTemplate paperSpec = new SdkLabelPrintingTemplate();
    public static int defaultLeftPadding;
    public static int defaultRightPadding;
    public static int defaultTopPadding;
    public static boolean defaultWrapText;
    public static boolean printMarkNoCode;
    public static boolean printProductDetail;
    public static boolean zeroDayFlag;
    public static boolean otherDayFlag;
    public static boolean comboSubItemEnabled;
    public static boolean showPassProductCost;
    public static int maskMode;
    // Labels.
    public static SdkLabelPrintingTemplate defaultLabelTemplate;
    public static SdkLabelPrintingTemplate selectedLabelTemplate;
    public static SdkLabelPrintingTemplate customLabelTemplate;
    public static SdkLabelPrintingTemplate labelTemplate;
    public static SdkLabelPrintingTemplate labelPrintingTemplate;
    public static SdkLabelPrintingTemplate labelPrinterSetting;
    /**
     * Copied from labelPrintGap by loadCallerSettings.
     */
    public static int labelGap = 2;
    /**
     * 1 when labelPrintReverse is set, else 0, as loadCallerSettings writes it.
     */
    public static int labelDirection;
    public static int labelDensity = 2;
    public static int labelTopMargin;
    public static int labelBottomMargin;
    public static int labelLeftMargin;
    public static boolean labelBline;
    public static boolean labelLogoShown;
    public static boolean printDaySeq;
    public static boolean printDeliveryType;
    public static boolean printShelfLife;
    public static boolean printDateLine;
    public static boolean printLabelMessage;
    public static boolean printProductBarcode;
    public static boolean printUnmatchedItems;
    public static boolean printNonProductLabels;
    public static boolean oneLabelPerItem;
    public static int amountRoundingType;
    public static int amountScale = 2;
    /**
     * The price label unit as loadPriceLabelUnit reads it: id 0 means none, else the index plus one.
     */
    public static int weightUnitId;
    public static String weightUnitName;
    /**
     * Always equal to weightUnitId after loadPriceLabelUnit, because both come from the same
     * chained assignment.
     */
    public static int labelWeightUnitType;
    public static String labelWeightUnit;

    /**
     * Reads the stored unit index. When it is zero or more, it looks the unit text up in the
     * price_label_conversion_units array; an index past the array's end throws
     * ArrayIndexOutOfBoundsException. Example: index 2 gives the array's third entry, and
     * weightUnitId and labelWeightUnitType both become 3. Index -1 gives a null unit and id 0.
     */
    public static void loadPriceLabelUnit() {
        if ((priceLabelUnitIndex = AppPrefs.getPriceLabelUnitIndex()) > -1) {
            priceLabelUnit = ManagerApp.getInstance().getResources().getStringArray(R.array.price_label_conversion_units)[priceLabelUnitIndex];
        } else {
            priceLabelUnit = null;
        }
        // The chained assignments keep both id fields and both name fields identical. Ids are
        // shifted up by one so that 0 is left free for the no-unit case.
        weightUnitId = labelWeightUnitType = priceLabelUnitIndex > -1 ? priceLabelUnitIndex + 1 : 0;
        weightUnitName = labelWeightUnit = priceLabelUnit;
    }

    /**
     * Chooses the barcode data format string. With cloudBarcodeFormatEnabled (config 1302) it
     * scans the synced formats for three entries: one whose code type equals barcodeCodeType
     * (config 1303), one with the table's default code type and one with its alternate code type.
     * Only when all three exist does it build a CloudBarcodeDataFormat and take the current
     * entry's code format. Otherwise, and whenever the cloud flag is off, it uses the local format
     * array at the stored index. It must run after loadUserConfigs so both flags are current.
     */
    public static void loadBarcodeDataFormat() {
        if (cloudBarcodeFormatEnabled) {
            List<SyncBarcodeDataFormat> list = BarcodeDataFormatTable.INSTANCE.queryAll();
            CloudBarcodeDataFormat format;
            if (CollectionUtil.isNotEmpty(list)) {
                SyncBarcodeDataFormat currentFormat = null;
                SyncBarcodeDataFormat defaultFormat = null;
                SyncBarcodeDataFormat alternateFormat = null;
                // When several rows share a code type, the last matching row fills each slot.
                for (SyncBarcodeDataFormat item : list) {
                    // The current slot is tested before the other two, so one row can fill the
                    // current slot and also the default or alternate slot, e.g. when
                    // barcodeCodeType equals the default type.
                    if (item.getCodeType() == barcodeCodeType) {
                        currentFormat = item;
                    }
                    short codeType = item.getCodeType();
                    BarcodeDataFormatTable table = BarcodeDataFormatTable.INSTANCE;
                    if (codeType == table.getDefaultCodeType()) {
                        defaultFormat = item;
                        // The continue skips the alternate test for a row already taken as the
                        // default, so a single row never fills both the default and alternate
                        // slots.
                        continue;
                    }
                    if (item.getCodeType() == table.getAlternateCodeType()) {
                        alternateFormat = item;
                    }
                }
                if (currentFormat != null && defaultFormat != null && alternateFormat != null) {
                    format = new CloudBarcodeDataFormat(currentFormat, defaultFormat, alternateFormat);
                } else {
                    format = null;
                }
            } else {
                format = null;
            }
            if (format != null) {
                cloudBarcodeDataFormat = format;
                barcodeDataFormat = format.getCurrentBarcodeDataFormat().getCodeFormat();
            } else {
                cloudBarcodeDataFormat = null;
                // The fallback index comes straight from preferences; an index outside
                // AppConstants.barcodeFormats throws ArrayIndexOutOfBoundsException.
                barcodeDataFormat = AppConstants.barcodeFormats[AppPrefs.getBarcodeFormatIndex()];
            }
        } else {
            cloudBarcodeDataFormat = null;
            barcodeDataFormat = AppConstants.barcodeFormats[AppPrefs.getBarcodeFormatIndex()];
        }
    }

    /**
     * Sets travelToCustomerEnabled to true only when the rule table holds a row whose enabled
     * value is 1. The query already filters on that value and the first row's flag is checked once
     * more; no matching row leaves the flag false.
     */
    public static void loadTravelToCustomerRule() {
        List<SyncTravelToCustomerRule> list = TravelToCustomerRuleTable.INSTANCE.query("enabled=?", new String[]{"1"});
        if (CollectionUtil.isNotEmpty(list) && list.get(0).getEnabled().intValue() == 1) {
            travelToCustomerEnabled = true;
        } else {
            travelToCustomerEnabled = false;
        }
    }

    /**
     * Clears the stored sync state and sync times, writes the fixed last-sync time text shown
     * below and drops the sync token. resetAll calls it before resetUserConfigFields.
     */
    public static void resetSyncState() {
        AppPrefs.clearSyncState();
        AppPrefs.clearSyncTimes();
        AppPrefs.setLastSyncDateTime("3099-01-01 00:00:00");
        AppPrefs.setSyncToken(null);
    }

    /**
     * Writes the fixed default service port only when none is stored. resetSettings writes the
     * same port, so after either path a port is in place. loadAll calls this first.
     */
    private static void ensureServicePort() {
        if (StringUtil.isNullOrEmpty(AppPrefs.getServicePort())) {
            AppPrefs.setServicePort("9315");
        }
    }

    /**
     * Stops take-out polling and, if enabled, the sync service through stopServices, then stops
     * the system service when an instance exists. An exception from the service lookup or stopSelf
     * is logged and not rethrown.
     */
    public static void shutdown() {
        stopServices();
        try {
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the device to a logged-out, unconfigured state. It requests a full sync, clears
     * login, shop, cashier and clerk data, and writes default values for kitchen, label, printer,
     * scale, customer display, table, member, take-out, recognition and checkout preferences.
     * Several in-memory fields and caches are reset alongside their preferences so the running
     * session agrees with storage without a reload. It leaves most synced user-config fields
     * alone; resetUserConfigFields handles those.
     */
    public static void resetSettings() {
        AppPrefs.setNeedFullSync(true);
        AppPrefs.clearLoginInfo();
        AppPrefs.setLoginShopIndex(0);
        AppPrefs.setLoginAccountIndex(0);
        AppPrefs.setAccount("");
        AppPrefs.setPassword("");
        AppPrefs.setCashierAccount("");
        AppPrefs.setCashierPassword("");
        AppPrefs.setCashierName("");
        AppPrefs.setCashierUid("");
        AppPrefs.setShopName("");
        AppPrefs.setRememberPassword(true);
        AppPrefs.clearShopInfo();
        AppPrefs.setTrainingMode(false);
        AppPrefs.setLastClerkUid(0);
        AppPrefs.setLastClerkName("");
        AppPrefs.setServerAddress("");
        // Server and service ports go back to the same fixed default that ensureServicePort
        // writes.
        AppPrefs.setServerPort("9315");
        AppPrefs.setServicePort("9315");
        AppPrefs.setCustomerDisplayAddress("");
        AppPrefs.setCustomerDisplayPortNumber("9602");
        AppPrefs.setUseWebSocket(false);
        AppPrefs.setKdsAddress("");
        AppPrefs.setKdsPort("8899");
        AppPrefs.setKdsName("");
        AppPrefs.setKdsEnabled(false);
        AppPrefs.setLabelPrinterAddress("");
        AppPrefs.setLabelPrinterEnabled(false);
        // The welcome and ticket-width fields are reset here as well, because loadAll recomputes
        // them only on its next run.
        showWelcomeScreen = true;
        isW58Kitchen = false;
        isW58Table = false;
        AppPrefs.clearClerkInfo();
        // The clerk cache and the stored clerk serial and last values are cleared together.
        ClerkCache.clear();
        PrefStore.put("clerk_serial", "0");
        PrefStore.put("clerk_last", "");
        AppPrefs.setTicketFooterImage(null);
        AppPrefs.setKitchenPrintEnabled(false);
        AppPrefs.setKitchenBeepEnabled(false);
        AppPrefs.setKitchenAutoCut(true);
        // These kitchen defaults (2 copies, 40 and 30 characters) equal the initializers of
        // kitchenPrintCopies, kitchenLargeFontChars and kitchenSmallFontChars.
        AppPrefs.setKitchenPrintCopies(2);
        AppPrefs.setKitchenLargeFontChars(40);
        AppPrefs.setKitchenSmallFontChars(30);
        // A stored uid of 0 makes loadLabelTemplates skip the uid lookup and go to the default or
        // first template of each type.
        AppPrefs.setLabelTemplateUidType1(0L);
        AppPrefs.setLabelTemplateUidType0(0L);
        AppPrefs.setLabelTemplateUidType2(0L);
        AppPrefs.setLabelTemplateUidType3(0L);
        AppPrefs.setLabelTemplateUidType5(0L);
        AppPrefs.setLabelTemplateUidType6(0L);
        AppPrefs.setLabelPrintCopies(2);
        AppPrefs.setGuideRequired(true);
        AppPrefs.setGuideCode("");
        AppPrefs.setShowGuideName(true);
        AppPrefs.setShowGuideCode(true);
        AppPrefs.setShowGuideList(true);
        AppPrefs.setPrintCombinedProducts(false);
        AppPrefs.setLabelDirection(0);
        AppPrefs.setLabelShowBorder(true);
        AppPrefs.setKitchenFontStyle(0);
        AppPrefs.setKitchenTopMargin(0);
        AppPrefs.setKitchenBottomMargin(0);
        AppPrefs.setKitchenLineChars(28);
        AppPrefs.clearPrinterInfo();
        AppPrefs.setPrintProductBarcode(true);
        AppPrefs.setPrintProductSpec(false);
        AppPrefs.setPrintProductPinyin(false);
        AppPrefs.setPrintProductUnit(false);
        AppPrefs.setPrintCategoryName(false);
        // Serial ports are written from the current static fields, which hold their initial device
        // paths unless something has assigned them since.
        AppPrefs.setPrinterSerialPort(printerSerialPort);
        AppPrefs.setLabelPrinterSerialPort(labelPrinterSerialPort);
        AppPrefs.setLedDisplaySerialPort(ledDisplaySerialPort);
        AppPrefs.setUseSerialPrinter(false);
        AppPrefs.clearDeviceInfo();
        AppPrefs.setScaleModel("");
        AppPrefs.setScaleUnitIndex(1);
        AppPrefs.setScaleDecimalDigits(1);
        AppPrefs.setScaleAutoTare(false);
        AppPrefs.setScaleStableCheck(false);
        AppPrefs.setWeightCheckEnabled(false);
        AppPrefs.setWeightCheckThreshold(100);
        AppPrefs.setShowKeyboard(false);
        AppPrefs.setFullScreenMode(false);
        AppPrefs.clearCashierInfo();
        AppPrefs.setPrinterIp("");
        AppPrefs.setPrintShopLogo(false);
        AppPrefs.setPrintShopSlogan(false);
        AppPrefs.setPrintShopQrCode(false);
        AppPrefs.setPrintShopPhone(false);
        AppPrefs.setPrintShopAddress(false);
        AppPrefs.setShowProductName(true);
        AppPrefs.setShowProductPrice(true);
        AppPrefs.setShowProductStock(true);
        AppPrefs.setShowProductCode(true);
        AppPrefs.setShowProductImage(true);
        AppPrefs.setShowCategory(true);
        AppPrefs.setPaymentEnabled(false);
        // applyUserConfig only ever sets paymentChannelEnabled to true, never back to false, so it
        // is cleared here in memory too.
        paymentChannelEnabled = false;
        userConfig117 = false;
        userConfig126 = false;
        AppPrefs.setCardPaymentEnabled(false);
        AppPrefs.setCardPaymentType(0);
        AppPrefs.setSecondScreenEnabled(false);
        AppPrefs.setSecondScreenType(0);
        AppPrefs.setUseSound(false);
        userConfig506 = false;
        AppPrefs.setPrinterName("");
        AppPrefs.setLabelPaperType(1);
        AppPrefs.setShowUnitPrice(true);
        AppPrefs.setRoundTotal(true);
        AppPrefs.setDiscountMode(0);
        AppPrefs.setAllowDiscount(false);
        AppPrefs.setAllowGift(false);
        AppPrefs.setGiftLimit(0);
        AppPrefs.setPointsExchangeMode(0);
        // The boxed -1 in noneSelected is passed to the printer, scale and display type setters
        // further down.
        Integer noneSelected = -1;
        AppPrefs.setDefaultPayMethodIndex(-1);
        AppPrefs.setShowChangeDialog(false);
        AppPrefs.setAutoPrintAfterPay(true);
        AppPrefs.setOpenDrawerOnCash(false);
        AppPrefs.setLastOrderNo(null);
        AppPrefs.setSelectedAreaIndex(-1);
        AppPrefs.setTableMergeEnabled(false);
        AppPrefs.setTableAutoClear(true);
        AppPrefs.setTableTimerEnabled(false);
        AppPrefs.setTableLockEnabled(false);
        AppPrefs.setTableShowAmount(false);
        AppPrefs.setTableShowPeople(false);
        AppPrefs.setTableShowTime(false);
        AppPrefs.setTableSortMode(0);
        AppPrefs.setTableShowEmpty(true);
        // Runtime state is emptied: current becomes null and history a new empty list.
        RuntimeState.current = null;
        RuntimeState.history = new ArrayList<>();
        // Customer display settings are reset only while clearDeviceSettingsOnReset is true, which
        // is its initial value.
        if (clearDeviceSettingsOnReset) {
            AppPrefs.setCustomerDisplayMode(2);
            AppPrefs.setCustomerDisplayImage(null);
            AppPrefs.setCustomerDisplayVideo(null);
            AppPrefs.setCustomerDisplayText(null);
            AppPrefs.setCustomerDisplayTitle(null);
            AppPrefs.setCustomerDisplayShowPrice(true);
            AppPrefs.setCustomerDisplayShowItems(true);
            AppPrefs.setCustomerDisplayShowTotal(true);
            AppPrefs.setCustomerDisplayIndex(-1);
            AppPrefs.setCustomerDisplayDevice(null);
            AppPrefs.setCustomerDisplayFullScreen(false);
        }
        AppPrefs.setOnlineOrderEnabled(false);
        // Label template fields other than type 1 are nulled here; type 1 keeps its object until
        // loadLabelTemplates runs again.
        labelTemplateType0 = null;
        labelTemplateType2 = null;
        labelTemplateType3 = null;
        labelTemplateType5 = null;
        labelTemplateType6 = null;
        userConfig137 = false;
        AppPrefs.setLastProductSyncDateTime("3099-01-01 00:00:00");
        AppPrefs.setTakeOutPrintEnabled(false);
        AppPrefs.setReserveEnabled(false);
        AppPrefs.setReserveRemindMinutes(0);
        AppPrefs.setReservePrintEnabled(false);
        AppPrefs.setSelectedPrinterType(noneSelected);
        AppPrefs.setSelectedScaleType(noneSelected);
        AppPrefs.setSelectedDisplayType(noneSelected);
        AppPrefs.setVoiceAnnouncement("");
        AppPrefs.setWelcomeText("");
        AppPrefs.setFarewellText("");
        AppPrefs.setMemberCardEnabled(false);
        AppPrefs.setMemberCardType(0);
        AppPrefs.setMemberCardCode("382460");
        AppPrefs.setMemberCardSector(0);
        themeColor = 0;
        // The theme color key is removed from PrefStore rather than overwritten, and the field is
        // zeroed so the session matches.
        PrefStore.remove("ThemeColor");
        AppPrefs.setCouponEnabled(false);
        AppPrefs.setCouponPrefix("");
        // Queue, member, order-cache and order-counter state are reset in memory, not only in
        // preferences.
        QueueManager.reset();
        MemberCache.clear();
        AppPrefs.setShowMemberDialog(true);
        AppPrefs.setShowMemberBalance(true);
        userConfig1065 = false;
        userConfig1027 = false;
        AppPrefs.setFaceCheckinEnabled(false);
        userConfig1067 = false;
        AppPrefs.setPrintDelay(0);
        printDelay = 0;
        OrderCache.items.clear();
        OrderCounter.reset();
        userConfig1069 = false;
        userConfig1952 = false;
        AppPrefs.setRecentMemberInfo(null);
        AppPrefs.setRecognitionEnabled(false);
        AppPrefs.clearRecognitionInfo();
        // The recognition mode text comes from a string resource: the local-Android entry when
        // AppConstants reports local recognition support, else the closed entry.
        AppPrefs.setRecognitionMode(ManagerApp.getInstance().getString(AppConstants.supportsLocalRecognition() ? R.string.recognition_mode_local_android : R.string.recognition_mode_close));
        AppPrefs.setRecognitionAutoAdd(false);
        faceRecognitionEnabled = false;
        AppPrefs.setFaceRecognitionEnabled(false);
        quickCheckoutEnabled = false;
        AppPrefs.setQuickCheckoutEnabled(false);
        AppPrefs.setQuickCheckoutColumns(4);
        AppPrefs.setQuickCheckoutRows(4);
        AppPrefs.setSelfPickupEnabled(false);
        AppPrefs.setSelfPickupMode(0);
        AppPrefs.setShowSearchBar(true);
        AppPrefs.setHandoverPrintSales(false);
        AppPrefs.setHandoverPrintPayments(false);
        AppPrefs.setHandoverPrintProducts(false);
        AppPrefs.setHandoverPrintRefunds(false);
        showOrderNotice = true;
        AppPrefs.setShowOrderNotice(true);
        AppPrefs.setOrderNoticeMode(0);
        AppPrefs.setTakeOutAutoAccept(false);
        AppPrefs.setTakeOutAutoPrint(false);
        AppPrefs.setTakeOutPlatforms("");
        takeOutPrintCopies = 0;
        AppPrefs.setTakeOutPrintCopies(0);
        AppPrefs.setShowTakeOutSound(true);
        AppPrefs.setShowTakeOutBadge(true);
        AppPrefs.setTakeOutAutoDeliver(false);
        AppPrefs.setTakeOutShopId(null);
        showStockQuantity = false;
        AppPrefs.setShowStockQuantity(false);
        AppPrefs.setShowStockWarning(true);
        userConfig156 = false;
        showMemberPoints = false;
        learningPermission = false;
        AppPrefs.setShowMemberPoints(false);
        AppPrefs.setMemberLevelName(null);
        AppPrefs.setShowMemberLevel(true);
        AppPrefs.setShowMemberPhone(true);
        AppPrefs.setLastMemberUid(null);
        AppPrefs.setLastMemberPhone(null);
        requireShiftHandover = false;
        AppPrefs.setRequireShiftHandover(false);
        AppPrefs.setShiftAutoPrint(false);
        scanToPayEnabled = false;
        AppPrefs.setScanToPayEnabled(false);
        AppPrefs.setScanToPayMode(1);
        AppPrefs.setReceiptType("2");
        AppPrefs.setReceiptHeader("");
        AppPrefs.setReceiptFooter("");
        AppPrefs.setTicketPrintMode(0);
        AppPrefs.setMemberDiscountPrompt(true);
        AppPrefs.setTakeOutAutoAccept(false);
        AppPrefs.setUserConfig1326(true);
        AppPrefs.setHideZeroStock(false);
        AppPrefs.setMenuVisible("menu", true);
        AppPrefs.setMenuVisible("set", true);
        AppPrefs.setMenuVisible("gen", true);
        pieceFormat = null;
        AppPrefs.setPieceFormatEnabled(false);
        // pieceFormat is cleared in three places: this field, the stored enable flag and
        // PieceHelper's copy.
        PieceHelper.setPieceFormat(null);
        AppPrefs.setShowPromotion(false);
        AppPrefs.setPromotionText("");
        cloudBarcodeDataFormat = null;
        userConfig1298 = false;
        AppPrefs.setShowProductAttributes(true);
        userConfig9404 = false;
        userConfig5731 = false;
        userConfig2137 = false;
        AppPrefs.setLastSearchKeyword("");
        AppPrefs.setLastCategoryCode("");
        AppPrefs.setMultiUnitEnabled(false);
        RamStatic.lastSyncMillis = 0L;
        AppPrefs.setBatchEnabled(false);
        AppPrefs.setBatchPrefix("");
        AppPrefs.setGuideCode("");
        AppPrefs.setLabelTitle("");
        AppPrefs.setLabelFooter("");
        AppPrefs.setExpiryCheckEnabled(false);
        AppPrefs.setShowExpiryDate(true);
        AppPrefs.setShowProductionDate(true);
        AppPrefs.setShowShelfLife(true);
        RamStatic.lastSyncMillis = 0L;
        AppPrefs.setSerialNumberEnabled(false);
        AppPrefs.setSerialNumberRequired(false);
        // Pending orders and payments held in RamStatic are emptied; the list objects themselves
        // are kept.
        RamStatic.pendingOrders.clear();
        RamStatic.pendingPayments.clear();
        AppPrefs.setStockCheckEnabled(false);
        AppPrefs.setStockCheckStrict(false);
    }

    /**
     * Puts every field that applyUserConfig can write back to its initial value, so
     * loadUserConfigs applies the synced rows on a clean slate. A type with no row then keeps its
     * default instead of a stale value from an earlier account or sync. Defaults are not all
     * false: several flags start true, and some numbers start at 3, 4, 500 or 1. A new case in
     * applyUserConfig needs its reset here as well.
     */
    private static void resetUserConfigFields() {
        userConfig102 = true;
        userConfig120 = true;
        userConfig148 = true;
        userConfig128 = true;
        userConfig159 = "0";
        userConfig151 = true;
        userConfig123 = "0";
        userConfig150 = false;
        userConfig169 = 0;
        userConfig139 = false;
        userConfig163 = true;
        paymentChannelEnabled = false;
        userConfig106 = false;
        userConfig185 = false;
        userConfig181 = true;
        userConfig122 = false;
        userConfig137 = false;
        userConfig147 = false;
        userConfig601 = false;
        userConfig602 = 500L;
        userConfig174 = false;
        userConfig208 = false;
        userConfig5180 = false;
        userConfig113 = false;
        userConfig115 = false;
        userConfig202 = false;
        userConfig209 = false;
        userConfig4274 = false;
        userConfig161 = false;
        userConfig952 = false;
        userConfig1044 = false;
        userConfig1067 = false;
        userConfig951 = false;
        userConfig1065 = false;
        userConfig1027 = false;
        userConfig1004 = null;
        userConfig1004Suffix = null;
        userConfig1120 = false;
        userConfig195 = true;
        unattendedMode = 0;
        voiceAssistantMode = 0;
        userConfig160 = false;
        userConfig131 = false;
        userConfig140 = false;
        userConfig1087 = 0;
        userConfig127 = false;
        userConfig104 = true;
        userConfig1001 = false;
        userConfig1083 = 0;
        userConfig1043 = false;
        userConfig1137 = true;
        userConfig1957 = false;
        userConfig1175 = false;
        userConfig1153 = null;
        userConfig192 = null;
        userConfig1094 = false;
        userConfig222 = true;
        userConfig1136 = false;
        userConfig1179 = 3;
        userConfig1241 = false;
        userConfig1956 = 4;
        userConfig200 = false;
        userConfig1021 = true;
        userConfig1171 = false;
        userConfig1954 = 0;
        userConfig1182 = false;
        userConfig802 = null;
        printWeightDetail = false;
        userConfig980 = false;
        consumePwdVerifyConfig = null;
        consumeSmsVerifyConfig = null;
        userConfig1215 = true;
        userConfig2601 = null;
        userConfig2700 = false;
        // This reset is what restores the default unit, because case 2401 only ever switches to
        // the alternate unit.
        userConfig2401 = DecimalUtil.UNIT_DEFAULT;
        userConfig1966 = false;
        userConfig451 = false;
        userConfig1085 = true;
        userConfig1725 = false;
        userConfig193 = true;
        // The delivery list is rebuilt with only the type 0 entry. Case 146 then appends the other
        // synced types, so this reset must precede the apply loop or those entries would be
        // appended a second time.
        RamStatic.deliverBeans.clear();
        RamStatic.deliverBeans.add(new DeliverBean(DeliveryHelper.getDeliveryName(0), 0));
        singleStocktakingUnit = false;
        learningPermission = false;
        userConfig2063 = true;
        userConfig7396 = true;
        showStockTip = true;
        showPriceTip = true;
        userConfig3612 = true;
        selectedPromotionCode = null;
        userConfig6482 = false;
        userConfig2957 = 0;
        userConfig2503 = false;
        userConfig4233 = new BigDecimal(5);
        userConfig4788 = true;
        userConfig820 = false;
        userConfig822 = false;
        userConfig823 = false;
        userConfig1289 = false;
        userConfig107 = null;
        userConfig1285 = null;
        userConfig1295 = false;
        userConfig1296 = false;
        userConfig4614 = true;
        userConfig6767 = false;
        userConfig1012 = 0;
        userConfig1298 = false;
        userConfig7805 = true;
        userConfig5256 = false;
        userConfig9081 = false;
        userConfig9404 = false;
        userConfig4803 = false;
        userConfig1334 = true;
        userLanguage = null;
        userLanguageMatches = false;
        customLanguageCode = null;
        userConfig7560 = true;
        alipayTouchConfig = null;
        userConfig5050 = false;
        posTicketPrint = false;
        // Recomputed from the device check, the same way as the field's initializer.
        userConfig1375 = DeviceUtil.isSupportedDevice();
        userConfig1376 = false;
        userConfig4803 = true;
        // Taken from preferences instead of a constant, so a device without a 9430 row keeps the
        // value stored by the last case 9430.
        userConfig9430 = AppPrefs.isUserConfig9430();
        vipUserQuery = null;
        userConfig1377 = false;
        autoAcceptOnlineOrder = false;
        autoPrintOnlineOrder = false;
        userConfig1347 = false;
        userConfig1369 = false;
        userConfig1372 = false;
        userConfig8656 = false;
        userConfig8161 = 1;
        userConfig5871 = 1;
        userConfig1409 = false;
        userConfig1410 = false;
        userConfig1382 = true;
        userConfig1366 = false;
        userConfig1142 = false;
        userConfig165 = "";
        orderCallMode = 0;
        userConfig1168 = false;
        userConfig1367 = false;
        userConfig5142 = false;
        userConfig1129 = false;
        userConfig8622 = false;
        userConfig1299 = false;
        userConfig1420 = false;
        userConfig4047 = false;
        userConfig7406 = false;
        userConfig1411 = false;
        userConfig1412 = false;
        userConfig1380 = false;
        userConfig1588 = true;
        userConfig1454 = false;
        userConfig1950 = false;
        userConfig3181 = false;
        tableLayoutMode = 0;
        userConfig1131 = true;
        userConfig1515 = true;
        userConfig1351 = false;
        userConfig7407 = 0;
        userConfig1395 = false;
        userConfig111 = false;
        userConfig3266 = false;
        // With both barcode fields reset, loadBarcodeDataFormat uses the local format unless
        // configs 1302 and 1303 set them again.
        cloudBarcodeFormatEnabled = false;
        barcodeCodeType = 1;
        pieceFormat = null;
        wanYouConfig = null;
        userConfig101 = false;
        userConfig117 = false;
        userConfig126 = false;
        userConfig130 = false;
        userConfig132 = false;
        userConfig133 = false;
        userConfig156 = false;
        userConfig250 = false;
        userConfig502 = 0;
        userConfig506 = false;
        userConfig565 = null;
        userConfig567 = false;
        userConfig1059 = 0;
        userConfig1069 = false;
        userConfig1121 = false;
        userConfig1250 = false;
        userConfig1322 = 0;
        userConfig1340 = false;
        userConfig1938 = "";
        userConfig1952 = false;
        userConfig1953 = true;
        userConfig2003 = false;
        userConfig2137 = false;
        userConfig3965 = false;
        userConfig5303 = false;
        userConfig6739 = null;
        userConfig7048 = false;
        userConfig8100 = 0;
        userConfig8712 = false;
        userConfig8911 = false;
        userConfig9798 = "";
        stockFlowInEnabled = false;
        stockFlowOutEnabled = false;
        selfServicePickMode = 0;
    }

    /**
     * Stops take-out polling every time; the sync manager is stopped only when the stored
     * sync-service flag is on. shutdown and stopPollingService both call this.
     */
    public static void stopServices() {
        TakeOutPollingService.stop(ManagerApp.getInstance());
        if (AppPrefs.isSyncServiceEnabled()) {
            SyncManager.getInstance().stop();
        }
    }

    /**
     * Re-reads one config type from the local table and applies its first row through
     * applyLocalUserConfig, not applyUserConfig. Only types 1323 to 1326, 1336 and 1341 therefore
     * have any effect; other types and a missing row do nothing. The argument is the type number
     * as text, e.g. "1324".
     */
    public static void reloadUserConfig(String configTypeNumber) {
        List<SyncUserConfig> list = UserConfigDao.getInstance().query("configTypeNumber=?", new String[]{configTypeNumber});
        if (CollectionUtil.isNotEmpty(list)) {
            applyLocalUserConfig(list.get(0));
        }
    }

    /**
     * Handles the config types whose values are also kept in preferences. For 1323 to 1326 and
     * 1336, a value of "2" is skipped and both field and stored value stay as they were. Type 1341
     * is written for any value, as true only when the value is "1". A null value is ignored
     * entirely.
     */
    private static void applyLocalUserConfig(SyncUserConfig config) {
        String configValue = config.getConfigValue();
        if (configValue == null) {
            return;
        }
        boolean valueIsOne = configValue.equals("1");
        int configTypeNumber = config.getConfigTypeNumber();
        if (configTypeNumber != 1336) {
            if (configTypeNumber != 1341) {
                switch (configTypeNumber) {
                    case 1323:
                        if (!configValue.equals("2")) {
                            // A non-numeric value throws NumberFormatException here. Example: "1"
                            // stores ticket print mode 2, "0" stores 0 and "3" stores 3, so
                            // isTicketMode is true for "1" and "3" and false for "0".
                            int modeOption = Integer.parseInt(configValue);
                            if (modeOption == 1) {
                                ticketPrintMode = 2;
                            } else {
                                ticketPrintMode = modeOption;
                            }
                            AppPrefs.setTicketPrintMode(ticketPrintMode);
                        }
                        break;
                    case 1324:
                        if (!configValue.equals("2")) {
                            memberDiscountPrompt = valueIsOne;
                            AppPrefs.setMemberDiscountPrompt(valueIsOne);
                        }
                        break;
                    case 1325:
                        if (!configValue.equals("2")) {
                            takeOutAutoAccept = valueIsOne;
                            AppPrefs.setTakeOutAutoAccept(valueIsOne);
                        }
                        break;
                    case 1326:
                        if (!configValue.equals("2")) {
                            AppPrefs.setUserConfig1326(valueIsOne);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                AppPrefs.setUserConfig1341(valueIsOne);
            }
        } else if (!configValue.equals("2")) {
            AppPrefs.setUserConfig1336(valueIsOne);
        }
    }

    // Maps the stored sync interval option to milliseconds.
    private static void loadSyncInterval() {
        // Options 1 to 6 map to 1, 2, 5, 10, 15 and 30 minutes; any other option, including 0,
        // gives 0.
        switch (AppPrefs.getSyncIntervalOption()) {
            case 1:
                syncIntervalMillis = 60000;
                break;
            case 2:
                syncIntervalMillis = 120000;
                break;
            case 3:
                syncIntervalMillis = 300000;
                break;
            case 4:
                syncIntervalMillis = 600000;
                break;
            case 5:
                syncIntervalMillis = 900000;
                break;
            case 6:
                syncIntervalMillis = 1800000;
                break;
            default:
                syncIntervalMillis = 0;
                break;
        }
    }

    /**
     * Resets every synced field to its default, then applies each row of the local user-config
     * table, in query order, through applyUserConfig. Resetting first means rows that have
     * disappeared leave no stale values behind, and an empty table leaves everything at defaults.
     * Fields shared by several types, such as paymentChannelEnabled and the delivery list, build
     * up across the rows.
     */
    public static void loadUserConfigs() {
        resetUserConfigFields();
        List<SyncUserConfig> list = UserConfigDao.getInstance().query(null, null);
        if (CollectionUtil.isNotEmpty(list)) {
            for (SyncUserConfig config : list) {
                applyUserConfig(config);
            }
        }
    }

    /**
     * Loads every setting into the static fields. RamStatic.user must be set before this
     * runs. The stored indexes for currency, scale barcode format, barcode format and printer
     * speed must each lie within their array, or ArrayIndexOutOfBoundsException is thrown.
     */
    public static void loadAll() {
        // Makes sure a service port is stored before anything else in this pass runs.
        ensureServicePort();
        Context context = ManagerApp.getInstance();
        languageCode = AppPrefs.getLanguageCode();
        int currencyIndex = AppPrefs.getCurrencyIndex();
        // Currency index 0 takes the symbol from the device locale. Any other index reads the
        // currency_symbol array, where an index past the end throws.
        if (currencyIndex == 0) {
            CurrencyConfig.symbol = LocaleUtil.getCurrencySymbol(context);
        } else {
            CurrencyConfig.symbol = context.getResources().getStringArray(R.array.currency_symbol)[currencyIndex];
        }
        // The stored function index maps to functionMode unevenly: 0 to 0, 1 to 1, 2 to 3, 3 to 4,
        // 4 to 2, 5 to 5 and 6 to 6. Any other index leaves functionMode at its previous value.
        int functionIndex = AppPrefs.getFunctionIndex();
        if (functionIndex == 0) {
            functionMode = 0;
        } else if (functionIndex == 1) {
            functionMode = 1;
        } else if (functionIndex == 2) {
            functionMode = 3;
        } else if (functionIndex == 3) {
            functionMode = 4;
        } else if (functionIndex == 4) {
            functionMode = 2;
        } else if (functionIndex == 5) {
            functionMode = 5;
        } else if (functionIndex == 6) {
            functionMode = 6;
        }
        functionModeExtended = AppPrefs.isFunctionModeExtended();
        // The two option loaders fill the receipt, pre-ticket, delivery and reservation template
        // fields, with defaults, before the print settings below are read.
        loadUserOption();
        loadUserOptionExt();
        showWelcomeScreen = AppPrefs.isShowWelcomeScreen();
        paperWidth = AppPrefs.getPaperWidth();
        // Kitchen width mode 0 follows the general paper width: "58mm" gives a 58 mm kitchen
        // ticket and any other width does not. Any other mode uses the dedicated kitchen flag.
        if (AppPrefs.getKitchenTicketWidthMode() == 0) {
            isW58Kitchen = paperWidth.equals("58mm");
        } else {
            isW58Kitchen = AppPrefs.isKitchenW58();
        }
        Logger.debug("XXXX isW58Kichen = " + isW58Kitchen);
        if (AppPrefs.getTableTicketWidthMode() == 0) {
            isW58Table = paperWidth.equals("58mm");
        } else {
            isW58Table = AppPrefs.isTableW58();
        }
        isW58Label = AppPrefs.isW58Label();
        Logger.debug("XXXX isW58Table = " + isW58Table);
        showQuickKeys = AppPrefs.isShowQuickKeys();
        showHotProducts = AppPrefs.isShowHotProducts();
        // Stored copy indexes are zero-based, so index 0 gives one copy; table copies on the next
        // lines use the same rule.
        ticketPrintCopies = AppPrefs.getTicketPrintCopyIndex() + 1;
        autoUpdateEnabled = AppPrefs.isAutoUpdateEnabled();
        bigFontMode = AppPrefs.isBigFontMode();
        tablePrintCopies = AppPrefs.getTablePrintCopyIndex() + 1;
        printShopName = AppPrefs.isPrintShopName();
        printDiscountDetails = AppPrefs.isPrintDiscountDetails();
        kitchenLargeFontChars = AppPrefs.getKitchenLargeFontChars();
        kitchenSmallFontChars = AppPrefs.getKitchenSmallFontChars();
        kitchenPrintCopies = AppPrefs.getKitchenPrintCopies();
        kitchenPrintCombined = AppPrefs.isKitchenPrintCombined();
        kitchenPrintRemark = AppPrefs.isKitchenPrintRemark();
        kitchenPrintPrice = AppPrefs.isKitchenPrintPrice();
        kitchenPrintTable = AppPrefs.isKitchenPrintTable();
        kitchenPrintTime = AppPrefs.isKitchenPrintTime();
        kitchenPrintOrderNo = AppPrefs.isKitchenPrintOrderNo();
        labelPrintCopies = AppPrefs.getLabelPrintCopies();
        labelPrintReverse = AppPrefs.isLabelPrintReverse();
        labelPrintGap = AppPrefs.getLabelPrintGap();
        labelPrintDensity = AppPrefs.getLabelPrintDensity();
        Logger.debug("ManagerComm.fun = " + functionMode);
        promptAmountInput = AppPrefs.isPromptAmountInput();
        // printerDensity is read on a TaskExecutor thread, so code that reads it right after
        // loadAll returns may still see the previous value.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.printerDensity = AppPrefs.getPrinterDensity();
            }
        });
        showCategoryBar = AppPrefs.isShowCategoryBar();
        scaleBaudRate = AppPrefs.getScaleBaudRate();
        ledDisplayPort = AppPrefs.getLedDisplayPort();
        customerDisplayPort = AppPrefs.getUsbDevicePort();
        keyboardPort = AppPrefs.getKeyboardPort();
        scalePort = AppPrefs.getScalePort();
        // Indexes into AppConstants.barcodeFormats; a stored index out of range throws
        // ArrayIndexOutOfBoundsException.
        scaleBarcodeFormat = AppConstants.barcodeFormats[AppPrefs.getScaleBarcodeFormatIndex()];
        Logger.debug("XXXXXX scalePort = " + scalePort);
        printTicketEnabled = AppPrefs.isPrintTicketEnabled();
        doublePrintTicket = AppPrefs.isDoublePrintTicket();
        printTicketAfterCheckout = AppPrefs.isPrintTicketAfterCheckout();
        autoPrintKitchen = AppPrefs.isAutoPrintKitchen();
        autoOpenCashDrawer = AppPrefs.isAutoOpenCashDrawer();
        printCustomerPhone = AppPrefs.isPrintCustomerPhone();
        secondScreenMode = AppPrefs.getSecondScreenMode();
        printCustomerAddress = AppPrefs.isPrintCustomerAddress();
        printCustomerBalance = AppPrefs.isPrintCustomerBalance();
        customerPrintCopies = AppPrefs.getCustomerPrintCopies();
        printCustomerPoints = AppPrefs.isPrintCustomerPoints();
        voiceBroadcastEnabled = AppPrefs.isVoiceBroadcastEnabled();
        kitchenFontSize = AppPrefs.getKitchenFontSize();
        kitchenMarginTop = AppPrefs.getKitchenMarginTop();
        kitchenMarginBottom = AppPrefs.getKitchenMarginBottom();
        kitchenLineSpacing = AppPrefs.getKitchenLineSpacing();
        printLogo = AppPrefs.isPrintLogo();
        offlineModeEnabled = AppPrefs.isOfflineModeEnabled();
        loadPrintOptions();
        touchModeEnabled = AppPrefs.isTouchModeEnabled();
        businessType = AppPrefs.getBusinessType();
        // Font size is the stored index plus two.
        ticketFontSize = AppPrefs.getTicketFontSizeIndex() + 2;
        priceDecimalMode = AppPrefs.getPriceDecimalMode();
        tableTicketWidthMode = AppPrefs.getTableTicketWidthMode();
        roundPayment = AppPrefs.isRoundPayment();
        // When the table has no 2801 row, one is inserted from the copy kept in preferences.
        // loadUserConfigs then applies it through case 2801 like a synced row, so this must run
        // before it. RamStatic.user must be set at this point, because it is dereferenced
        // here.
        if (CollectionUtil.isEmpty(UserConfigDao.getInstance().query("configTypeNumber=?", new String[]{"2801"}))) {
            SyncUserConfig config = new SyncUserConfig();
            config.setConfigTypeNumber(2801);
            config.setUserId((int) RamStatic.user.getUserId());
            config.setConfigValue(AppPrefs.getUserConfig2801());
            UserConfigDao.getInstance().insert(config);
        }
        // Synced configs are applied here, before the reads below that depend on them, such as the
        // business type override and the barcode format choice.
        loadUserConfigs();
        // On a first run this writes the values of types 1323 to 1326, 1336 and 1341 into
        // preferences. Later reads in this method, such as memberDiscountPrompt, takeOutAutoAccept
        // and ticketPrintMode, then pick them up from there.
        applyFirstInUserConfigs();
        printOptions = AppPrefs.getPrintOptions();
        kitchenPrintConfig = AppPrefs.getKitchenPrintConfig();
        checkMode = AppPrefs.getCheckMode();
        checkoutMode = AppPrefs.getCheckoutMode();
        Logger.debug("checkMode = " + checkMode);
        showGuideSelection = AppPrefs.isShowGuideSelection();
        scanAddProduct = AppPrefs.isScanAddProduct();
        weightCheckEnabled = AppPrefs.isWeightCheckEnabled();
        weightCheckThreshold = AppPrefs.getWeightCheckThreshold();
        printNoteEnabled = AppPrefs.isPrintNoteEnabled();
        autoClearCart = AppPrefs.isAutoClearCart();
        showClearButton = AppPrefs.isShowClearButton();
        autoPrintLabel = AppPrefs.isAutoPrintLabel();
        wxQueueId = AppPrefs.getWxQueueId();
        // The queue QR code address is the wx_queue_qrcode_url resource formatted with the stored
        // queue id.
        wxQueueQrcodeUrl = ManagerApp.getInstance().getString(R.string.wx_queue_qrcode_url, wxQueueId);
        autoPrintReceipt = AppPrefs.isAutoPrintReceipt();
        autoCashDrawer = AppPrefs.isAutoCashDrawer();
        hardwareCheckEnabled = AppPrefs.isHardwareCheckEnabled();
        labelOffsetX = AppPrefs.getLabelOffsetX();
        labelOffsetY = AppPrefs.getLabelOffsetY();
        // Sets the price label unit text and the two unit-id fields from the stored unit index.
        loadPriceLabelUnit();
        labelPrintEnabled = AppPrefs.isLabelPrintEnabled();
        showProductCode = AppPrefs.isShowProductCode();
        showProductStock = AppPrefs.isShowProductStock();
        showProductPrice = AppPrefs.isShowProductPrice();
        labelPrintBarcode = AppPrefs.isLabelPrintBarcode();
        labelPrintFields = AppPrefs.getLabelPrintFields();
        // packageLabelMode is cleared, then looked up by the stored index. It must be set before
        // loadLabelTemplates, which skips the type 3 and type 5 lookups when a package label mode
        // exists.
        packageLabelMode = null;
        int packageLabelIndex = AppPrefs.getPackageLabelModeIndex();
        if (packageLabelIndex > -1) {
            ArrayList<PackageLabelMode> list = PackageLabelModeTable.getInstance().query("index_=?", new String[]{String.valueOf(packageLabelIndex)});
            if (CollectionUtil.isNotEmpty(list)) {
                packageLabelMode = list.get(0);
            }
        }
        // Has an effect only when isUseDispatch is set and stored configs exist.
        loadAreaDomainConfigs();
        scanType = AppPrefs.getScanType();
        Logger.debug("scanType = " + scanType);
        memberDiscountPrompt = AppPrefs.isMemberDiscountPrompt();
        if (StringUtil.isNullOrEmpty(AppPrefs.getStoreCode())) {
            // A fixed default store code is written when none is stored.
            AppPrefs.setStoreCode("1001");
        }
        loadLabelTemplates();
        labelAutoPrintEnabled = AppPrefs.isLabelAutoPrintEnabled();
        // When the account lacks the authorization checked here, the stored feature flag is
        // switched off.
        if (!RamStatic.hasAuth(1356752375023624497L)) {
            AppPrefs.setAuthFeatureEnabled(false);
        }
        weighModeEnabled = AppPrefs.isWeighModeEnabled();
        weighUnitIndex = AppPrefs.getWeighUnitIndex();
        showOnlineOrder = AppPrefs.isShowOnlineOrder();
        weighAutoAdd = AppPrefs.isWeighAutoAdd();
        productSyncOnline = AppPrefs.isProductSyncOnline();
        // Converts the stored state-level option into RuntimeState.level.
        loadStateLevel();
        allowPriceChange = AppPrefs.isAllowPriceChange();
        deviceName = AppPrefs.getDeviceName();
        themeColor = AppPrefs.getThemeColor();
        loadTicketDisplayOptions();
        reserveReminderEnabled = AppPrefs.isReserveReminderEnabled();
        roundingMode = AppPrefs.getRoundingMode();
        defaultCategoryIndex = AppPrefs.getDefaultCategoryIndex();
        productSortMode = AppPrefs.getProductSortMode();
        showGuider = AppPrefs.isShowGuider();
        // The synced flag from config 1065, applied by loadUserConfigs above, overrides the stored
        // business type with 1. This check has to stay after the business type read earlier in
        // this method.
        if (userConfig1065) {
            businessType = 1;
        }
        autoLoginEnabled = AppPrefs.isAutoLoginEnabled();
        showSoldOut = AppPrefs.isShowSoldOut();
        reportDays = AppPrefs.getReportDays();
        tableLayoutMode = AppPrefs.getTableLayoutMode();
        // A stored row count of 0 falls back to 8 rows.
        int rowCount = AppPrefs.getLabelRowCount();
        if (rowCount == 0) {
            labelRowCount = 8;
        } else {
            labelRowCount = rowCount;
        }
        // The printer speed entry is chosen by stored index. The no-limit text maps to
        // Integer.MAX_VALUE, and any other entry must parse as an int, e.g. an entry "70" gives
        // 70.
        String speedText = ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds)[AppPrefs.getPrinterSpeedIndex()];
        if (ManagerApp.getInstance().getString(R.string.no_speed_limit).equals(speedText)) {
            printerSpeed = Integer.MAX_VALUE;
        } else {
            printerSpeed = Integer.parseInt(speedText);
        }
        Logger.debug("log----->printerSpeed = " + printerSpeed);
        printDelay = AppPrefs.getPrintDelay();
        // Runs after the port and baud-rate fields above have been set.
        DeviceManager.refresh();
        weighStableRequired = AppPrefs.isWeighStableRequired();
        voicePromptEnabled = AppPrefs.isVoicePromptEnabled();
        voiceVolume = AppPrefs.getVoiceVolume();
        showTakeoutOrder = AppPrefs.isShowTakeoutOrder();
        // Quick checkout needs business type 7 (after the 1065 override), face recognition off and
        // the stored allowance. For example, type 7 with face recognition on leaves it false.
        boolean faceEnabled = faceRecognitionEnabled = AppPrefs.isFaceRecognitionEnabled();
        quickCheckoutEnabled = businessType == 7 && !faceEnabled && AppPrefs.isQuickCheckoutAllowed();
        showMemberEntry = AppPrefs.isShowMemberEntry();
        printRefundTicket = AppPrefs.isPrintRefundTicket();
        syncOnStartup = AppPrefs.isSyncOnStartup();
        orderNumberStart = AppPrefs.getOrderNumberStart();
        checkoutNeedGuide = AppPrefs.isCheckoutNeedGuide();
        requireShiftHandover = AppPrefs.isRequireShiftHandover();
        PrintSettingUtil.init(true);
        syncIntervalOption = AppPrefs.getSyncIntervalOption();
        // syncIntervalMillis is derived from the same stored option read on the line above.
        loadSyncInterval();
        showRecentOrders = AppPrefs.isShowRecentOrders();
        tareMode = AppPrefs.getTareMode();
        allowNegativeStock = AppPrefs.isAllowNegativeStock();
        defaultPayMethod = AppPrefs.getDefaultPayMethod();
        pointsRule = AppPrefs.getPointsRule();
        // The stored minutes text must be an integer, or parseInt throws NumberFormatException.
        autoSyncMinutes = Integer.parseInt(AppPrefs.getAutoSyncMinutes());
        // The stored precision is shifted three decimal places left: a stored 10 becomes 0.010 and
        // a stored 1 becomes 0.001.
        weightPrecision = new BigDecimal(AppPrefs.getWeightPrecision()).movePointLeft(3);
        weightUnitMode = AppPrefs.getWeightUnitMode();
        // Reads back the value that case 2801 also wrote to preferences during loadUserConfigs.
        userConfig2801 = AppPrefs.getUserConfig2801();
        printWeightDetail = AppPrefs.isPrintWeightDetail();
        showWeightOnDisplay = AppPrefs.isShowWeightOnDisplay();
        showOrderNotice = AppPrefs.isShowOrderNotice();
        takeOutAutoAccept = AppPrefs.isTakeOutAutoAccept();
        takeOutEnabled = AppPrefs.isTakeOutEnabled();
        takeOutPrintCopies = AppPrefs.getTakeOutPrintCopies();
        takeOutSoundEnabled = AppPrefs.isTakeOutSoundEnabled();
        customerDisplayBaudRate = AppPrefs.getCustomerDisplayBaudRate();
        showTakeOutPanel = AppPrefs.isShowTakeOutPanel();
        customerDisplayScale = AppPrefs.getCustomerDisplayScale();
        // The stored scale text must parse as a float, or parseFloat throws.
        productImageScale = Float.parseFloat(AppPrefs.getProductImageScale());
        // The stored 8373 flag is used only when the table has no 8373 row; otherwise the value
        // applied by case 8373 stands.
        if (UserConfigDao.getInstance().queryByType(8373) == null) {
            userConfig8373 = AppPrefs.isUserConfig8373();
        }
        autoLogoutMinutes = AppPrefs.getAutoLogoutMinutes();
        showMemberPoints = AppPrefs.isShowMemberPoints();
        showPendingOrders = AppPrefs.isShowPendingOrders();
        showPromotionHint = AppPrefs.isShowPromotionHint();
        showProductUnit = AppPrefs.isShowProductUnit();
        printSignature = AppPrefs.isPrintSignature();
        allowZeroPrice = AppPrefs.isAllowZeroPrice();
        loadCustomerDepositRule();
        showStockQuantity = AppPrefs.isShowStockQuantity();
        showStockTip = AppPrefs.isShowStockTip();
        showPriceTip = AppPrefs.isShowPriceTip();
        selfCheckoutEnabled = AppPrefs.isSelfCheckoutEnabled();
        selfCheckoutMode = AppPrefs.getSelfCheckoutMode();
        autoLockEnabled = AppPrefs.isAutoLockEnabled();
        scaleProtocol = AppPrefs.getScaleProtocol();
        scaleDevicePort = AppPrefs.getUsbDevicePort();
        scaleDeviceModel = AppPrefs.getScaleDeviceModel();
        scanToPayEnabled = AppPrefs.isScanToPayEnabled();
        cardReaderPortType = AppPrefs.getCardReaderPortType();
        cardReaderPort = AppPrefs.getCardReaderPort();
        secondScreenImage = AppPrefs.getSecondScreenImage();
        PluginManager.init();
        // The kitchen display connection is queried only for the food flavors; other flavors keep
        // the previous value.
        if (isValririoFood()) {
            kitchenDisplayConnected = KitchenHelper.isConnected();
        }
        // Read again after applyFirstInUserConfigs, which may have stored a new mode for config
        // 1323.
        ticketPrintMode = AppPrefs.getTicketPrintMode();
        cashDrawerCommand = AppPrefs.getCashDrawerCommand();
        autoPrintCheckout = AppPrefs.isAutoPrintCheckout();
        showSalesRank = AppPrefs.isShowSalesRank();
        DeliveryHelper.loadDeliveryTypes();
        showTipInput = AppPrefs.isShowTipInput();
        String takeOutPlatforms = AppPrefs.getTakeOutPlatforms();
        // With take-out enabled and no platforms stored, a fixed default list of platform codes is
        // written to preferences. This changes only storage, not a field of this class.
        if (takeOutEnabled && TextUtils.isEmpty(takeOutPlatforms)) {
            AppPrefs.setTakeOutPlatforms("ELEME_WAIMAI,MEITUAN_WAIMAI,KOUBEI_WAIMAI,BAIDU_WAIMAI,DOUYIN_WAIMAI,ELEBE_WAIMAI,JDDJ_MIAOSONG,DOUYIN_HOUR,UBER_EATS,AOXIANG");
        }
        // Only the first product attribute config row supplies the QR code format; an empty table
        // gives null.
        List<SyncUserProductAttributeConfig> list = UserProductAttributeConfigTable.INSTANCE.query(null, null);
        if (!list.isEmpty()) {
            productAttributeQrCodeFormat = list.get(0).getQrCodeFormat();
        } else {
            productAttributeQrCodeFormat = null;
        }
        // Depends on cloudBarcodeFormatEnabled and barcodeCodeType, which loadUserConfigs set
        // above.
        loadBarcodeDataFormat();
        loadTravelToCustomerRule();
        customLanguageCode = AppPrefs.getCustomLanguageCode();
        memberPriceEnabled = AppPrefs.isMemberPriceEnabled();
        memberCardRequired = AppPrefs.isMemberCardRequired();
        showCustomerDisplay = AppPrefs.isShowCustomerDisplay();
        cashierScreenMode = AppPrefs.getCashierScreenMode();
        ledBaudRate = AppPrefs.getLedBaudRate();
        discountRoundMode = AppPrefs.getDiscountRoundMode();
        displayScaleMode = AppPrefs.getDisplayScaleMode();
        // Runtime state is initialized and loaded after all settings above are in place, and
        // plugins start only after that.
        RuntimeState.init();
        RuntimeState.load();
        PluginManager.start();
        allowPartialRefund = AppPrefs.isAllowPartialRefund();
        orderCallMode = AppPrefs.getOrderCallMode();
        showKitchenStatus = AppPrefs.isShowKitchenStatus();
        showDeliveryStatus = AppPrefs.isShowDeliveryStatus();
        cardReaderType = AppPrefs.getCardReaderType();
        priceLabelCopies = AppPrefs.getPriceLabelCopies();
        autoAcceptOnlineOrder = AppPrefs.isAutoAcceptOnlineOrder();
        autoPrintOnlineOrder = AppPrefs.isAutoPrintOnlineOrder();
        // Alias fields are filled last, once every source field they copy has been loaded.
        loadCallerSettings();
    }

    /**
     * Fills the fields that other classes read under their own names from the values loaded
     * above and from AppSettings.
     */
    private static void loadCallerSettings() {
        storeDomain = AppSettings.getDomain();
        // An empty domain leaves queueQrcodeUrl at its previous value.
        if (!TextUtils.isEmpty(storeDomain)) {
            queueQrcodeUrl = ManagerApp.getInstance().getString(R.string.wx_queue_qrcode_url, storeDomain);
        }
        localLoginEnabled = offlineModeEnabled;
        useGuider = AppSettings.isUseGuider();
        currentRecognitionMode = AppSettings.getRecognitionModeValue();
        currentMatchingAlgorithm = AppSettings.getMatchingAlgorithm();
        // Chained assignment: the three print-time fields and PrintSettings.printTimes all equal
        // ticketPrintCopies, e.g. 2 when the stored copy index is 1.
        printTimes = receiptPrintTimes = PrintSettings.printTimes = ticketPrintCopies;
        PrintSettings.altPrintTimes = customerPrintCopies;
        PrintSettings.hangOrderMode = hangOrderTempEnabled;
        kitchenTicketCopies = kitchenPrintCopies;
        kitchenPrintMode = AppSettings.getKitchenPrintMode();
        // Reverses the plus-two that loadAll applied, so a stored index of 0 gives fontSizeIndex
        // 0.
        fontSizeIndex = ticketFontSize - 2;
        printLanguage = AppSettings.getReceiptMainLanguage();
        showLogo = printLogo;
        showQrCode = printQrCode;
        showBarcode = ticketShowBarcode;
        showCashier = ticketShowCashier;
        showCustomer = ticketShowCustomer;
        showTable = ticketShowTable;
        showPoints = ticketShowPoints;
        showBalance = ticketShowBalance;
        printProductUnit = ticketShowUnit;
        printProductSpec = ticketShowSpec;
        printOrderNumber = ticketShowOrderNo;
        labelGap = labelPrintGap;
        labelDensity = labelPrintDensity;
        // Reverse printing maps to direction 1, otherwise 0.
        labelDirection = labelPrintReverse ? 1 : 0;
        labelTopMargin = AppSettings.getLabelTopMargin();
        labelLeftMargin = AppSettings.getLabelLeftMargin();
        labelBline = AppSettings.isPriceLabelBline();
        printDaySeq = AppSettings.isLabelPrintDaySeq();
        printDeliveryType = AppSettings.isLabelPrintDeliveryType();
        printShelfLife = AppSettings.isLabelPrintShelfLife();
        printDateLine = AppSettings.isLabelPrintDatetime();
        printLabelMessage = AppSettings.isLabelPrintEndMsg();
        printProductBarcode = AppSettings.isLabelPrintBarcode();
    }

    /**
     * Copies the receipt header, footer, logo, QR code and customer-screen flags from preferences.
     * loadAll calls it, and it can be called alone to refresh just these fields after their
     * preferences change.
     */
    public static void loadPrintOptions() {
        printTicketHeader = AppPrefs.isPrintTicketHeader();
        printShopAddress = AppPrefs.isPrintShopAddress();
        printShopPhone = AppPrefs.isPrintShopPhone();
        printSlogan = AppPrefs.isPrintSlogan();
        printCashierName = AppPrefs.isPrintCashierName();
        printTicketQrcode = AppPrefs.isPrintTicketQrcode();
        printTicketTail = AppPrefs.isPrintTicketTail();
        printTicketBarcode = AppPrefs.isPrintTicketBarcode();
        showCustomerScreen = AppPrefs.isShowCustomerScreen();
        customerDisplayType = AppPrefs.getCustomerDisplayType();
        printLargeFont = AppPrefs.isPrintLargeFont();
        printQrCode = AppPrefs.isPrintQrCode();
        printMemberInfo = AppPrefs.isPrintMemberInfo();
        showExpiryDate = AppPrefs.isShowExpiryDate();
    }

    /**
     * Option 0 gives level 0 and option 2 gives level 5. Any other non-zero option, including 1,
     * gives level 3. The result goes into RuntimeState.level.
     */
    private static void loadStateLevel() {
        int option = AppPrefs.getStateLevelOption();
        int level;
        if (option != 0) {
            level = 3;
            if (option != 1 && option == 2) {
                level = 5;
            }
        } else {
            level = 0;
        }
        RuntimeState.level = level;
    }

    /**
     * Reads the per-field receipt visibility flags. loadCallerSettings later copies several of
     * them into alias fields such as showCashier and printOrderNumber, so calling this method
     * alone leaves those aliases unchanged.
     */
    public static void loadTicketDisplayOptions() {
        ticketShowCashier = AppPrefs.isTicketShowCashier();
        ticketShowOrderNo = AppPrefs.isTicketShowOrderNo();
        ticketShowTime = AppPrefs.isTicketShowTime();
        ticketShowTable = AppPrefs.isTicketShowTable();
        ticketShowGuide = AppPrefs.isTicketShowGuide();
        ticketShowCustomer = AppPrefs.isTicketShowCustomer();
        ticketShowDiscount = AppPrefs.isTicketShowDiscount();
        ticketShowPoints = AppPrefs.isTicketShowPoints();
        ticketShowBalance = AppPrefs.isTicketShowBalance();
        ticketShowBarcode = AppPrefs.isTicketShowBarcode();
        ticketShowUnit = AppPrefs.isTicketShowUnit();
        ticketShowSpec = AppPrefs.isTicketShowSpec();
        ticketShowAddress = AppPrefs.isTicketShowAddress();
        ticketShowPhone = AppPrefs.isTicketShowPhone();
    }

    /**
     * Picks one template per label type from the label template table and keeps the stored choice
     * in step. For types 1, 0, 2 and 3, the lookup order is the stored uid, then the template
     * marked isDefault, then any template of that type. The first result wins, and its uid is
     * written back when it differs from the stored one, so the next run finds it by uid. Types 3
     * and 5 are looked up only when packageLabelMode is null, and type 6 only by its stored uid.
     */
    public static void loadLabelTemplates() {
        LabelPrintingTemplateTable templateTable = LabelPrintingTemplateTable.getInstance();
        // All six fields start null, so a type with no templates ends up null rather than keeping
        // an earlier choice.
        labelTemplateType1 = null;
        labelTemplateType0 = null;
        labelTemplateType2 = null;
        labelTemplateType3 = null;
        labelTemplateType5 = null;
        labelTemplateType6 = null;
        long type1Uid = AppPrefs.getLabelTemplateUidType1();
        long type0Uid = AppPrefs.getLabelTemplateUidType0();
        long type2Uid = AppPrefs.getLabelTemplateUidType2();
        long type3Uid = AppPrefs.getLabelTemplateUidType3();
        List<SdkLabelPrintingTemplate> type1Templates;
        if (type1Uid != 0L) {
            type1Templates = templateTable.query("labelType=1 AND uid=?", new String[]{"" + type1Uid});
            // A stored uid that no longer matches a row falls through to the default template.
            if (type1Templates.size() == 0) {
                type1Templates = templateTable.query("labelType=1 AND isDefault=1", null);
            }
        } else {
            type1Templates = templateTable.query("labelType=1 AND isDefault=1", null);
        }
        if (type1Templates.size() == 0) {
            type1Templates = templateTable.query("labelType=1", null);
        }
        // The assignment inside the condition sets the field whenever any template was found. The
        // uid is saved only when it changed, e.g. stored uid 0 and a first default template with
        // uid 42 saves 42.
        if (type1Templates.size() > 0 && type1Uid != (labelTemplateType1 = type1Templates.get(0)).getUid()) {
            AppPrefs.setLabelTemplateUidType1(labelTemplateType1.getUid());
        }
        List<SdkLabelPrintingTemplate> type0Templates;
        if (type0Uid != 0L) {
            type0Templates = templateTable.query("labelType=0 AND uid=?", new String[]{"" + type0Uid});
            if (type0Templates.size() == 0) {
                type0Templates = templateTable.query("labelType=0 AND isDefault=1", null);
            }
        } else {
            type0Templates = templateTable.query("labelType=0 AND isDefault=1", null);
        }
        if (type0Templates.size() == 0) {
            type0Templates = templateTable.query("labelType=0", null);
        }
        if (type0Templates.size() > 0 && type0Uid != (labelTemplateType0 = type0Templates.get(0)).getUid()) {
            AppPrefs.setLabelTemplateUidType0(labelTemplateType0.getUid());
        }
        List<SdkLabelPrintingTemplate> type2Templates;
        if (type2Uid != 0L) {
            type2Templates = templateTable.query("labelType=2 AND uid=?", new String[]{"" + type2Uid});
            if (type2Templates.size() == 0) {
                type2Templates = templateTable.query("labelType=2 AND isDefault=1", null);
            }
        } else {
            type2Templates = templateTable.query("labelType=2 AND isDefault=1", null);
        }
        if (type2Templates.size() == 0) {
            type2Templates = templateTable.query("labelType=2", null);
        }
        if (type2Templates.size() > 0 && type2Uid != (labelTemplateType2 = type2Templates.get(0)).getUid()) {
            AppPrefs.setLabelTemplateUidType2(labelTemplateType2.getUid());
        }
        if (useCombinedLabelType()) {
            type3Uid = AppPrefs.getLabelTemplateUidType3();
            List<SdkLabelPrintingTemplate> type3Templates;
            if (type3Uid != 0L) {
                type3Templates = templateTable.query("labelType=4 AND uid=?", new String[]{"" + type3Uid});
                if (type3Templates.size() == 0) {
                    type3Templates = templateTable.query("labelType=3 AND uid=?", new String[]{"" + type3Uid});
                }
            } else {
                type3Templates = templateTable.query("labelType=4 AND isDefault=1", null);
            }
            if (type3Templates.size() == 0) {
                type3Templates = templateTable.query("labelType=4", null);
            }
            if (type3Templates.size() > 0 && type3Uid != (labelTemplateType3 = type3Templates.get(0)).getUid()) {
                AppPrefs.setLabelTemplateUidType3(labelTemplateType3.getUid());
            }
        } else if (packageLabelMode == null) {
            List<SdkLabelPrintingTemplate> type3Templates;
            if (type3Uid != 0L) {
                type3Templates = templateTable.query("labelType=3 AND uid=?", new String[]{"" + type3Uid});
                if (type3Templates.size() == 0) {
                    type3Templates = templateTable.query("labelType=3 AND isDefault=1", null);
                }
            } else {
                type3Templates = templateTable.query("labelType=3 AND isDefault=1", null);
            }
            if (type3Templates.size() == 0) {
                type3Templates = templateTable.query("labelType=3", null);
            }
            if (type3Templates.size() > 0 && type3Uid != (labelTemplateType3 = type3Templates.get(0)).getUid()) {
                AppPrefs.setLabelTemplateUidType3(labelTemplateType3.getUid());
            }
        }
        // Type 5 looks first at its own stored uid, then at the type 3 uid among type 3 templates,
        // and if neither gives a row, at any type 5 template.
        if (packageLabelMode == null) {
            long type5Uid = AppPrefs.getLabelTemplateUidType5();
            List<SdkLabelPrintingTemplate> type5Templates;
            if (type5Uid != 0L) {
                type5Templates = templateTable.query("labelType=5 AND uid=?", new String[]{"" + type5Uid});
            } else if (type3Uid != 0L) {
                type5Templates = templateTable.query("labelType=3 AND uid=?", new String[]{"" + type3Uid});
            } else {
                type5Templates = null;
            }
            if (CollectionUtil.isEmpty(type5Templates)) {
                type5Templates = templateTable.query("labelType=5", null);
            }
            if (CollectionUtil.isNotEmpty(type5Templates) && type3Uid != (labelTemplateType5 = type5Templates.get(0)).getUid()) {
                AppPrefs.setLabelTemplateUidType5(labelTemplateType5.getUid());
            }
        }
        if (labelTemplateType6 == null) {
            long type6Uid = AppPrefs.getLabelTemplateUidType6();
            // Type 6 has no default or any-row fallback: it is set only when the stored uid
            // matches a row.
            if (type6Uid != 0L) {
                List<SdkLabelPrintingTemplate> type6Templates = templateTable.query("labelType=6 AND uid=?", new String[]{"" + type6Uid});
                if (CollectionUtil.isNotEmpty(type6Templates)) {
                    labelTemplateType6 = type6Templates.get(0);
                }
            }
        }
        // The chained assignment makes defaultLabelTemplate, labelTemplate and labelPrinterSetting
        // the same object as labelTemplateType1, or all null.
        defaultLabelTemplate = labelTemplate = labelPrinterSetting = labelTemplateType1;
    }

    /**
     * Parses the 1009 JSON into a UserLanguageConfig. When enable is 1, the first listed language
     * becomes userLanguage, and an empty language list throws. Any other enable value leaves
     * userLanguage unchanged, and empty input clears it. In every case the match flag is
     * recomputed.
     */
    private static void applyUserLanguageConfig(@Nullable String json) {
        if (StringUtil.isNullOrEmpty(json)) {
            userLanguage = null;
        } else {
            UserLanguageConfig config = GsonUtil.getGson().fromJson(json, UserLanguageConfig.class);
            if (config.getEnable() == 1) {
                userLanguage = config.getUserLanguages().get(0);
            }
        }
        updateUserLanguageMatch();
    }

    /**
     * Compares languageCode with the user language's ISO code after removing hyphens, ignoring
     * case: an ISO code "ab-CD" is compared as "abCD". No user language, or a null languageCode,
     * gives false. The flag does not update on its own, so it has to be recomputed after
     * languageCode changes.
     */
    public static void updateUserLanguageMatch() {
        SyncUserLanguage language = userLanguage;
        if (language != null) {
            String languageCode = ConfigLoader.languageCode;
            if (languageCode != null) {
                userLanguageMatches = languageCode.equalsIgnoreCase(language.getIsoCode().replace("-", ""));
                return;
            }
        }
        userLanguageMatches = false;
    }

    /**
     * Passes the stored area domain configs to DomainDispatcher, but only when isUseDispatch is
     * true and the stored list is not empty. Otherwise the dispatcher keeps whatever it had
     * before.
     */
    public static void loadAreaDomainConfigs() {
        Logger.debug("isUseDispatch = " + isUseDispatch);
        if (isUseDispatch) {
            List areaDomainConfigs = AppPrefs.getAreaDomainConfigs();
            if (CollectionUtil.isNotEmpty(areaDomainConfigs)) {
                Logger.debug("GGGGGG areaDomainConfigs:" + areaDomainConfigs);
                DomainDispatcher.setAreaDomainConfigs(areaDomainConfigs);
            }
        }
    }

    /**
     * Caches the first user-option row in RamStatic.userOption and takes the receipt, kitchen and
     * chit templates from it. When the table is empty, an option cached by an earlier call is used
     * instead; only when none is cached do all three receipt templates fall back to the built-in
     * defaults. Empty receipt templates in a row also fall back, but the kitchen and chit
     * templates have no default. The chosen receipt templates are finally aliased to the
     * width-named fields.
     */
    public static void loadUserOption() {
        List<SyncUserOption> list = UserOptionTable.getInstance().query(null, null);
        int index = 0;
        // An empty table leaves RamStatic.userOption as it was, so a row cached by an earlier call
        // is reused.
        if (!list.isEmpty()) {
            RamStatic.userOption = list.get(0);
        }
        SyncUserOption userOption = RamStatic.userOption;
        if (userOption != null) {
            ticketTemplate = userOption.getTicketPrinterTemplate();
            ticketTemplate80 = RamStatic.userOption.getTicketPrinterTemplate80();
            ticketTemplate110 = RamStatic.userOption.getTicketPrinterTemplate110();
            kitchenTemplate = kitchenPrinterTemplate58 = RamStatic.userOption.getKitchenPrinterTemplate();
            kitchenTemplate80 = kitchenPrinterTemplate80 = RamStatic.userOption.getKitchenPrinterTemplate80();
            chitTemplate = RamStatic.userOption.getChitPrinterTemplate();
            chitTemplate80 = RamStatic.userOption.getChitPrinterTemplate80();
            // A null or empty receipt template in the row falls back to the built-in default of
            // the same width.
            if (StringUtil.isNullOrEmpty(ticketTemplate)) {
                ticketTemplate = TICKET_TEMPLATE_58;
            }
            if (StringUtil.isNullOrEmpty(ticketTemplate80)) {
                ticketTemplate80 = TICKET_TEMPLATE_80;
            }
            if (StringUtil.isNullOrEmpty(ticketTemplate110)) {
                ticketTemplate110 = TICKET_TEMPLATE_110;
            }
            // Client print templates are refreshed only on this path.
            loadClientPrintTemplates();
            if (!TextUtils.isEmpty(RamStatic.userOption.getBalanceWipeLimitPayMethods())) {
                // The comma-separated pay-method text is parsed into integers, e.g. "1,3" gives
                // [1, 3]. A non-numeric item, or an empty item as in "1,,3", throws
                // NumberFormatException.
                String[] payMethods = RamStatic.userOption.getBalanceWipeLimitPayMethods().split(",");
                balanceWipeLimitPayMethods = new ArrayList<>(payMethods.length);
                int length = payMethods.length;
                for (; index < length; index++) {
                    String payMethod = payMethods[index];
                    balanceWipeLimitPayMethods.add(Integer.valueOf(Integer.parseInt(payMethod)));
                }
            } else {
                balanceWipeLimitPayMethods = new ArrayList<>(0);
            }
        } else {
            ticketTemplate = TICKET_TEMPLATE_58;
            ticketTemplate80 = TICKET_TEMPLATE_80;
            ticketTemplate110 = TICKET_TEMPLATE_110;
            balanceWipeLimitPayMethods = new ArrayList<>(0);
        }
        // Width aliases: template32 and narrowReceiptTemplate share the 58 template; template48,
        // wideReceiptTemplate and templateDefault share the 80 template; template64 takes the 110
        // template.
        template32 = narrowReceiptTemplate = ticketTemplate;
        template48 = wideReceiptTemplate = templateDefault = ticketTemplate80;
        template64 = ticketTemplate110;
    }

    /**
     * Caches the first extended user-option row in RamStatic.userOptionExt and takes the
     * pre-ticket, delivery, reservation and allocation templates from it. Empty pre-ticket,
     * delivery and reservation texts fall back to the built-in defaults. Unlike loadUserOption, an
     * empty table does not reuse a cached row: it sets those six templates to defaults and leaves
     * RamStatic.userOptionExt and the allocation templates as they were. The results are aliased
     * to the hang, web-order and appointment fields.
     */
    public static void loadUserOptionExt() {
        List<SyncUserOptionExt> list = UserOptionExtTable.getInstance().query(null, null);
        if (!list.isEmpty()) {
            preTicketTemplate = (RamStatic.userOptionExt = list.get(0)).getPreTicketPrinterTemplate();
            preTicketTemplate80 = RamStatic.userOptionExt.getPreTicketPrinterTemplate80();
            deliveryTemplate = RamStatic.userOptionExt.getDeliveryPrinterTemplate();
            deliveryTemplate80 = RamStatic.userOptionExt.getDeliveryPrinterTemplate80();
            reserveTemplate = RamStatic.userOptionExt.getReservePrinterTemplate();
            reserveTemplate80 = RamStatic.userOptionExt.getReservePrinterTemplate80();
            allocationTemplate = RamStatic.userOptionExt.getAllocationPrinterTemplate();
            allocationTemplate80 = RamStatic.userOptionExt.getAllocationPrinterTemplate80();
            if (StringUtil.isNullOrEmpty(preTicketTemplate)) {
                preTicketTemplate = PRE_TICKET_TEMPLATE_58;
            }
            if (StringUtil.isNullOrEmpty(preTicketTemplate80)) {
                preTicketTemplate80 = PRE_TICKET_TEMPLATE_80;
            }
            if (StringUtil.isNullOrEmpty(deliveryTemplate)) {
                deliveryTemplate = DELIVERY_TEMPLATE_58;
            }
            if (StringUtil.isNullOrEmpty(deliveryTemplate80)) {
                deliveryTemplate80 = DELIVERY_TEMPLATE_80;
            }
            if (StringUtil.isNullOrEmpty(reserveTemplate)) {
                reserveTemplate = RESERVE_TEMPLATE_58;
            }
            if (StringUtil.isNullOrEmpty(reserveTemplate80)) {
                reserveTemplate80 = RESERVE_TEMPLATE_80;
            }
        } else {
            preTicketTemplate = PRE_TICKET_TEMPLATE_58;
            preTicketTemplate80 = PRE_TICKET_TEMPLATE_80;
            deliveryTemplate = DELIVERY_TEMPLATE_58;
            deliveryTemplate80 = DELIVERY_TEMPLATE_80;
            reserveTemplate = RESERVE_TEMPLATE_58;
            reserveTemplate80 = RESERVE_TEMPLATE_80;
        }
        // The aliases are set after both branches, so on return they always equal the chosen
        // templates.
        hangTemplate58 = preTicketTemplate;
        hangTemplate = preTicketTemplate80;
        webOrderTemplate32 = deliveryTemplate;
        webOrderTemplate48 = deliveryTemplate80;
        appointmentTemplate = reserveTemplate;
        appointmentTemplateWide = reserveTemplate80;
    }

    /** Retail sales (not wholesale): receipts list their tax summary. */
    public static boolean isRetailMode() {
        return !wholesaleEnabled;
    }

    /**
     * Exact, case-sensitive flavor match; isQueueDisplayMode delegates to this check.
     */
    public static boolean isFoodTv() {
        return "foodTv".equals(flavor);
    }

    public static boolean isJd618() {
        return "jd618".equals(flavor);
    }

    /**
     * Together with isKdsV2Process, this makes up isKitchenDisplayMode.
     */
    public static boolean isKdsV2Valririo() {
        return "kdsV2Valririo".equals(flavor);
    }

    public static boolean isKdsV2Process() {
        return "kdsV2Process".equals(flavor);
    }

    /**
     * True for any of the three food flavor names. loadAll uses it to decide whether to query the
     * kitchen display connection.
     */
    public static boolean isValririoFood() {
        return "valririoFood".equals(flavor) || "valririoYiminFood".equals(flavor) || "valririoSunmiFood".equals(flavor);
    }

    public static boolean isWebOrderSorting() {
        return "webOrderSorting".endsWith(flavor);
    }

    /**
     * Keeps the first NFC member setting row, or null when the table is empty. loadAll does not
     * call it; loadNfcMemberSetting wraps it.
     */
    public static void loadAlipayNfcMemberSetting() {
        List<SyncAlipayBPaasNfcMemberSetting> list = AlipayNfcMemberSettingTable.INSTANCE.query(null, null);
        if (CollectionUtil.isNotEmpty(list)) {
            alipayNfcMemberSetting = list.get(0);
        } else {
            alipayNfcMemberSetting = null;
        }
    }

    /**
     * Runs only while the stored first-in flag is set. It loads the rows of types 1323 to 1326,
     * 1336 and 1341 and passes each one to applyLocalUserConfig, which writes their values into
     * preferences. It does not clear the flag.
     */
    public static void applyFirstInUserConfigs() {
        boolean firstIn = AppPrefs.isFirstIn();
        Logger.debugValue("check isFirstIn=", firstIn);
        if (firstIn) {
            List<SyncUserConfig> list = UserConfigDao.getInstance()
                    .query(new StringBuilder().append("configTypeNumber IN ")
                    .append("('1323','1324','1325','1326','1341','1336')").toString(), null);
            if (CollectionUtil.isNotEmpty(list)) {
                for (SyncUserConfig config : list) {
                    applyLocalUserConfig(config);
                }
            }
        }
    }

    // Applies one synced user config to the field that belongs to its type number.
    public static void applyUserConfig(SyncUserConfig config) {
        String configValue = config.getConfigValue();
        // A null value leaves the field unchanged, so it keeps the default set by
        // resetUserConfigFields.
        if (configValue == null) {
            return;
        }
        // Most flags are true only for the exact text "1"; a few use valueIsZero and are true only
        // for "0".
        boolean valueIsOne = configValue.equals("1");
        boolean valueIsZero = configValue.equals("0");
        Logger.debugTag("ccc", "userConfig.getConfigTypeNumber() = " + config.getConfigTypeNumber());
        int configTypeNumber = config.getConfigTypeNumber();
        int index = 0;
        switch (configTypeNumber) {
            case 101:
                userConfig101 = valueIsOne;
                break;
            case 102:
                userConfig102 = valueIsOne;
                break;
            case 104:
                userConfig104 = valueIsOne;
                break;
            case 106:
                userConfig106 = valueIsOne;
                break;
            case 107:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig107 = Integer.parseInt(configValue);
                }
                break;
            case 111:
                userConfig111 = valueIsOne;
                break;
            case 113:
                // Payment types such as this one set their own flag and paymentChannelEnabled only
                // on "1"; other values never clear them, so resetUserConfigFields turns them off.
                // Any one enabled type among 113, 114, 115, 171, 202, 208, 209, 501, 4274, 5180
                // and 5303 enables the channel.
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig113 = true;
                }
                break;
            case 114:
            // These three types only contribute to paymentChannelEnabled and have no field of
            // their own.
            case 171:
            case 501:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                }
                break;
            case 115:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig115 = true;
                }
                break;
            case 117:
                userConfig117 = valueIsOne;
                break;
            case 120:
                userConfig120 = valueIsOne;
                break;
            case 122:
                userConfig122 = valueIsOne;
                break;
            case 123:
                userConfig123 = configValue;
                break;
            case 126:
                userConfig126 = valueIsOne;
                break;
            case 127:
                userConfig127 = valueIsOne;
                break;
            case 128:
                // Inverted flag: "0" gives true and "1" gives false. Types 151, 1044 and 1067 work
                // the same way.
                userConfig128 = valueIsZero;
                break;
            case 130:
                userConfig130 = valueIsOne;
                break;
            case 131:
                userConfig131 = valueIsOne;
                break;
            case 132:
                userConfig132 = valueIsOne;
                break;
            case 133:
                userConfig133 = valueIsOne;
                break;
            case 137:
                userConfig137 = valueIsOne;
                break;
            case 139:
                userConfig139 = valueIsOne;
                break;
            case 140:
                userConfig140 = valueIsOne;
                break;
            case 146:
                if (StringUtil.isNotEmpty(configValue)) {
                    String[] values = configValue.split(",");
                    int length = values.length;
                    // Each non-zero type in the list, e.g. "0,2,3", appends a delivery entry (here
                    // for types 2 and 3). Type 0 is skipped because resetUserConfigFields already
                    // added it. A non-numeric item throws.
                    for (; index < length; index++) {
                        int deliveryType = Integer.parseInt(values[index]);
                        if (deliveryType != 0) {
                            RamStatic.deliverBeans.add(new DeliverBean(DeliveryHelper.getDeliveryName(deliveryType), deliveryType));
                        }
                    }
                }
                break;
            case 147:
                userConfig147 = valueIsOne;
                break;
            case 148:
                userConfig148 = valueIsOne;
                break;
            case 150:
                userConfig150 = valueIsOne;
                break;
            case 151:
                userConfig151 = valueIsZero;
                break;
            case 156:
                userConfig156 = valueIsOne;
                break;
            case 159:
                userConfig159 = configValue;
                break;
            case 160:
                userConfig160 = valueIsOne;
                break;
            case 161:
                userConfig161 = valueIsOne;
                break;
            case 163:
                userConfig163 = valueIsOne;
                break;
            case 165:
                userConfig165 = configValue;
                break;
            case 169:
                // compareTo is a string comparison: "5" passes and is parsed, while "0" and any
                // text starting with '-' fail and leave the earlier value.
                if (StringUtil.isNotEmpty(configValue) && configValue.compareTo("0") > 0) {
                    userConfig169 = Integer.parseInt(configValue);
                }
                break;
            case 174:
                // endsWith checks only the last character, so "1" and "11" both give true.
                userConfig174 = configValue.endsWith("1");
                break;
            case 175:
                if (StringUtil.isNotEmpty(configValue)) {
                    // Stored directly in RamStatic as the split comma list; an empty value keeps
                    // the previous array.
                    RamStatic.userConfig175 = configValue.split(",");
                }
                break;
            case 181:
                userConfig181 = valueIsOne;
                break;
            case 185:
                userConfig185 = valueIsOne;
                break;
            case 192:
                userConfig192 = configValue;
                break;
            case 193:
                userConfig193 = valueIsOne;
                break;
            case 195:
                userConfig195 = configValue.equals("1");
                break;
            case 200:
                userConfig200 = valueIsOne;
                break;
            case 202:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig202 = true;
                }
                break;
            case 208:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig208 = true;
                }
                break;
            case 209:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig209 = true;
                }
                break;
            case 222:
                userConfig222 = valueIsOne;
                break;
            case 250:
                userConfig250 = valueIsOne;
                break;
            case 451:
                userConfig451 = valueIsOne;
                break;
            case 502:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig502 = Integer.parseInt(configValue);
                }
                break;
            case 951:
                userConfig951 = valueIsOne;
                break;
            case 506:
                userConfig506 = valueIsOne;
                break;
            case 565:
                userConfig565 = DecimalUtil.toBigDecimal(configValue);
                break;
            case 567:
                userConfig567 = valueIsOne;
                break;
            case 601:
                userConfig601 = valueIsOne;
                break;
            case 602:
                try {
                    // A value that is not an int falls back to 500, and the stack trace is
                    // printed.
                    userConfig602 = Integer.parseInt(config.getConfigValue());
                    break;
                } catch (NumberFormatException e) {
                    userConfig602 = 500L;
                    e.printStackTrace();
                    break;
                }
            case 802:
                userConfig802 = configValue;
                break;
            case 820:
                userConfig820 = valueIsOne;
                break;
            case 822:
                userConfig822 = valueIsOne;
                break;
            case 823:
                userConfig823 = valueIsOne;
                break;
            case 952:
                userConfig952 = valueIsOne;
                break;
            case 980:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig980 = valueIsOne;
                }
                break;
            case 1001:
                userConfig1001 = valueIsOne;
                break;
            case 1004:
                userConfig1004 = configValue;
                // For a value like "1-05" the suffix becomes "05"; any other form, e.g. "2-05" or
                // "1-5", clears the suffix.
                if (configValue.matches("1-\\d\\d$")) {
                    userConfig1004Suffix = userConfig1004.substring(2);
                    break;
                }
                userConfig1004Suffix = null;
                break;
            case 1009:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value leaves userLanguage and its match flag as
                    // resetUserConfigFields left them.
                    applyUserLanguageConfig(configValue);
                }
                break;
            case 1012:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1012 = Integer.parseInt(configValue);
                }
                break;
            case 1021:
                userConfig1021 = valueIsOne;
                break;
            case 1027:
                userConfig1027 = valueIsOne;
                break;
            case 1043:
                userConfig1043 = valueIsOne;
                break;
            case 1044:
                userConfig1044 = valueIsZero;
                break;
            case 1059:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1059 = Integer.parseInt(configValue);
                }
                break;
            case 1065:
                userConfig1065 = valueIsOne;
                break;
            case 1067:
                userConfig1067 = valueIsZero;
                break;
            case 1069:
                userConfig1069 = valueIsOne;
                break;
            case 1083:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1083 = Integer.parseInt(configValue);
                }
                break;
            case 1085:
                userConfig1085 = valueIsOne;
                break;
            case 1087:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1087 = Integer.parseInt(configValue);
                }
                break;
            case 1094:
                userConfig1094 = valueIsOne;
                break;
            case 1098:
                if (StringUtil.isNotEmpty(configValue)) {
                    unattendedMode = Integer.parseInt(configValue);
                }
                // The raw value is logged through OperationLogger whether or not it was parsed.
                OperationLogger.getInstance().log("\u65e0\u4eba\u503c\u5b88\u6a21\u5f0f\uff1a", configValue);
                break;
            case 1120:
                userConfig1120 = valueIsOne;
                break;
            case 1121:
                userConfig1121 = valueIsOne;
                break;
            case 1129:
                userConfig1129 = valueIsOne;
                break;
            case 1131:
                userConfig1131 = valueIsOne;
                break;
            case 1136:
                userConfig1136 = valueIsOne;
                break;
            case 1137:
                userConfig1137 = valueIsOne;
                break;
            case 1142:
                userConfig1142 = valueIsOne;
                break;
            case 1153:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1153 = GsonUtil.getGson().fromJson(configValue, String[].class);
                }
                break;
            case 1164:
                if (StringUtil.isNotEmpty(configValue)) {
                    consumePwdVerifyConfig = GsonUtil.getGson().fromJson(configValue, CustomerConsumePwdVerifyConfig.class);
                }
                break;
            case 1168:
                userConfig1168 = valueIsOne;
                break;
            case 1171:
                userConfig1171 = valueIsOne;
                break;
            case 1175:
                userConfig1175 = valueIsOne;
                break;
            case 1179:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value restores the default of 3.
                    userConfig1179 = Integer.parseInt(configValue);
                    break;
                }
                userConfig1179 = 3;
                break;
            case 1182:
                userConfig1182 = valueIsOne;
                break;
            case 1205:
                if (StringUtil.isNotEmpty(configValue)) {
                    consumeSmsVerifyConfig = GsonUtil.getGson().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 1215:
                userConfig1215 = valueIsOne;
                break;
            case 1216:
                singleStocktakingUnit = valueIsOne;
                Logger.debug("\u5355\u4eba\u76d8\u70b9\u4e0a\u4f20\u76d8\u70b9\u65f6\u5355\u4f4d\uff1a" + singleStocktakingUnit);
                break;
            case 1235:
                if (StringUtil.isNotEmpty(configValue)) {
                    // An empty value clears pieceFormat.
                    pieceFormat = GsonUtil.getGson().fromJson(configValue, SdkPieceFormat.class);
                    break;
                }
                pieceFormat = null;
                break;
            case 1241:
                userConfig1241 = valueIsOne;
                break;
            case 1250:
                userConfig1250 = valueIsOne;
                break;
            case 1285:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1285 = DecimalUtil.toBigDecimal(configValue);
                }
                break;
            case 1289:
                userConfig1289 = valueIsOne;
                break;
            case 1295:
                userConfig1295 = valueIsOne;
                break;
            case 1296:
                userConfig1296 = valueIsOne;
                break;
            case 1298:
                userConfig1298 = valueIsOne;
                break;
            case 1299:
                userConfig1299 = valueIsOne;
                break;
            case 1302:
                cloudBarcodeFormatEnabled = valueIsOne;
                break;
            case 1303:
                if (StringUtil.isNotEmpty(configValue)) {
                    if (Integer.parseInt(configValue) == 1) {
                        // Value "1" selects the table's alternate code type. Any other number, or
                        // an empty value, selects the default code type. loadBarcodeDataFormat
                        // then matches rows against this type.
                        barcodeCodeType = BarcodeDataFormatTable.INSTANCE.getAlternateCodeType();
                        break;
                    }
                    barcodeCodeType = BarcodeDataFormatTable.INSTANCE.getDefaultCodeType();
                    break;
                }
                barcodeCodeType = BarcodeDataFormatTable.INSTANCE.getDefaultCodeType();
                break;
            case 1314:
                // Both stock-flow flags are cleared first and turned on by substring: a value that
                // contains both "stockflowin" and "stockflowout" enables both.
                stockFlowInEnabled = false;
                stockFlowOutEnabled = false;
                if (StringUtil.isNotEmpty(configValue)) {
                    if (configValue.contains("stockflowin")) {
                        stockFlowInEnabled = true;
                    }
                    if (configValue.contains("stockflowout")) {
                        stockFlowOutEnabled = true;
                    }
                }
                break;
            case 1316:
                // True only when the JSON key posTicketPrint equals 1; index is still 0 in this
                // case, so the other branch yields false.
                posTicketPrint = JsonUtils.getInt(configValue, "posTicketPrint", 0) == 1 ? true : index != 0;
                break;
            case 1322:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig1322 = Integer.parseInt(configValue);
                }
                break;
            case 1334:
                userConfig1334 = valueIsOne;
                break;
            case 1340:
                userConfig1340 = valueIsOne;
                break;
            case 1347:
                userConfig1347 = valueIsOne;
                break;
            case 1351:
                userConfig1351 = valueIsOne;
                break;
            case 1366:
                userConfig1366 = valueIsOne;
                break;
            case 1367:
                userConfig1367 = valueIsOne;
                break;
            case 1369:
                userConfig1369 = valueIsOne;
                break;
            case 1372:
                if (StringUtil.isNotEmpty(configValue)) {
                    // True only when the value parses to 1. customerDisplayType is also read again
                    // from preferences here.
                    userConfig1372 = Integer.parseInt(configValue) == 1 ? true : index != 0;
                    customerDisplayType = AppPrefs.getCustomerDisplayType();
                }
                break;
            case 1375:
                userConfig1375 = valueIsOne;
                break;
            case 1376:
                userConfig1376 = valueIsOne;
                break;
            case 1377:
                userConfig1377 = valueIsOne;
                break;
            case 1380:
                userConfig1380 = valueIsOne;
                break;
            case 1382:
                userConfig1382 = valueIsOne;
                break;
            case 1395:
                userConfig1395 = valueIsOne;
                break;
            case 1409:
                userConfig1409 = valueIsOne;
                break;
            case 1410:
                userConfig1410 = valueIsOne;
                break;
            case 1411:
                userConfig1411 = valueIsOne;
                break;
            case 1412:
                userConfig1412 = valueIsOne;
                break;
            case 1420:
                userConfig1420 = valueIsOne;
                break;
            case 1454:
                userConfig1454 = valueIsOne;
                break;
            case 1950:
                userConfig1950 = valueIsOne;
                break;
            case 1515:
                userConfig1515 = valueIsOne;
                break;
            case 1588:
                userConfig1588 = valueIsOne;
                break;
            case 1601:
                if (StringUtil.isNotEmpty(configValue)) {
                    selfServicePickMode = Integer.parseInt(configValue);
                }
                OperationLogger.getInstance().log("\u81ea\u52a9\u673a\u62e3\u8d27\uff1a", configValue);
                break;
            case 1725:
                userConfig1725 = valueIsOne;
                break;
            case 1938:
                userConfig1938 = configValue;
                break;
            case 1952:
                userConfig1952 = valueIsOne;
                break;
            case 1953:
                userConfig1953 = valueIsOne;
                break;
            case 1954:
                // An empty value returns early and keeps the reset default of 0. Types 1956, 5871
                // and 8161 use the same pattern and keep 4, 1 and 1.
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                userConfig1954 = Integer.parseInt(configValue);
                break;
            case 1956:
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                userConfig1956 = Integer.parseInt(configValue);
                break;
            case 1957:
                userConfig1957 = valueIsOne;
                break;
            case 1966:
                userConfig1966 = valueIsOne;
                break;
            case 2003:
                userConfig2003 = valueIsOne;
                break;
            case 2063:
                userConfig2063 = valueIsOne;
                break;
            case 2137:
                userConfig2137 = valueIsOne;
                break;
            case 2370:
                if (StringUtil.isNotEmpty(configValue)) {
                    // The JSON is parsed, and when a stored store id appears in the white list
                    // table, the config is marked as in the white list. An empty value clears the
                    // config.
                    alipayTouchConfig = GsonUtil.getGson().fromJson(configValue, AlipayTouchConfig.class);
                    String storeId = AppPrefs.getAlipayTouchStoreId();
                    if (!TextUtils.isEmpty(storeId) && AlipayTouchWhiteListTable.INSTANCE.contains(storeId)) {
                        alipayTouchConfig.setInWhiteList(true);
                    }
                    break;
                }
                alipayTouchConfig = null;
                break;
            case 2401:
                if (configValue.equals("1")) {
                    // Only "1" switches to the alternate unit; other values keep the unit set by
                    // resetUserConfigFields.
                    userConfig2401 = DecimalUtil.UNIT_ALTERNATE;
                }
                break;
            case 2503:
                userConfig2503 = valueIsOne;
                break;
            case 2601:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig2601 = GsonUtil.getGson().fromJson(configValue, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 2700:
                userConfig2700 = valueIsOne;
                break;
            case 2801:
                // Also kept in preferences, which is where loadAll takes the value for a missing
                // 2801 row.
                userConfig2801 = configValue;
                AppPrefs.setUserConfig2801(configValue);
                break;
            case 2957:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig2957 = Integer.parseInt(configValue);
                }
                break;
            case 3181:
                userConfig3181 = valueIsOne;
                break;
            case 3266:
                userConfig3266 = valueIsOne;
                break;
            case 3612:
                userConfig3612 = valueIsOne;
                break;
            case 3965:
                userConfig3965 = valueIsOne;
                break;
            case 4001:
                // Parsed without an empty check; for empty text Gson returns null, which clears
                // the config.
                wanYouConfig = GsonUtil.getGson().fromJson(configValue, WanYouConfig.class);
                break;
            case 4047:
                userConfig4047 = valueIsOne;
                break;
            case 4233:
                // Parsed with new BigDecimal, so a non-numeric value throws NumberFormatException.
                userConfig4233 = new BigDecimal(configValue);
                break;
            case 4274:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig4274 = true;
                }
                break;
            case 4614:
                userConfig4614 = valueIsOne;
                break;
            case 4788:
                userConfig4788 = valueIsOne;
                break;
            case 4803:
                userConfig4803 = valueIsOne;
                break;
            case 5050:
                userConfig5050 = valueIsOne;
                break;
            case 5142:
                userConfig5142 = valueIsOne;
                break;
            case 5180:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig5180 = true;
                }
                break;
            case 5256:
                userConfig5256 = valueIsOne;
                break;
            case 5303:
                if (valueIsOne) {
                    paymentChannelEnabled = true;
                    userConfig5303 = true;
                }
                break;
            case 5637:
                if (StringUtil.isNotEmpty(configValue)) {
                    voiceAssistantMode = Integer.parseInt(configValue);
                }
                OperationLogger.getInstance().log("\u8bed\u97f3\u52a9\u624b-\u6a21\u5f0f\uff1a", configValue);
                break;
            case 5731:
                userConfig5731 = valueIsOne;
                break;
            case 5871:
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                userConfig5871 = Integer.parseInt(configValue);
                break;
            case 6482:
                userConfig6482 = valueIsOne;
                break;
            case 6739:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig6739 = GsonUtil.getGson().fromJson(configValue, String[].class);
                }
                break;
            case 6767:
                userConfig6767 = valueIsOne;
                break;
            case 7048:
                userConfig7048 = valueIsOne;
                break;
            case 7396:
                userConfig7396 = valueIsOne;
                break;
            case 7406:
                userConfig7406 = valueIsOne;
                break;
            case 7407:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig7407 = Integer.parseInt(configValue);
                }
                break;
            case 7560:
                userConfig7560 = valueIsOne;
                break;
            case 7805:
                userConfig7805 = valueIsOne;
                break;
            case 8100:
                if (StringUtil.isNotEmpty(configValue)) {
                    userConfig8100 = Integer.parseInt(configValue);
                }
                break;
            case 8161:
                if (!StringUtil.isNotEmpty(configValue)) {
                    return;
                }
                userConfig8161 = Integer.parseInt(configValue);
                break;
            case 8373:
                userConfig8373 = valueIsOne;
                break;
            case 8622:
                userConfig8622 = valueIsOne;
                break;
            case 8656:
                userConfig8656 = valueIsOne;
                break;
            case 8712:
                userConfig8712 = valueIsOne;
                break;
            case 8911:
                userConfig8911 = valueIsOne;
                break;
            case 9081:
                userConfig9081 = valueIsOne;
                break;
            case 9404:
                userConfig9404 = valueIsOne;
                break;
            case 9430:
                userConfig9430 = valueIsOne;
                // Also stored in preferences, where resetUserConfigFields reads it back.
                AppPrefs.setUserConfig9430(valueIsOne);
                break;
            case 9798:
                userConfig9798 = configValue;
                break;
            case 20002:
                learningPermission = valueIsOne;
                Logger.debug("\u5b66\u4e60\u6743\u9650\uff1a" + learningPermission);
                break;
            default:
                break;
        }
    }

    /**
     * First deposit rule row, or null when the table is empty. loadAll calls it directly and
     * loadDepositRules wraps it.
     */
    public static void loadCustomerDepositRule() {
        List<SyncCustomerDepositRule> list = CustomerDepositRuleTable.getInstance().query(null, null);
        if (CollectionUtil.isEmpty(list)) {
            customerDepositRule = null;
        } else {
            customerDepositRule = list.get(0);
        }
    }

    /**
     * True for handheld or tablet devices, as DeviceUtil reports them.
     */
    public static boolean isMobileDevice() {
        return DeviceUtil.isHandheldDevice() || DeviceUtil.isTabletDevice();
    }

    /**
     * Business types 4, 5 and 8 count as special; before loadAll the type is -1, which does not.
     */
    public static boolean isSpecialBusinessType() {
        int type = businessType;
        return type == 5 || type == 4 || type == 8;
    }

    public static boolean isFeatureAvailable() {
        return FeatureTable.INSTANCE.isAvailable();
    }

    public static boolean useCombinedLabelType() {
        return false;
    }

    /**
     * Queries only templates with enable=1. loadUserOption calls it only when an option row
     * exists.
     */
    public static void loadClientPrintTemplates() {
        clientPrintTemplates = ClientPrintTemplateTable.INSTANCE.queryTemplates("enable=1", null);
    }

    public static boolean isKitchenDisplayMode() {
        return isKdsV2Valririo() || isKdsV2Process();
    }

    public static boolean isQueueDisplayMode() {
        return isFoodTv();
    }

    public static boolean isProxyMode() {
        return "proxy".equals(flavor);
    }

    public static boolean isDisabledMode() {
        return "disabled".equals(flavor);
    }

    /**
     * Lowercases the flavor first, so a trailing "lite" in any case matches, e.g. "fooLite".
     */
    public static boolean isLiteBuild() {
        return flavor.toLowerCase().endsWith("lite");
    }

    /**
     * The sunmi builds run on devices with a printer inside.
     */
    public static boolean hasBuiltInPrinter() {
        return flavor.toLowerCase().contains("sunmi");
    }

    /**
     * Any positive mode counts as ticket mode; applyLocalUserConfig maps config value "1" to mode
     * 2.
     */
    public static boolean isTicketMode() {
        return ticketPrintMode > 0;
    }

    public static boolean isReminderEnabled() {
        return reserveReminderEnabled;
    }

    /**
     * Alias for loadUserConfigs, which resets the synced fields before applying the rows.
     */
    public static void loadUserConfig() {
        loadUserConfigs();
    }

    /**
     * Alias for reloadUserConfig, so only the six preference-backed types react.
     */
    public static void reloadConfig(String configTypeNumber) {
        reloadUserConfig(configTypeNumber);
    }

    /**
     * Alias for loadUserOption; the extended templates are not reloaded here.
     */
    public static void loadPrinterTemplates() {
        loadUserOption();
    }

    /**
     * Alias for loadBarcodeDataFormat; the result depends on the last applied configs 1302 and
     * 1303.
     */
    public static void loadBarcodeFormats() {
        loadBarcodeDataFormat();
    }

    /**
     * Alias for loadCustomerDepositRule.
     */
    public static void loadDepositRules() {
        loadCustomerDepositRule();
    }

    /**
     * Alias for loadAlipayNfcMemberSetting.
     */
    public static void loadNfcMemberSetting() {
        loadAlipayNfcMemberSetting();
    }

    /**
     * Alias for loadTravelToCustomerRule.
     */
    public static void loadTravelRules() {
        loadTravelToCustomerRule();
    }

    /**
     * Alias for stopServices; unlike shutdown, it leaves the system service running.
     */
    public static void stopPollingService() {
        stopServices();
    }

    /**
     * Alias for resetSettings; the synced user-config fields are left to resetAll.
     */
    public static void resetAllSettings() {
        resetSettings();
    }

    /**
     * Clears the sync state and the synced user config values kept in memory.
     */
    public static void resetAll() {
        // Reloads nothing: the fields stay at their defaults until loadUserConfigs or loadAll runs
        // again.
        resetSyncState();
        resetUserConfigFields();
    }
}
