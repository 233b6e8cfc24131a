// Stand-in for the shop's LAN main host (a till that holds the pending orders of the extension
// devices), which the host link (app.notify.HostClient) talks to. It speaks the link's own framing
// and encryption (tcp.PacketCodec, codec.PacketCrypto): a login under the key it hands out at
// register, then everything under the session key the login carries. It answers login (110, code
// 0 for the shop's account), init (120), fetch (130: the actions logged since the asked version),
// action (140: logged, announced to the other devices with a 200 and answered with the rows it
// changed), forward (150: the message kept and passed on to the other devices in a 200 with a body,
// the reply telling to how many) and heartbeat (6, sequence = its UTC time in seconds). Runs on
// loopback.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import codec.PacketCrypto;
import struct.CodecException;
import tcp.PacketCodec;
import tcp.PacketHeader;

public class LanHostPeer {
    private static final Gson GSON = new Gson();

    public final String keyData = UUID.randomUUID().toString();
    public final String deviceId = "host-" + UUID.randomUUID();
    private final BackendState state;
    private final ServerSocket server;
    private final List<Connection> connections = Collections.synchronizedList(new ArrayList<>());
    /** The actions (NotifyMessage2) in order; an action's timestamp is its version. */
    private final List<JsonObject> links = new ArrayList<>();
    /** Every command received, in order. */
    private final List<Integer> received = Collections.synchronizedList(new ArrayList<>());
    /** The messages forwarded by the devices, in order. */
    private final List<String> forwarded = Collections.synchronizedList(new ArrayList<>());

    public LanHostPeer(BackendState state) throws IOException {
        this.state = state;
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "lan-host-peer");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        synchronized (connections) {
            for (Connection c : connections) {
                c.socket.close();
            }
        }
    }

    public List<Integer> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<String> forwarded() {
        synchronized (forwarded) {
            return new ArrayList<>(forwarded);
        }
    }

    /** Devices logged in now. */
    public int loggedIn() {
        synchronized (connections) {
            int n = 0;
            for (Connection c : connections) {
                n += c.session != null && !c.socket.isClosed() ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * Logs an action made on the host itself (type = action code, title = its JSON) and tells the
     * devices to fetch.
     */
    public void addAction(int type, String title) {
        JsonObject link = new JsonObject();
        link.addProperty("type", type);
        link.addProperty("title", title);
        link.addProperty("content", deviceId);
        log(link);
        announce(null);
    }

    /** Sends raw bytes to every logged-in device (a packet made by hand). */
    public void sendRaw(byte[] bytes) throws IOException {
        synchronized (connections) {
            for (Connection c : connections) {
                if (c.session != null) {
                    c.write(bytes);
                }
            }
        }
    }

    private synchronized long log(JsonObject link) {
        long version = links.size() + 1;
        link.addProperty("timestamp", version);
        link.addProperty("version", version);
        links.add(link);
        return version;
    }

    private void announce(Connection except) {
        synchronized (connections) {
            for (Connection c : connections) {
                if (c != except && c.session != null) {
                    try {
                        c.write(PacketCodec.buildPacket(200, 0, null));
                    } catch (IOException e) {
                        // a device gone: it fetches when it is back
                    }
                }
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Connection c = new Connection(server.accept());
                connections.add(c);
                Thread t = new Thread(c::serve, "lan-host-peer-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result;
    }

    private class Connection {
        final Socket socket;
        byte[] session;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                byte[] head = new byte[PacketCodec.HEADER_SIZE];
                while (true) {
                    in.readFully(head);
                    PacketHeader header = PacketCodec.parseHeader(head);
                    byte[] body = new byte[header.length - PacketCodec.HEADER_SIZE];
                    in.readFully(body);
                    received.add(header.command);
                    handle(header, body);
                }
            } catch (IOException | CodecException | RuntimeException e) {
                connections.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // closed already
                }
            }
        }

        void handle(PacketHeader header, byte[] body) throws IOException {
            if (header.command == 6) {
                write(PacketCodec.buildPacket(6, (int) (System.currentTimeMillis() / 1000L), null));
                return;
            }
            JsonObject request = read(header.command, body);
            switch (header.command) {
                case 110: {
                    byte[] key = GSON.fromJson(request.get("content"), byte[].class);
                    boolean ok = key != null && key.length == 16 && state.account.equals(string(request, "mimeType"));
                    if (ok) {
                        session = key;
                    }
                    if (session != null) {
                        reply(110, header.sequence, ok ? result(0, "") : result(1, "账号不符"));
                    }
                    break;
                }
                case 120:
                    reply(120, header.sequence, result(0, ""));
                    break;
                case 130: {
                    long since = request.has("timestamp") ? request.get("timestamp").getAsLong() : 0L;
                    JsonObject reply = result(0, "");
                    JsonArray found = new JsonArray();
                    synchronized (LanHostPeer.this) {
                        for (JsonObject link : links) {
                            if (link.get("timestamp").getAsLong() > since) {
                                found.add(link);
                            }
                        }
                        reply.addProperty("timeoutMillis", links.size());
                    }
                    reply.add("links", found);
                    reply.addProperty("hasMore", false);
                    reply(130, header.sequence, reply);
                    break;
                }
                case 140: {
                    JsonObject link = request.getAsJsonObject("link");
                    log(link);
                    JsonObject reply = result(0, "");
                    reply.addProperty("cached", false);
                    reply.addProperty("timestamp", BackendState.now());
                    reply.addProperty("reply", applied(string(link, "title")));
                    reply(140, header.sequence, reply);
                    announce(this);
                    break;
                }
                case 150: {
                    String message = string(request, "message");
                    forwarded.add(message);
                    int told = 0;
                    synchronized (connections) {
                        for (Connection c : connections) {
                            if (c != this && c.session != null) {
                                try {
                                    c.reply(200, 0, result(0, message));
                                    told++;
                                } catch (IOException e) {
                                    // a device gone: it misses the message
                                }
                            }
                        }
                    }
                    JsonObject reply = result(0, "");
                    reply.addProperty("text", "{\"NoticeContent\":" + told + "}");
                    reply(150, header.sequence, reply);
                    break;
                }
                default:
                    break;
            }
        }

        /** The request's JSON: decrypted, unpacked from its HostPacket and unzipped. */
        private JsonObject read(int command, byte[] body) {
            if (body.length == 0) {
                return new JsonObject();
            }
            byte[] plain = session == null || command == 110
                    ? PacketCrypto.decryptWithEncryptKey(body, keyData)
                    : PacketCrypto.decryptWithSessionKey(body, session);
            if (plain == null && command == 110 && session != null) {
                plain = PacketCrypto.decryptWithSessionKey(body, session);
            }
            JsonObject packet = JsonParser.parseString(new String(PacketCrypto.decompress(plain), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] data = GSON.fromJson(packet.get("data"), byte[].class);
            if (data == null) {
                return new JsonObject();
            }
            byte[] json = PacketCrypto.decompress(data);
            return JsonParser.parseString(new String(json == null ? data : json, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        void reply(int command, int sequence, JsonElement result) throws IOException {
            JsonObject packet = new JsonObject();
            packet.add("data", GSON.toJsonTree(PacketCrypto.compress(result.toString().getBytes(StandardCharsets.UTF_8))));
            packet.addProperty("compressed", true);
            packet.addProperty("key", deviceId);
            packet.addProperty("target", BackendState.now());
            byte[] body = PacketCrypto.encryptWithSessionKey(PacketCrypto.compress(packet.toString().getBytes(StandardCharsets.UTF_8)), session);
            write(PacketCodec.buildPacket(command, sequence, body));
        }

        synchronized void write(byte[] bytes) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }

    /**
     * What the host answers to an action: for an order put on a table (summary, items, member) the
     * rows it now keeps, as its table sync sends them; else the action as received.
     */
    private static String applied(String title) {
        if (title == null || !title.trim().startsWith("{")) {
            return title;
        }
        JsonObject request = JsonParser.parseString(title).getAsJsonObject();
        if (!request.has("summary")) {
            return title;
        }
        JsonObject bundle = new JsonObject();
        bundle.add("order", request.get("summary"));
        bundle.add("items", request.has("items") ? request.get("items") : new JsonArray());
        JsonArray bundles = new JsonArray();
        bundles.add(bundle);
        JsonObject changed = new JsonObject();
        changed.add("OrderExtends", bundles);
        if (request.has("member")) {
            JsonArray tables = new JsonArray();
            tables.add(request.get("member"));
            changed.add("TableStatuses", tables);
        }
        return changed.toString();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
