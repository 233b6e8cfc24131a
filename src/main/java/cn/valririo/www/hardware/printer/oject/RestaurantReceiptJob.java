/*
 * Builds one ticket's restaurant receipt as a list of printer lines. toPrintStrings returns null
 * unless the printer should print client type 4; otherwise it resolves the template, resets the
 * totals and runs the text through tag, table and check-list replacement before parsing and
 * reordering products. buildReceiptLines then fills the mark number, table, product, total,
 * customer and order tags and splits the text into lines ending in printer.lineEnd, with refund
 * headers first and online-order contact lines last.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.ConfigLoader;
import app.logging.DebugLog;
import app.operatelog.ProductConverter;
import cn.valririo.www.util.TextUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import printer.PrintDispatcher;
import printer.PrinterDevice;
import printer.TextLayout;
/**
 * 餐厅小票打印对象
 */
public class RestaurantReceiptJob extends TicketPrintTemplate {

    /**
     * 加载模板；未配置时按行宽使用默认模板。
     */
    @Override
    protected void resolveTemplate() {
        // Loads the configured template for client type 4; any meta text found during loading is
        // handed to parseTemplateMeta.
        String printStr = ReceiptTemplateFiller.loadTemplateFromConfig(this, 4, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String meta) {
                parseTemplateMeta(meta);
                return null;
            }
        });

        // isAdvancedMode becomes true only when a configured template is found; the default
        // templates leave it unchanged.
        if (printStr == null || printStr.isEmpty()) {
            // A line width of 32 selects the narrow default; any other width selects the wide one.
            template = maxLineLen == 32 ? ConfigLoader.narrowReceiptTemplate : ConfigLoader.wideReceiptTemplate;
        } else {
            template = printStr;
            isAdvancedMode = true;
        }

        template = TextUtil.normalize(template);
    }

    @Override
    public ArrayList<String> toPrintStrings(PrinterDevice printer) {
        // Returns null, so nothing prints, when this printer is not meant for client type 4 with
        // these tables.
        if (!PrintDispatcher.shouldPrintClientType(printer, ticket.getSdkRestaurantTables(), 4)) {
            return null;
        }
        this.printer = printer;
        // The template is resolved on every call, so it follows the current configuration.
        resolveTemplate();

        printUtil = new TextLayout(printer);
        // Native mode is on only for configured templates.
        printUtil.setNativeMode(isAdvancedMode);
        // Totals are reset each call so that a repeated print starts from zero; buildReceiptLines
        // later passes totalAmount and totalQty to replaceTotals.
        totalQty = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        totalAttrAmount = BigDecimal.ZERO;

        // 1. 占位符替换
        String printStr = replacePrintTags(template);
        DebugLog.printChunked( "FFFFFF printStr = " + printStr);

        // Carriage returns are removed so the later newline split leaves no stray \r at line ends.
        printStr = printStr.replace("\r", "");

        printStr = ReceiptTemplateFiller.replaceStoreInfo(printStr);

        printStr = replaceTableNo(printStr,
                ReceiptTemplateFiller.getTableNumberOrDefault(ticket.getSdkRestaurantTables(), ""),
                ReceiptTemplateFiller.getTableAreaOrDefault(ticket.getSdkRestaurantTables(), ""),
                ReceiptTemplateFiller.getTableNameOrDefault(ticket.getSdkRestaurantTables(), ""));

        printStr = ReceiptTemplateFiller.fillCheckTemplate(this, printStr);
        printStr = applyCheckList(printStr);

        parseTemplates(printStr);
        // Combo items are moved after sorting, so the sort does not reorder them again.
        sortProductsByCategory(0);
        moveComboItemsToEnd(0);

        ArrayList<String> receiptList = new ArrayList<>();
        // Only default templates get the title and dash line on top.
        if (!isAdvancedMode) {
            // 非高级模式时在顶部输出模板标题
            receiptList.addAll(printUtil.centerText(getResourceString(R.string.pre_ticket_printer_template)));
            receiptList.add(printUtil.dashLine());
        }

        // 2. 生成小票内容
        printStr = ReceiptTemplateFiller.fillOrderSeqNo(ticket, printStr);
        receiptList.addAll(buildReceiptLines(printStr));
        return receiptList;
    }

    /**
     * 删单或退货时在顶部添加标识
     */
    protected void addRefundHeader(SdkTicket sdkTicket, ArrayList<String> targetList) {
        if (sdkTicket.getReversed() == 1) {
            List<String> delTitle;
            if (sdkTicket.getRefund() == 0) {
                delTitle = printUtil.centerText(getResourceString(R.string.del_sale_receipt));
            } else {
                delTitle = printUtil.centerText(getResourceString(R.string.del_return_receipt));
            }

            targetList.addAll(delTitle);
            targetList.add(printUtil.dashLine());
        } else if (sdkTicket.getRefund() == 1) {
            targetList.addAll(printUtil.centerText(getResourceString(R.string.return_receipt)));
            targetList.add(printUtil.dashLine());
        }
    }

    /**
     * 收银小票打印
     *
     * @param printStr 模板内容
     * @return 生成的打印数据
     */
    public ArrayList<String> buildReceiptLines(String printStr) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // The #{单据号} tag always prints empty.
        printStr = printStr.replace("#{单据号}", "");

        printStr = replaceMarkNo(printStr, ReceiptTemplateFiller.buildMarkNo(this, getTemplateMeta(), ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq()));

        printStr = replaceTableDetail(printStr, ticket.getSdkRestaurantTables());

        printStr = ReceiptTemplateFiller.fillTableFields(this, ticket, sdkTicket.getSn(), printStr);

        printStr = replacePrepaidBalance(printStr);

        // 加入商品信息
        StringBuilder itemsContent = new StringBuilder(320);
        // Item count for the totals: each weighed product counts 1 and others count their
        // quantity, e.g. 2 drinks plus a weighed 0.75 gives 3. The seating product and one other
        // fixed uid are not counted but are still listed.
        BigDecimal usualQty = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != ProductConverter.SEATING_PRODUCT_UID && product.getSdkProduct().getUid() != 88881238886947888L) {
                usualQty = usualQty.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }

            appendProduct(itemsContent, product);
        }
        printStr = replaceItemsPlaceholder(itemsContent.toString(), printStr);

        // 商品总数量 总重量 总金额
        printStr = ReceiptTemplateFiller.replaceTotals(this, ticket, usualQty, totalAmount, totalQty, printStr);

        // 顾客信息
        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();

        printStr = ReceiptTemplateFiller.fillCustomerInfo(this, sdkCustomer, printStr, !isAdvancedMode);

        printStr = ReceiptTemplateFiller.replaceMemberTags(this, ticket, printStr, false);
        printStr = replaceMemberPrompt(printStr, sdkCustomer != null);

        printStr = ReceiptTemplateFiller.replaceOrderFields(this, ticket, printStr);
        // The order discount is built only when its tag is present.
        if (printStr.contains("#{订单优惠}")) {
            // 订单优惠
            printStr = ReceiptTemplateFiller.replaceOrderDiscount(this, printStr, ticket);
        }

        DebugLog.printChunked( "FFFFFF printStr = " + printStr);

        // 对打印内容按行进行分割
        ArrayList<String> resultList = new ArrayList<>();
        // Refund or deleted headers come first, before any template line.
        addRefundHeader(sdkTicket, resultList);

        // A marker line is appended because split drops trailing empty strings; it keeps blank
        // lines at the end of the template and is removed again after the loop.
        printStr = printStr + "\nGSKDL";
        String[] finalReceiptArr = printStr.split("\\n");
        for (String line : finalReceiptArr) {
            if (line != null) {
                // A line with the tip tag is expanded by appendTip using the ticket's gratuity
                // instead of being copied.
                if (line.contains("#{Tip}")) {
                    appendTip(line, sdkTicket.getGratuity(), resultList);
                } else {
                    resultList.add(line + printer.lineEnd);
                }
            }
        }
        resultList.remove(resultList.size() - 1);

        // 网络单顾客 收货人姓名 收货人地址 电话
        if ((ticket.getOrderName() != null && !ticket.getOrderName().equals(""))
                || (ticket.getOrderTel() != null && !ticket.getOrderTel().equals(""))
                || (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals(""))) {
            resultList.add(printUtil.dashLine());

            if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) {
                resultList.add(getResourceString(R.string.name_str) + ticket.getOrderName() + printer.lineEnd);
            }

            if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) {
                resultList.add(getResourceString(R.string.tel_str) + ticket.getOrderTel() + printer.lineEnd);
            }

            if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
                resultList.add(getResourceString(R.string.addr_str) + ticket.getOrderAddress() + printer.lineEnd);
            }

            if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) {
                resultList.add(getResourceString(R.string.customer_remarks_str) + ticket.getOrderComment() + printer.lineEnd);
            }
        }

        return resultList;
    }

    /**
     * Protected no-argument constructor that passes nulls and 0 to the base class.
     */
    protected RestaurantReceiptJob() {
        super(null, null, 0, null);
    }
}
