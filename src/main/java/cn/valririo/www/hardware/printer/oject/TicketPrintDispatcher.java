/*
 * Decides whether and how a kitchen ticket is printed on one target printer, and hands line
 * generation to one of four print job classes. The constructors capture the ticket plus either a
 * copied product list or ticket items; toPrintStrings then picks a template, derives a print type
 * from global flags, the printer's own settings or per-order-type rules, optionally reorders the
 * lines, and returns null when the rules hide this order from the printer. Font size and line
 * spacing set through the setters before that call are passed on to whichever job is built.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Productorder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.tables.OrderDao;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.config.AppConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import printer.PrinterDevice;
import printer.PrintUtilsKt;
import app.hang.ErrorReporter;

/**
 * 厨打小票打印作业调度器。
 * <p>
 * 根据模板内容与目标打印机的打印类型（含按订单类型配置的规则），
 * 将实际打印工作分发到具体的打印作业类。
 */
public class TicketPrintDispatcher extends BasePrintJob {

    /** 关联的小票对象 */
    private Ticket ticket;

    /** 小票里的商品列表（已深拷贝） */
    private List<Product> products;

    /**
     * Set only by the four-argument constructor, and left null when the given list is empty; the
     * other constructor leaves it null and useTicketItems false.
     */
    private List<SdkTicketItem> ticketItems;

    /**
     * Chooses which list, ticketItems or products, is handed to the delegated job; nothing changes
     * it after construction.
     */
    private boolean useTicketItems;

    /** 目标打印机 UID（0 与 1~4 使用全局设置） */
    private long userUid;

    private int fontSize = 0;

    private Integer lineSpacing;

    /**
     * 构造打印任务。
     *
     * @param ticket   小票对象
     * @param products 商品列表
     * @param userUid  目标打印机 UID
     */
    public TicketPrintDispatcher(Ticket ticket, List<Product> products, long userUid) {
        this.ticket = ticket;
        this.userUid = userUid;
        setProducts(products);
    }

    /**
     * 深拷贝商品列表，避免后续修改影响打印内容。
     */
    private void setProducts(List<Product> products) {
        // A null or empty list is reported and products stays null, so the delegated job later
        // receives null.
        if (CollectionUtil.isEmpty(products)) {
            ErrorReporter.getInstance().report("厨打小票商品列表（products）为空");
            return;
        }

        // Each product is copied via deepCopy into a new list owned by this dispatcher, so later
        // sorting or reversing here does not reorder the caller's list.
        this.products = new ArrayList<>(products.size());
        for (Product p : products) {
            this.products.add(p.deepCopy());
        }
    }

    private void setTicketItems(List<SdkTicketItem> ticketItems) {
        if (CollectionUtil.isEmpty(ticketItems)) {
            ErrorReporter.getInstance().report("厨打小票商品列表（sdkTicketItems）为空");
            return;
        }

        this.ticketItems = ticketItems;
    }

    /**
     * 生成打印摘要文本（区域名-桌号列表，如"A区-1号桌,2号桌"）。
     */
    @Override
    public String getPrintAbstract() {
        // Returns null when no restaurant areas are loaded and an empty string when the ticket has
        // no tables; otherwise only the first table's area name is used, followed by every table
        // name joined by commas, so tables 5 and 6 in area Hall give Hall-5,6 once the trailing
        // comma is deleted.
        if (RamStatic.restaurantAreas.size() > 0) {
            StringBuilder sb = new StringBuilder(32);

            List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();

            if (tables != null && tables.size() > 0) {
                sb.append(tables.get(0).getRestaurantAreaName())
                        .append("-");

                for (SdkRestaurantTable table : tables) {
                    sb.append(table.getName())
                            .append(",");
                }

                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * 执行小票打印。
     * <p>
     * 流程：选择模板 → 判定目标打印机的打印类型与是否可见 → 调整商品顺序 →
     * 交给对应的打印作业生成打印字符串。不可见时返回 null。
     */
    @Override
    public List<String> toPrintStrings(final PrinterDevice device) {
        TicketPrintJob ticketPrintJob;
        ProductTicketPrinter productTicketPrinter;

        int templateKey = 2;
        // Template key 2 is filled with a callback that ignores its value; a non-empty result
        // switches the job to advanced mode, otherwise the built-in template is chosen by device
        // width, the wide one only for exactly 32 columns.
        String templateContent = ReceiptTemplateFiller.fillTemplate(this, templateKey, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String value) {
                return null;
            }
        });

        if (templateContent == null || templateContent.isEmpty()) {
            if (device.getMaxLineLen() == 32) {
                templateContent = ConfigLoader.wideReceiptTemplate;
            } else {
                templateContent = ConfigLoader.receiptTemplate;
            }

        } else {
            isAdvancedMode = true;
        }

        templateContent = TextUtil.preprocessTemplate(templateContent);

        // 根据目标打印机的配置确定打印类型
        int printPrice = 1;
        // Print type starts at 1; UID 0 and UIDs 1 to 4 take it from the matching global flag,
        // where a true flag means 0, while larger or negative UIDs are looked up among the
        // configured printers.
        if (userUid == 0) {
            printPrice = ConfigLoader.zeroDayFlag ? 0 : 1;
        } else if (userUid > 0 && userUid < 5) {
            printPrice = ConfigLoader.otherDayFlag ? 0 : 1;
        } else {
            List<LocalUserPrinter> localUserPrinters = new ArrayList<>();

            // The receipt printer is checked before the other local printers and the loop stops at
            // the first UID match, so a UID present in both uses the receipt printer's settings;
            // with no match the print type stays 1 and the ticket is printed.
            LocalUserPrinter mainPrinter = AppConfig.receiptUserPrinter;
            if (mainPrinter != null) {
                localUserPrinters.add(mainPrinter);
            }

            List<LocalUserPrinter> simplePrinters = AppConfig.localUserPrinters;
            localUserPrinters.addAll(simplePrinters);

            for (LocalUserPrinter userPrinter : localUserPrinters) {
                if (userPrinter.getUserPrinter().getUid() == userUid) {
                    printPrice = userPrinter.getUserPrinter().getPrintType();

                    String orderPrintTypeRule = userPrinter.getUserPrinter().getOrderPrintTypeRule();
                    boolean visible = true;
                    if (StringUtil.isNotEmpty(orderPrintTypeRule)) {
                        Type type = new TypeToken<List<OrderPrintTypeRule>>() {
                        }.getType();
                        List<OrderPrintTypeRule> rules = null;
                        // A rule string that fails to parse is only logged, leaving rules null, so
                        // the printer stays visible with its own print type.
                        try {
                            rules = GsonUtil.getGson().fromJson(orderPrintTypeRule, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (CollectionUtil.isNotEmpty(rules)) {
                            // Order type stays -1 when the web order is not found locally or has
                            // delivery type 3 without a reservation time, and such an order
                            // matches only a rule whose order type is -1.
                            int orderType = -1;
                            if (StringUtil.isNotEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                                Productorder productOrder = OrderDao.getInstance().queryByOrderNo(ticket.getSdkTicket().getWebOrderNo());

                                if (productOrder != null) {
                                    // Listed order sources map straight to a fixed type; any other
                                    // source falls back to its delivery type, where 1 gives 4, 2
                                    // or 3 with a reservation time give 7, and any value other
                                    // than 1 to 3 gives 5.
                                    switch (productOrder.getOrderSource()) {
                                        case "ELEME_WAIMAI":
                                            orderType = 1;
                                            break;

                                        case "MEITUAN_WAIMAI":
                                            orderType = 2;
                                            break;

                                        case "BAIDU_WAIMAI":
                                            orderType = 3;
                                            break;


                                        case "ZIYING_PLATFORM":
                                            orderType = 6;
                                            break;

                                        case "DOUYIN_HOUR":
                                            orderType = 9;
                                            break;

                                        case "JDDJ_MIAOSONG":
                                            orderType = 10;
                                            break;

                                        default:
                                            int deliveryType = productOrder.getDeliveryType();
                                            if (deliveryType == 1) {
                                                orderType = 4;
                                            } else if (deliveryType == 2) {
                                                orderType = 7;
                                            } else if (deliveryType == 3) {
                                                if (productOrder.getReservationTime() != null) {
                                                    orderType = 7;
                                                }
                                            } else {
                                                orderType = 5;
                                            }
                                            break;
                                    }
                                }
                            } else {
                                //门店自营单
                                orderType = 8;
                            }

                            // 没有匹配当前订单类型的规则时不打印
                            visible = false;
                            // Once rules exist the printer is hidden unless a rule matches; only
                            // the first rule with the same order type counts, it overrides the
                            // print type for every printer except UID 10000, and a null visible
                            // flag means visible.
                            for (OrderPrintTypeRule rule : rules) {
                                if (orderType == rule.getOrderType()) {
                                    if (userPrinter.getUserPrinter().getUid() != 10000L) {
                                        printPrice = rule.getPrintType();
                                    }

                                    visible = rule.getVisible() == null || rule.getVisible();
                                    break;
                                }
                            }
                        }
                    }

                    // Sorting and reversal happen before the visibility check and change this
                    // dispatcher's own lists. Sort mode 1 sorts by category, preferring ticket
                    // items when any exist; otherwise products are reversed only on a
                    // reverse-order device with the reverseOrder setting on.
                    Integer printSort = userPrinter.getUserPrinter().getPrintSort();
                    if (printSort != null && printSort == 1) {
                        if (CollectionUtil.isNotEmpty(ticketItems)) {
                            ticketItems = PrintUtilsKt.sortTicketItemsByCategory(ticketItems);
                        } else if (CollectionUtil.isNotEmpty(products)) {
                            products = PrintUtilsKt.sortProductsByCategory(products);
                        }
                    } else {
                        if (DeviceUtil.isReverseOrderDevice() && ConfigLoader.reverseOrder && CollectionUtil.isNotEmpty(products)) {
                            Collections.reverse(products);
                        }
                    }

                    if (!visible) {
                        return null;
                    }

                    break;
                }
            }
        }

        // With an empty template the plain TicketPrintJob or ProductTicketPrinter is used,
        // otherwise the template-based ReceiptTicketPrinter or TemplateProductTicketPrinter; print
        // type 0 or 2 selects the first of each pair, and only that choice is passed on through
        // setLineStyle.
        if (StringUtil.isEmpty(templateContent)) {
            if (printPrice == 0 || printPrice == 2) {
                if (useTicketItems) {
                    ticketPrintJob = new TicketPrintJob(ticket, ticketItems, userUid, useTicketItems);
                } else {
                    ticketPrintJob = new TicketPrintJob(ticket, products, userUid);
                }
                // Every delegate gets fontSize as receiptType, lineSpacing as waitStatus,
                // withPrice false and the device's line width before its toPrintStrings is called.
                ticketPrintJob.receiptType = fontSize;
                ticketPrintJob.waitStatus = lineSpacing;
                ticketPrintJob.withPrice = false;
                ticketPrintJob.setMaxLineLen(device.getMaxLineLen());
                ticketPrintJob.setLineStyle(printPrice);
                return ticketPrintJob.toPrintStrings(device);
            } else {
                if (useTicketItems) {
                    productTicketPrinter = new ProductTicketPrinter(ticket, ticketItems, userUid, useTicketItems);
                } else {
                    productTicketPrinter = new ProductTicketPrinter(ticket, products, userUid);
                }
                productTicketPrinter.receiptType = fontSize;
                productTicketPrinter.waitStatus = lineSpacing;
                productTicketPrinter.setMaxLineLen(device.getMaxLineLen());
                productTicketPrinter.withPrice = false;
                return productTicketPrinter.toPrintStrings(device);
            }

        } else {
            if (printPrice == 0 || printPrice == 2) {
                ReceiptTicketPrinter receiptTicketPrinter;
                if (useTicketItems) {
                    receiptTicketPrinter = new ReceiptTicketPrinter(ticket, ticketItems, userUid, useTicketItems);
                } else {
                    receiptTicketPrinter = new ReceiptTicketPrinter(ticket, products, userUid);
                }
                receiptTicketPrinter.receiptType = fontSize;
                receiptTicketPrinter.waitStatus = lineSpacing;
                receiptTicketPrinter.withPrice = false;
                receiptTicketPrinter.setMaxLineLen(device.getMaxLineLen());
                receiptTicketPrinter.setLineStyle(printPrice);
                // Only this delegate is told whether combo sub-items are enabled.
                receiptTicketPrinter.setComboSubItemEnabled(ConfigLoader.comboSubItemEnabled);
                return receiptTicketPrinter.toPrintStrings(device);
            } else {
                TemplateProductTicketPrinter templateProductTicketPrinter;
                if (useTicketItems) {
                    templateProductTicketPrinter = new TemplateProductTicketPrinter(ticket, ticketItems, userUid, useTicketItems);
                } else {
                    templateProductTicketPrinter = new TemplateProductTicketPrinter(ticket, products, userUid);
                }
                templateProductTicketPrinter.receiptType = fontSize;
                templateProductTicketPrinter.waitStatus = lineSpacing;
                templateProductTicketPrinter.withPrice = false;
                templateProductTicketPrinter.setMaxLineLen(device.getMaxLineLen());
                return templateProductTicketPrinter.toPrintStrings(device);
            }
        }
    }

    /**
     * 按小票明细构造打印任务。
     *
     * @param ticket         小票对象
     * @param ticketItems    小票明细列表
     * @param userUid        目标打印机 UID
     * @param useTicketItems 是否使用小票明细
     */
    public TicketPrintDispatcher(Ticket ticket, List<SdkTicketItem> ticketItems, long userUid, boolean useTicketItems) {
        // Unlike the product constructor, this one keeps the given ticket item list itself without
        // copying it.
        this.ticket = ticket;
        this.userUid = userUid;
        this.useTicketItems = useTicketItems;
        setTicketItems(ticketItems);
    }

    /**
     * 设置行间距。
     */
    public void setLineSpacing(Integer lineSpacing) {
        // May stay null; it is handed unchanged to the delegate's waitStatus.
        this.lineSpacing = lineSpacing;
    }

    /**
     * 设置字号类型。
     */
    public void setFontSize(int fontSize) {
        // Defaults to 0 and is copied to the delegate's receiptType.
        this.fontSize = fontSize;
    }
}
