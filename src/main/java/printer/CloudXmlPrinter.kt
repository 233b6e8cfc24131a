/*
 * Turns label drawing calls into XML-style tags that are collected in the inherited labelBuffer.
 * Text becomes TEXT elements, barcodes become code128 BC128 elements and QR codes become QRC
 * elements, each at the raw x and y the caller gives. The OutputStream passed to writeText and
 * writeTypedText is ignored. print resets copyCount to 1 and lets the base class run the job,
 * which calls these overridden hooks.
 */
package printer

import android.text.TextUtils
import app.hang.AppLogHolder
import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.mo.SdkCloudPrinter
import java.io.OutputStream

class CloudXmlPrinter(cloudPrinter: SdkCloudPrinter) : AbstractCloudTscPrinter(cloudPrinter) {
    private var labelDirection: Int = 1
    private var pageWidth: Int = 40
    private var pageHeight: Int = 30
    private var copyCount: Int = 1

    /**
     * textType picks the width and height multipliers: 1 gives 1x2, 2 gives 2x2, 3 gives 2x1 and
     * anything else 1x1; a null or empty string adds nothing.
     */
    private fun appendTypedText(x: Int, y: Int, printString: String?, textType: Int) {
        if (!TextUtils.isEmpty(printString)) {
            AppLogHolder.logger.logError("chl", "TTTTT string = $printString ==x =$x === y =$y")

            val widthScale: Int
            val heightScale: Int
            when (textType) {
                1 -> {
                    widthScale = 1
                    heightScale = 2
                }
                2 -> {
                    widthScale = 2
                    heightScale = 2
                }
                3 -> {
                    widthScale = 2
                    heightScale = 1
                }
                else -> {
                    widthScale = 1
                    heightScale = 1
                }
            }

            // Font 7 and rotation 0 are fixed, so type 2 at (10, 20) produces x="10" y="20" w="2"
            // h="2".
            labelBuffer.append(
                "<TEXT x=\"$x\" y=\"$y\" w=\"$widthScale\" h=\"$heightScale\" f=\"7\" r=\"0\">" +
                        printString + "</TEXT>")
        }
    }

    /**
     * Builds the same TEXT element, but uses the multipliers the caller supplies instead of
     * looking up a type.
     */
    private fun appendText(x: Int, y: Int, printString: String?, xMulti: Int, yMulti: Int) {
        if (!TextUtils.isEmpty(printString)) {
            AppLogHolder.logger.logError("chl", "TTTTT string = $printString ==x =$x === y =$y")

            labelBuffer.append(
                "<TEXT x=\"$x\" y=\"$y\" w=\"$xMulti\" h=\"$yMulti\" f=\"7\" r=\"0\">$printString</TEXT>"
            )
        }
    }

    public override fun print(printJob: BasePrintJob): Boolean {
        copyCount = 1

        return super.print(printJob)
    }

    protected override fun printBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int) {
        labelBuffer.append(
            "<BC128 x=\"$x\" y=\"$y\" w=\"$barWidth\" h=\"$barHeight\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">" +
                    barcode + "</BC128>")
    }

    protected override fun printQrCode(qrCode: String, x: Int, y: Int) {
        labelBuffer.append("<QRC x=\"$x\" y=\"$y\">$qrCode</QRC>")
    }

    protected override fun setLabelSize(width: Int, height: Int) {
        pageWidth = width
        pageHeight = height
    }

    protected override fun setPrintOption(reversePrint: Boolean) {
        // A reversePrint of false stores 1 and true stores 0.
        labelDirection = if (!reversePrint) {
            1
        } else {
            0
        }
    }

    /**
     * Left empty, since this class opens no connection of its own.
     */
    public override fun closePrinter() {
    }

    protected override fun writeText(outStream: OutputStream, x: Int, y: Int, degree: Int, printString: String, xMulti: Int, yMulti: Int) {
        appendText(x, y, printString, xMulti, yMulti)
    }

    protected override fun writeTypedText(outStream: OutputStream, x: Int, y: Int, printString: String, textType: Int) {
        appendTypedText(x, y, printString, textType)
    }

    /**
     * Readiness is only the inherited hasPrinter flag; no device is queried.
     */
    protected override fun isReady()= hasPrinter

    public override fun getPrinterName(): String = AbstractCloudTscPrinter.NAME

}
