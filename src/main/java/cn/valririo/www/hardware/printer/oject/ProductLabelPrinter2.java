/*
 * Produces product label print lines by building a delegate job and forwarding to it. The job is
 * built from either a local product list or web-order items plus their order, depending on the
 * constructor. prepare() reads the global label template from ConfigLoader, stores its trimmed
 * text in templateJson and sets the left and right paddings. Each toPrintStrings call then builds
 * a new delegate: a plain LabelPrinter when no template text is stored, otherwise a
 * ReceiptLabelJobTemplate. prepare() should therefore run first, because templateJson stays null
 * until it does.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.ConfigLoader;
import printer.PrinterDevice;

import java.util.List;

/**
 * 商品标签打印
 */

public class ProductLabelPrinter2 extends ProductLabelTemplate {

    /**
     * Fixed by the constructor that runs; it chooses between the webItems/webOrder pair and the
     * products list.
     */
    private boolean useWebItems;
    private Ticket ticket;
    private List<Item> webItems;
    private List<Product> products;
    private ProductOrderAndItems webOrder;
    private long orderId;
    /**
     * Read only on the template path, where createDelegate passes it to setReceiptType.
     */
    private int startIndex = 0;
    String templateJson = null;

    public ProductLabelPrinter2(Ticket ticket, List<Product> products, long orderId) {
        this.ticket = ticket;
        this.products = products;
        this.useWebItems = false;
        this.orderId = orderId;
    }

    /**
     * webOrder must be non-null here, because createDelegate reads its datetime and daySeq without
     * a null check.
     */
    public ProductLabelPrinter2(Ticket ticket, List<Item> webItems, ProductOrderAndItems webOrder, long orderId) {
        this.ticket = ticket;
        this.webItems = webItems;
        this.useWebItems = true;
        this.webOrder = webOrder;
        this.orderId = orderId;
    }

    /**
     * Each call returns a new, already prepared delegate, so changes made by setStartIndex or
     * prepare() after construction still take effect on the next print.
     */
    private BasePrintJob createDelegate() {
        ProductLabelTemplate delegate = null;

        if (TextUtils.isEmpty(templateJson)) {
            if (useWebItems) {
                String datetimeStr = "";
                // A missing datetime or day sequence becomes an empty string rather than being
                // passed on as null.
                if (webOrder.getDatetime() != null) {
                    datetimeStr = DateUtil.formatDateTime(webOrder.getDatetime());
                }
                String daySeqStr = "";
                if (webOrder.getDaySeq() != null) {
                    daySeqStr = webOrder.getDaySeq();
                }
                delegate = new LabelPrinter(ticket, webItems, datetimeStr, daySeqStr);
            } else {
                delegate = new LabelPrinter(ticket, products);
            }
        } else {
            ReceiptLabelJobTemplate labelPrinter = null;
            if (useWebItems) {
                labelPrinter = new ReceiptLabelJobTemplate(ticket, webItems, webOrder, orderId);
            } else {
                labelPrinter = new ReceiptLabelJobTemplate(ticket, products, orderId);
            }

            labelPrinter.setReceiptType(startIndex);
            delegate = labelPrinter;
        }

        // Tracing is switched on and prepare() is run on the delegate before it is returned, since
        // toPrintStrings only calls toPrintStrings on it.
        delegate.setHaveToTrace(true);
        delegate.prepare();
        return delegate;
    }

    @Override
    public void prepare() {
        // Does nothing to templateJson when no label template is loaded, so the default paddings
        // apply unless an earlier call already stored template text.
        SdkLabelPrintingTemplate labelTemplate = ConfigLoader.labelTemplate;
        if (labelTemplate != null) {
            // Spec type 10000 takes the JSON template and sets printType to 1 only when that JSON
            // is non-empty; every other spec type uses getTemplate() and leaves printType
            // unchanged.
            if (labelTemplate.getSpecType() == 10000) {
                templateJson = ConfigLoader.labelTemplate.getTemplateJson();

                if (!StringUtil.isEmpty(templateJson)) {
                    printType = 1;
                }
            } else {
                templateJson = ConfigLoader.labelTemplate.getTemplate();
            }

            templateJson = TextUtil.trimTemplate(templateJson);
        }

        // No template text means fixed paddings of 40 left and 30 right; otherwise LabelSizeUtil
        // returns an array whose element 0 is the left padding and element 1 the right.
        if (TextUtils.isEmpty(templateJson)) {
            leftPadding = 40;
            rightPadding = 30;
        } else {
            int[] paddings = LabelSizeUtil.resolveSize(ConfigLoader.labelTemplate);
            leftPadding = paddings[0];
            rightPadding = paddings[1];
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        return createDelegate().toPrintStrings(printer);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
