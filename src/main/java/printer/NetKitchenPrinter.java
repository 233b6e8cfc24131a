/*
 * Sends print jobs to a networked kitchen printer chosen by id. The constructor resolves the id to
 * an address, display name and device type from AppConfig. open connects to that address and then
 * waits. handleJob passes ordinary jobs to NetPrinter; for KDS jobs it writes the job text itself
 * and waits for a fixed acknowledgement. Connection state and status live in NetPrinter, and the
 * KDS path opens its own output and input streams and closes the connection before returning.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.os.SystemClock;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.LocalUserPrinter;
import util.TextValidator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NetKitchenPrinter extends NetPrinter {
    /**
     * Both names are read from Android string resources when the class loads, so AppConfig.context
     * must already be set by then.
     */
    public static final String KITCHEN_NAME = AppConfig.context.getString(R.string.printer_name_kitchen);
    public static final String KITCHEN_ALL_NAME = AppConfig.context.getString(R.string.kichen_all);
    private String printerName;
    private int deviceType = 0;

    /**
     * Ids 0 to 3 select the fixed kitchen slots in AppConfig: 0 is named as the all-kitchen
     * printer, and 1 to 3 get the kitchen name plus the digit. Id 10000 selects the default
     * network printer, and any other id is matched against the uid of each configured network
     * printer.
     */
    public NetKitchenPrinter(long printerId) {
        super(3);
        printerName = KITCHEN_NAME;
        this.printerId = printerId;
        if (printerId == 0) {
            ip = AppConfig.kitchenIp0;
            printerName = KITCHEN_ALL_NAME;
            deviceType = AppConfig.kitchenType0;
        } else if (printerId == 1) {
            ip = AppConfig.kitchenIp1;
            printerName += "1";
            deviceType = AppConfig.kitchenType1;
        } else if (printerId == 2) {
            ip = AppConfig.kitchenIp2;
            printerName += "2";
            deviceType = AppConfig.kitchenType2;
        } else if (printerId == 3) {
            ip = AppConfig.kitchenIp3;
            printerName += "3";
            deviceType = AppConfig.kitchenType3;
        } else if (printerId == 10000L) {
            ip = AppConfig.defaultNetPrinter.getIp();
            printerName = AppConfig.defaultNetPrinter.getUserPrinter().getName();
            deviceType = AppConfig.defaultNetPrinter.getDeviceType();
        } else {
            // If no configured printer has this uid, the name stays KITCHEN_NAME, deviceType stays
            // 0, and ip keeps whatever value NetPrinter gave it.
            for (LocalUserPrinter kp : AppConfig.netPrinters) {
                if (kp.getUserPrinter().getUid() != printerId) {
                    continue;
                }
                printerName = kp.getUserPrinter().getName();
                ip = kp.getIp();
                deviceType = kp.getDeviceType();
                break;
            }
        }

        AppLogHolder.logger.debug("DDDDD PrintKitchenByNet " + printerId + " printerIpStr = " + ip);
    }

    @Override
    public boolean open() {
        // A connection is attempted only for a non-empty address that TextValidator accepts. The
        // method still sleeps for delayMillis and returns true either way.
        if (!ip.equals("") && TextValidator.isValid(ip)) {
            connectTo(ip);
        }

        SystemClock.sleep(delayMillis);
        return true;
    }

    @Override
    public boolean handleJob(BasePrintJob job) throws PrinterDevice.PrinterException, IOException, InterruptedException {
        if(!job.getIsKdsJob()){
            return super.handleJob(job);
        }else{
            // A KDS job sends only the first string from toPrintStrings, encoded as GB18030,
            // followed by cutCommand, and then expects the display to answer.
            boolean isReceive = false;
            OutputStream os = openOutputStream();
            if (os == null) {
                throw new IOException("KDS打印>> 无法连接KDS，输出流=null");
            }

            AppLogHolder.logger.debug("KitchenOrder write");

            long uid = job.getUid();
            String kdsData = job.toPrintStrings(this).get(0);
            os.write(kdsData.getBytes("GB18030"));
            os.write(cutCommand);
            os.flush();

            try {
                InputStream is = openInputStream();
                // One read of up to 14 bytes is taken. The job counts as received only if those
                // bytes spell exactly "receiveSuccess", which sets status 1; a different reply,
                // end of stream or a read error sets status 4.
                byte[] b_result = new byte[14];// length of "receiveSuccess"

                int read_len = is.read(b_result);
                AppLogHolder.logger.debug("PrintKitchenByNet read = " + read_len);
                if (read_len > -1) {
                    String result = new String(b_result);
                    AppLogHolder.logger.debug("PrintKitchenByNet result = " + result);
                    if (result.equals("receiveSuccess")) {
                        setStatus(1);
                        isReceive = true;
                    }else {
                        setStatus(4);
                    }
                    AppLogHolder.logger.info("KDS打印>>" + kdsData + ",打印结果：" + result);
                } else {
                    setStatus(4);
                    AppLogHolder.logger.error("KDS打印>>uid:" + uid + ",打印结果：失败read=-1");
                }
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(4);
                AppLogHolder.logger.error("KDS打印>>uid:" + uid + ",打印结果：Exception " + e.getMessage());
            }

            AppLogHolder.logger.debug("isConnect = " + isReceive);
            // The connection is closed whether or not the acknowledgement arrived, and the return
            // value reports only whether it did.
            closeConnection();
            AppLogHolder.logger.debug("KitchenOrder write end");
            return isReceive;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        // The cast is reached only after super.equals has accepted o. Two kitchen printers are
        // then equal when they share printerId and a non-null, equal ip.
        NetKitchenPrinter otherPrinter = (NetKitchenPrinter) o;
        String otherIp = otherPrinter.ip;
        return otherIp != null && otherPrinter.printerId == printerId && otherIp.equals(ip);
    }

    /**
     * Both retry checks return the same retryable flag, so they always agree.
     */
    @Override
    public boolean canRetry() {
        return retryable;
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public String getName() {
        return printerName;
    }

    @Override
    public String getLabel() {
        return getName();
    }

}
