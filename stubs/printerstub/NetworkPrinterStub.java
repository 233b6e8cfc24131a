// Stand-in for a network ESC/POS receipt printer (raw TCP, port 9100): listens on loopback and keeps
// the bytes of each connection (one print job) it receives. Run it with
// java printerstub.NetworkPrinterStub [port] [file]; with a file, each job's bytes are appended to it
// as well.
package printerstub;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class NetworkPrinterStub implements AutoCloseable {
    private final ServerSocket server;
    private final List<byte[]> jobs = new ArrayList<>();
    private final String file;
    private final Thread acceptor;

    public NetworkPrinterStub(int port, String file) throws IOException {
        this(InetAddress.getLoopbackAddress(), port, file);
    }

    /** Listens on the given loopback address (127.x.y.z), so that several stand-ins can use 9100 at once. */
    public NetworkPrinterStub(String host, int port) throws IOException {
        this(InetAddress.getByName(host), port, null);
    }

    private NetworkPrinterStub(InetAddress address, int port, String file) throws IOException {
        this.server = new ServerSocket(port, 50, address);
        this.file = file;
        this.acceptor = new Thread(this::acceptLoop, "printer-stub-" + getPort());
        this.acceptor.setDaemon(true);
        this.acceptor.start();
    }

    public NetworkPrinterStub(int port) throws IOException {
        this(port, null);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    job.write(buffer, 0, n);
                }
                keep(job.toByteArray());
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("printer stub: " + e);
                }
            }
        }
    }

    private synchronized void keep(byte[] job) {
        jobs.add(job);
        if (file != null) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write(job);
            } catch (IOException e) {
                System.err.println("printer stub: " + e);
            }
        }
        notifyAll();
    }

    /** The jobs received so far, each the bytes of one connection. */
    public synchronized List<byte[]> getJobs() {
        return new ArrayList<>(jobs);
    }

    /** Waits until count jobs have arrived or timeoutMs passed; returns the jobs received. */
    public synchronized List<byte[]> awaitJobs(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (jobs.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(jobs);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        String file = args.length > 1 ? args[1] : null;
        NetworkPrinterStub stub = new NetworkPrinterStub(port, file);
        System.out.println("network printer stand-in on 127.0.0.1:" + stub.getPort() + (file != null ? ", jobs to " + file : ""));
        stub.acceptor.join();
    }
}
