/*
 * Wraps one TCP connection to a network printer and tracks its lifecycle in an atomic state shared
 * between threads: -2 not connected, -1 connecting, 0 idle, 1 in use, 2 closed, 3 failed. connect
 * moves -2 to -1 and then to 1 on success, so the thread that connects holds the socket. On
 * failure, or on close, the streams are released and the state moves to 3 or 2. acquire and
 * waitForState poll the state with timed waits on a shared lock, which connect and close wake
 * through notifyWaiters.
 */
package printer;

import android.os.SystemClock;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppConfig;
import app.hang.AppLogHolder;

public class PrinterSocket implements Closeable {
    private String address;
    private String host;
    private int port;
    private Socket socket;
    private InputStream input;
    private OutputStream output;
    private Object lock = new Object();
    private long lastActiveTime = 0;
    private long lastFailTime = 0;
    private long connectTime = 0;
    private boolean flag = false;
    // -2 not connected, -1 connecting, 0 idle, 1 in use, 2 closed, 3 connect failed
    private AtomicInteger state;

    /**
     * Instances made through create start closed and have no host.
     */
    private PrinterSocket() {
        state = new AtomicInteger(2);
    }

    static PrinterSocket create() {
        return new PrinterSocket();
    }

    static String formatAddress(String ip, int port) {
        return ip + ":" + port;
    }

    /**
     * Moves the state only from an open value (below 2) to a closed one, and only by
     * compare-and-set, so a closed or failed state is never overwritten and a concurrent change
     * wins.
     */
    private void releaseConnection(int nextState) {
        IoUtil.closeQuietly(input);
        input = null;
        IoUtil.closeQuietly(output);
        output = null;
        IoUtil.closeQuietly(socket);
        socket = null;

        int currentState = state.get();
        if (currentState < 2 && nextState >= 2) {
            state.compareAndSet(currentState, nextState);
        }
    }

    public static void writeChunked(OutputStream out, byte[] bytes) throws IOException {
        int i = 0;
        // Chunk size comes from config in KB; with 2 KB, 5000 bytes go out as 2048, 2048 and 904.
        int l = AppConfig.writeChunkKb * 1024;
        while (i < bytes.length) {
            int t = Math.min(l, bytes.length - i);
            out.write(bytes, i, t);
            i += t;
        }
    }

    boolean connect() {
        boolean success = false;
        try {
            state.compareAndSet(-2, -1);
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            // Dials the configured port, with a 15-second connect timeout.
            socket.connect(socketAddress, 15000);
            // A small send buffer and no Nagle delay push data out promptly, and a linger of up to
            // 10 s lets close wait for unsent bytes.
            socket.setSendBufferSize(512);
            socket.setSoLinger(true, 10);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            output = socket.getOutputStream();
            input = socket.getInputStream();
            success = true;
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            success = false;
            if (AppConfig.printLogEnabled) {
                AppLogHolder.logger.error("打印失败：连接[" + host + "]异常: " + Log.getStackTraceString(e1));
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            success = false;
            if (AppConfig.printLogEnabled) {
                AppLogHolder.logger.error("打印失败：连接[" + host + "]异常: " + Log.getStackTraceString(e2));
            }
        } finally {
            if (success) {
                // Goes to 1, not 0, so the connecting thread owns the socket without calling
                // acquire.
                state.compareAndSet(-1, 1);
                connectTime = System.currentTimeMillis();
                lastActiveTime = connectTime;
            } else {
                releaseConnection(3);
                lastFailTime = System.currentTimeMillis();
                // Wakes threads in acquire or waitForState so they see the failed state instead of
                // waiting out their timeout.
                notifyWaiters();
            }
        }
        return success;
    }

    @Override
    public void close() {
        try {
            releaseConnection(2);
        } finally {
            notifyWaiters();
        }
    }

    void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Returns 1 after claiming an idle socket, 3 if the state is or becomes closed or failed, and
     * 2 after more than 20 waits of up to 500 ms each (roughly 10 s). It keeps waiting while the
     * socket is not yet connected, connecting or in use.
     */
    int acquire() {
        int s = 3;
        int c = 0;

        while (state.get() < 2) {
            if (state.compareAndSet(0, 1)) {
                s = 1;
                break;
            } else {
                synchronized (lock) {
                    try {
                        //wait for current state change
                        lock.wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (AppConfig.printLogEnabled) {
                            AppLogHolder.logger.error("打印异常：等待打印机[" + host + "]的连接状态被中断: " + Log.getStackTraceString(e));
                        }
                    }
                }

                // An interrupt only ends one wait; the counter still bounds the loop.
                c++;
                if (c > 20) {
                    s = 2;
                    break;
                }
            }
        }

        return s;
    }

    public InputStream getInputStream() {
        return input;
    }

    String getAddress() {
        return address;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    boolean isRecentlyUsed(int idleTime) {
        // True only after a successful connect and within idleTime ms of it; for example, an
        // idleTime of 3000 with the last activity 1 s ago gives true.
        return lastActiveTime > 0 && (lastActiveTime + idleTime) > System.currentTimeMillis();
    }

    boolean isBusy() {
        int s = state.get();
        // True for idle and in use, that is, an open connection; false before connecting and after
        // closing or failing.
        return s >= 0 && s < 2;
    }

    boolean hasFlag() {
        return flag;
    }

    boolean isClosed() {
        return state.get() >= 2;
    }

    /**
     * @param buffer  缓冲区
     * @param offset  起始偏移量
     * @param length  要读的字节数
     * @param timeout 读操作超时时间
     * @throws IOException 如果放生I/O错误
     *
     */
    public void readFully(byte[] buffer, int offset, int length, int timeout) throws IOException {
        // Reads only what available reports, capped at the remaining length, and sleeps 50 ms when
        // nothing is ready. If bytes are still missing once timeout ms have passed, it throws.
        long start = System.currentTimeMillis();
        do {
            int avail = input.available();
            if (avail > 0) {
                if (avail > length) {
                    avail = length;
                }
                input.read(buffer, offset, avail);
                offset += avail;
                length -= avail;
            } else {
                SystemClock.sleep(50);
            }
        } while (length > 0 && ((System.currentTimeMillis() - start) < timeout));
        if (length > 0) {
            throw new IOException("Read data from Printer timeout!");
        }
    }

    void waitForState(int timeout) {
        // Only waits while the state is negative, meaning not connected or connecting.
        if (state.get() >= 0) {
            return;
        }

        long t = 0;
        long t0 = System.currentTimeMillis();
        do {
            // The wait slice grows with elapsed time, clamped to 1 to 500 ms: after 200 ms it
            // waits 199 ms, after 2 s it waits 500 ms. The loop ends when the state is no longer
            // negative or the timeout passes, without reporting which.
            t = (int) (System.currentTimeMillis() - t0 - 1);
            if (t > 500) {
                t = 500;
            }
            if (t < 1) {
                t = 1;
            }
            synchronized (lock) {
                try {
                    lock.wait(t);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (AppConfig.printLogEnabled) {
                        AppLogHolder.logger.error("打印异常：等待打印机[" + host + "]的连接状态被中断: " + Log.getStackTraceString(e));
                    }
                }
            }

            //timeout
            if ((t0 + timeout) <= System.currentTimeMillis()) {
                break;
            }
        } while (state.get() < 0);
    }

    public PrinterSocket(String ip, int port) {
        this.address = formatAddress(ip, port);
        this.host = ip;
        this.port = port;
        // Starts as not connected; connect must be called before the streams exist.
        this.state = new AtomicInteger(-2);
    }
}
