/*
 * Builds the text lines of a sales receipt from a Ticket and a product list. toPrintStrings sets
 * the device and a new TextLayout, then fillReceiptLines appends the whole receipt in order. The
 * order is: title, serial number and date, guider and cashier, optional customer fields, warehouse
 * and stock-flow type, a space-padded product table, totals, payments, customer balance, points
 * and arrears, store details, instructions and remark. Column widths depend on whether barcode and
 * unit columns are switched on in AppSettings. describePayments supplies the payment text. The
 * list ends with a final line made from the bytes in lineBreakBytes.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.logging.DebugLog;
import printer.TextLayout;
import printer.PrinterDevice;
import app.operatelog.AppSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 销货单打印
 */
public class SaleReceiptPrinter extends BasePrintJob {

    /**
     * Converted with new String(byte[]), which uses the platform default charset, and added as the
     * very last line of the receipt.
     */
    private static final byte[] lineBreakBytes = {0x0A, 0x0C};
    /**
     * Reset to zero before the product loop, so repeated toPrintStrings calls on one instance
     * don't add to an earlier total.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;

    private Ticket ticket;
    private List<Product> products;

    /**
     * object must be a List of Product. Anything else fails with ClassCastException inside the
     * loop, and null fails at the loop. Each element goes through deepCopy into a new LinkedList;
     * the caller's list itself is not kept.
     */
    public SaleReceiptPrinter(Ticket ticket, Object object) {
        this.ticket = ticket;
        List<Product> temp = new LinkedList<>();
        for (Product product : (List<Product>) object) {
            temp.add(product.deepCopy());
        }

        products = temp;
    }

    /**
     * Returns width spaces. Zero or a negative width gives an empty string, which is what happens
     * whenever a value is wider than its column.
     */
    private String applyIndent(int width) {
        StringBuffer indentBuffer = new StringBuffer();
        for (int i = 0; i < width; i++) {
            indentBuffer.append(' ');
        }
        return indentBuffer.toString();
    }

    /**
     * Appends to and returns the same list it is given. A null ticket leaves the list unchanged;
     * otherwise getSdkTicket() must be non-null.
     */
    private ArrayList<String> fillReceiptLines(ArrayList<String> resultLines) {
        Ticket ticketItem = ticket;
        if (ticketItem == null) {
            return resultLines;
        }

        SdkTicket ticketEntity = ticketItem.getSdkTicket();

        String userName = "";
        if (RamStatic.user != null) {
            userName = RamStatic.user.getCompany() + "-";
        }

        // reversed 1 with refund 0 gives the deleted-sale title, and reversed 1 with any other
        // refund value gives the deleted-return title. Otherwise refund 1 gives the return title,
        // and everything else keeps the sale-order title.
        String title = getResourceString(R.string.pin_print_sale_order);
        if (ticketEntity.getReversed() == 1) {
            if (ticketEntity.getRefund() == 0) {
                title = getResourceString(R.string.del_sale_receipt);
            } else {
                title = getResourceString(R.string.del_return_receipt);
            }
        } else if (ticketEntity.getRefund() == 1) {
            title = getResourceString(R.string.return_receipt);
        }

        resultLines.addAll(printUtil.formatReceiptTitle(userName + title));
        // 换行
        resultLines.add(printer.lineBreak);
        // 小票流水号
        resultLines.add(getResourceString(R.string.pin_print_water_number) + ":" + ticketEntity.getSn() + applyIndent(7) + getResourceString(R.string.pin_print_sale_date) + ":" + ticketEntity.getDatetime() + printer.lineBreak);

        // 导购信息、收银员信息
        SdkGuider sdkGuider = ticket.getSdkGuider();
        StringBuilder sbGuider = new StringBuilder(getResourceString(R.string.pin_print_guider) + ":");
        // A guider with uid 0 is treated the same as no guider.
        if (sdkGuider == null || sdkGuider.getUid() == 0) {
            sbGuider.append(getResourceString(R.string.guider_null));
        } else {
            sbGuider.append(sdkGuider.getName());
            sbGuider.append("/");
            sbGuider.append(sdkGuider.getJobNumber());
        }

        String cashierStr = "";
        // When cashier printing is on, the ticket must carry a non-null cashier.
        if (AppSettings.isPinPrintCashier()) {
            cashierStr = getResourceString(R.string.pin_print_customer_cashier) + ":" + ticketEntity.getSdkCashier().getName();
        }
        resultLines.add(sbGuider.toString() + applyIndent(10) + cashierStr + printer.lineBreak);

        // 顾客信息

        String line9 = null;
        final SdkCustomer sdkCustomer = ticketEntity.getSdkCustomer();
        // Customers with uid 0 are skipped here. Name and phone share one line, separated by 10
        // spaces only when both print; the address gets its own line.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            line9 = "";
            if (AppSettings.isPinPrintCustomerName()) {
                line9 = getResourceString(R.string.pin_print_customer_name) + ":" + sdkCustomer.getName();
            }
            if (AppSettings.isPinPrintCustomerPhone()) {
                line9 += (StringUtil.isEmpty(line9) ? "" : applyIndent(10)) + getResourceString(R.string.pin_print_customer_phone) + ":" + sdkCustomer.getTel();
            }

            if (!StringUtil.isEmpty(line9)) {
                resultLines.add(line9 + printer.lineBreak);
            }

            if (AppSettings.isPinPrintCustomerAddress()) {
                resultLines.add(getResourceString(R.string.pin_print_customer_address) + ":" + sdkCustomer.getAddress() + printer.lineBreak);
            }
        }

        // 仓库，出库类型
        String warehouseUserName = ticket.getWarehouseUserName();
        String stockFlowTypeName = "";
        // Only stock-flow types 1 and 2 have names; any other value prints an empty name.
        if (1 == ticket.getStockFlowType()) {
            stockFlowTypeName = ManagerApp.getInstance().getString(R.string.normal_billing);
        } else if (2 == ticket.getStockFlowType()) {
            stockFlowTypeName = ManagerApp.getInstance().getString(R.string.picking_billing);
        }
        resultLines.add(getResourceString(R.string.warehouse) + ":" + warehouseUserName + applyIndent(10) + getResourceString(R.string.stock_flow_type) + ":" + stockFlowTypeName + printer.lineBreak);

        // 虚线
        resultLines.add(printUtil.getDashLine());
        //小票详情头部：商品名称列宽和其余各列列宽
        boolean printBarcode = AppSettings.isPinPrintBarcode();
        boolean printUnit = AppSettings.isPinPrintUnit();
        int productNameMaxLength;
        int otherItemsLength;
        // Name column width / other column width: barcode and unit both on 20/13, both off 26/18,
        // exactly one on 25/15.
        if (printBarcode && printUnit) {
            productNameMaxLength = 20;
            otherItemsLength = 13;
        } else if (!printBarcode && !printUnit) {
            productNameMaxLength = 26;
            otherItemsLength = 18;
        } else {
            productNameMaxLength = 25;
            otherItemsLength = 15;
        }
        // 打印商品表头
        StringBuffer sbLine = new StringBuffer();
        // Header gaps are fixed counts and do not measure the labels: name gap
        // productNameMaxLength - 8, the other labels otherItemsLength - 4, the barcode label 11.
        sbLine.append(getResourceString(R.string.pin_print_num) + applyIndent(2));
        String productName = getResourceString(R.string.pin_print_product_name);
        sbLine.append(productName + applyIndent(productNameMaxLength - 8));
        String numberOfProducts = getResourceString(R.string.pin_print_product_num);
        int headerIndent = otherItemsLength - 4;
        sbLine.append(numberOfProducts + applyIndent(headerIndent));
        String primevalPrice = getResourceString(R.string.pin_print_orignal_price);
        sbLine.append(primevalPrice + applyIndent(headerIndent));
        String disCountPrice = getResourceString(R.string.pin_print_dst_price);
        sbLine.append(disCountPrice + applyIndent(headerIndent));
        if (printBarcode) {
            String barCode = getResourceString(R.string.barcode);
            sbLine.append(barCode + applyIndent(11));
        }
        if (printUnit) {
            String unitName = getResourceString(R.string.unit);
            sbLine.append(unitName + applyIndent(headerIndent));
        }
        String allAmountName = getResourceString(R.string.pin_print_total_amount);
        sbLine.append(allAmountName + applyIndent(headerIndent) + printer.lineBreak);
        DebugLog.printChunked("liuyang......" + sbLine.toString());
        resultLines.add(sbLine.toString());
        totalQty = BigDecimal.ZERO;
        // 商品
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // Every product must have a non-null quantity, because it is added straight to the
            // running total.
            totalQty = totalQty.add(product.getQty());

            SdkProduct sdkProduct = product.getSdkProduct();

            // 原价
            String amount = DecimalUtil.formatAmount(sdkProduct.getSellPrice());
            String disCountAmount;
            // The discount column shows amount times quantity, or "--" for products with
            // discounting disabled.
            if (!sdkProduct.isDisableDiscountProduct()) {
                disCountAmount = DecimalUtil.formatAmount(DecimalUtil.multiply(product.getAmount(), product.getQty()));
            } else {
                disCountAmount = "--";
            }

            sbLine = new StringBuffer();
            sbLine.append(i + 1);
            // Pads the row number to 6 characters so the names line up. Example: "7" gets 5 spaces
            // and "42" gets 4. Numbers from 1000 up get no padding.
            if (i + 1 < 10) {
                sbLine.append(applyIndent(5));
            } else if (10 <= (i + 1) && (i + 1) < 100) {
                sbLine.append(applyIndent(4));
            } else if (100 <= (i + 1) && (i + 1) < 1000) {
                sbLine.append(applyIndent(3));
            }
            String name = TextUtil.cleanName(sdkProduct.getName());
            int nameMaxLength = productNameMaxLength;
            int length = StringUtil.displayWidth(name, printer);
            String indent1 = "";
            // A name that fits is padded to the name column. A longer name ends the line, and the
            // next line is indented by nameMaxLength + 6, covering the number column, so the
            // quantity still starts in its own column.
            if (length <= nameMaxLength) {
                sbLine.append(name + applyIndent(nameMaxLength - length));
                indent1 = "";
            } else {
                sbLine.append(name + printer.lineBreak);//名称过长时换行，下一行缩进到数量列
                indent1 = applyIndent(nameMaxLength + 6);
            }
            String quantityOfProducts = DecimalUtil.formatQuantity(product.getQty());
            // Quantity, original price and discount are each padded to otherItemsLength by display
            // width.
            sbLine.append(indent1 + quantityOfProducts + applyIndent(otherItemsLength - StringUtil.displayWidth(quantityOfProducts, printer)));
            sbLine.append(amount + applyIndent(otherItemsLength - StringUtil.displayWidth(amount, printer)));
            sbLine.append(disCountAmount + applyIndent(otherItemsLength - StringUtil.displayWidth(disCountAmount, printer)));
            indent1 = "";
            if (printBarcode) {
                String barcodeStr = sdkProduct.getBarcode();
                length = StringUtil.displayWidth(barcodeStr, printer);
                // The barcode column is 15 wide. A longer barcode ends the line, and the next
                // column is indented past all earlier columns. Example with barcode and unit on:
                // 20 + 13*3 + 6 + 15 = 80.
                int max = 15 - length;
                if (max < 0) {
                    sbLine.append(barcodeStr + printer.lineBreak);
                    indent1 = applyIndent(nameMaxLength + otherItemsLength * 3 + 6 + 15);
                } else {
                    sbLine.append(sdkProduct.getBarcode() + applyIndent(15 - length));
                }
            }
            // indent1 is cleared after the unit column, so with units off the wrap indent from a
            // long barcode falls on the total column instead.
            if (printUnit) {
                String productDetail = ReceiptTemplateFiller.getProductDetail(this, sdkProduct);
                sbLine.append(indent1 + productDetail + applyIndent(otherItemsLength - StringUtil.displayWidth(productDetail, printer)));
                indent1 = "";
            }
            // The last column prints product.getAmount() as is, while the discount column above
            // multiplies it by the quantity.
            String allAmount = DecimalUtil.formatAmount(product.getAmount());
            sbLine.append(indent1 + allAmount + applyIndent(otherItemsLength - StringUtil.displayWidth(allAmount, printer)));
            sbLine.append(printer.lineBreak);
            DebugLog.printChunked("printpinjob......" + sbLine.toString());
            resultLines.add(sbLine.toString());
        }

        // 虚线
        resultLines.add(printUtil.getDashLine());

        // 商品件数，总额
        StringBuffer descSb = new StringBuffer();
        // 6 + productNameMaxLength - 6 spaces precede the quantity and 100 - productNameMaxLength
        // - otherItemsLength follow it. Example with both options off: 26 spaces, then 56.
        descSb.append(getResourceString(R.string.pin_print_all_amount) + ":" + applyIndent(6 + productNameMaxLength - 6) + totalQty + applyIndent(100 - productNameMaxLength - otherItemsLength));
        descSb.append("\uffe5" + DecimalUtil.formatAmount(ticketEntity.getTotalAmount()) + printer.lineBreak);
        resultLines.add(descSb.toString());

        resultLines.add(printUtil.getDashLine());
        resultLines.add(getResourceString(R.string.pin_print_take_money) + ":\uffe5" + DecimalUtil.formatAmount(ticket.getTakeMoney()) + applyIndent(7) + getResourceString(R.string.pin_print_pay_type) + ":" + describePayments() + printer.lineBreak);

        // 虚线
        resultLines.add(printUtil.getDashLine());
        // 客户信息
        if (sdkCustomer != null) {
            line9 = "";
            if (AppSettings.isPinPrintRemain()) {
                line9 = getResourceString(R.string.pin_print_customer_money) + ":\uffe5" + DecimalUtil.formatAmount(sdkCustomer.getMoney());
            }
            if (AppSettings.isPinPrintCustomerPoint()) {
                // Points print on non-refund tickets, or on refunds with no original sell ticket
                // uid and a non-null point value.
                if (ticketEntity.getRefund() == 0 || (ticket.getSellTicketUid() == 0 && sdkCustomer.getPoint() != null)) {
                    String point = DecimalUtil.formatQuantity(sdkCustomer.getPoint());
                    line9 += (StringUtil.isEmpty(line9) ? "" : applyIndent(10)) + getResourceString(R.string.pin_print_customer_point) + ":" + point;
                }
            }

            if (AppSettings.isPinPrintCustomerArrearage()) {
                // The take-money amount is counted as arrears only when the first payment has code
                // -600; the customer's stored arrears are then added, with null counted as zero.
                BigDecimal amountInArrear = BigDecimal.ZERO;
                if (ticket.getSdkTicketpayments() != null && !ticket.getSdkTicketpayments().isEmpty()) {
                    SdkTicketPayment sdkTicketPayment = ticket.getSdkTicketpayments().get(0);
                    if (sdkTicketPayment.getPayMethodCode() == -600) {
                        amountInArrear = amountInArrear.add(ticket.getTakeMoney());
                    }
                }

                amountInArrear = amountInArrear.add(sdkCustomer.getAmountInArrear() == null ? BigDecimal.ZERO : sdkCustomer.getAmountInArrear());
                line9 += (StringUtil.isEmpty(line9) ? "" : applyIndent(10)) + getResourceString(R.string.amount_arrear) + "\uffe5" + DecimalUtil.formatQuantity(amountInArrear);
            }

            if (!StringUtil.isEmpty(line9)) {
                resultLines.add(line9 + printer.lineBreak);
            }
        }

        String info = "\u5f00\u5355\u4eba\uff1a                \u914d\u8d27\u5458\uff1a              \u9001\u8d27\u5458\uff1a               \u6536\u4ef6\u4eba\u7b7e\u540d:                 ";
        resultLines.add(info + printer.lineBreak);

        // 门店电话和地址
        if (RamStatic.user != null && AppSettings.isPinPrintStoreAddress()) {
            String line11 = getResourceString(R.string.pin_print_store_phone) + ":" + RamStatic.user.getTel() + "    " + getResourceString(R.string.pin_print_store_address) + ":" + RamStatic.user.getAddress();
            resultLines.add(line11 + printer.lineBreak);
        }

        // 小票退、换货说明
        if (AppSettings.isReturnExchangeInstructions()) {
            String line12 = getResourceString(R.string.pin_print_return_exchange_instructions) + ":" + AppSettings.getPinInstructions();
            resultLines.add(line12 + printer.lineBreak);
        }

        // 备注
        String remark = ticket.getRemark();
        // The remark line is added only for a non-null, non-empty remark.
        if (remark != null && !remark.equals("")) {
            remark = getResourceString(R.string.remark) + ":" + ticket.getRemark();
            resultLines.add(remark + printer.lineBreak);
        }

        resultLines.add(new String(lineBreakBytes));

        return resultLines;
    }

    /**
     * Requires a non-null payment list. Each entry becomes "name:" + currency symbol + formatted
     * amount, with commas between entries and none after the last. Unrecognised method names are
     * looked up by code in RamStatic.customerPayMethods, where the last match wins. With no match
     * the raw name stays.
     */
    public final String describePayments() {
        StringBuilder buffer = new StringBuilder(32);
        List<SdkTicketPayment> paymentList = ticket.getSdkTicketpayments();
        int count = paymentList.size();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < count; i++) {
            SdkTicketPayment item = paymentList.get(i);
            String methodName = item.getPayMethod();

            // 支付宝、微信、京东支付直接显示对应名称，其余按支付方式编码匹配显示名
            if (methodName.equalsIgnoreCase("alipayInStore")) {
                methodName = ManagerApp.getInstance().getString(R.string.alipay);
            } else if (methodName.equalsIgnoreCase("wxpayInStore")) {
                methodName = ManagerApp.getInstance().getString(R.string.wxpay);
            } else if (methodName.equalsIgnoreCase("jdpayInStore")) {
                methodName = ManagerApp.getInstance().getString(R.string.jdpay);
            } else if (methodName.equalsIgnoreCase("posScanJdPay")) {
                methodName = ManagerApp.getInstance().getString(R.string.jdpay);
            } else {
                Integer payMethod = item.getPayMethodCode();
                for (SdkCustomerPayMethod m : RamStatic.customerPayMethods) {
                    if (m.getCode().equals(payMethod)) {
                        methodName = m.getDisplayName();
                    }
                }
            }

            sum = sum.add(item.getAmount());

            buffer.append(methodName + ":" + CurrencyConfig.symbol + DecimalUtil.formatAmount(item.getAmount()));
            if (i != count - 1) {
                buffer.append(",");
            }
        }

        // 积分兑换金额显示
        BigDecimal pointExMoney = ticket.getAppliedMoneyFromCustomerPoint();
        // Money from customer points is added only when it is greater than zero, and it prints
        // through BigDecimal's own text rather than formatAmount.
        if (pointExMoney != null && BigDecimal.ZERO.compareTo(pointExMoney) < 0) {
            buffer.append(",");
            buffer.append(getResourceString(R.string.point_ex_money_str) + CurrencyConfig.symbol + pointExMoney);
        }

        return buffer.toString();
    }

    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);

        ArrayList<String> resultLines = new ArrayList<String>();
        fillReceiptLines(resultLines);
        return resultLines;
    }

}
