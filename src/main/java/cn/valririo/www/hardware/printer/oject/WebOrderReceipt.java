/*
 * Builds the printable lines of a delivery-platform order receipt from a text template. The
 * constructor loads the order and its items by web order number. toPrintStrings then calls
 * prepareTemplate, which loads a user template or a default for the line width and sets
 * isAdvancedMode. It turns the bracket markers into the printer's big-text and emphasis codes and
 * replaces each #{...} tag with shop, order, fee, discount, points, remark and item data.
 * quantitySum and amountSum are reset before the items are rendered and read after, so that order
 * matters. Banner lines come first, followed by the filled template split into lines that each end
 * in the printer's line feed.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.OrderDao;
import app.logging.DebugLog;
import printer.PrintDispatcher;
import printer.PrinterDevice;
import printer.TextLayout;
import app.operatelog.AppSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 外卖平台订单
 */

public class WebOrderReceipt extends TicketPrintTemplate {
    /**
     * Column header for the fixed item table; parseTemplates sets it only in non-advanced mode,
     * and otherwise it stays empty, so the item block gets no header.
     */
    String productHeader = "";
    /**
     * 2 selects template type 3 and the receive-order print count; 1 adds the reprint banner; 3
     * adds the self-delivery banner.
     */
    private int orderType;
    /**
     * Null when OrderDao returns no order; getPaymentText and the shipping-fee step check for
     * this.
     */
    private ProductOrderAndItems productOrder;
    /**
     * The constructor's items, cast to a list; it is iterated only when the template holds the
     * item-table tag.
     */
    private List<SdkTicketItem> ticketItems;
    /**
     * Set in toPrintStrings when the template contains the barcode tag, which is then removed from
     * the text.
     */
    private boolean hasBarcodeTag = false;
    /**
     * 备注使用特殊括号[%备注%]
     */
    private boolean remarkPercentStyle = false;

    /**
     * Set when the remark tag is wrapped in [[ ]]. The wrapper is stripped before the bracket
     * markers are converted, and each remark line is printed as big text instead.
     */
    private boolean remarkDoubleBracket = false;

    /**
     * Reloaded by prepareTemplate on every toPrintStrings call, then rewritten by the remark-tag
     * step in that call.
     */
    private String webOrderTemplate;

    /**
     * Passed to replaceInvoiceInfo; setDetailed changes it, and it defaults to true.
     */
    private boolean wrapLines = true;

    public WebOrderReceipt(Ticket ticket, Object items, int orderType) {
        // The constant 1 and null are passed straight to the base template; items is kept again
        // below as a typed list.
        super(ticket, items, 1, null);
        this.orderType = orderType;

        this.uid = ticket.getSdkTicket().getUid();
        this.ticketItems = (List<SdkTicketItem>) items;
        this.hasLogo = true;

        // The order is looked up once, here, by the ticket's web order number; later prints reuse
        // this result.
        productOrder = OrderDao.getInstance().getOrderAndItems(ticket.getSdkTicket().getWebOrderNo());

        // Runs at construction with the order type, before any print string is built.
        checkOpenDrawer(orderType);
    }

    /**
     * Builds the shopping-card block. Costs with the same uid are merged into one line; for
     * example, uid 7 with 10 and 5 prints 15. The merged amount is written into a copy of the
     * first such entry, so the ticket's own list keeps its amounts.
     */
    private String buildShoppingCardText() {
        String str = "";
        List<ShoppingCardCost> shoppingCardCosts = ticket.getShoppingCardCostList();
        if (shoppingCardCosts != null && shoppingCardCosts.size() > 0) {
            List<ShoppingCardCost> mergedCosts = new ArrayList<>(shoppingCardCosts.size());
            for (ShoppingCardCost shoppingCardCost : shoppingCardCosts) {
                boolean shoppingCardHasAdded = false;
                for (ShoppingCardCost mergedCost : mergedCosts) {
                    if (mergedCost.getUid() == shoppingCardCost.getUid()) {
                        mergedCost.setAmount(mergedCost.getAmount().add(shoppingCardCost.getAmount()));
                        shoppingCardHasAdded = true;
                        break;
                    }
                }

                if (!shoppingCardHasAdded) {
                    mergedCosts.add(shoppingCardCost.deepCopy());
                }
            }

            for (ShoppingCardCost sc : mergedCosts) {
                String startStr = sc.getStartUseDateTime();
                String endStr = sc.getExpireDateTime();

                String validityText;
                if (!StringUtil.isNullOrEmpty(startStr)) {
                    if (!StringUtil.isNullOrEmpty(endStr)) {
                        // Each date string must have at least ten characters, because substring(0,
                        // 10) throws on anything shorter; only the first ten are printed.
                        validityText = "此卡有效期:[" + startStr.substring(0, 10) + "至" + endStr.substring(0, 10) + "]";
                    } else {
                        validityText = "此卡有效期:" + startStr.substring(0, 10) + "起";
                    }
                } else {
                    if (!StringUtil.isNullOrEmpty(endStr)) {
                        validityText = "此卡有效期:至" + endStr.substring(0, 10);
                    } else {
                        validityText = "此卡有效期:永久有效";
                    }
                }

                BigDecimal useAmount = sc.getAmount();
                boolean isReversedTicket = ticket.getSdkTicket().getReversed() == 1;
                boolean isRefundTicket = ticket.getSdkTicket().getRefund() == 1;

                // Reversed or refund tickets print the use amount negated; for example, a merged
                // 15 prints as -15.
                if (isReversedTicket || isRefundTicket) {
                    useAmount = useAmount.negate();
                }
                String useDesc = "本次使用：" + DecimalUtil.formatNumber(useAmount) + ",";

                String scName = (sc.getName() == null) ? "" : sc.getName();
                BigDecimal balance = sc.getBalance();
                // The balance is left out for reversed or refund tickets and when it is null.
                // Otherwise it prints balance minus use; for example, a balance of 50 with a use
                // of 15 prints 35.
                if (isReversedTicket || isRefundTicket || balance == null) {
                    str += "[" + scName + "]" + useDesc + validityText + "\n";
                } else {
                    str += "[" + scName + "]" + "可用余额：" + DecimalUtil.formatNumber(balance.subtract(useAmount)) + "," + useDesc + validityText + "\n";
                }
            }
        }

        // The heading is added only when at least one card line was built, so a ticket without
        // cards returns an empty string.
        if (!StringUtil.isNullOrEmpty(str)) {
            str = "* 购物卡信息:\n" + str;
        }

        DebugLog.printChunked("shoppingCardCost......" + "str=" + str);

        return str;
    }

    /**
     * Lists the order's own payments, preferring the display name of a configured pay method with
     * the same code. ticketType is ignored on this path. With no order or no pay info, the base
     * text is used.
     */
    @NonNull
    @Override
    public String getPaymentText(int ticketType) {
        if (productOrder != null) {
            List<OrderPayInfo> orderPayInfos = productOrder.getOrderPayinfos();
            if (CollectionUtil.isNotEmpty(orderPayInfos)) {
                StringBuilder stringBuilder = new StringBuilder(32);
                for (OrderPayInfo orderPayInfo : orderPayInfos) {
                    int payMethodCode = orderPayInfo.getPayMethodCode();
                    String methodName = null;
                    // 用户配置的支付方式
                    for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
                        // The first configured method whose code equals the order's pay method
                        // code wins; if none matches, the order's own method name is used.
                        if (method.getCode().intValue() == payMethodCode) {
                            methodName = method.getDisplayName();
                            break;
                        }
                    }
                    if (methodName == null) {
                        methodName = orderPayInfo.getPayMethodName();
                    }
                    // Each payment is written as name:amount, one after another in the order's pay
                    // info order.
                    stringBuilder.append(methodName).append(":");
                    stringBuilder.append(DecimalUtil.formatAmount(orderPayInfo.getPayAmount()));
                }
                // appendPointMoney gets the same builder, so anything it adds follows the last
                // payment.
                appendPointMoney(stringBuilder);
                return stringBuilder.toString();
            }
        }
        return super.getPaymentText(ticketType);

    }

    @Override
    protected void prepareTemplate() {
        DebugLog.printChunked("DDDDDD maxLineLen:" + maxLineLen);
        // Order type 2 loads template type 3; every other type loads type 1. In both cases the
        // callback feeds template meta text to parseTemplateMeta.
        if (orderType == 2) {
            webOrderTemplate = ReceiptTemplateFiller.loadTemplate(this, 3, metaString -> {
                parseTemplateMeta(metaString);
                return null;
            });
        } else {
            webOrderTemplate = ReceiptTemplateFiller.loadTemplate(this, 1, metaString -> {
                parseTemplateMeta(metaString);
                return null;
            });
        }

        // With no user template, width 48 uses the 48 default; 32 and every other width use the 32
        // default. isAdvancedMode is set only when a user template is found, and it is not cleared
        // here.
        if (webOrderTemplate == null || webOrderTemplate.isEmpty()) {
            switch (maxLineLen) {
                case 32:
                    webOrderTemplate = ConfigLoader.webOrderTemplate32;
                    break;
                case 48:
                    webOrderTemplate = ConfigLoader.webOrderTemplate48;
                    break;
                default:
                    webOrderTemplate = ConfigLoader.webOrderTemplate32;
                    break;
            }
        } else {
            isAdvancedMode = true;
        }
        webOrderTemplate = TextUtil.normalize(webOrderTemplate);
        // Runs after the template is chosen, so the column widths match the current maxLineLen.
        initColumnWidths();
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        DebugLog.printChunked("FFFFFF template = " + webOrderTemplate);
        int templateType = 1;
        if (orderType == 2) {
            templateType = 3;
        }
        // Returns null, not an empty list, when this printer should not print this client and
        // template type; callers must handle null.
        if (!PrintDispatcher.shouldPrintClientType(printer, ticket.getSdkRestaurantTables(), templateType)) {
            return null;
        }
        this.printer = printer;
        printUtil = new TextLayout(this.printer);
        // prepareTemplate must run after printUtil exists and before setAdvancedMode, because it
        // is what decides isAdvancedMode.
        prepareTemplate();
        printUtil.setAdvancedMode(isAdvancedMode);

        // The sums are reset on every call because item rendering adds to them, and the same
        // object can be printed more than once.
        quantitySum = BigDecimal.ZERO;
        amountSum = BigDecimal.ZERO;
        otherAmountSum = BigDecimal.ZERO;

        // The remark tag is checked before the bracket markers are converted. Otherwise its [[ ]]
        // or [% %] would turn into printer codes around the whole remark block, rather than
        // styling being applied per remark line below.
        if (webOrderTemplate.contains("[[#{备注}]]")) {
            remarkDoubleBracket = true;
            webOrderTemplate = webOrderTemplate.replace("[[#{备注}]]", "#{备注}");
        } else if (webOrderTemplate.contains("[%#{备注}%]")) {
            remarkPercentStyle = true;
            webOrderTemplate = webOrderTemplate.replace("[%#{备注}%]", "#{备注}");
        }

        // [[ ]] become the big-text codes and [% %] the emphasis codes of this printer; every
        // later tag replacement works on this converted text.
        String printStr = webOrderTemplate.replace("[[", printer.bigTextStart)
                .replace("]]", printer.bigTextEnd)
                .replace("[%", printer.emphasisStart)
                .replace("%]", printer.emphasisEnd);
        DebugLog.printChunked("FFFFFF printStr = " + printStr);
        // Carriage returns are dropped so the final split on \n yields lines without stray \r.
        printStr = printStr.replace("\r", "");

        //进行模板的提取
        parseTemplates(printStr);

        //替换店名地址等信息
        String cpName = "";
        if (RamStatic.user != null) {
            cpName = RamStatic.user.getCompany();
        }

        if (!TextUtils.isEmpty(cpName)) {
            printStr = printStr.replace("#{店名}", cpName);

        } else {
            printStr = printStr.replace("#{店名}", "");
        }

        if (RamStatic.user != null && RamStatic.user.getAddress() != null) {
            printStr = printStr.replace("#{店址}", AddressUtil.format(RamStatic.user.getAddress()));
        } else {
            printStr = printStr.replace("#{店址}", "");

        }

        if (RamStatic.user != null && !TextUtils.isEmpty(RamStatic.user.getTel())) {
            printStr = printStr.replace("#{联系电话}", RamStatic.user.getTel());

        } else {
            printStr = printStr.replace("#{联系电话}", "");

        }

        boolean isMtOrder = false;
        // isMtOrder is set when the order source contains a fixed platform name; for such orders,
        // most amount tags below are replaced with empty text.
        if (ticket.getOrderSource() != null && ticket.getOrderSource().contains("美团")) {
            isMtOrder = true;
        }

        printStr = printStr.replace("#{派单序号}", !TextUtils.isEmpty(ticket.getDaySeq()) ? ticket.getDaySeq() : "");
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // 收银员
        SdkCashier cashier = sdkTicket.getSdkCashier();
        printStr = printStr.replace("#{收银员}", cashier == null ? "" : cashier.getName());
        // 流水号
        printStr = printStr.replace("#{流水号}", sdkTicket.getWebOrderNo());
        // 外卖收货人
        printStr = printStr.replace("#{收货人}", ticket.getOrderName());
        // 外卖平台
        printStr = printStr.replace("#{外卖平台}", ticket.getOrderSource());
        // 外卖单号
        String orderSn = ticket.getOrderSourceSn();
        // With no external order number, the whole line holding the tag is removed instead of
        // being left blank.
        if (TextUtils.isEmpty(orderSn)) {
            printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{外卖单号}");
        } else {
            printStr = printStr.replace("#{外卖单号}", orderSn);
        }

        // 预约时间
        String reservationTime = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            reservationTime = ticket.getReservationTime();
        }
        // 预约送达时间
        String reservationDeliverTime = "";
        // A delivery time fills the arrival tag. Otherwise the reservation time is used, and with
        // neither the tag prints "立即配送".
        if (sdkTicket.getDeliveryTime() != null) {

            reservationDeliverTime = DateUtil.formatDateTime(sdkTicket.getDeliveryTime());
            DebugLog.printChunked("deliveryTime---->" + reservationDeliverTime);
            printStr = printStr.replace("#{送达时间}", reservationDeliverTime);
        } else {
            printStr = printStr.replace("#{送达时间}", StringUtil.isNullOrEmpty(reservationTime) ? "立即配送" : reservationTime);
        }
        // Only one of the delivery-time and pickup-time tags gets a value. With a delivery time,
        // pickup is blank; otherwise pickup gets the reservation time and delivery is blank.
        if (StringUtil.isNotEmpty(reservationDeliverTime)) {
            printStr = printStr.replace("#{预约送达时间}", reservationDeliverTime);
            printStr = printStr.replace("#{预约自取时间}", "");
        } else {
            printStr = printStr.replace("#{预约自取时间}", reservationTime);
            printStr = printStr.replace("#{预约送达时间}", "");
        }

        printStr = printStr.replace("#{预约时间}", reservationTime)
                .replace("#{预约送达时间}", reservationDeliverTime)
                .replace("#{预约自取时间}", reservationTime)
                .replace("#{打印时间}", DateUtil.getCurrentDateTime())
                .replace("#{付款方式}", getPaymentText(0))
                .replace("#{客户电话}", ticket.getOrderTel());
        // 客户地址
        String address = ticket.getOrderAddress();
        // 非热敏打印机且非高级模式时，地址按行宽拆分后用换行符连接
        if (!(printer.isThermal()) && !isAdvancedMode) {
            // The last argument tells the splitter whether the address tag directly follows an
            // emphasis code. The lines are joined with the printer line feed, with none after the
            // last line.
            ArrayList<String> addressLines = printUtil.splitAddressLines(address, maxLineLen, printStr.contains(printer.emphasisStart + "#{客户地址}"));
            StringBuilder addressBuilder = new StringBuilder();
            for (int i = 0; i < addressLines.size(); i++) {
                if (i == addressLines.size() - 1) {
                    addressBuilder.append(addressLines.get(i));
                } else {
                    addressBuilder.append(addressLines.get(i)).append(printer.lineFeed);
                }
            }
            address = addressBuilder.toString();
        }
        // The divider tag is replaced together with its newline, because dividerLine supplies its
        // own line ending.
        printStr = printStr.replace("#{客户地址}", address).replace("#{分割线}\n", printUtil.dividerLine());
        // Templates with the item-table tag get the fixed columns built by parseTemplates, framed
        // by divider lines; other templates are filled by buildItemsText.
        if (printStr.contains("#{商品信息}")) {
            hasBarcodeTag = printStr.contains("#{条码}");
            if (hasBarcodeTag) {
                printStr = printStr.replace("#{条码}", "");
            }
            StringBuilder ticketItemSb = new StringBuilder(320);
            for (SdkTicketItem sdkTicketItem : ticketItems) {
                appendSdkTicketItem(ticketItemSb, sdkTicketItem, true);
            }

            printStr = printStr.replace("#{商品信息}", printUtil.dividerLine() + productHeader + ticketItemSb.toString() + printUtil.dividerLine());
        } else {
            printStr = buildItemsText(printStr);
        }

        // amountSum and quantitySum are only meaningful here, after the item rendering above.
        String priceStr = DecimalUtil.formatAmount(amountSum);
        String totalStr = DecimalUtil.formatAmount(sdkTicket.getTotalAmount());
        String totalQuantityStr;
        totalQuantityStr = DecimalUtil.formatNumber(quantitySum);

        String takeMoney = DecimalUtil.formatMoney(ticket.getTakeMoney());

        // A missing merchant receive amount prints as zero rather than failing.
        BigDecimal poiReceiveBigDecimal = BigDecimal.ZERO;
        if (sdkTicket.getPoiReceive() != null) {
            poiReceiveBigDecimal = sdkTicket.getPoiReceive();
        }
        String poiReceive = DecimalUtil.formatMoney(poiReceiveBigDecimal);

        // 商品数量
        printStr = printStr.replace("#{总数量}", totalQuantityStr);
        printStr = printStr.replace("#{总数}", totalQuantityStr);

        // 商品实收
        printStr = printStr.replace("#{商品实收}", isMtOrder ? "" : poiReceive);
        // 顾客实付
        printStr = printStr.replace("#{顾客实付}", isMtOrder ? "" : takeMoney);
        // 实付金额
        printStr = printStr.replace("#{实付金额}", isMtOrder ? "" : takeMoney);
        // 合计金额
        printStr = printStr.replace("#{合计金额=总金额}", isMtOrder ? "" : takeMoney);

        // 配送费
        if (printStr.contains("#{配送费}")) {
            BigDecimal shippingFee = null;
            if (productOrder != null) {
                shippingFee = productOrder.getShippingFee();
            }

            if (shippingFee != null && shippingFee.compareTo(BigDecimal.ZERO) != 0) {
                printStr = printStr.replace("#{配送费}", isMtOrder ? "" : ((isAdvancedMode ? "" : "配送费：") + DecimalUtil.formatMoney(shippingFee)));
            } else {
                printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{配送费}");
            }
        }

        // 打包费
        BigDecimal packBoxFee = sdkTicket.getPackageFee();
        // Packing, other, platform and shop discount fees follow the same rule: a null or zero
        // value removes the tag line, and only non-advanced mode adds the label, since advanced
        // templates carry their own.
        if (packBoxFee != null && packBoxFee.compareTo(BigDecimal.ZERO) != 0) {
            printStr = printStr.replace("#{打包费}", isMtOrder ? "" : (isAdvancedMode ? "" : "打包费：") + DecimalUtil.formatMoney(packBoxFee));
        } else {
            printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{打包费}");
        }

        // 其他费用
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal platformActivity = sdkTicket.getActivityFeePlatF();//平台优惠
        BigDecimal shopActivity = sdkTicket.getActivityFeeShopPart();//商家优惠
        boolean serviceHasData = serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0;
        if (serviceHasData) {
            printStr = printStr.replace("#{其他费用}", isMtOrder ? "" : (isAdvancedMode ? "" : "其他费用：") + DecimalUtil.formatMoney(serviceFee));
        } else {
            printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{其他费用}");
        }

        // 税费
        BigDecimal tax = sdkTicket.getTaxFee();
        // Tax and service fee are replaced without a zero check, so these tags are never removed.
        printStr = printStr.replace("#{税费}", isMtOrder ? "" : DecimalUtil.formatAmount(tax));

        // 服务费
        printStr = printStr.replace("#{服务费}", isMtOrder ? "" : DecimalUtil.formatAmount(serviceFee));
        // 平台优惠
        boolean platAct = platformActivity != null && platformActivity.compareTo(BigDecimal.ZERO) != 0;
        if (platAct) {
            printStr = printStr.replace("#{平台优惠}", isMtOrder ? "" : (isAdvancedMode ? "" : "平台优惠：") + DecimalUtil.formatMoney(platformActivity));
            // 外卖平台优惠
            printStr = printStr.replace("#{外卖平台优惠}", isMtOrder ? "" : DecimalUtil.formatMoney(platformActivity));
        } else {
            printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{平台优惠}");
            printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{外卖平台优惠}");
        }
        // 商家优惠
        boolean shopAct = shopActivity != null && shopActivity.compareTo(BigDecimal.ZERO) != 0;
        if (shopAct) {
            printStr = printStr.replace("#{商家优惠}", isMtOrder ? "" : (isAdvancedMode ? "" : "商家优惠：") + DecimalUtil.formatMoney(shopActivity));
        } else {
            printStr = ReceiptTemplateFiller.removeTagLine(this, printStr, "#{商家优惠}");
        }
        // 订单优惠
        if (printStr.contains("#{订单优惠}")) {
            if (isMtOrder) {
                printStr = printStr.replace("#{订单优惠}", "");
            } else {
                printStr = ReceiptTemplateFiller.replaceOrderDiscount(this, printStr, ticket);
            }
        }


        String strPointsCanBeUsedExchange = "";
        String strPointsExchangeMoney = "";
        // 使用积分
        BigDecimal usedPoint = sdkTicket.getUsedPoint();
        if (usedPoint != null && usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            strPointsCanBeUsedExchange = DecimalUtil.formatNumber(usedPoint);
        }
        // 积分抵现
        BigDecimal ticketPointExchangeMoney = sdkTicket.getPointToMoney();
        if (ticketPointExchangeMoney != null && ticketPointExchangeMoney.compareTo(BigDecimal.ZERO) > 0) {
            strPointsExchangeMoney = DecimalUtil.formatMoney(ticketPointExchangeMoney);
        }

        // Points text is printed only when both the used points and the money they replace are
        // above zero.
        if (!TextUtils.isEmpty(strPointsCanBeUsedExchange) && !TextUtils.isEmpty(strPointsExchangeMoney)) {
            printStr = printStr.replace("#{积分抵扣}", isMtOrder ? "" : getResourceString(R.string.use_point_to_money, strPointsCanBeUsedExchange, strPointsExchangeMoney));
        } else {
            // If a non-space character sits directly before the tag, such as a label on the same
            // line, only the tag is removed. Otherwise the tag and its newline are removed,
            // dropping the empty line.
            Pattern p = Pattern.compile("[\\S]+#\\{积分抵扣\\}");
            Matcher matcher = p.matcher(printStr);
            if (matcher.find()) {
                printStr = printStr.replace("#{积分抵扣}", "");
            } else {
                printStr = printStr.replace("#{积分抵扣}\n", "");
            }
        }

        DebugLog.printChunked("FFFFFF printStr = " + printStr);

        ArrayList<String> strings = new ArrayList<>();

        // Banners are added in a fixed order: reprint, self-delivery, reservation or title, then
        // reversal or refund.
        if (orderType == 1 || isReprint) {
            strings.addAll(printUtil.printHighlightedLines(getResourceString(R.string.add_print_receipt)));
        }

        if (orderType == 3) {
            strings.addAll(printUtil.printBoldCenterLines(getResourceString(R.string.downgrade_order_self_delivery)));
        }

        // Advanced templates get only the reservation banner. Otherwise type 2 gets reservation
        // and receive-order banners, and other types get a title line of shop name plus receipt
        // name, printed only when the shop name is set.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                strings.addAll(printUtil.printBoldCenterLines(getResourceString(R.string.kitchen_receipt_reservations)));
            }
        } else {
            String reserveStr = "";
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                reserveStr = getResourceString(R.string.kitchen_receipt_reservations);
            }

            if (orderType == 2) {
                if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                    strings.addAll(printUtil.printBoldCenterLines(getResourceString(R.string.kitchen_receipt_reservations)));
                }

                strings.addAll(printUtil.printBoldCenterLines(getResourceString(R.string.receive_order)));
            } else if (!TextUtils.isEmpty(cpName)) {
                strings.addAll(printUtil.printTitleLines(cpName + getResourceString(R.string.delivery_receipt) + reserveStr));
            }
        }

        // Reversed with refund 0 prints the cancelled-sale banner; reversed with refund prints the
        // cancelled-return banner; refund alone prints the return banner. Each is followed by an
        // empty line.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                strings.addAll(printUtil.printLargeCenterLines(getResourceString(R.string.del_sale_receipt)));
                strings.add(printUtil.emptyLine());
            } else {
                strings.addAll(printUtil.printLargeCenterLines(getResourceString(R.string.del_return_receipt)));
                strings.add(printUtil.emptyLine());
            }
        } else if (sdkTicket.getRefund() == 1) {
            strings.addAll(printUtil.printLargeCenterLines(getResourceString(R.string.return_receipt)));
            strings.add(printUtil.emptyLine());
        }

        //remark
        String remark = ticket.getRemark();
        // The shopping-card block always follows the remark text; with no remark, it is the whole
        // remark.
        String shoppingCardCostStr = buildShoppingCardText();

        if (!TextUtils.isEmpty(remark)) {
            remark = (isAdvancedMode ? "" : getResourceString(R.string.mark_str)) + remark + "\n" + shoppingCardCostStr;
        } else {
            remark = shoppingCardCostStr;
        }

        // Each remark line is styled on its own, using the style chosen from the remark tag's
        // wrapper.
        String[] multiRemarks = remark.split("\n");
        List<String> remarkLines = new ArrayList<>();
        for (int i = 0; i < multiRemarks.length; i++) {
            if (remarkPercentStyle) {
                remarkLines.addAll(printUtil.printEmphasisLines(multiRemarks[i]));
            } else if (remarkDoubleBracket) {
                remarkLines.addAll(printUtil.printBigTextLines(multiRemarks[i]));
            } else {
                remarkLines.addAll(printUtil.printLines(multiRemarks[i]));
            }
        }

        StringBuilder remarkBuilder = new StringBuilder();
        for (String remarkStr : remarkLines) {

            // In advanced mode the printer line feeds are stripped from each styled remark line,
            // so the remark fills the tag inline.
            if (isAdvancedMode) {
                remarkBuilder.append(remarkStr.replace(printer.lineFeed, ""));
            } else {
                remarkBuilder.append(remarkStr);
            }
        }

        printStr = printStr.replace("#{备注}", remarkBuilder.toString());
        printStr = ReceiptTemplateFiller.replaceOrderSourceSn(this, ticket, orderSn, printStr);
        printStr = ReceiptTemplateFiller.replaceTotals(this, ticket, totalQuantity, amountSum, quantitySum, printStr);
        printStr = ReceiptTemplateFiller.replaceTicketInfo(this, ticket, printStr);
        printStr = replaceInvoiceInfo(printStr, wrapLines);
        printStr = replaceCommonPlaceholders(printStr);
        if (printStr.contains("#{优惠券使用明细}")) {
            if (isMtOrder) {
                printStr = printStr.replace("#{优惠券使用明细}", "");
            } else {
                printStr = ReceiptTemplateFiller.replaceCouponDetails(this, printStr, ticket);
            }
        }
        printStr = replaceMeituanCode(printStr);
        printStr = replaceDeliveryQrCode(printStr);
        printStr = ReceiptTemplateFiller.finalizeContent(ticket, printStr);
        // String.split drops trailing empty strings. The extra sentinel line keeps any blank lines
        // at the end of the receipt, and the sentinel's own line is removed just below.
        printStr = printStr + "\nGSKDL";
        String[] contentStrs = printStr.split("\\n");
        for (String contentStr : contentStrs) {
            if (contentStr == null) {
                continue;
            }
            strings.add(contentStr + printer.lineFeed);
        }
        //格式整理
        strings.remove(strings.size() - 1);

        return strings;
    }

    @Override
    public int getPrintTimes() {
        // Type 2 uses the receive-receipt print count; every other type uses the delivery count.
        if (orderType == 2) {
            return AppSettings.getPrintReceiveReceiptsTime();
        }

        return AppSettings.getPrintReceiveReceiptsTimeDeliver();
    }

    @Override
    protected void initColumnWidths() {
        // Only widths 32 and 48 set column widths; any other width keeps the current values.
        switch (maxLineLen) {
            case 32:
                nameColumnWidth = 12;
                priceColumnWidth = 4;
                qtyColumnWidth = 4;
                break;
            case 48:
                nameColumnWidth = 14;
                priceColumnWidth = 4;
                qtyColumnWidth = 4;
                break;
            default:
                break;
        }
    }

    @Override
    protected void parseTemplates(String str) {
        // In non-advanced mode with the item-table tag, a fixed item line and matching header are
        // built once, while itemTemplateStr is still null, and combo items use the same line.
        // Otherwise the base class parses the template.
        if (!isAdvancedMode && str.contains("#{商品信息}")) {
            if (itemTemplateStr == null) {
                if (maxLineLen <= 32) {
                    itemTemplateStr = "#{商品名称}    #{单价}  #{数量}  #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "        " + getResourceString(R.string.price) + "  " + getResourceString(R.string.qty)
                            + "  " + getResourceString(R.string.pin_print_total_amount) + "\n";
                } else {
                    itemTemplateStr = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "            " + getResourceString(R.string.price)
                            + "       " + getResourceString(R.string.qty) + "      " + getResourceString(R.string.pin_print_total_amount) + "\n";
                }

                itemTemplateWithComboStr = itemTemplateStr;
            }
        } else {
            super.parseTemplates(str);
        }
    }

    @Override
    public void setDetailed(boolean detailed) {
        // Controls line wrapping in the invoice block, read through wrapLines.
        wrapLines = detailed;
    }

    @Override
    public int getType() {
        // Returns the order type given at construction, not a separate receipt type.
        return orderType;
    }
}
