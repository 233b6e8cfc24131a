/*
 * Translates label drawing calls into XML-style TEXT, BARC and QRC elements in the inherited
 * labelBuffer, like CloudXmlPrinter, but divides every x and y by 8 before writing them. Text
 * multipliers go into xw and yh attributes instead of w and h, and text is logged at info level.
 * The stream passed to writeText and writeTypedText is never used. The base class print, reached
 * after copyCount is reset to 1, calls these hooks.
 */
package printer

import android.text.TextUtils
import app.hang.AppLogHolder
import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.mo.SdkCloudPrinter
import java.io.OutputStream

class CloudXmlPrinterDots(cloudPrinter: SdkCloudPrinter) : AbstractCloudTscPrinter(cloudPrinter) {
    private var labelDirection: Int = 1
    private var pageWidth: Int = 40
    private var pageHeight: Int = 30
    private var copyCount: Int = 1

    /**
     * Type 1 maps to 1x2, 2 to 2x2, 3 to 2x1 and any other value to 1x1; a null or empty string is
     * skipped.
     */
    private fun appendTypedText(x: Int, y: Int, printString: String?, textType: Int) {
        if (!TextUtils.isEmpty(printString)) {
            AppLogHolder.logger.logInfo("chl", "TTTTT string = $printString ==x =$x === y =$y")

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

            // Integer division truncates, so x = 100 and y = 52 become x="12" y="6", and type 2
            // then adds xw="2" yh="2".
            labelBuffer.append(
                "<TEXT x=\"${x / 8}\" y=\"${y / 8}\" xw=\"$widthScale\" yh=\"$heightScale\" f=\"7\" r=\"0\">" +
                        printString + "</TEXT>"
            )
        }
    }

    /**
     * Same element built from caller-supplied multipliers, with positions scaled the same way.
     */
    private fun appendText(x: Int, y: Int, printString: String?, xMulti: Int, yMulti: Int) {
        if (!TextUtils.isEmpty(printString)) {
            AppLogHolder.logger.logInfo("chl", "TTTTT string = $printString ==x =$x === y =$y")

            labelBuffer.append(
                "<TEXT x=\"${x / 8}\" y=\"${y / 8}\" xw=\"$xMulti\" yh=\"$yMulti\" f=\"7\" r=\"0\">$printString</TEXT>"
            )
        }
    }

    public override fun print(printJob: BasePrintJob): Boolean {
        copyCount = 1

        return super.print(printJob)
    }

    protected override fun printBarcode(barcode: String, x: Int, y: Int, barWidth: Int, barHeight: Int) {
        // Bar width and height are written unscaled; only the position is divided by 8.
        labelBuffer.append(
            "<BARC x=\"${x / 8}\" y=\"${y / 8}\" w=\"$barWidth\" h=\"$barHeight\" s= \"2\" r=\"0\" n=\"1\" ct=\"code128\" a=\"left\">" +
                    barcode + "</BARC>"
        )
    }

    protected override fun printQrCode(qrCode: String, x: Int, y: Int) {
        // The QR position is scaled the same way, so (80, 16) gives x="10" y="2".
        labelBuffer.append("<QRC x=\"${x / 8}\" y=\"${y / 8}\">$qrCode</QRC>")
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

    public override fun closePrinter() {
    }

    protected override fun writeText(outStream: OutputStream, x: Int, y: Int, degree: Int, printString: String, xMulti: Int, yMulti: Int) {
        appendText(x, y, printString, xMulti, yMulti)
    }

    protected override fun writeTypedText(outStream: OutputStream, x: Int, y: Int, printString: String, textType: Int) {
        appendTypedText(x, y, printString, textType)
    }

    /**
     * Readiness comes only from the inherited hasPrinter flag.
     */
    protected override fun isReady()= hasPrinter

    public override fun getPrinterName(): String = AbstractCloudTscPrinter.NAME

}
