/*
 * Sends kitchen print jobs to a network printer as one block of bytes and checks four-byte status
 * replies before and after the send. getOutputStream is overridden so that job output written
 * through it is kept in chunks by PrintBufferStream, while writeRaw and readRaw use the parent's
 * real socket streams. printJob resets the buffer. completePrint joins the chunks, polls status,
 * sends the block, waits on the cutter bits and retries while state stays within MaxRetryCount.
 * state counts attempts and goes into every status post, and each path out of completePrint ends
 * with closePrinter.
 */
package printer;

import android.os.SystemClock;

import app.hang.AppLogHolder;
import app.hang.ByteFormatter;
import util.TextValidator;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.otto.PrintEvent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XpNetPrinter extends NetKitchenPrinter {

    // 查询状态命令
    // GS a 255: automatic status back, answered at once with the 4 status bytes
    private static final byte[] QUERY_STATUS_CMD = new byte[]{0x1D, 0x61, (byte) 0xFF};
    /**
     * Attempts continue while state is at most this value, so a job gets up to three passes (state
     * 0, 1 and 2).
     */
    private final int MaxRetryCount = 2;
    //当前状态
    private int state = 0;
    // 打印中途是否取消
    private boolean isPrintCanceled = false;
    /**
     * Byte arrays captured by PrintBufferStream for the current job; printJob recreates the list
     * and joinChunks joins it in write order.
     */
    private List<byte[]> chunks;
    /**
     * Stands in for the socket stream whenever getOutputStream is called; a new one is created on
     * each open.
     */
    private PrintBufferStream bufferStream;

    public XpNetPrinter(long id) {
        super(id);
    }

    /**
     * Connects only when ip is non-empty and passes TextValidator, then always sleeps openDelay
     * and returns true, so a skipped or failed connection does not show in the result.
     */
    @Override
    public boolean open() {
        bufferStream = new PrintBufferStream();
        if (!ip.equals("") && TextValidator.isValid(ip)) {
            connect(ip);
        }
        SystemClock.sleep(openDelay);
        return true;
    }

    @Override
    protected boolean printJob(BasePrintJob printJob) throws PrinterException, IOException, InterruptedException {
        // chunks must be fresh before super.printJob runs, because every write to bufferStream
        // adds to this list; the cancel flag is cleared because closePrinter leaves it set.
        chunks = new ArrayList<>();
        isPrintCanceled = false;
        PrinterSocket printerSocket;
        // A missing socket, or one that is not busy, only posts a connect error; the job still
        // goes on to super.printJob.
        if ((printerSocket = getPrinterSocket()) == null || !printerSocket.isBusy()) {
            onConnectError(printJob);
        }
        return super.printJob(printJob);
    }

    /**
     * 关闭打印
     */
    @Override
    public synchronized void closePrinter() {
        AppLogHolder.LOGGER.logLine("XPPrinterByNet closePrinter");
        // state 3 is above MaxRetryCount, so the outer loop in completePrint stops at its next
        // check; isPrintCanceled makes onPrintFailed and onConnectError return without posting.
        state = 3;
        isPrintCanceled = true;
        super.closePrinter();
    }

    /**
     * 打印完成方法，内包含打印机状态检测
     *
     * @return 打印成功与否
     */
    @Override
    protected boolean completePrint() {
        AppLogHolder.LOGGER.log("chlll >>>>KitchenOrder write");
        AppLogHolder.LOGGER.logLine("XPPrinterByNet completePrint");
        // Resetting state to 0 gives the outer loop its full set of attempts.
        state = 0;
        // 判断返回结果
        boolean isPrintSuccess = false;
        // With nothing buffered there is nothing to send, so the job fails at once without
        // touching the socket.
        if (chunks == null || chunks.size() == 0) {
            onPrintFailed(currentJob);
            closePrinter();
            return false;
        }

        // cutterCmd holds every buffered chunk joined in write order and is sent further down in a
        // single write.
        byte[] cutterCmd = joinChunks();

        // Each pass starts with a status query on the real socket; a failed write or read uses up
        // one attempt.
        oneBlock:
        while (state <= MaxRetryCount) {
            // 获取打印机的状态
            if (!writeRaw(QUERY_STATUS_CMD)) {
                AppLogHolder.LOGGER.log("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                state++;
                continue;
            }
            // readRaw counts any non-negative read as success, so fewer than four bytes may be
            // filled and the rest stay 0.
            byte[] readBuf = new byte[4];
            if (!readRaw(readBuf)) {
                state++;
                continue;
            }

            AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));

            PrinterSocket printerSocket = getPrinterSocket();
            InputStream inputStreamRe = getInputStream();

            // printEnd means the status and send steps still have to run; after a confirmed
            // success it is set to false, and the loop runs once more only to reach the success
            // check.
            boolean printEnd = true;
            while (true) {
                // 检测状态并发送打印内容，中途失败时跳到结果判断
                statusCheck:
                {
                    if (printEnd) {
                        AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));
                        // Allows up to six 500 ms idle polls, about 3 seconds, while waiting on
                        // the cutter before the job counts as done.
                        int retryReadTime = 6;
                        //缺纸
                        if (((readBuf[3] >> 6) & 1) == 1) {
                            AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));

                            // 出现四个0x00或者错误码时，循环再取状态
                            while ((hasErrorStatus(readBuf)) || Arrays.equals(readBuf, new byte[]{0x00, 0x00, 0x00, 0x00})) {
                                // Each retry reads into a fresh zeroed buffer, so a read that
                                // fills nothing leaves all zeros and the wait goes on.
                                readBuf = new byte[4];
                                try {
                                    AppLogHolder.LOGGER.log("");
                                    if (inputStreamRe.read(readBuf) < 0) {
                                        throw new EOFException();
                                    }
                                    AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));
                                } catch (Exception e) {
                                    // A non-EOF error on a socket that is still busy is swallowed
                                    // and the wait continues; otherwise state 3 and printEnd false
                                    // make this attempt fail and end the outer loop.
                                    AppLogHolder.LOGGER.log("", e.getMessage());
                                    // 判断状态连接是否断开
                                    if (printerSocket == null || !printerSocket.isBusy() || e instanceof EOFException) {
                                        // 断开则写入提示内容
                                        onConnectError(currentJob);
                                        state = 3;
                                        printEnd = false;
                                        break;
                                    }
                                }
                            }
                            // Once the error clears, status is queried again before waiting for
                            // recovery.
                            if (!printEnd || !writeRaw(QUERY_STATUS_CMD) || !readRaw(readBuf)) {
                                break statusCheck;
                            }

                            AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));

                            // Keeps reading replies until bit 6 of the fourth byte is clear and
                            // bit 5 is set; a failed read clears printEnd so the send below is
                            // skipped.
                            while (!((((readBuf[3] >> 6) & 1) == 0) && (((readBuf[3] >> 5) & 1) == 1))) {
                                if (!readRaw(readBuf)) {
                                    printEnd = false;
                                    break;
                                }
                            }
                            // Two more query-and-read rounds follow before the send, and any
                            // failure abandons this attempt.
                            if (!writeRaw(QUERY_STATUS_CMD) || !readRaw(readBuf)
                                    || !writeRaw(QUERY_STATUS_CMD) || !readRaw(readBuf)) {
                                break statusCheck;
                            }
                        }

                        // The first reply after the send decides whether to wait; an all-zero
                        // reply skips the wait loop and counts as success.
                        if (printEnd && writeRaw(cutterCmd)) {
                            readBuf = new byte[4];
                            if (readRaw(readBuf)) {
                                isPrintSuccess = true;
                                while (!Arrays.equals(readBuf, new byte[]{0x00, 0x00, 0x00, 0x00})) {
                                    //out log
                                    AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));
                                    //切刀未复位
                                    if (((readBuf[2] >> 6) & 1) == 1) {
                                        // While the cutter bit is set, the job is reported as
                                        // printing and the next reply is read; success is cleared,
                                        // so an all-zero reply after this point ends the wait as a
                                        // failure.
                                        onPrinting(currentJob);//单据状态：打印中

                                        readBuf = new byte[4];
                                        if (readRaw(readBuf)) {
                                            isPrintSuccess = false;
                                            continue;
                                        }
                                    } else if (((readBuf[2] >> 5) & 1) == 0) {
                                        // With bit 5 of the third byte clear, the loop polls every
                                        // 500 ms and reads only when bytes are waiting;
                                        // retryReadTime goes 6, 5 and so on down to 0, and at 0
                                        // the wait ends with isPrintSuccess true.
                                        try {
                                            SystemClock.sleep(500);
                                            AppLogHolder.LOGGER.log("chllll inputStream.available() ====", inputStreamRe.available());
                                            if (inputStreamRe.available() > 0) {
                                                inputStreamRe.read(readBuf);
                                            }

                                            // 连续多次读取无响应时结束等待
                                            --retryReadTime;
                                            AppLogHolder.LOGGER.log("chllll >> retryReadTime==", retryReadTime);
                                            if (retryReadTime == 0) {
                                                isPrintSuccess = true;
                                                break;
                                            }
                                        } catch (IOException e) {
                                            // A stream error here marks the connection lost and
                                            // fails the attempt.
                                            e.printStackTrace();
                                            AppLogHolder.LOGGER.log("chlll available IOException");
                                            connected = false;
                                            isPrintSuccess = false;
                                            break;
                                        }
                                        isPrintSuccess = true;
                                        continue;
                                    } else {
                                        AppLogHolder.LOGGER.log("");
                                    }
                                    // Reached from the final else branch, or from the cutter
                                    // branch when its read fails, and the wait ends as a failure.
                                    isPrintSuccess = false;
                                    break;
                                }
                                AppLogHolder.LOGGER.log("", isPrintSuccess);
                                // On success printEnd is cleared and the inner loop repeats,
                                // skipping statusCheck and breaking at the success check.
                                if (isPrintSuccess) {
                                    printEnd = false;
                                    continue;
                                }
                            }
                        }
                    }
                }

                //打印未成功时重试
                if (isPrintSuccess) {
                    break;
                }
                // A failed attempt increases state, posts a retry status and restarts the outer
                // loop from the status query, resending the whole block; after a connect error
                // state goes from 3 to 4 and the outer loop ends.
                state++;
                onRetryPrint(currentJob);
                continue oneBlock;
            }
            // Reached only after the inner loop breaks on success.
            break;
        }

        if (isPrintSuccess) {
            // If state is above MaxRetryCount here, it is lowered by one before onPrintSuccess
            // posts it.
            if (state > MaxRetryCount) {
                state -= 1;
            }
            onPrintSuccess(currentJob);
        } else {
            // A failure sets state to 2 for the status post.
            state = 2;
            onPrintFailed(currentJob);
        }
        // Runs after both outcomes, so state becomes 3 and the cancel flag is set after the result
        // has been posted.
        closePrinter();
        AppLogHolder.LOGGER.log("KitchenOrder write end");
        return isPrintSuccess;
    }

    /**
     * Fills readBuf with a single read from the socket's input stream. A null stream or buffer
     * returns false, an IOException sets connected to false, and any non-negative count, even 0 or
     * a short read, is success.
     */
    private boolean readRaw(byte[] readBuf) {
        boolean isSuccess = false;
        AppLogHolder.LOGGER.log("", ByteFormatter.format(readBuf));
        InputStream inputStream = getInputStream();
        if (inputStream != null && readBuf != null) {
            try {
                int res = inputStream.read(readBuf);
                AppLogHolder.LOGGER.log("chlll readRaw res: ", res);
                isSuccess = res >= 0;
            } catch (IOException e) {
                e.printStackTrace();
                AppLogHolder.LOGGER.log("chlll readRaw IOException");
                connected = false;
                return false;
            }
        }
        return isSuccess;
    }

    /**
     * Uses super.getOutputStream because this class's own override returns the buffering stream.
     * It writes and flushes the bytes, returns false for a null stream or buffer, and sets
     * connected to false on an IOException.
     */
    private boolean writeRaw(byte[] writeBuf) {
        AppLogHolder.LOGGER.log("chlll writeRaw: ", ByteFormatter.format(writeBuf));
        OutputStream outputStream = super.getOutputStream();
        getInputStream();
        if (outputStream != null && writeBuf != null) {
            boolean isSuccess = true;
            try {
                outputStream.write(writeBuf);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogHolder.LOGGER.log("chlll writeRaw IOException");
                connected = false;
                return false;
            }
            return isSuccess;
        }
        return false;
    }

    /**
     * 判断是否有错误码
     */
    private boolean hasErrorStatus(byte[] data) {

        // True if any of these is set: bit 5 of byte 0, bit 5 or 6 of byte 1, bits 2 and 3 of byte
        // 2 together, or bits 0 and 1 of byte 2 together. Masking with 1 after the shift makes
        // sign extension harmless: 0xC0 is -64, -64 >> 6 is -1, and -1 & 1 is 1 for bit 6.
        if (((data[0] >> 5) & 1) == 1) {
            return true;
        }
        if (((data[1] >> 5) & 1) == 1) {
            return true;
        }
        if (((data[1] >> 6) & 1) == 1) {
            return true;
        }
        if (((data[2] >> 2) & 1) == 1 && ((data[2] >> 3) & 1) == 1) {
            return true;
        }
        return ((data[2] >> 1) & 1) == 1 && ((data[2] >> 0) & 1) == 1;
    }

    /**
     * 是否推送打印状态，当前始终不推送
     *
     * @param printJob 打印单据
     */
    private boolean canPrint(BasePrintJob printJob) {
        return false;
    }

    /**
     * 打印失败
     *
     * @param printJob 打印单据
     */
    private void onPrintFailed(BasePrintJob printJob) {
        // Posts status 3 and an error event unless posting is off or closePrinter has set the
        // cancel flag.
        if (!canPrint(printJob) || isPrintCanceled) {
            return;
        }
        String error = "厨打失败, 打印过程中出错, 请检查打印机!";
        postPrintStatus(printJob, 3, error);
        postErrorEvent(printJob, error);
    }

    /**
     * 打印成功
     *
     * @param printJob 打印单据
     */
    private void onPrintSuccess(BasePrintJob printJob) {
        if (!canPrint(printJob)) {
            return;
        }
        AppLogHolder.LOGGER.log("", "printSuccess>>>>>>>>>>>>>", printJob.getUid());
        postPrintStatus(printJob, 2, "");
    }

    /**
     * 打印中
     *
     * @param printJob 打印单据
     */
    private void onPrinting(BasePrintJob printJob) {
        if (!canPrint(printJob)) {
            return;
        }
        AppLogHolder.LOGGER.log("", "printing>>>>>>>>>>>>>", printJob.getUid());
        postPrintStatus(printJob, 1, "");
    }

    /**
     * 重试打印
     *
     * @param printJob 打印单据
     */
    private void onRetryPrint(BasePrintJob printJob) {
        if (!canPrint(printJob)) {
            return;
        }
        AppLogHolder.LOGGER.log("", "retryPrint>>>>>>>>>>>>>", printJob.getUid());
        postPrintStatus(printJob, 4, "");
    }

    /**
     * 连接不上
     *
     * @param printJob 打印单据
     */
    private void onConnectError(BasePrintJob printJob) {
        // The job uid is logged before the checks, so it is logged even when nothing is posted;
        // the error text ends with the host and port 9100.
        AppLogHolder.LOGGER.log("", "connectError>>>>>>>>>>>>>", printJob.getUid());
        if (!canPrint(printJob) || isPrintCanceled) {
            return;
        }

        String error = "" + getHost() + ":9100";
        postPrintStatus(printJob, 3, error);
        postErrorEvent(printJob, error);
    }

    /**
     * 推送错误事件
     *
     * @param printJob 打印单据
     * @param error    错误信息
     */
    private void postErrorEvent(BasePrintJob printJob, String error) {
        // Every error event carries the fixed type 1 and status 4, plus the job's runtime class.
        PrintEvent event = new PrintEvent();
        event.setType(1);
        event.setPrintJob(printJob);
        event.setPrintErrorMsg(error);
        event.setStatus(4);
        event.setClazz(printJob.getClass());
        AppLogHolder.EVENT_BUS.post(event);
    }

    /**
     * 推送打印状态
     *
     * @param printJob 打印单据
     * @param status   打印状态
     * @param error    错误信息
     */
    private void postPrintStatus(BasePrintJob printJob, int status, String error) {
        //推送状态
        PrintConfig config = new PrintConfig();
        // PrintConfig fields carry the status: marginLeft holds the current state, marginTop the
        // status code (the callers use 1 printing, 2 success, 3 failure, 4 retry) and header the
        // error text.
        config.setUid(printJob.getUid());
        config.setMarginLeft(state);
        config.setMarginTop(status);
        config.setHeader(error);
        AppLogHolder.STATUS_BUS.post(config);
    }

    /**
     * 重写父类方法，获取自定义的OutputStream
     *
     * @return 返回重写后的对象
     */
    @Override
    protected synchronized OutputStream getOutputStream() {
        // Any caller of getOutputStream writes into chunks instead of the socket, and nothing
        // reaches the printer until completePrint sends the joined block.
        return bufferStream;
    }

    /**
     * Works in two passes, first summing lengths and then copying each chunk after the previous
     * one; chunks of 3 and 5 bytes give 8 bytes, with the second chunk at offset 3.
     */
    private byte[] joinChunks() {
        int totalLen = 0;
        for (int i = 0; i < chunks.size(); i++) {
            totalLen += chunks.get(i).length;
        }
        byte[] joined = new byte[totalLen];
        int pos = 0;
        for (int i = 0; i < chunks.size(); i++) {
            byte[] tmp = chunks.get(i);
            System.arraycopy(tmp, 0, joined, pos, tmp.length);
            pos += tmp.length;
        }
        return joined;
    }

    /**
     * 缓存写入的内容，最终集中一次发送
     */
    class PrintBufferStream extends OutputStream {
        /**
         * Stores the caller's array itself, not a copy, so the writer must not change it before
         * completePrint joins it.
         */
        @Override
        public void write(byte[] buffer) {
            AppLogHolder.LOGGER.log("", ByteFormatter.format(buffer));
            chunks.add(buffer);
        }

        /**
         * Copies only the given range, so the caller may reuse its buffer.
         */
        @Override
        public void write(byte[] buffer, int offset, int len) {
            AppLogHolder.LOGGER.log("", ByteFormatter.format(buffer));
            chunks.add(Arrays.copyOfRange(buffer, offset, offset + len));
        }

        @Override
        public void write(int b) {

        }
    }
}
