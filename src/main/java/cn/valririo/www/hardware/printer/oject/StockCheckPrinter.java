/*
 * Formats a stock-check report as text lines. toPrintStrings sets the printer and layout and
 * derives two column widths for the header row. It then appends the app header, buildInfoLines,
 * buildSummaryLines, optional remarks and a closing banner. buildInfoLines sets canViewCost from
 * the cashier's permission, and buildProductLines reads it to mask stock figures, so the info
 * block must be built before the product list. checkType and isZeroCheck pick titles and labels:
 * isZeroCheck overrides checkType, and only types 0, 1 and 2 get a title and a closing banner.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.config.RamStatic;
import app.config.AppConfig;
import printer.PrinterDevice;
import printer.TextLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 盘点单的打印。<br>
 * Stock Check Report.
 */
public class StockCheckPrinter extends BasePrintJob {
    /**
     * 0, 1 or 2 select the report title; 1 also switches the column labels to adjust wording and
     * allows patch-marking of quantities.
     */
    private int checkType;
    private List<Product> products;
    private SdkCashier cashier;
    private String remarks;
    private boolean isZeroCheck;

    /**
     * False until buildInfoLines runs, and while false every product-level stock figure prints as
     * two asterisks.
     */
    private boolean canViewCost;
    /**
     * Computed in toPrintStrings and used only for the column header row; product rows go through
     * formatThreeColumns without explicit widths.
     */
    private int nameColumnWidth;
    private int stockColumnWidth;

    public StockCheckPrinter(int checkType, List<Product> products, SdkCashier cashier, String remarks, boolean isZeroCheck) {
        this.checkType = checkType;
        this.products = products;
        this.cashier = cashier;
        this.remarks = remarks;
        this.isZeroCheck = isZeroCheck;
    }

    /**
     * 盘点商品列表的表头 <br>
     * Build the column header line for the stock check list.
     */
    private final String buildColumnHeader() {
        StringBuffer lineBuffer = new StringBuffer(maxLineLen);
        // A zero check takes precedence over checkType; otherwise type 1 shows the
        // adjusted-quantity heading and every other type shows the plain check heading.
        String actionLabel = isZeroCheck ? getResourceString(R.string.check_zero)
                : checkType == 1 ? getResourceString(R.string.check_adjusted_qty) : getResourceString(R.string.product_check);
        String stockLabel = checkType == 1 ? getResourceString(R.string.check_before_adjust_qty) : getResourceString(R.string.stock);

        return printUtil.layoutThreeColumns(
                getResourceString(R.string.product_name),
                stockLabel,
                actionLabel,
                nameColumnWidth,
                stockColumnWidth);
    }


    /**
     * 获得产品一行的内容。<br>
     * Produce one product line for stock check.
     **/
    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> lines = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();
        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();
        StringBuffer nameBuffer = new StringBuffer(maxLineLen);

        // An attribute that is null, empty, or a bare y or n in any case is left out of the name
        // suffix.
        if (attr1 != null && !attr1.equals("") && !attr1.equalsIgnoreCase("y") && !attr1.equalsIgnoreCase("n")) {
            nameBuffer.append(attr1);
        }

        // The second attribute is comma-joined after the first: attributes Red and L give
        // Name(Red,L), and L alone gives Name(L).
        if (attr2 != null && !attr2.equals("") && !attr2.equalsIgnoreCase("y") && !attr2.equalsIgnoreCase("n")) {
            if (nameBuffer.length() == 0) {
                nameBuffer.append(attr2);
            } else {
                nameBuffer.append(",");
                nameBuffer.append(attr2);
            }
        }
        String name = TextUtil.toPrintable(sdkProduct.getName());
        ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems = product.getBatchStockItems();
        // Batch-tracked products get the batch marker right after the name, before any attribute
        // suffix.
        if (CollectionUtil.isNotEmpty(batchStockItems)) {
            name += "(批)";
        }
        if (nameBuffer.length() > 0) {
            lines.add(name + "(" + nameBuffer + ")" + printer.lineEnd);
        } else {
            lines.add(name + printer.lineEnd);
        }
        String barcode = sdkProduct.getBarcode();
        String stock = DecimalUtil.format(product.getOldStock());
        String qty = TextUtil.getCheckQtyText(product);
        String unitName = TextUtil.toPrintable(product.getProductUnitName());
        if (unitName == null) {
            unitName = "";
        }
        // Masking happens before the base unit is appended, so a hidden stock still shows its
        // unit, for example **kg.
        if (!canViewCost) {
            stock = "**";
        }
        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
        if (baseUnit != null) {
            stock += TextUtil.toPrintable(baseUnit.getSyncProductUnit().getName());
        }
        Integer flag = product.getFlag();
        String qtyText;
        // A product carrying this particular flag value prints the recovery label in place of its
        // counted quantity.
        if (flag != null && flag == -993684) {
            qtyText = getResourceString(R.string.recovery);
        } else {
            qtyText = qty + unitName;
            // Only adjust reports wrap the quantity in the patch format string, and only for
            // products whose adjust type is 1.
            if (checkType == 1) {
                if (product.getAdjustType() != null && product.getAdjustType() == 1) {
                    qtyText = getResourceString(R.string.check_patch_ph, qtyText);
                }
            }
        }
        String row = printUtil.formatThreeColumns(
                barcode,
                stock,
                qtyText);
        lines.add(row);
        // 批次商品打印
        if (CollectionUtil.isNotEmpty(batchStockItems)) {
            for (SyncStockTakingPlanProductBatchStockItem item : batchStockItems) {
                String batchUnitName = "";
                Long takingStockUnitUid = item.getTakingStockUnitUid();
                // A null or zero unit uid, or a uid missing from the unit map, leaves the batch
                // unit empty.
                if (takingStockUnitUid != null && takingStockUnitUid != 0) {
                    SyncProductUnit syncProductUnit = RamStatic.productUnitMap.get(takingStockUnitUid);
                    if(syncProductUnit != null){
                        batchUnitName = syncProductUnit.getName();
                    }
                }

                String productBatchNo = item.getProductBatchNo();
                // Batch numbers longer than six characters keep only their last six, so ABCDEFGH12
                // becomes EFGH12; the batch number must be non-null here.
                if (productBatchNo.length() > 6) {
                    productBatchNo = productBatchNo.substring(productBatchNo.length() - 6);
                }
                String batchStock = DecimalUtil.formatStock(item.getOldStock());
                if (baseUnit != null) {
                    batchStock += baseUnit.getSyncProductUnit().getName();
                }
                String batchQty = DecimalUtil.formatStock(item.getTakingStock()) + batchUnitName;
                if(checkType == 1){
                    if (item.getAdjustType() != null && item.getAdjustType() == 1) {
                        batchQty = getResourceString(R.string.check_patch_ph, batchQty);
                    }
                }
                // Batch figures use formatStock plus the base unit name, and the batch number is
                // indented by two spaces under its product.
                String batchRow = printUtil.formatThreeColumns("  " + productBatchNo, batchStock, batchQty);
                lines.add(batchRow);
            }
        }

        return lines;
    }


    /**
     * 盘点商品列表及汇总的内容。<br>
     * Product list and summary content.
     */
    public ArrayList<String> buildSummaryLines() {
        ArrayList<String> out = new java.util.ArrayList<>();
        out.add(buildColumnHeader());
        BigDecimal changedCount = BigDecimal.ZERO;
        for (Product product : products) {
            ArrayList<String> lines = buildProductLines(product);
            out.addAll(lines);
            // compareTo ignores scale, so 2.0 against 2.00 counts as unchanged; both quantities
            // must be non-null.
            if (product.getQty().compareTo(product.getOldStock()) != 0) {
                changedCount = changedCount.add(BigDecimal.ONE);
            }
        }
        out.add(printUtil.dashLine());

        String itemLabel = getResourceString(R.string.check_1_str);
        if (isZeroCheck) {
            itemLabel = getResourceString(R.string.check_zero_1_str);
        }
        // The left column gives the product count and the right column the changed count, each
        // between the localized prefix and suffix.
        String left = itemLabel + products.size() + getResourceString(R.string.check_3_str);
        String right = getResourceString(R.string.check_2_str) + changedCount + getResourceString(R.string.check_3_str);
        out.addAll(printUtil.formatTwoColumns(left, right));
        return out;
    }


    /**
     * 基础数据部分的内容。<br>
     * Basic information content.
     */
    public ArrayList<String> buildInfoLines() {
        ArrayList<String> out = new java.util.ArrayList<>();
        // Sets the flag that buildProductLines reads, so this method must run before
        // buildSummaryLines.
        canViewCost = cashier.hasAuth(1369619075620456481L);
        if (isZeroCheck) {
            out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_zero_data)));
        } else {
            if (checkType == 0) {
                out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_data)));
            } else if (checkType == 1) {
                out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_patch_and_adjust_receipt)));
            } else if (checkType == 2) {
                out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_finish_receipt)));
            }
        }
        // The cashier shows as name and job number joined by a dash.
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        out.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.lineEnd);
        out.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineEnd);
        out.add(printUtil.dashLine());
        return out;
    }

    /**
     * 打印盘点单内容。<br>
     * Generate the stock check report lines.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        ArrayList<String> out = new ArrayList<>();
        // Example: on 32-column paper, if the three labels measure 16 that leaves 16, and 7/10 of
        // it by integer division is 11. If the name and stock labels measure 8, the name column is
        // 19 and the stock column 13.
        String columnText = getResourceString(R.string.product_name) + getResourceString(R.string.stock) + getResourceString(R.string.product_check);
        int flexibleWidth = (maxLineLen - StringUtil.getPrintWidth(columnText, printer)) * 7 / 10;
        nameColumnWidth = StringUtil.getPrintWidth((getResourceString(R.string.product_name) + getResourceString(R.string.stock)), printer) + flexibleWidth;
        stockColumnWidth = maxLineLen - nameColumnWidth;
        // AppConfig.instance supplies the leading header lines, drawn with this job's TextLayout.
        out.addAll(AppConfig.instance.getHeaderLines(printUtil));
        out.addAll(buildInfoLines());
        out.addAll(buildSummaryLines());

        // Remarks print only when non-empty, wrapped to the paper width between two dash lines.
        if (StringUtil.isNotEmpty(remarks)) {
            out.add(printUtil.dashLine());
            out.addAll(printUtil.wrapPlain(getResourceString(R.string.table_receipt_remarks) + remarks));
            out.add(printUtil.dashLine());
        }

        if (isZeroCheck) {
            out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_zero_finish)));
        } else {
            if (checkType == 0) {
                out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_finish)));
            } else if (checkType == 1) {
                out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_patch_and_adjust_finish)));
            } else if (checkType == 2) {
                out.addAll(printUtil.centerWithDashes(getResourceString(R.string.check_finish_receipt_finish)));
            }
        }
        return out;
    }
}
