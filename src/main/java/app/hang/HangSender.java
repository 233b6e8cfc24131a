/*
 * Sends queued hang jobs from this device to a host over TCP, one connection per job, and reports
 * each outcome as a HangEvent on the app's event bus. Callers add jobs with enqueue to a static
 * queue that all instances share; every access to it is guarded by the HangSender.class lock.
 * start reads the host and port from settings and launches a daemon thread running run, which
 * polls one job at a time and hands it to sendJob. sendJob writes a length-prefixed JSON frame and
 * reads a length-prefixed JSON reply. It then chooses events, print jobs and saved orders by job
 * type and reply status. stop clears the running flag and shuts the current socket.
 */
package app.hang;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.FenleVexJob;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketFenleVexRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.util.ByteUtils;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicket;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.RamStatic;
import app.db.tables.CashierDao;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.operatelog.HangOrderLogger;
import app.operatelog.ProductConverter;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import checkout.SellingData;

/**
 * A single worker drives all network I/O. The fields below hold the state of the one job in
 * flight, so one instance must not run sendJob on two threads at once.
 */
public class HangSender implements Startable, Runnable {
    /**
     * These message strings are resolved once through ManagerApp.getInstance(), when the class is
     * first loaded, and are used as the text or prefix of failure events.
     */
    public static final String connectErrorMsg = ManagerApp.getInstance().getString(R.string.hang_connect_error);
    public static final String timeoutErrorMsg = ManagerApp.getInstance().getString(R.string.hang_timeout_error);
    public static final String returnErrorMsg = ManagerApp.getInstance().getString(R.string.hang_return_error);
    public static final String dataErrorMsg = ManagerApp.getInstance().getString(R.string.hang_data_error);
    public static final String otherErrorMsg = ManagerApp.getInstance().getString(R.string.hang_other_error);
    public static final String handlerOkMsg = ManagerApp.getInstance().getString(R.string.hang_handler_ok);
    /**
     * Static, so the last call to start on any instance sets the host that every worker thread
     * reads in run.
     */
    private static String hostIp;
    /**
     * ArrayDeque is not thread-safe and rejects null elements. Passing null to enqueue therefore
     * throws NullPointerException from offer, because contains(null) just returns false.
     */
    private static Queue<HangJob> jobQueue = new ArrayDeque();
    private Type listType = new TypeToken<List<SocketHangOrder>>() {
    }.getType();
    private Context context;
    private DataInputStream dataInput;
    private DataOutputStream dataOutput;
    /**
     * Volatile so that a stop called from another thread is seen by the loop in run without any
     * locking.
     */
    private volatile boolean running = true;
    /**
     * Set by start from settings. It falls back to 9315 when the stored port string is empty.
     */
    private int port;
    /**
     * Holds the last reply and the last request. They are kept only so that the failure records
     * written by the post methods can include both payloads.
     */
    private String receivedJson;
    private String sentJson;
    private final Gson gson = GsonUtil.getGson();
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Written by sendJob on the worker thread and read by stop on the caller's thread, so stop can
     * close a connection that is still in use.
     */
    Socket socket = null;

    public HangSender(Context context) {
        this.context = context;
    }

    /**
     * Closes the data wrappers first, then the raw streams, then the socket. Each close has its
     * own try, so one failure does not skip the rest. Each field is nulled afterwards, so calling
     * this again does nothing.
     */
    private void closeStreams() {
        DataInputStream dataInputStream = dataInput;
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.dataInput = null;
        }
        InputStream inputStream = this.inputStream;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.inputStream = null;
        }
        DataOutputStream dataOutputStream = this.dataOutput;
        if (dataOutputStream != null) {
            try {
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.dataOutput = null;
        }
        OutputStream outputStream = this.outputStream;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.outputStream = null;
        }
        Socket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.socket = null;
        }
    }

    /**
     * Duplicates are found with HangJob.equals, so a job equal to one still waiting is dropped.
     * Once run has polled a job it is no longer in the queue, and an equal job can be queued again
     * while the first is being sent.
     */
    public static synchronized void enqueue(HangJob hangJob) {
        synchronized (HangSender.class) {
            if (!jobQueue.contains(hangJob)) {
                DebugLog.printChunked("GGGGG offer");
                DebugLog.printChunked("GGGGGG hostIp = " + hostIp);
                jobQueue.offer(hangJob);
            }
        }
    }

    /**
     * Returns true on a handled success or a "repeat" reply, and false on every failure path,
     * including all the caught exceptions that fall through to the end. Each call opens and fully
     * tears down its own socket.
     */
    private boolean sendJob(String ip, int port, HangJob job) {
        try {
            // Clears any connection left by the previous job before a new one is opened.
            closeStreams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A job of type -9999 opens no connection, posts no event, and is reported as sent.
        if (job.getType() == -9999) {
            return true;
        }
        try {
            DebugLog.printChunked("KKKKK hostIp = " + ip + ", port = " + port);
            Socket socket = new Socket();
            this.socket = socket;
            if (socket != null) {
                InetSocketAddress remoteAddr = new InetSocketAddress(ip, port);
                // Connecting may take up to 10 s. setSoTimeout then bounds each later read to 10
                // s, and on expiry the read throws SocketTimeoutException, which is handled by the
                // first catch.
                socket.connect(remoteAddr, 10000);
                this.socket.setSoTimeout(10000);
                this.outputStream = this.socket.getOutputStream();
                this.dataOutput = new DataOutputStream(this.outputStream);
                this.inputStream = this.socket.getInputStream();
                this.dataInput = new DataInputStream(this.inputStream);
                // Gson serializes the runtime class of the job, so the fields of the concrete
                // HangJob subclass are sent.
                sentJson = gson.toJson(job);
                ErrorReporter.getInstance().info("分机挂单发送：" + sentJson);
                // Frame: 4-byte length prefix followed by the UTF-8 JSON body
                byte[] bytes = sentJson.getBytes("UTF-8");
                // The prefix counts UTF-8 bytes, not characters. For example, three CJK characters
                // give a prefix of 9.
                this.dataOutput.write(ByteUtils.intToBytes(bytes.length));
                this.dataOutput.write(bytes);
                this.dataOutput.flush();
                try {
                    // Waits 50 ms after the flush before reading. An interrupt here is only
                    // printed and does not stop the exchange.
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DebugLog.printChunked("writeData OK");
            } else {
                throw new SocketException("本机连接出错");
            }
            byte[] messageLenAddress = new byte[4];
            // A prefix split across reads is completed. -1 at end of stream is reported as a data
            // error and the job is not retried.
            int len = this.dataInput.read(messageLenAddress, 0, 4);
            if (len > 0 && len < 4) {
                this.dataInput.readFully(messageLenAddress, len, 4 - len);
                len = 4;
            }
            DebugLog.printChunked("len = " + len);
            for (int i = 0; i < len; i++) {
                DebugLog.printChunked(messageLenAddress[i]);
            }
            // Covers both 0 bytes read and end of stream, since neither leaves a complete 4-byte
            // length.
            if (len != 4) {
                postEvent(job.getType(), 112255, job.getVersionType(), dataErrorMsg);
                return false;
            }
            DebugLog.printChunked("ClientFun messageLenAddress = " + messageLenAddress);
            int dataLength = ByteUtils.bytesToInt(messageLenAddress);
            DebugLog.printChunked("ClientFun dataLength = " + dataLength);
            // Accepts bodies of 1 to 10485759 bytes, which is under 10 MiB. A zero, negative or
            // larger length returns false without posting any event.
            if (!(dataLength <= 0 || dataLength >= 10485760)) {
                byte[] messageAddress = new byte[dataLength];
                int offset = 0;
                while (true) {
                    if (offset == dataLength) {
                        break;
                    }
                    // A single read may return fewer bytes than asked for, so the loop adds up the
                    // bytes read until the whole body is buffered.
                    offset += this.dataInput.read(messageAddress, offset, dataLength - offset);
                }
                // Uses the platform default charset, which is UTF-8 on Android, to match the UTF-8
                // request encoding.
                String receivedJson = new String(messageAddress);
                this.receivedJson = receivedJson;
                ErrorReporter.getInstance().info("分机挂单接收：" + receivedJson);
                JSONObject respond = new JSONObject(this.receivedJson);

                boolean repeat;
                int mark;
                // A reply without a "status" key throws here. The generic catch then posts it as
                // otherErrorMsg followed by returnErrorMsg.
                if (respond.has("status")) {
                    if (respond.optString("status").equals("success")) {
                        SocketFenleVexRespond respond1 = gson.fromJson(this.receivedJson, SocketFenleVexRespond.class);
                        job.getVersionType();
                        HangTicket hangTicket;
                        // Types 3 and 4 take their result from the reply status and carry the
                        // order uids. Type 6 is posted as a plain success. Every other type goes
                        // through the account check below.
                        if (job.getType() == 3) {
                            postHangEvent(respond1, 0);
                        } else if (job.getType() == 4) {
                            postHangEvent(respond1, 0);
                        } else if (job.getType() == 6) {
                            postRespondEvent(112233, respond1);
                        } else {
                            // Gives subscribers a non-null map even when the reply omitted it.
                            if (respond1.getSameIdMap() == null) {
                                respond1.setSameIdMap(new HashMap<>());
                            }
                            // The reply's type is overwritten with the job's type, so the events
                            // below report the type the job was sent as.
                            if (job.getType() != respond1.getType()) {
                                respond1.setType(job.getType());
                            }
                            // The account is compared without regard to case. A reply for a
                            // different account is posted as a failure and is not printed or
                            // saved.
                            if (respond1.getAccount().equalsIgnoreCase(RamStatic.valririoAccount.getAccount())) {
                                if (!respond1.getStatus().equals("success")) {
                                    mark = 112255;
                                } else {
                                    mark = 112233;
                                }

                                postRespondEvent(mark, respond1);
                                if (job.getType() == 0 || job.getType() == 2) {
                                    hangTicket = (HangTicket) job;
                                    // A split action skips printing but is still saved below. A
                                    // non-split ticket builds a print job whose header comes from
                                    // the sent order. Its total, fees, guider and product list
                                    // come from the live basket in RamStatic.sessionState, so the
                                    // basket must still hold this order when the reply arrives.
                                    if (!hangTicket.isSplitAction()) {
                                        SocketHangOrder socketHangOrder = hangTicket.getSdkSocketOrder();
                                        SellingData sellingData = RamStatic.sessionState.basketState;
                                        SdkTicket sdkTicket = new SdkTicket(socketHangOrder.getUid());
                                        sdkTicket.setDatetime(socketHangOrder.getDatetime());
                                        SdkCashier userSdkCashier = RamStatic.cashierData.getLoginCashier();
                                        // Prefers the cashier stored under the order's cashier
                                        // uid. If no row matches, the cashier currently logged in
                                        // is used.
                                        List<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?", new String[]{socketHangOrder.getCashierUid() + ""});
                                        if (sdkCashiers != null && sdkCashiers.size() > 0) {
                                            userSdkCashier = sdkCashiers.get(0);
                                        }
                                        sdkTicket.setSdkCashier(userSdkCashier);
                                        sdkTicket.setSdkCustomer(socketHangOrder.getSdkCustomer());
                                        sdkTicket.setTotalAmount(sellingData.totalAmount);
                                        sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
                                        sdkTicket.setPeopleNum(socketHangOrder.getCount());
                                        sdkTicket.setTaxFee(sellingData.discountResult.getTotalWithExtraFee());
                                        sdkTicket.setServiceFee(sellingData.discountResult.getServiceFeeTotal());
                                        BigDecimal discount = ((HangTicket) job).getSdkSocketOrder().getDiscount();
                                        // An order without a discount is printed with
                                        // DecimalUtil.DEFAULT_DISCOUNT.
                                        if (discount == null) {
                                            discount = DecimalUtil.DEFAULT_DISCOUNT;
                                        }

                                        sdkTicket.setDiscount(discount);
                                        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
                                        ticket.setSdkRestaurantTables(socketHangOrder.getSdkRestaurantTables());
                                        ticket.setMarkNO(socketHangOrder.getMarkNO());
                                        ticket.setSameId(socketHangOrder.getSameId());
                                        ticket.setRemark(socketHangOrder.getRemark());
                                        ticket.setSdkGuider(sellingData.sdkGuider);
                                        ticket.setCustomerRewardPoint(sellingData.discountResult.getCustomerPointTotal());
                                        ticket.setInStoreTime(socketHangOrder.getDatetime());
                                        FenleVexJob fenleVexJob = new FenleVexJob(ticket, sellingData.productList);
                                        AppConfig.printManager.addPrintJob(fenleVexJob);
                                    }

                                    // Runs for types 0 and 2 whether or not the ticket was
                                    // printed.
                                    HangOrderLogger.saveFenleVex(ProductConverter.convertHangOrder(hangTicket.getSdkSocketOrder()));
                                }
                            } else {
                                postRespondEvent(112255, respond1);
                                // A "repeat" message from a different account counts as sent, so
                                // this returns true. Any other message returns false.
                                repeat = respond1.getMessage().equals("repeat");
                                if (repeat) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        // The status is present but is not "success". The reply is normalized the
                        // same way as on the success path before the failure is reported.
                        SocketFenleVexRespond respond2 = gson.fromJson(this.receivedJson, SocketFenleVexRespond.class);
                        if (respond2.getSameIdMap() == null) {
                            respond2.setSameIdMap(new HashMap());
                        }

                        if (job.getType() != respond2.getType()) {
                            respond2.setType(job.getType());
                        }

                        if (job.getType() == 3) {
                            int versionType = job.getVersionType();
                            // For type 3, errorCode 1001 posts handlerOkMsg as the text. Any other
                            // code posts the reply's own message, and both use result 112255.
                            if (respond.has("errorCode") && respond.optInt("errorCode") == 1001) {
                                postEvent(job.getType(), 112255, versionType, handlerOkMsg);
                            } else {
                                postEvent(job.getType(), 112255, versionType, respond2.getMessage());
                            }
                        } else {
                            // Goes through postRespondEvent, which also passes the reply to
                            // ProductConverter.handleRespond because the result is 112255.
                            postRespondEvent(112255, respond2);
                            // Only a type 0 "repeat" reply counts as sent on this path.
                            if (respond2.getType() == 0) {
                                repeat = respond2.getMessage().equals("repeat");
                                if (repeat) {
                                    return true;
                                }

                            }
                        }

                        return false;
                    }
                } else {
                    throw new Exception(returnErrorMsg);
                }
            } else {
                DebugLog.printChunked("writeData OK 22222");
                return false;
            }
        } catch (SocketTimeoutException e) {
            postEvent(job.getType(), 112255, job.getVersionType(), timeoutErrorMsg + ", " + e.getMessage());
        } catch (IOException e) {
            postEvent(job.getType(), 112255, job.getVersionType(), connectErrorMsg + ", " + e.getMessage());
        } catch (JSONException | JsonParseException e) {
            postEvent(job.getType(), 112255, job.getVersionType(), dataErrorMsg + ", " + e.getMessage());
        } catch (Exception e) {
            postEvent(job.getType(), 112255, job.getVersionType(), otherErrorMsg + ": " + e.getMessage());
        } finally {
            DebugLog.printChunked("writeData finally");
            if (this.dataInput != null) {
                try {
                    this.dataInput.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }

                this.dataInput = null;
            }

            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }

                this.inputStream = null;
            }

            if (this.dataOutput != null) {
                try {
                    this.dataOutput.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }

                this.dataOutput = null;
            }

            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }

                this.outputStream = null;
            }

            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }

                this.socket = null;
            }

        }

        return false;
    }

    /**
     * Posts an event that carries only the given fields. Result 112255 also writes an error record
     * holding the last reply, the message and the last request.
     */
    private void postEvent(int type, int result, int versionType, String msg) {
        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(versionType);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
        if (result == 112255) {
            ErrorReporter.getInstance().error("分机挂单操作失败，返回：" + this.receivedJson + "，错误：" + msg + "，发送：" + this.sentJson);
        }
    }

    /**
     * When the reply type is 1 or the result is 112255, ProductConverter.handleRespond runs before
     * the event is posted. The event copies the type, version, message and mark number from the
     * reply.
     */
    private void postRespondEvent(int result, SocketFenleVexRespond respond) {
        int type = respond.getType();
        // For example, a type 0 success skips handleRespond, while a type 0 failure or a type 1
        // success calls it.
        if (type == 1 || result == 112255) {
            ProductConverter.handleRespond(respond);
        }

        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(respond.getVersionType());
        event.setMsg(respond.getMessage());
        event.setMarkNO(respond.getMarkNO());
        BusProvider.getInstance().post(event);
        if (result == 112255) {
            ErrorReporter.getInstance().error("分机挂单操作失败，返回:" + this.receivedJson + "，发送：" + this.sentJson);
        }
    }

    /**
     * The result comes from the Gson-mapped status: "success" gives 112233, and any other value
     * gives 112255. Extra uid fields are attached by type, and sameId is copied as given.
     */
    private void postHangEvent(SocketFenleVexRespond respond, long sameId) {
        int type = respond.getType();
        int result;
        if (respond.getStatus().equals("success")) {
            result = 112233;
        } else {
            result = 112255;
        }

        HangEvent event = new HangEvent();
        event.setType(type);
        event.setResult(result);
        event.setVersionType(respond.getVersionType());
        event.setMsg(respond.getMessage());
        event.setMarkNO(respond.getMarkNO());
        if (type == 3 || type == 4) {
            event.setHangOrderUid(respond.getHangOrderUid());
            event.setHangOrderItemUid(respond.getHangOrderItemUid());
        } else if (type == 5) {
            event.setDeleteReceiptUids(respond.getDeleteReceiptUids());
        }

        event.setSameId(sameId);
        DebugLog.printChunked("event.getMarkNO() = " + event.getMarkNO());
        DebugLog.printChunked("event.getSameId() = " + event.getSameId());
        DebugLog.printChunked("event.getHangOrderUid() = " + event.getHangOrderUid());
        DebugLog.printChunked("event.getHangOrderItemUid() = " + event.getHangOrderItemUid());
        DebugLog.printChunked("event.getDeleteReceiptUids() = " + event.getDeleteReceiptUids());
        BusProvider.getInstance().post(event);
        if (result == 112255) {
            ErrorReporter.getInstance().error("分机挂单操作失败，返回:" + this.receivedJson + "，发送：" + this.sentJson);
        }
    }

    /**
     * Polls under the class lock but sends outside it, so enqueue is never blocked during network
     * I/O. An empty queue is checked again every 50 ms.
     */
    @Override
    public void run() {
        // running is read once per job, so a send already under way finishes or fails before the
        // loop exits.
        while (this.running) {
            HangJob job;
            synchronized (HangSender.class) {
                job = jobQueue.poll();
            }
            if (job != null) {
                // Whatever the result, the job is removed after sending. Since poll has already
                // taken it off the queue, remove only drops a queued job equal to it.
                if (this.sendJob(hostIp, port, job)) {
                    synchronized (HangSender.class) {
                        jobQueue.remove(job);
                    }
                } else {
                    synchronized (HangSender.class) {
                        jobQueue.remove(job);
                    }
                }
            } else {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    DebugLog.logException(e);
                }
            }
        }

    }

    /**
     * Each call starts a new worker thread when a host is set. Several workers would share the
     * static queue and host but keep separate sockets and ports.
     */
    @Override
    public void start() {
        this.running = true;
        hostIp = AppSettings.getServerIp();
        String portStr = AppSettings.getServerPort();
        // A non-numeric port string makes parseInt throw NumberFormatException out of start, and
        // no thread is started.
        if (!portStr.equals("")) {
            this.port = Integer.parseInt(portStr);
        } else {
            this.port = 9315;
        }

        // When no host is stored, no worker is started, and jobs passed to enqueue stay in the
        // queue.
        if (hostIp != null && !hostIp.equals("")) {
            Thread thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }

    }

    /**
     * Closing the socket from this thread makes a read blocked in sendJob throw SocketException.
     * That is caught as an IOException and posted with connectErrorMsg, after which the loop sees
     * running false and exits.
     */
    @Override
    public void stop() {
        this.running = false;
        if (this.socket != null && !this.socket.isClosed()) {
            try {
                // Input and output are shut down separately before close. A failure in either is
                // only printed, so close still runs.
                this.socket.shutdownInput();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                this.socket.shutdownOutput();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                this.socket.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }

            this.socket = null;
        }

    }
}
