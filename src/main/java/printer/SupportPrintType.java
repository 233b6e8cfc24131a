/*
 * Pairs a print job class with a version number. equals matches only objects of exactly this class
 * that have the same job class and the same version. toString joins both values after a fixed
 * prefix.
 */
package printer;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;

public class SupportPrintType {
    /**版本号*/
    public long version;
    public Class<? extends BasePrintJob> printerClass;

    public SupportPrintType() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == SupportPrintType.class) {
            SupportPrintType other = (SupportPrintType) obj;
            // Class objects are compared by reference, so a job class and any subclass of it do
            // not match.
            return printerClass == other.printerClass && version == other.version;
        }
        return false;
    }

    public SupportPrintType(Class<? extends BasePrintJob> printerClass, long version) {
        this.printerClass = printerClass;
        this.version = version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SupportPrintType:")
                .append(printerClass)
                .append("-")
                .append(version);
        return sb.toString();
    }
}
