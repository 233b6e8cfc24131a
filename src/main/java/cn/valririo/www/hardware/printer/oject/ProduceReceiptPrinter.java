/*
 * Formats a production order slip as text lines for a PrinterDevice. toPrintStrings stores the
 * printer, builds a TextLayout, and picks column widths and a row template from maxLineLen. It
 * then appends buildHeaderLines and buildItemLines, and both read those fields, so toPrintStrings
 * must run first. Product rows come from the ProduceProductVo list. Ingredient rows come from
 * stockCostsByProductUid and remark lines from remarksByProductUid, both keyed by product uid. The
 * running totals sit in instance fields that buildItemLines resets and fills, and toPrintStrings
 * is synchronized so two calls on one instance do not interleave on this shared state.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import androidx.annotation.Nullable;

import app.db.tables.CaseProductService;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;
import app.config.RamStatic;
import printer.PrinterDevice;
import printer.TextLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 生产制作打印。<br>
 * Production Order
 */
public class ProduceReceiptPrinter extends BasePrintJob {
    private SdkProducer producer;
    private List<ProduceProductVo> produceProductVos;

    /**
     * May be null, and then no ingredient rows are printed; otherwise each product uid maps to the
     * stock-cost entries listed under that product.
     */
    @Nullable
    private HashMap<Long, ArrayList<StockCost>> stockCostsByProductUid;

    /**
     * May be null; a non-empty value for a product uid adds one remark line under that product's
     * rows.
     */
    @Nullable
    private HashMap<Long, String> remarksByProductUid;

    /**
     * Filled by buildItemLines and printed in its summary block, so they only hold meaningful
     * values after that call.
     */
    private BigDecimal totalQty;
    private int kindCount;
    private BigDecimal totalAmount;

    /**
     * Layout state set by toPrintStrings from maxLineLen: the header text, a row template with
     * four placeholders, and the width each placeholder is padded to.
     */
    private char paddingChar = ' ';
    private String headerLine;
    private String rowTemplate;
    private int nameColumnWidth;
    private int qtyColumnWidth;
    private int categoryColumnWidth;
    private int priceColumnWidth;

    public ProduceReceiptPrinter(SdkProducer producer, List<ProduceProductVo> produceProductVos,
                                 HashMap<Long, ArrayList<StockCost>> stockCostsByProductUid, HashMap<Long, String> remarksByProductUid) {
        this.producer = producer;
        this.produceProductVos = produceProductVos;
        this.stockCostsByProductUid = stockCostsByProductUid;
        this.remarksByProductUid = remarksByProductUid;
    }

    /**
     * Builds the item table: the header row, then for each produced product its own row, its
     * ingredient rows and an optional remark line, then the totals block. This method resets
     * totalQty, kindCount and totalAmount, so each call starts its sums from zero.
     */
    private ArrayList<String> buildItemLines() {
        ArrayList<String> out = new ArrayList<>();
        out.add(headerLine);
        totalQty = BigDecimal.ZERO;
        kindCount = 0;
        totalAmount = BigDecimal.ZERO;
        CaseProductService productService = CaseProductService.getInstance();
        for (ProduceProductVo vo : produceProductVos) {
            // The name column is padded with padEnd and the other three columns with padStart,
            // each to the width chosen in toPrintStrings; the printer is passed so that width is
            // measured for that device.
            String nameStr = StringUtil.padEnd(paddingChar, nameColumnWidth, TextUtil.toPrintable(vo.getProduct().getName()), printer);

            // A missing unit name becomes empty, so the quantity prints bare instead of with the
            // text null.
            String unit = RamStatic.getUnitName(vo.getProductUnitUid());
            if (unit == null) {
                unit = "";
            }
            BigDecimal qty = vo.getProduceQty();
            String qtyStr = StringUtil.padStart(paddingChar, qtyColumnWidth, DecimalUtil.format(qty) + unit, printer);

            String category = StringUtil.padStart(paddingChar, categoryColumnWidth, TextUtil.toPrintable(vo.getProduct().getSdkCategory().getName()), printer);
            String priceStr = StringUtil.padStart(paddingChar, priceColumnWidth, vo.getProduct().getSellPrice().toString(), printer);

            // Each placeholder is swapped for its padded value; String.replace substitutes
            // literally and replaces every occurrence.
            String line = rowTemplate
                    .replace("#{商品名称}", nameStr)
                    .replace("#{数量}", qtyStr)
                    .replace("#{分类}", category)
                    .replace("#{单价}", priceStr);

            out.add(line);

            if (stockCostsByProductUid != null) {
                // Products with no entry in the map get no ingredient rows.
                ArrayList<StockCost> children = stockCostsByProductUid.get(vo.getProductUid());
                if (children != null) {
                    for (StockCost child : children) {
                        // Stock costs whose product uid CaseProductService cannot find are skipped
                        // without output.
                        SdkProduct p = productService.findByUid(child.getProductUid());
                        if (p != null) {
                            // A leading space and dash indent the ingredient name under its parent
                            // row.
                            String childName = StringUtil.padEnd(paddingChar, nameColumnWidth, " -" + TextUtil.toPrintable(p.getName()), printer);

                            String childUnit = RamStatic.getUnitName(child.getProductUnitUid());
                            if (childUnit == null) {
                                childUnit = "";
                            }
                            BigDecimal childQty = child.getProductUnitQuantity();
                            String childQtyStr = StringUtil.padStart(paddingChar, qtyColumnWidth, DecimalUtil.format(childQty) + childUnit, printer);

                            // Ingredient rows repeat the parent product's category and sell price,
                            // not values of the ingredient itself.
                            String childCategoryStr = StringUtil.padStart(paddingChar, categoryColumnWidth, TextUtil.toPrintable(vo.getProduct().getSdkCategory().getName()), printer);
                            String childPriceStr = StringUtil.padStart(paddingChar, priceColumnWidth, vo.getProduct().getSellPrice().toString(), printer);

                            String childLine = rowTemplate
                                    .replace("#{商品名称}", childName)
                                    .replace("#{数量}", childQtyStr)
                                    .replace("#{分类}", childCategoryStr)
                                    .replace("#{单价}", childPriceStr);
                            out.add(childLine);
                        }
                    }
                }
            }
            if (remarksByProductUid != null) {
                String remark = remarksByProductUid.get(vo.getProductUid());
                if (StringUtil.isNotEmpty(remark)) {
                    // The remark line is not padded or templated; it is the localized prefix, the
                    // raw remark and a line end.
                    String remarkLine = getResourceString(R.string.mark_str) + remark + printer.lineEnd;
                    out.add(remarkLine);
                }
            }
            // Only the parent product counts toward the totals, and ingredient rows add nothing;
            // kindCount counts list entries, so a product listed twice counts twice.
            totalQty = (totalQty != null ? totalQty : BigDecimal.ZERO).add(vo.getProduceQty());
            kindCount += 1;
            // Amount is sell price times produced quantity, summed: price 12.50 at qty 2 adds
            // 25.00, and then price 3 at qty 1 brings it to 28.00.
            totalAmount = totalAmount.add(vo.getProduct().getSellPrice().multiply(vo.getProduceQty()));
        }
        out.add(printUtil.dashLine());
        // Totals print through BigDecimal toString, so their scale follows the inputs rather than
        // DecimalUtil formatting.
        out.add("制作数量总计：" + totalQty + printer.lineEnd);
        out.add("种类总数：" + kindCount + printer.lineEnd);
        out.add("金额小计：" + totalAmount + printer.lineEnd);
        out.add(printUtil.dashLine());
        return out;
    }


    /**
     * 构建头部打印内容。<br>
     * Build the header text for the print job.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> out = new java.util.ArrayList<>();
        out.addAll(printUtil.centerBoxed("生产制作"));
        out.add("制作门店：" + RamStatic.user.getCompany() + printer.lineEnd);
        // The producer line is left out when no producer was given, while store and time are
        // always printed.
        if (producer != null) {
            out.add("制作人员：" + producer.getName() + printer.lineEnd);
        }
        out.add("制作时间：" + DateUtil.getDateTimeStr() + printer.lineEnd);
        out.add(printUtil.dashLine());
        out.add("* 本次生产制作的商品" + printer.lineEnd);
        out.add(printUtil.dashLine());
        return out;
    }


    /**
     * 生成打印内容。<br>
     * Generate the print lines.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        // printer and printUtil must be set before any lines are built, because both builders read
        // them for line endings and layout.
        this.printer = printer;
        printUtil = new TextLayout(printer);
        // Widths are chosen for 32-column and 48-column paper; the row template is the same in
        // both, and only the padding widths and header spacing differ.
        if (maxLineLen <= 32) {
            headerLine = "商品名称     数量     分类  单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameColumnWidth = 10;
            qtyColumnWidth = 4;
            categoryColumnWidth = 10;
            priceColumnWidth = 5;
        } else if (maxLineLen <= 48) {
            headerLine = "商品名称                数量        分类    单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameColumnWidth = 19;
            qtyColumnWidth = 8;
            categoryColumnWidth = 12;
            priceColumnWidth = 6;
        }
        ArrayList<String> out = new ArrayList<>();
        out.addAll(buildHeaderLines());
        out.addAll(buildItemLines());
        return out;
    }
}
