/*
 * Turns order data into printer lines, each ending with the printer's line terminator, by one of
 * three paths. A non-empty templateText is only split into lines, with any electronic-invoice line
 * rewritten. A super receipt gets a fixed layout for one pickup window from buildWindowLines.
 * Otherwise initLayout picks a template and column widths, header tags are replaced,
 * fillPrepaidCards fills card blocks, and printProductItem renders each product into the item
 * area. The layout fields are shared state: initLayout and toPrintStrings set them before
 * printProductItem reads them, and toPrintStrings is synchronized so two calls cannot mix that
 * state.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import api.ApiConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.H5PrintContent;
import cn.valririo.www.vo.H5PrintProductItem;
import cn.valririo.www.vo.H5SuperPrintContent;
import cn.valririo.www.vo.SdkUser;
import printer.PrinterDevice;
import printer.TextLayout;
import app.logging.DebugLog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把 {@link H5PrintContent}（或超级小票
 * {@link H5SuperPrintContent}）渲染为打印字符串。
 */
public class ReceiptPrinter extends BasePrintJob {

    /**
     * Standard receipt data, used only when templateText is empty and superPrintContent is null;
     * if it is also null, toPrintStrings returns null.
     */
    private H5PrintContent printContent;
    /**
     * Super receipt data; it is used over printContent whenever templateText is empty.
     */
    private H5SuperPrintContent superPrintContent;
    /**
     * Ready-made receipt text; when non-empty it is used before either data object, and only
     * bracket markers, carriage returns and invoice lines are rewritten.
     */
    private String templateText;

    /**
     * Width-matched template loaded by initLayout; header tags are filled in it and it holds the
     * item area.
     */
    private String printTemplate;
    /**
     * Row template for one product, cut from between two #item markers or chosen by maxLineLen;
     * printProductItem copies it for every product.
     */
    private String itemTemplate;
    /**
     * Extra cells a long product name may take before it wraps; printProductItem recounts it from
     * the spaces after the name tag, so the value set by initLayout is not the one used.
     */
    private int namePadding;

    /**
     * The name, price-like and count-like column widths in printer cells, set by initLayout from
     * maxLineLen; a width missing from its switch keeps the values from an earlier call.
     */
    private int productNameWidth;
    private int priceWidth;
    private int numWidth;

    /**
     * Position in superPrintContent's window list that selects the one window buildWindowLines
     * prints.
     */
    private int windowIndex;

    /**
     * Stores the printer and a fresh TextLayout in the inherited fields that the helpers use, then
     * takes the first path that applies: templateText, superPrintContent, then printContent.
     * Header tags are replaced before the item template is cut, so the item area sees header
     * values already filled in.
     */
    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);
        ArrayList<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(templateText)) {
            // Bracket tags become printer markers: [[ and ]] mark large text, [% and %] mark
            // styled text.
            String printText = templateText.replace("[[", printer.largeStart).replace("]]", printer.largeEnd)
                    .replace("[%", printer.styleStart).replace("%]", printer.styleEnd);
            DebugLog.printChunked("FFFFFF printStr = " + printText);
            // Carriage returns are stripped so CRLF text splits on \n with no \r left at the end
            // of a line.
            printText = printText.replace("\r", "");

            String[] arr = printText.split("\\n");
            for (String str : arr) {
                if (str == null) {
                    continue;
                }
                // A line holding #{电子发票} and an order number between ##订单号 and 订单号## is replaced
                // as a whole by an #INVOICE{...} line. The +5 skips the five characters of ##订单号.
                // For "#{电子发票}##订单号A1订单号##", the marker starts at 7, so the number runs from 12 to
                // 14 and is "A1".
                if (str.contains("#{电子发票}") && str.contains("##订单号") && str.contains("订单号##")) {
                    DebugLog.printChunked("电子发票string。。。。。" + str);
                    int indexOrderNo = str.indexOf("##订单号");
                    int indexOrderNoEnd = str.indexOf("订单号##");
                    // The order number must be non-empty; an empty number or reversed markers
                    // leave the line as it was.
                    if ((indexOrderNo + 5) < indexOrderNoEnd) {
                        String orderNo = str.substring((indexOrderNo + 5), indexOrderNoEnd);
                        DebugLog.printChunked("orderNo......" + orderNo);
                        String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account=" + RamStatic.valririoAccount.getAccount() + "&webOrderNo=" + orderNo;
                        DebugLog.printChunked("invoiceApiUri = " + invoiceApiUri);
                        str = "#INVOICE{" + invoiceApiUri + "}";
                        DebugLog.printChunked("电子发票last。。。。。" + str);
                    }
                }
                // String.split drops trailing empty strings, so blank lines at the end of
                // templateText produce no output here.
                result.add(str + printer.lineEnd);
            }
            return result;
        }
        if (this.superPrintContent != null) {
            return buildWindowLines(result);
        }
        if (printContent == null) {
            return null;
        }
        // Must run before the tag replacement below, because it loads printTemplate and sets the
        // widths that printProductItem reads.
        initLayout();
        // 模板标签转为打印标记
        String printText = printTemplate.replace("[[", printer.largeStart).replace("]]", printer.largeEnd)
                .replace("[%", printer.styleStart).replace("%]", printer.styleEnd);
        DebugLog.printChunked("FFFFFF printStr = " + printText);
        printText = printText.replace("\r", "");

        // 按插入顺序依次替换基本信息标签
        String companyStr = "";
        SdkUser user = RamStatic.user;
        if (user != null) {
            companyStr = user.getCompany();
        }

        // LinkedHashMap keeps insertion order, so the tags are replaced in the order listed; each
        // replace affects every occurrence of its tag.
        LinkedHashMap<String, String> tokens = new LinkedHashMap<>();
        // String.replace throws on a null replacement, so a missing company becomes an empty
        // string and the tag simply disappears.
        if (companyStr == null || companyStr.equals("")) {
            tokens.put("#{店名}", "");
        } else {
            tokens.put("#{店名}", companyStr);
        }
        // The mark number is wrapped in styled-text markers, whatever surrounds the tag in the
        // template.
        tokens.put("#{牌号}", printer.styleStart + printContent.getMarkNo() + printer.styleEnd);
        tokens.put("#{单据号}", printContent.getOrderNum());
        tokens.put("#{下单时间}", printContent.getDatetime());
        tokens.put("#{总数}", printContent.getAllCnt());
        tokens.put("#{总计}", printContent.getOriginalAmount());
        tokens.put("#{应收}", printContent.getDiscountAmount());
        tokens.put("#{实收}", printContent.getTakeMoney());
        tokens.put("#{整单折扣}", printContent.getDiscount());
        tokens.put("#{支付方式}", printContent.getPayment());
        tokens.put("#{店址}", printContent.getAddress());
        tokens.put("#{点送方式}", printContent.getDeliveryType());
        tokens.put("#{联系电话}", printContent.getStoreTel());
        tokens.put("#{流水号}", printContent.getSerialNumber());
        tokens.put("#{收银员姓名}", printContent.getCashierName());
        tokens.put("#{收银员工号}", printContent.getCashierNumber());
        tokens.put("#{仓库}", printContent.getWarehouseName());
        tokens.put("#{档口}", printContent.getDangkou());
        tokens.put("#{预约时间}", printContent.getReservationTime());
        tokens.put("#{打印时间}", printContent.getPrintTime());
        tokens.put("#{结账时间}", printContent.getCheckoutTime());
        tokens.put("#{就餐人数}", printContent.getPeopleNum());
        tokens.put("#{单号}", printContent.getSn());
        tokens.put("#{模糊手机号}", printContent.getFuzzyPhoneNumber());
        tokens.put("#{找零}", printContent.getChangeMoney());
        tokens.put("#{已付}", printContent.getHasPayMoney());
        tokens.put("#{尾款}", printContent.getFinalPayment());
        tokens.put("#{存零}", printContent.getChangeSave());
        tokens.put("#{会员姓名}", printContent.getCustomerName());
        tokens.put("#{会员号}", printContent.getCustomerNum());
        tokens.put("#{客户姓名}", printContent.getCustomerName2());
        tokens.put("#{会员电话}", printContent.getCustomerTel());
        tokens.put("#{欠款金额}", printContent.getArrearAmount());
        tokens.put("#{本次积分}", printContent.getCustomerRewardPoint());
        tokens.put("#{余额}", printContent.getCustomerBalance());
        tokens.put("#{预付款余额}", printContent.getCustomerMoney());
        tokens.put("#{积分}", printContent.getReamindPoint());
        tokens.put("#{地址}", printContent.getCustomerAddress());
        tokens.put("#{货号}", printContent.getArticleNumber());
        tokens.put("#{导购员}", printContent.getGuider());

        // #{税费} and #{导购员} can also appear in item rows; because header tags are replaced first,
        // any inside the #item block get the order-level value before printProductItem runs.
        tokens.put("#{税费}", printContent.getTaxFee());
        tokens.put("#{服务费}", printContent.getServiceFee());
        tokens.put("#{附加费}", printContent.getSurchargeAmount());
        tokens.put("#{节省金额}", printContent.getSaveAmount());
        tokens.put("#{整单抹零}", printContent.getRounding());
        tokens.put("#{营养成分}", printContent.getProductNutrient());
        tokens.put("#{优惠券条码}", printContent.getCouponCode());

        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            printText = printText.replace(entry.getKey(), entry.getValue());
        }
        // Card blocks and card balance are filled after the header tags, on the same text.
        printText = fillPrepaidCards(printText);

        //<editor-fold desc=" 打印商品信息 ">
        // 先将 item 前后都带有 #item 的内容保存到 itemTemplate 中，再将其进行替换操作
        if (printText.contains("#item")) {
            // With two markers, the row template is the text after the first "#item\n" (6
            // characters) up to the last "#item". For "A\n#item\nROW\n#item\nB", start is 2 and
            // end is 12, giving "ROW\n".
            int startIndex = printText.indexOf("#item");
            int endIndex = printText.lastIndexOf("#item");
            if (startIndex < endIndex) {
                itemTemplate = printText.substring(startIndex + "#item\n".length(), endIndex);
            } else if (maxLineLen <= 32) {
                itemTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.lineEnd;
            } else if (maxLineLen <= 48) {
                itemTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.lineEnd;
            } else if (maxLineLen <= 64) {
                itemTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.lineEnd;
            }
        } else if (maxLineLen <= 32) {
            itemTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.lineEnd;
        } else if (maxLineLen <= 48) {
            itemTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.lineEnd;
        } else if (maxLineLen <= 64) {
            itemTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.lineEnd;
        }

        // Capacity hint only; the builder grows as needed.
        StringBuilder itemContentBuilder = new StringBuilder(5 * 64);
        List<H5PrintProductItem> printProducts = printContent.getPrintLists();
        // 记录打印过的套餐（按 comboUid），避免重复打印套餐信息
        HashSet<String> combineSet = new HashSet<>();
        H5PrintProductItem p;
        for (int i = 0, len = printProducts.size(); i < len; i++) {
            p = printProducts.get(i);

            //套餐信息
            if (!TextUtils.isEmpty(p.comboUid) && !TextUtils.isEmpty(p.getComboInfo()) && combineSet.add(p.comboUid)) {
                itemContentBuilder.append(p.getComboInfo() + printer.lineEnd);
            }
            // Appends this product's lines to itemContentBuilder.
            printProductItem(p, itemContentBuilder);
        }
        String itemContent = itemContentBuilder.toString();

        if (printText.contains("#item")) {
            if (printText.indexOf("#item") < printText.lastIndexOf("#item")) {
                // The exact row-template text is replaced by all rendered rows, then the leftover
                // markers are dropped, the newline-ended form first.
                printText = printText.replace(itemTemplate, itemContent).replace("#item\n", "").replace("#item", "");
            } else {
                // A single "#item" marker, with its newline, becomes the product rows.
                printText = printText.contains("#item\n") ? printText.replace("#item\n", itemContent) : printText.replace("#item", itemContent);
            }
        } else {
            // Without #item, the rows replace a "#{商品信息}" tag, which matches only when a newline
            // follows the tag.
            printText = printText.replace("#{商品信息}\n", itemContent);
        }
        if (printText.contains("#{品类}")) {
            // Any line holding #{品类} is handed to ReceiptTemplateFiller.removeTagLine along with
            // the tag.
            printText = ReceiptTemplateFiller.removeTagLine(this, printText, "#{品类}");
        }
        //</editor-fold>

        //<editor-fold desc=" 电子发票处理 ">
        if (printText.contains("#{电子发票}")) {
            // Received money of zero or less sends the invoice line to removeTagLine; a positive
            // amount turns the tag into an #INVOICE{...} line with a URL built from the base URL,
            // account and order number.
            BigDecimal uploadAmount = new BigDecimal(printContent.getTakeMoney());
            if (BigDecimal.ZERO.compareTo(uploadAmount) >= 0) {
                printText = ReceiptTemplateFiller.removeTagLine(this, printText, "#{电子发票}");
            } else {
                String orderNo = printContent.getOrderNum();
                String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account=" + RamStatic.valririoAccount.getAccount() + "&webOrderNo=" + orderNo;
                DebugLog.printChunked("invoiceApiUri = " + invoiceApiUri);
                printText = printText.replace("#{电子发票}", "#INVOICE{" + invoiceApiUri + "}");
            }
        }
        // A sentinel last line keeps trailing blank lines, which split would otherwise drop. For
        // example, "A\n\n" becomes "A\n\n\nGSKDL", which splits into A, "", "", GSKDL, and the
        // sentinel is removed after the loop.
        printText += "\nGSKDL";
        String[] arr = printText.split("\\n");
        for (String s : arr) {
            if (s == null) {
                continue;
            }
            result.add(s + printer.lineEnd);
        }
        // 移除末尾的 GSKDL 占位行
        result.remove(result.size() - 1);
        //</editor-fold>

        //<editor-fold desc=" 打印优惠券信息 ">
        if (!StringUtil.isBlank(printContent.getCouponCode())) {
            result.add(printUtil.dashLine());
            result.addAll(printUtil.centerBoxed(getResourceString(R.string.coupon)));

            printText = "--------------------------------\r\n请妥善保管、及时使用，遗失不补\r\n#{优惠券条码}\r\n优惠券码：#{优惠券码}\r\n如有任何问题请联系门店服务台\r\n优惠券使用规则：\r\n该券只能在有效期内购买商品时使用\r\n该券不可分次使用";
            printText = printText.replace("\r", "");
            // Same sentinel technique as above; the last entry is removed after the loop.
            printText += printer.lineEnd + "GSKDL";
            // The barcode tag gets the code between ####ABCD and DCBA####, and the code tag gets
            // the plain code.
            printText = printText.replace("#{优惠券条码}", "####ABCD" + printContent.getCouponCode() + "DCBA####").replace("#{优惠券码}", printContent.getCouponCode());
            arr = printText.split("\\n");
            for (String s : arr) {
                result.add(s + printer.lineEnd);
            }
            // 移除末尾的 GSKDL 占位行
            result.remove(result.size() - 1);

        }
        //</editor-fold>

        return result;
    }


    /**
     * 根据最大行宽选取模板并初始化商品列宽。
     */
    private void initLayout() {
        DebugLog.printChunked("DDDDDD maxLineLen:" + maxLineLen);
        // template48 is the fallback, so any width other than 32 or 64 (42, for example) uses the
        // 48-column template.
        printTemplate = ConfigLoader.template48;
        switch (maxLineLen) {
            case 32:
                printTemplate = ConfigLoader.template32;
                break;
            case 48:
                printTemplate = ConfigLoader.template48;
                break;
            case 64:
                printTemplate = ConfigLoader.template64;
                break;
        }
        // The configured template text passes through TextUtil.loadTemplate before anything reads
        // it.
        printTemplate = TextUtil.loadTemplate(printTemplate);
        // Only the branch for templates without #item sets a non-zero padding.
        namePadding = 0;
        // Templates with #item set all three widths: 12/5/3 for 32, 42 and 48 columns, and 14/6/4
        // for 64. The other branch sets only the name width and padding, so the price and count
        // widths keep their earlier values.
        if (printTemplate.contains("#item")) {
            switch (maxLineLen) {
                case 32:
                    productNameWidth = 12;
                    priceWidth = 5;
                    numWidth = 3;
                    break;
                case 42:
                    productNameWidth = 12;
                    priceWidth = 5;
                    numWidth = 3;
                    break;
                case 48:
                    productNameWidth = 12;
                    priceWidth = 5;
                    numWidth = 3;
                    break;
                case 64:
                    productNameWidth = 14;
                    priceWidth = 6;
                    numWidth = 4;
                    break;
            }
        } else {
            switch (maxLineLen) {
                case 32:
                    productNameWidth = 12;
                    namePadding = 2;
                    break;
                case 42:
                    productNameWidth = 12;
                    namePadding = 5;
                    break;
                case 48:
                    productNameWidth = 12;
                    namePadding = 7;
                    break;
                case 64:
                    productNameWidth = 13;
                    namePadding = 7;
                    break;
            }
        }

        //宽屏设备加大商品名称宽度
        if (DeviceUtil.isWideDevice()) {
            switch (maxLineLen) {
                case 32:
                    productNameWidth = 16;
                    break;
                case 48:
                    productNameWidth = 20;
                    break;
                case 64:
                    productNameWidth = 36;
                    break;
                default:
                    productNameWidth = 30;
                    break;
            }
        }
    }

    /**
     * 打印单个商品条目：替换条目模板标签，过长的商品名称拆分成多行。
     */
    private void printProductItem(H5PrintProductItem product, StringBuilder itemContentBuilder) {
    	
    	// Each product works on a copy, so itemTemplate stays unchanged for the next product.
    	String templateItem = itemTemplate;
    	//去掉商品备注标签
    	templateItem = templateItem.replace("#{备注}\n", "").replace("#{备注}", "");
        // Price-like values are padded with spaces to priceWidth, count-like ones to numWidth, and
        // the original-price subtotal to priceWidth+1. Barcode, spec, guider and unit go in as
        // they are.
        templateItem = templateItem.replace("#{条码}", product.getBarcode())
                .replace("#{商品规格}", product.getSpecification())
                .replace("#{单价}", StringUtil.formatAligned(' ', priceWidth, product.getPrice(), printer))
                .replace("#{数量}", StringUtil.formatAligned(' ', numWidth, product.getNum(), printer))
                .replace("#{小计}", StringUtil.formatAligned(' ', priceWidth, product.getTotalAmount(), printer))
                .replace("#{折后价}", StringUtil.formatAligned(' ', priceWidth, product.getDstPrice(), printer))
                .replace("#{折扣}", StringUtil.formatAligned(' ', numWidth, product.getDiscount(), printer))
                .replace("#{颜色尺码}", StringUtil.formatAligned(' ', priceWidth, product.getColorSizes(), printer))
                .replace("#{导购员}", product.getGuider())
                .replace("#{单位}", product.getProductUnit())
                .replace("#{税费}", StringUtil.formatAligned(' ', priceWidth, product.getTaxFee(), printer))
                .replace("#{税后单价}", StringUtil.formatAligned(' ', priceWidth, product.getPriceWithoutTax(), printer))
                .replace("#{商品原价小计}", StringUtil.formatAligned(' ', priceWidth + 1, product.getOriginalItemAmount(), printer));
        String productName = product.getProductName();
        // Padding is the run of spaces right after the name tag in the raw template, minus 4, with
        // a floor of 0. For example, "#{商品名称}       #{单价}" has 7 spaces, giving a padding of 3.
        namePadding = 0;
        int start = itemTemplate.indexOf("#{商品名称}") + "#{商品名称}".length();
        int end = itemTemplate.length();
        for (int i = start; i < end; i++) {
            char tempChar = itemTemplate.charAt(i);
            if (tempChar != ' ') {
                break;
            }
            namePadding++;
        }
        if (namePadding < 4) {
            namePadding = 0;
        } else {
            namePadding -= 4;
        }
        // Three cases follow: the name fits in productNameWidth; it fits once the padding spaces
        // are used; or it must wrap.
        int nameDisplayWidth = StringUtil.displayWidth(productName, printer);
        // When the name tag ends its line, the name already sits on its own line, so it is only
        // aligned and never wrapped or allowed to absorb padding.
        boolean needNewLine = templateItem.contains("#{商品名称}\n");
        DebugLog.error("chl", "needNewLine===" + needNewLine);
        if (!needNewLine && nameDisplayWidth > productNameWidth) {
            if (nameDisplayWidth > productNameWidth + namePadding) {
                //由于商品名称太长，拆分成多行
                String[] strings = templateItem.split("\n");
                for (String s : strings) {
                    if (s.contains("#{商品名称}")) {
                    	StringBuilder indent = new StringBuilder(16);
                    	// The indent is the width of the text before the tag, with font markers
                    	// removed. Continuation lines use it to start under the first name column.
                    	String textBeforeName = s.substring(0, s.indexOf("#{商品名称}"));
                   	 	  if (textBeforeName.contains(printer.styleStart)) {
                              textBeforeName = textBeforeName.replace(printer.styleStart, "");
                          }
                   	   if (textBeforeName.contains(printer.largeStart)) {
                           textBeforeName = textBeforeName.replace(printer.largeStart, "");
                       }
                   	   if (textBeforeName.contains(printer.styleEnd)) {
                           textBeforeName = textBeforeName.replace(printer.styleEnd, "");
                       }
                   	   if (textBeforeName.contains(printer.largeEnd)) {
                           textBeforeName = textBeforeName.replace(printer.largeEnd, "");
                       }
                        int indentWidth = StringUtil.visualWidth(textBeforeName,false, printer);
                        for (int i = 0; i < indentWidth ; i++) {
                        	indent.append(' ');
                        }
                        // Names are wrapped to productNameWidth+namePadding, so a row can use the
                        // padding spaces as well.
                        List<String> names = printUtil.wrapByWidth(productName, productNameWidth + namePadding);
                        for (int i = 0; i < names.size(); i++) {
                            if (i == 0) {
                            	// On the first piece, the tag plus exactly namePadding spaces is
                            	// replaced, so the padding cells the name takes are removed and
                            	// the columns to the right do not shift.
                            	if(namePadding>0) {
                               StringBuilder spaceBuf = new StringBuilder();
                               spaceBuf.append("#{商品名称}");
                               for(int j=0;j<namePadding;j++) {
                            	   spaceBuf.append(' ');
                               }
                               DebugLog.error("chl", "===="+spaceBuf+"====");
                                s = s.replace(spaceBuf.toString(), StringUtil.alignText(productNameWidth, names.get(i), printer));
                            }else {
                            	s = s.replace("#{商品名称}", StringUtil.alignText(productNameWidth, names.get(i), printer));
                            }
                                itemContentBuilder.append(s + printer.lineEnd);
                                // Clearing templateItem stops the row from being appended a second
                                // time at the end, because the split lines are appended here.
                                templateItem = "";
                            } else {
            					// Continuation pieces get the indent and are aligned to
            					// maxLineLen-2. They are wrapped again in styled or large markers
            					// when the row line used them, so they print in the same font.
            					if (StringUtil.hasStyleTag(printer.styleStart) && s.contains(printer.styleStart)) {
            						String styledName = printer.styleStart+names.get(i)+printer.styleEnd;
            						itemContentBuilder.append(indent.toString()+StringUtil.alignText(maxLineLen - 2, styledName, printer)+ printer.lineEnd);
            					} else if(StringUtil.hasStyleTag(printer.largeStart) &&s.contains(printer.largeStart)){
            						String styledName = printer.largeStart+names.get(i)+printer.largeEnd;
            						itemContentBuilder.append(indent.toString()+StringUtil.alignText(maxLineLen - 2, styledName, printer)+ printer.lineEnd);
            					}else{
            						itemContentBuilder.append(indent.toString()+StringUtil.alignText(maxLineLen - 2, names.get(i), printer)+ printer.lineEnd);
            					}
                               
                            }
                        }
                    } else {
                        itemContentBuilder.append(s + printer.lineEnd);
                    }
                }
            } else {
                //名称虽然偏长，但还能在同一行显示出来
                int extraWidth = nameDisplayWidth - productNameWidth;
                StringBuffer spaceBuf = new StringBuffer(16);
                for (int i = 0; i < extraWidth; i++) {
                    spaceBuf.append(' ');
                }
                DebugLog.printChunked("PPPPPP spaceBuf = " + spaceBuf);
                templateItem = templateItem.replace("#{商品名称}" + spaceBuf, productName);
            }
        } else {
            //商品名称在规定的显示宽度内
            templateItem = templateItem.replace("#{商品名称}", StringUtil.alignText(productNameWidth, productName, printer));
        }
        itemContentBuilder.append(templateItem);
        // A non-blank attribute name goes in parentheses on its own line after the row.
        if (!StringUtil.isBlank(product.getAttributeName())) {
            itemContentBuilder.append("(" + product.getAttributeName() + ")" + printer.lineEnd);
        }
    }

    /**
     * 超级小票：按取餐窗口（windowIndex）拼装条目。
     */
    private ArrayList<String> buildWindowLines(ArrayList<String> result) {
        // The window at windowIndex is cast to WindowItem; a null entry returns result untouched.
        H5SuperPrintContent.WindowItem windowItem = (H5SuperPrintContent.WindowItem) superPrintContent.getPrintLists().get(windowIndex);
        if (windowItem == null) {
            return result;
        }
        // Fixed layout: boxed company name, then window, mark number, delivery type, order number
        // and time lines, a dash line and a column header.
        result.addAll(printUtil.centerBoxed(superPrintContent.getCompany() + printer.lineEnd));
        result.add("取餐口:" + windowItem.getWindowName() + printer.lineEnd);
        result.add("牌号:" + superPrintContent.getMarkNo() + printer.lineEnd);
        result.add("点送方式:" + superPrintContent.getDeliveryType() + printer.lineEnd);
        result.add("单据号:" + superPrintContent.getOrderNum() + printer.lineEnd);
        result.add("下单时间:" + superPrintContent.getDatetime() + printer.lineEnd);
        result.add(printUtil.dashLine() + printer.lineEnd);
        result.add("商品名称            单价    数量      小计" + printer.lineEnd);

        List<H5SuperPrintContent.WindowItem.ProductItem> products = windowItem.getProduct();
        HashSet<String> combineSet = new HashSet<>();
        for (int i = 0; i < products.size(); i++) {
            H5SuperPrintContent.WindowItem.ProductItem product = products.get(i);

            if (!TextUtils.isEmpty(product.comboUid) && !TextUtils.isEmpty(product.getComboInfo()) && combineSet.add(product.comboUid)) {
                result.add(product.getComboInfo() + printer.lineEnd);
            }
            
            // The name column is sized by String.length, a character count and not display width.
            // Names under 7 characters are padded to 7 and the price width is 6. Names of 7 to 14
            // characters shrink the price width by length-7, so 10 characters give 3. Longer names
            // end their line and the price uses width 17 on the next line.
            String itemLine = "#{商品名称}       #{单价}    #{数量}    #{小计}" + printer.lineEnd;
            int len = product.getProductName().length();
            int left = 6;
            String nameSuffix = "";
            if (len < 7) {
                int num = 7 - len;
                for (int j = 0; j < num; j++) {
                    nameSuffix += " ";
                }
            } else if (len >= 7 && len <= 14) {
                len -= 7;
                left = 6 - len;
            } else {
                nameSuffix += "" + printer.lineEnd;
                left = 17;
            }
            itemLine = itemLine.replace("#{商品名称}", product.getProductName() + nameSuffix)
                    .replace("#{商品规格}", product.getSpecification())
                    .replace("#{单价}", StringUtil.formatAligned(' ', left, product.getPrice(), printer))
                    .replace("#{数量}", product.getNum())
                    .replace("#{小计}", product.getTotalAmount());
            result.add(itemLine);
            if (!StringUtil.isBlank(product.getAttributeName())) {
                result.add("(" + product.getAttributeName() + ")" + printer.lineEnd);
            }
        }
        result.add(printUtil.dashLine());
        // The three total lines go in as a single list entry joined by \n, filled from
        // superPrintContent.
        String extra = "原价：#{总计}      总数：#{总数}\n" + "现价：#{应收}      支付：#{支付方式}\n" + "实收：#{实收}\n";
        result.add(extra.replace("#{总计}", superPrintContent.getOriginalAmount())
                .replace("#{总数}", superPrintContent.getAllCnt())
                .replace("#{应收}", superPrintContent.getDiscountAmount())
                .replace("#{支付方式}", superPrintContent.getPayment())
                .replace("#{实收}", superPrintContent.getTakeMoney()));
        result.add(printUtil.dashLine());
        result.add("              欢迎光临！" + printer.lineEnd + printer.lineEnd);
        return result;
    }

    /**
     * 替换 printText 中的预付卡标签块及预付卡余额。
     */
    private String fillPrepaidCards(String printText) {
        // Returns a copy of printText with prepaid-card tags filled in; the input string itself is
        // not changed.
        String printStr = printText;
    	List<H5PrintContent.PrepaidCard> prepaidCardCosts = printContent.getPrepaidCardCosts();
        
        // The block runs from "#item-预付卡" through the next "#item", 5 characters included. The
        // search starts at offset 1 so the opening marker, which itself begins with "#item", is
        // skipped. With the header at 100 and the closing marker at 20 in bodyText, the block is
        // [100,125).
        if (printStr.contains("#item-预付卡")) {
        	//本次消费记录模板
        	String itemPrepaidTemplateStr = "";
        	int headerIndex = printStr.indexOf("#item-预付卡");
            String bodyText = printStr.substring(headerIndex, printStr.length());
            int closingIndex = bodyText.indexOf("#item", 1);
            int end = closingIndex + headerIndex;
            // Without a closing marker, closingIndex is -1 and end is headerIndex-1, so the text
            // is left unchanged.
            if(end > headerIndex) {
            	end = end + 5;
            	itemPrepaidTemplateStr = printStr.substring(headerIndex, end);
                DebugLog.printChunked("jcs---->itemPrepaidTemplateStr="+itemPrepaidTemplateStr);
                //填充预付卡内容
                String filledBlocks = "";
                // With no cards, filledBlocks stays empty and the whole block is removed from the
                // receipt. Otherwise there is one copy per card, in list order.
                if(CollectionUtil.isNotEmpty(prepaidCardCosts)) {
                	for (H5PrintContent.PrepaidCard prepaidCardCost : prepaidCardCosts) {
                		// Each card gets its own copy of the block, with markers removed and the
                		// number, formatted balance and amount filled in.
                		String item = itemPrepaidTemplateStr.replace("#item-预付卡\n", "")
								.replace("#item-预付卡", "").replace("#{预付卡卡号}", prepaidCardCost.getCardNumber() + "")
								.replace("#{预付卡余额}", DecimalUtil.formatMoney(prepaidCardCost.getBalance()) + "")
								.replace("#{预付卡消费}", prepaidCardCost.getAmount() + "")
								.replace("#item\n", "").replace("#item", "");
						filledBlocks = filledBlocks + item;
					}
                }
            	printStr = printStr.replace(itemPrepaidTemplateStr, filledBlocks);
            }
        }else{
        	// Without a block, #{预付卡余额} takes the balance of the first card with a positive
        	// balance, or zero if none has one. With no cards at all it takes the null_str
        	// resource text.
        	if(CollectionUtil.isNotEmpty(prepaidCardCosts)) {
        		BigDecimal leftBalance = BigDecimal.ZERO;
        		for (H5PrintContent.PrepaidCard prepaidCardCost : prepaidCardCosts) {
                    if (BigDecimal.ZERO.compareTo(prepaidCardCost.getBalance()) < 0) {
                        leftBalance = prepaidCardCost.getBalance();
                        break;
                    }
                }
        		printStr = printStr.replace("#{预付卡余额}", DecimalUtil.formatMoney(leftBalance) + "");
        	}else{
        		printStr = printStr.replace("#{预付卡余额}", getResourceString(R.string.null_str));
        	}
        }
        return printStr;
    }

    /**
     * 打印份数：取配置中的 printTimes。
     */
    @Override
    public int getPrintTimes() {
        // Every receipt from this class prints the same global number of copies.
        return ConfigLoader.printTimes;
    }
}
