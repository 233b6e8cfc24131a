/*
 * Keeps a TCP connection to a host server for one terminal: it connects through a rotating server
 * list, logs in with a newly generated session key, then exchanges compressed, encrypted JSON
 * packets keyed by command number and sequence. start runs startConnect on a daemon thread;
 * connectToServer opens a socket, starts readLoop on its own thread and sends the login; a
 * successful login reply starts the heartbeat timer, requests scene data and runs queued auth
 * callbacks. Requests other than heartbeats are recorded in pendingRequests by sequence, so
 * readLoop can match replies and checkTimeouts can expire them after 30 s. Sync replies run
 * registered ActionHandlers over incoming messages under sceneLock and advance lastSyncVersion,
 * and results reach listeners through an event bus post and per-command callbacks. The atomic
 * connecting and closing flags keep connect and shutdown from running twice at once, and shutdown
 * reconnects unless told to skip it.
 */
package app.notify;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import app.config.ConfigLoader;
import app.hang.ErrorReporter;
import app.hang.ServiceLifecycle;
import app.hostclient.BaseResult;
import app.hostclient.CodeResult;
import app.hostclient.ErrorMessage;
import app.hostclient.HostCommand;
import app.hostclient.HostDocument;
import app.hostclient.HostLink;
import app.hostclient.HostMessage;
import app.hostclient.HostPacket;
import app.hostclient.HostResponse;
import app.hostclient.LinkListResult;
import app.hostclient.ObjectResponse;
import app.hostclient.StatusResult;
import app.hostclient.TextResponse;
import app.hostclient.TimeStamp;
import app.hostclient.TimedToken;
import app.hostclient.action.ActionHandler;
import app.hostclient.action.ActionRegistry;
import app.logging.DebugLog;
import app.model.Labeled;
import app.operatelog.AppSettings;
import app.operatelog.NetworkSettingsNavigator;
import app.pendingorder.PendingOrderConverter;
import app.pendingorder.PendingOrderHandler;
import app.pendingorder.PendingOrderManager;

import cn.valririo.www.hostclient.communication.common.NotifyMessage2;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;

import json.JsonUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import struct.CodecException;

import tcp.PacketCodec;
import tcp.PacketHeader;
import tcp.ServerAddress;

import codec.JsonCodec;
import codec.PacketCrypto;

/**
 * A simple client for interacting with a host application.
 * This class handles socket connections, authentication, message sending/receiving,
 * and supports basic command-response semantics.
 */
class HostClient implements ServiceLifecycle, Runnable {

    /**
     * Used as the socket read timeout in openSocket: 360 * 1000 = 360000 ms, so a read blocked for
     * six minutes throws and readLoop's outer catch handles it.
     */
    private static final int CONN_TIMEOUT_MS = 360 * 1000;
    /**
     * Period of the checkTimeouts timer, which startHeartbeat starts after a 40 s delay.
     */
    private static final int HEARTBEAT_INTERVAL_MS = 30 * 1000;

    public static HostClient newInstance() {
        return new HostClient();
    }

    private String username;
    private int terminalId;
    private String appVersion;
    private byte platform;
    private String clientId;
    private String password;
    /**
     * Keyed by the server's online flag; connectToServer copies the matching value into encryptKey
     * for each new connection.
     */
    private Map<Boolean, String> encryptKeyMap;
    /**
     * Compared in updateServerList with the deviceId of the first new server to decide whether old
     * entries are kept.
     */
    private String excludedAddress;
    private String deviceName;
    private String encryptKey;
    /**
     * 16 random bytes made by sendLogin(true). Outgoing bodies use it once it exists, and readLoop
     * discards every body while it is null because replies are decrypted with it.
     */
    private byte[] sessionKey;
    private long syncCursor;
    /**
     * Loaded from AppSettings in the constructor; checkTimeouts parses it with Timestamp.valueOf,
     * so it has to be in the JDBC timestamp format or that call throws.
     */
    private String syncTimeStamp;
    private Timer heartbeatTimer;
    /**
     * Shared sequence counter, incremented under the instance lock; connectToServer resets it to 0
     * once it passes 100000.
     */
    private int sequence;
    /**
     * Refreshed by each heartbeat reply; checkTimeouts drops the connection when it is more than
     * 120 s old.
     */
    private long lastHeartbeatTime;
    private long lastCloseTime;
    private long lastSyncVersion;
    /**
     * Each of these three flags holds 0 or 1 and is claimed with compareAndSet(0, 1), so only one
     * caller at a time gets through the guarded section.
     */
    private AtomicInteger connecting;
    private AtomicInteger closing;
    private AtomicInteger fetchingNotify;
    /**
     * While false, sendSocketMessage refuses every command except the login command 110.
     */
    private boolean authed;
    private boolean stopped;
    /**
     * -1 means no server chosen yet; nextServer moves it to 0 on first use.
     */
    private int serverIndex;
    private List<ServerAddress> serverList;
    private SocketHolder connection;
    /**
     * Maps sequence to the request sent with it; guarded by the instance lock and cleared by
     * readLoop on reply or by checkTimeouts after 30 s.
     */
    private SparseArray<HostClientState> pendingRequests;
    /**
     * Guarded by locking the list itself; each entry runs once on the next successful login and
     * the list is then cleared.
     */
    private List<Runnable> authCallbacks;
    /**
     * Serialises handleSyncResponse and handleInitResponse so scene and sync results are not
     * applied at the same time.
     */
    private Object sceneLock;
    private HostClientCallback statusListener;

    private final ActionRegistry actionHandlers;
    private final PendingOrderHandler pendingOrderHandler;

    /**
     * connection starts as an empty SocketHolder whose socket is null, so isConnected returns
     * false until openSocket replaces it.
     */
    private HostClient() {
        connection = new SocketHolder();
        authed = false;
        stopped = false;
        sceneLock = new Object();
        lastCloseTime = 0L;
        pendingRequests = new SparseArray<>();
        authCallbacks = new ArrayList<>();
        serverIndex = -1;
        serverList = new ArrayList<>();
        sequence = 0;
        lastHeartbeatTime = System.currentTimeMillis();
        connecting = new AtomicInteger(0);
        closing = new AtomicInteger(0);
        fetchingNotify = new AtomicInteger(0);
        syncTimeStamp = AppSettings.getHostClientSyncTimeStamp();

        actionHandlers = new ActionRegistry();
        pendingOrderHandler = new PendingOrderHandler(
                new PendingOrderManager(),
                new PendingOrderConverter()
        );
    }

    /**
     * Has to run before start: connectToServer gives up when username is empty and reads
     * encryptKeyMap for every connection.
     */
    public void configure(String username, int terminalId, String appVersion, byte platform,
                          String clientId, String deviceName, String password,
                          Map<Boolean, String> encryptKeyMap) {
        this.username = username;
        this.terminalId = terminalId;
        this.appVersion = appVersion;
        this.platform = platform;
        this.clientId = clientId;
        this.password = password;
        this.encryptKeyMap = encryptKeyMap;
        this.deviceName = deviceName;
        // handleSyncResponse only applies results whose timeoutMillis is greater than
        // lastSyncVersion, so the first fetch takes everything.
        this.lastSyncVersion = 0L;
    }

    @Override
    public void start() {
        // A daemon thread does not keep the process alive; connectToServer loops on it until a
        // socket opens or stopped is set.
        Thread worker = new Thread(this);
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void stop() {
        // stopped is set first so readLoop, connectToServer and waitMillis stop looping, then
        // shutdown(true) closes the socket without reconnecting.
        logError("执行stop");
        stopped = true;
        authed = false;
        shutdown(true, null);
    }

    public void setExcludedAddress(String address) {
        this.excludedAddress = address;
    }

    public void setStatusListener(HostClientCallback listener) {
        this.statusListener = listener;
    }

    @Override
    public void run() {
        startConnect();
    }

    /**
     * Socket.isConnected stays true after a successful connect even if the peer goes away, so a
     * dead peer shows up only when a read or write fails.
     */
    public boolean isConnected() {
        Socket s = connection.socket;
        return s != null && !s.isClosed() && connection.socket.isConnected();
    }

    /**
     * Two layers: the payload JSON is compressed (raw UTF-8 bytes are kept if compression returns
     * null) and placed in a HostPacket, then sendSocketMessage serialises, compresses and encrypts
     * that whole packet. seq 0 makes sendSocketMessage take a new sequence number.
     */
    private boolean sendPacket(int command, Object payload, Object context, boolean forceEncrypt) {
        byte[] compressed = null;
        if (payload != null) {
            String json = GsonUtil.getGson().toJson(payload);
            logInfo("发送数据：command = " + command);
            // The login document carries the password, so command 110 bodies are not written to
            // the log.
            if (command != 110) {
                logInfo("发送数据：" + json);
            }
            byte[] raw = json.getBytes(Charset.forName("UTF-8"));
            compressed = PacketCrypto.compress(raw);
            if (compressed == null) {
                compressed = raw;
            }
        }
        HostPacket packet = new HostPacket();
        packet.setKey(this.clientId);
        packet.setCompressed(false);
        packet.setData(compressed);
        packet.setTarget(DateUtil.getNowDateTime());
        return sendSocketMessage(command, 0, packet, context, forceEncrypt);
    }

    /**
     * Steps run in a fixed order: connection check, auth check, serialise, compress, encrypt,
     * register in pendingRequests, write. The state is registered before writing so a fast reply
     * on the read thread finds its entry; a failed write removes it again.
     */
    private boolean sendSocketMessage(int command, int seq, Object payload,
                                      Object context, boolean forceEncrypt) {
        if (!isConnected()) {
            logError("发送数据时, 遇到连接断开" + "command：" + command);
            return false;
        }
        if (!authed && command != 110) {
            logError("发送数据时还未登录鉴权成功，command：" + command);
            return false;
        }

        byte[] bodyBytes = null;
        if (payload != null) {
            String json = GsonUtil.getGson().toJson(payload);
            byte[] raw = json.getBytes(Charset.forName("UTF-8"));
            byte[] compressed = PacketCrypto.compress(raw);
            if (compressed == null) {
                logError("发送数据时, 压缩数据失败");
                return false;
            }
            // Until sessionKey exists, and whenever forceEncrypt is set, the body is encrypted
            // with the server key chosen in connectToServer. All other packets use the session key
            // that was sent at login.
            if (forceEncrypt || sessionKey == null) {
                bodyBytes = PacketCrypto.encryptWithEncryptKey(compressed, encryptKey);
            } else {
                bodyBytes = PacketCrypto.encryptWithSessionKey(compressed, sessionKey);
            }
            if (bodyBytes == null) {
                logError("发送数据时, 加密数据失败");
                return false;
            }
        }

        // Command 6 is the heartbeat; it is not tracked, and readLoop skips the lookup for it too.
        if (command != 6) {
            // With seq 0 the next number is taken, e.g. sequence 41 gives seq 42; every call in
            // this class passes 0.
            if (seq == 0) {
                synchronized (this) {
                    sequence++;
                    seq = sequence;
                }
            }
            HostClientState state = new HostClientState();
            state.seq = seq;
            state.command = command;
            state.retryCount = 0;
            state.timestamp = System.currentTimeMillis();
            state.context = context;
            state.payload = payload;

            // If the same seq is still pending, the new state counts as a retry of it, e.g.
            // retryCount 2 becomes 3.
            synchronized (this) {
                HostClientState existing = pendingRequests.get(seq);
                if (existing != null) {
                    state.retryCount = existing.retryCount + 1;
                }
                pendingRequests.put(seq, state);
                DebugLog.printJoined("HostClient 发送Socket消息 command=", command + " ==seq :" + seq);
            }
        }

        // A null body, as for the heartbeat, gives a header-only packet.
        byte[] header = PacketCodec.buildPacket(command, seq, bodyBytes);

        try {
            connection.outputStream.write(header);
            connection.outputStream.flush();
            logInfo("发送Socket消息成功 command=" + command + ",seq=" + seq);
            return true;
        } catch (Exception ex) {
            DebugLog.logException(ex);
            logError("发送Socket消息失败 command=" + command + ",seq=" + seq + ", Exception:" + ex.getMessage());
            if (command != 6) {
                synchronized (this) {
                    pendingRequests.remove(seq);
                }
            }
            return false;
        }
    }

    /**
     * With refreshSession a fresh random 16-byte sessionKey is made and also passed as
     * forceEncrypt, so this login, which carries the new key, is encrypted with encryptKey and not
     * with a session key the server does not have yet.
     */
    private boolean sendLogin(boolean refreshSession) {
        // A new session key per connection means replies from the earlier connection cannot be
        // decrypted with it.
        if (refreshSession) {
            logInfo("刷新mSessionKey");
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            sessionKey = key;
        }

        HostDocument doc = new HostDocument();
        // The content field carries sessionKey, the same key readLoop uses to decrypt every reply
        // body.
        doc.setContent(sessionKey);
        doc.setType(terminalId);
        doc.setTitle(appVersion);
        doc.setPath(clientId);
        doc.setStatus(platform);
        doc.setAuthor(DateUtil.getNowTimestamp());
        doc.setMimeType(username);
        doc.setLabel(password);
        doc.setDescription(this.deviceName);

        // refreshSession doubles as forceEncrypt for the reason given in the comment above.
        return sendPacket(110, doc, null, refreshSession);
    }

    /**
     * Reuses the current sessionKey, so this login is encrypted with the session key once one
     * exists.
     */
    public void loginWithPassword(String pwd) {
        password = pwd;
        // The result of sendLogin is dropped, so a failed send gives no signal here; the outcome
        // arrives through handleAuthResponse.
        sendLogin(false);
    }

    /**
     * Sends command 120, whose reply is handled by handleInitResponse; called after login and from
     * checkTimeouts when syncTimeStamp is more than five minutes old.
     */
    private void requestInitScene() {
        TimedToken token = new TimedToken();
        token.setToken(syncTimeStamp);
        token.setExpiresAt(syncCursor);
        sendPacket(120, token, null, false);
    }

    private void handleSyncResponse(byte[] payload) {
        DebugLog.printChunked("HostClient 拉取数据返回");
        // Cleared before parsing so a failed or rejected sync still lets the next fetchNotify
        // through.
        fetchingNotify.set(0);

        LinkListResult syncResult = JsonCodec.fromJson(payload, LinkListResult.class);
        logInfo("onSyncResponse: " + new String(payload, Charset.forName("UTF-8")));
        if (syncResult == null) {
            logError("解析SyncResponse失败");
            // Kind 300 is the failure code this class uses for both parse errors and server
            // errors.
            dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_SYNC, 300, null, null, null);
            return;
        }
        if (syncResult.getCode() != 0) {
            logError("拉取数据失败: " + syncResult.getMessage());
            dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_SYNC, 300, syncResult.getMessage(), null, null);
            return;
        }

        synchronized (sceneLock) {
            // A result no newer than what has been applied is dropped, e.g. lastSyncVersion 500
            // with timeoutMillis 500 does nothing.
            if (syncResult.getTimeoutMillis() <= lastSyncVersion) {
                return;
            }

            boolean hasErr = false;
            if (CollectionUtil.isNotEmpty(syncResult.getLinks())) {
                for (NotifyMessage2 msg : syncResult.getLinks()) {
                    // Skips messages whose content is this clientId (sendAction stores clientId
                    // there, so the client's own actions are skipped), messages not newer than
                    // lastSyncVersion, and messages with an empty title.
                    if (!clientId.equals(msg.getContent())
                            && msg.getTimestamp() > lastSyncVersion
                            && StringUtil.isNotEmpty(msg.getTitle())) {
                        int actionType = msg.getType();
                        ActionHandler handler = actionHandlers.getHandler(actionType);
                        if (handler != null) {
                            BaseResult handleResult = handler.execute(msg);
                            // The first failing handler ends the loop and lastSyncVersion stays
                            // unchanged, so the next fetch asks again from the same version.
                            if (handleResult.getCode() != 0) {
                                hasErr = true;
                                break;
                            } else {
                                HostMessage hm = new HostMessage();
                                hm.setHeader(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_SYNC);
                                hm.setKind(0);
                                hm.setBody(syncResult.getMessage());
                                hm.setLink(msg);
                                hm.setCommand(null);
                                handler.notify(hm);
                            }
                        }
                    }
                }
            }
            if (!hasErr) {
                // With hasMore set, the next page is requested from the new version;
                // fetchingNotify was reset at the top, so fetchNotify is not blocked.
                lastSyncVersion = syncResult.getTimeoutMillis();
                if (syncResult.isHasMore()) {
                    fetchNotify();
                }
            }
        }
    }

    /**
     * Parse failures and nonzero codes are only logged; no notification is dispatched for this
     * reply.
     */
    private void handleInitResponse(byte[] payload) {
        logInfo("onInitResponse txt ==" + new String(payload, Charset.forName("UTF-8")));
        ObjectResponse sceneResult = JsonCodec.fromJson(payload, ObjectResponse.class);
        if (sceneResult == null) {
            logError("解析场景数据失败");
            return;
        }
        if (sceneResult.getCode() != 0) {
            logError("请求场景数据失败: " + sceneResult.getMessage());
            return;
        }

        synchronized (sceneLock) {
            sceneResult.getObject();
        }
    }

    /**
     * serverTime comes from the header's sequence field; refreshing lastHeartbeatTime is what
     * keeps checkTimeouts from reconnecting.
     */
    private void handleHeartbeatResponse(int serverTime) {
        lastHeartbeatTime = System.currentTimeMillis();
        logInfo("收到心跳回包, 服务器UTC时间: " + DateUtil.formatUtc(serverTime));
    }

    /**
     * context is what sendPacket was given; sendForward passes null, so a new HostCommand is made
     * for the notification.
     */
    private void handleForwardResponse(byte[] payload, Object context) {
        HostCommand cmd = (HostCommand) context;
        TextResponse fwdResult = JsonCodec.fromJson(payload, TextResponse.class);
        if (fwdResult == null) {
            logError("解析SyncResponse失败");
            return;
        }
        if (fwdResult.getCode() != 0) {
            logError("拉取数据失败: " + fwdResult.getMessage());
            return;
        }

        if (cmd == null) {
            cmd = new HostCommand();
        }
        try {
            String text = fwdResult.getText();
            if (text != null) {
                // Reads the long field NoticeContent from the reply text as JSON, defaulting to 0;
                // a failure here is logged and the notification still goes out with kind 0.
                long code = JsonUtils.getLong(fwdResult.getText(), "NoticeContent", 0L);
                cmd.setElapsedMillis(code);
            }
        } catch (Exception ex) {
            DebugLog.error("", "OnForwardResponse " + ex.getMessage());
        }
        dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_FORWARD, 0, null, null, cmd);
    }

    private void handleNotify2Response(byte[] payload) {
        DebugLog.printChunked("HostClient 收到通知返回");
        // An empty body is a signal to pull new data with fetchNotify; a non-empty body is parsed
        // as a CodeResult and passed on with its own code.
        if (payload == null || payload.length == 0) {
            logInfo("onNewNotify()");
            fetchNotify();
        } else {
            BaseResult n2Result = JsonCodec.fromJson(payload, CodeResult.class);
            if (n2Result == null) {
                logError("【主分机】解析NewNotify数据失败");
            } else {
                logError("【主分机】NewNotify.通知内容:" + new String(payload, Charset.forName("UTF-8")));
                dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_NEW_NOTIFY,
                        n2Result.getCode(), n2Result.getMessage(), null, null);
            }
        }
    }

    private void handleAuthResponse(byte[] payload) {
        BaseResult authResult = JsonCodec.fromJson(payload, StatusResult.class);
        if (authResult == null) {
            logError("解析登录结果失败");
            return;
        }

        if (authResult.getCode() == 0) {
            logInfo("ManualAuth成功!!!");
            // authed is set before startHeartbeat and requestInitScene because sendSocketMessage
            // refuses every command but 110 while it is false.
            authed = true;
            startHeartbeat();
            requestInitScene();
            if (statusListener != null) {
                statusListener.onLoginSuccess();
            }
            // Callbacks run on the read thread while the list lock is held, so a slow callback
            // delays reading.
            synchronized (authCallbacks) {
                if (!authCallbacks.isEmpty()) {
                    for (Runnable r : authCallbacks) {
                        r.run();
                    }
                    authCallbacks.clear();
                }
            }
        } else {
            logError(" 分机登录失败:" + GsonUtil.getGson().toJson(authResult));
            authed = false;
            if (statusListener != null) {
                statusListener.onLoginFailure();
            }
        }
    }

    /**
     * context is the HostCommand that sendAction stored with the request, or null when the state
     * had none.
     */
    private void handleActionResponse(byte[] payload, Object context) {
        HostCommand cmd = (HostCommand) context;
        HostResponse actionResult = JsonCodec.fromJson(payload, HostResponse.class);
        logInfo("操作返回: " + new String(payload, Charset.forName("UTF-8")));
        if (actionResult == null) {
            logError("解析操作结果失败");
            dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION, 300, "解析结果失败", null, cmd);
            return;
        }

        int code = actionResult.getCode();
        if (code != 0) {
            logError("操作失败：" + actionResult.getMessage());
            dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION, code, actionResult.getMessage(), null, cmd);
            return;
        }

        // Success needs both a command and a registered handler for its action type; otherwise the
        // reply ends in the kind 300 notification below.
        if (cmd != null) {
            int actionType = cmd.getActionType();
            logInfo("操作actionType:" + actionType);
            ActionHandler ah = actionHandlers.getHandler(actionType);
            if (ah != null) {
                // sendAction sets the link on the command before sending, so the original
                // NotifyMessage2 is recovered here.
                NotifyMessage2 msg = cmd.getLink().getLink();
                ah.handle(msg, actionResult, cmd);
                HostMessage hm = new HostMessage();
                hm.setHeader(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION);
                hm.setKind(code);
                hm.setBody(actionResult.getMessage());
                hm.setLink(msg);
                hm.setCommand(cmd);
                if (cmd.getCallback() != null) {
                    // The callback runs on its own thread so it does not block readLoop, while
                    // ah.notify runs on the read thread; this path does not post to the event bus.
                    new Thread(() -> invokeCallback(cmd, hm)).start();
                }
                ah.notify(hm);
                return;
            }
        }
        dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION, 300, "操作中断，请重试", null, cmd);
    }

    private static void invokeCallback(HostCommand cmd, HostMessage hm) {
        cmd.getCallback().onNotify(hm);
    }

    /**
     * The message type is the action type, title is the payload as JSON, content is this clientId
     * and version is cashierUid; a Labeled payload also fills extra. The link is stored on cmdInfo
     * so handleActionResponse can recover it, and a failed send is reported at once with kind 300
     * and the network status text.
     */
    void sendAction(HostCommand cmdInfo, Object payload, long cashierUid) {
        String actionTime = DateUtil.getNowTimestamp();
        HostLink linkObj = new HostLink();
        NotifyMessage2 nm = new NotifyMessage2();
        nm.setType(cmdInfo.getActionType());
        nm.setAction(actionTime);
        nm.setTitle(GsonUtil.getGson().toJson(payload));
        nm.setSender(actionTime);
        nm.setContent(clientId);
        if (payload instanceof Labeled) {
            nm.setExtra(((Labeled) payload).getLabel());
        }
        nm.setVersion(cashierUid);
        linkObj.setLink(nm);

        cmdInfo.setLink(linkObj);
        boolean ok = sendPacket(140, linkObj, cmdInfo, false);
        if (!ok) {
            String msg = NetworkSettingsNavigator.getNetworkStatusText();
            dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION, 300, msg, null, cmdInfo);
        }
    }

    void sendForward(ErrorMessage msg) {
        // The send result is ignored; the reply goes to handleForwardResponse with a null context.
        sendPacket(150, msg, null, false);
    }

    /**
     * Posts the message on the event bus, then calls the command's callback on the calling thread,
     * which may be the read thread, the timer thread or a sender's thread.
     */
    private void dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType notifyType, int kind,
                                String body, NotifyMessage2 link, HostCommand cmd) {
        PendingOrderNotifyEvent event = new PendingOrderNotifyEvent();
        HostMessage hm = new HostMessage();
        hm.setHeader(notifyType);
        hm.setKind(kind);
        hm.setBody(body);
        hm.setLink(link);
        hm.setCommand(cmd);
        event.setNotifyInformation(hm);
        BusProvider.getInstance().post(event);
        if (cmd != null && cmd.getCallback() != null) {
            cmd.getCallback().onNotify(hm);
        }
    }

    private void fetchNotify() {
        // At most one sync request (command 130) is in flight; the flag is cleared by
        // handleSyncResponse and by connectToServer.
        if (!fetchingNotify.compareAndSet(0, 1)) {
            return;
        }
        DebugLog.printChunked("HostClient fetchNotify ");
        TimeStamp ts = new TimeStamp();
        ts.setTimestamp(lastSyncVersion);
        sendPacket(130, ts, null, false);
    }

    /**
     * state is null for heartbeats and for replies with sequence 0; unknown commands fall through
     * and are ignored.
     */
    private void handleResponse(int cmd, int seq, byte[] payload, HostClientState state) {
        Object context = state == null ? null : state.context;

        switch (cmd) {
            case 6:
                // 心跳回包的seq字段携带服务器时间
                handleHeartbeatResponse(seq);
                break;
            case 110:
                handleAuthResponse(payload);
                break;
            case 120:
                handleInitResponse(payload);
                break;
            case 130:
                handleSyncResponse(payload);
                break;
            case 140:
                handleActionResponse(payload, context);
                break;
            case 150:
                handleForwardResponse(payload, context);
                break;
            case 200:
                handleNotify2Response(payload);
                break;
        }
    }

    /**
     * Runs on a thread of its own for one connection and reads only from the holder it was given,
     * so when it closes, it closes its own socket and not a newer one.
     */
    private void readLoop(SocketHolder holder) {
        try {
            while (!stopped) {
                byte[] hdrBuf = new byte[16];
                // A single read can return fewer than 16 bytes; the rest is filled by readFully.
                int got = holder.inputStream.read(hdrBuf, 0, 16);
                if (got > 0 && got < 16) {
                    holder.dataInput.readFully(hdrBuf, got, 16 - got);
                    got = 16;
                }
                logInfo("readLen= " + got);

                // A read of 0 or -1 bytes means the stream is closed. In that case the loop closes
                // this holder without the automatic reconnect, waits 3 s, and then reconnects
                // itself. A short header read of 1 to 15 bytes is completed before parsing.
                if (got != 16) {
                    if (got <= 0) {
                        logError("mStoped:" + stopped + ",isRunning:" + isConnected() + ",readLen:  " + got);
                        shutdown(true, holder);
                        SystemClock.sleep(3000L);
                        startConnect();
                        return;
                    }
                    continue;
                }

                PacketHeader hdr = null;
                try {
                    hdr = PacketCodec.parseHeader(hdrBuf);
                } catch (CodecException ce) {
                    logError("unPackHeader失败：" + ce.getMessage());
                    continue;
                }

                logInfo("TcpHeader=" + (hdr == null ? "NULL" : hdr.toString()));
                if (hdr == null) {
                    continue;
                }
                // Commands outside 1 to 200 are skipped by draining their body; a length under 16
                // gives a negative count, for which discardBody reads nothing.
                if (hdr.command <= 0 || hdr.command > 200) {
                    discardBody(holder.dataInput, hdr.length - 16);
                    continue;
                }
                // Without sessionKey a body cannot be decrypted, so it is drained to keep the
                // stream aligned on the next header.
                if (sessionKey == null) {
                    logError("预料之外的解密错误，没有KEY");
                    discardBody(holder.dataInput, hdr.length - 16);
                    continue;
                }

                // hdr.length counts the 16-byte header as well, so 116 gives a 100-byte body and
                // 16 gives none. Bodies of 10485760 bytes (10 MiB) or more are read from the
                // stream and discarded.
                int bodyLen = hdr.length;
                byte[] bodyData = null;

                if (bodyLen >= 16) {
                    bodyLen -= 16;
                    if (bodyLen > 0 && bodyLen < 10485760) {
                        byte[] raw = new byte[bodyLen];
                        holder.dataInput.readFully(raw, 0, bodyLen);

                        // Reverses the send path: decrypt with the session key, decompress, then
                        // unpackBody parses the HostPacket and decompresses its data. A decrypt
                        // failure skips the packet and leaves any pending entry for checkTimeouts
                        // to expire.
                        byte[] dec = PacketCrypto.decryptWithSessionKey(raw, sessionKey);
                        if (dec == null) {
                            continue;
                        }
                        bodyData = PacketCrypto.decompress(dec);
                        bodyData = unpackBody(bodyData);
                    } else if (bodyLen > 0) {
                        discardBody(holder.dataInput, bodyLen);
                    }
                }

                // A missing state means checkTimeouts already removed the request, so the reply is
                // dropped; for an action reply, listeners still get a -999 notification without a
                // command.
                HostClientState state = null;
                if (hdr.command == 6 || hdr.sequence == 0) {
                    // 心跳不需要
                } else {
                    synchronized (this) {
                        state = pendingRequests.get(hdr.sequence);
                        if (state == null) {
                            if (hdr.command == 140) {
                                dispatchNotify(cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION, -999,
                                        "操作超时", null, null);
                            }
                            logError(String.format("回包在本地请求集合中找不到，可能已超时，丢弃. seq = %1$d, command = %2$d", hdr.sequence, hdr.command));
                            continue;
                        }
                        // Removing the entry means a duplicate reply with the same sequence finds
                        // nothing and is dropped.
                        pendingRequests.remove(hdr.sequence);
                    }
                }

                // Handler exceptions are caught here so one bad reply does not end the loop.
                try {
                    handleResponse(hdr.command, hdr.sequence, bodyData, state);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    logError("分机Response处理发生Exception: " + ex.getMessage());
                }
            }

        } catch (Exception ex) {
            // Any I/O failure, including the read timeout, ends the loop; unless stopped is true
            // while authed is still true, listeners get onLogout and shutdown runs with reconnect.
            logError("mStoped:" + stopped + ",hasAuthed:" + authed + ",Exception: " + ex.getMessage());
            if (!stopped || !authed) {
                if (statusListener != null) {
                    statusListener.onLogout();
                }
                shutdown(false, holder);
            }
        }
    }

    /**
     * Returns the decompressed inner data, or null when the input is null, is not a HostPacket or
     * has no data.
     */
    private byte[] unpackBody(byte[] src) {
        if (src == null) {
            return null;
        }
        byte[] result = null;
        HostPacket packet = JsonCodec.fromJson(src, HostPacket.class);
        if (packet == null) {
            DebugLog.printChunked("解析数据对象头失败.");
            return null;
        }
        if (packet.getData() != null) {
            result = PacketCrypto.decompress(packet.getData());
            packet.setData(result);
        }
        return result;
    }

    /**
     * Reads in chunks of at most 4096 bytes, e.g. 10000 bytes as 4096, 4096 and 1808; zero or a
     * negative length reads nothing.
     */
    private void discardBody(DataInputStream in, int bodyLen) throws IOException {
        byte[] buf = new byte[4096];
        int left = bodyLen;
        while (left > 0) {
            int n = Math.min(left, buf.length);
            in.readFully(buf, 0, n);
            left -= n;
        }
    }

    private void startReading(SocketHolder holder) {
        // A new thread per connection; it is not a daemon thread.
        new Thread(() -> readLoop(holder)).start();
    }

    private void startHeartbeat() {
        // Cancelling the old timer keeps repeated logins from stacking several timers.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                checkTimeouts();
            }
        };
        // First check after 40 s, then one every 30 s on the Timer's own thread.
        heartbeatTimer.schedule(task, 40000L,
                HEARTBEAT_INTERVAL_MS);
    }

    /**
     * One tick does three things: expire requests older than 30 s, log a slow pass, then either
     * send a heartbeat or drop the connection.
     */
    private void checkTimeouts() {
        long beginMs = System.currentTimeMillis();
        List<HostClientState> timedOut = new ArrayList<>();

        // 将超时请求加入删除集合
        synchronized (this) {
            long currentMs = System.currentTimeMillis();
            for (int i = 0; i < pendingRequests.size(); i++) {
                int key = pendingRequests.keyAt(i);
                HostClientState val = pendingRequests.get(key);
                // Example: a request sent at t and checked at t + 31 s is expired.
                if (currentMs - val.timestamp > 30000) {
                    timedOut.add(val);
                }
            }
            for (int i = 0, size = timedOut.size(); i < size; i++) {
                HostClientState s = timedOut.get(i);
                logError(String.format("删除的超时回包 seq = %1$d, command = %2$d", s.seq, s.command));
                int command = timedOut.get(i).command;
                cn.valririo.www.hostclient.communication.common.NotifyType notifyType = null;
                // Only commands 120, 130 and 140 produce a timeout notification; other commands
                // are removed without one.
                switch (command) {
                    case 120:
                        notifyType = cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_INIT_SCENE;
                        break;
                    case 130:
                        notifyType = cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_SYNC;
                        break;
                    case 140:
                        notifyType = cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION;
                        break;
                }
                if (notifyType != null) {
                    // For command 140 the context is the HostCommand from sendAction, so its
                    // callback also gets the -999 result.
                    dispatchNotify(notifyType, -999, "连接超时", null, (HostCommand) s.context);
                }

                // Removal waits until the candidates are collected, because removing while walking
                // the SparseArray by index would shift the indexes.
                pendingRequests.remove(timedOut.get(i).seq);
            }
        }

        // 记录检查所花的时间，超过10s警告
        long endMs = System.currentTimeMillis();
        long diff = endMs - beginMs;
        if (diff > 10000) {
            logError("慢执行，执行前时间:" + beginMs + ", 执行后时间:" + endMs);
        }

        // 执行心跳操作
        String timeStamp = syncTimeStamp;
        // A heartbeat is sent only if syncTimeStamp is set and a heartbeat reply came within the
        // last 120000 ms; otherwise the connection is dropped below.
        if (timeStamp != null && endMs - this.lastHeartbeatTime <= 120000L) {
            long lastMs = Timestamp.valueOf(timeStamp).getTime();
            // More than 5 * 60 * 1000 = 300000 ms since syncTimeStamp triggers a new scene
            // request, e.g. 300001 ms does and 300000 ms does not.
            if (System.currentTimeMillis() - lastMs > 5 * 60 * 1000L) {
                logError("定时触发增量同步");
                requestInitScene();
            }
            if (sendSocketMessage(6, 0, null, null, false)) {
                logInfo("发送心跳成功");
            }
            return;
        }

        // A null syncTimeStamp also reaches this branch, so it too causes a reconnect.
        logError("超过2分钟没心跳，当前连接:" + isConnected() + ", mSyncTimeStamp:"
                + (syncTimeStamp == null) + ", 上次心跳时间:" + lastHeartbeatTime
                + ", 断开重连!");
        // shutdown(false, null) closes the current connection and then reconnects on this timer
        // thread.
        shutdown(false, null);
    }

    /**
     * Returns false at once when username is empty or a socket is already connected; otherwise
     * loops until a socket opens, returning true, or stopped is set, returning false.
     */
    private boolean connectToServer() {
        if (TextUtils.isEmpty(username)) {
            logError("重连主机,mUsername为空");
            return false;
        }

        if (isConnected()) {
            return false;
        }

        while (!stopped) {
            int netType = NetworkSettingsNavigator.getNetworkType();
            logInfo("连接主机,当前网络:" + netType);
            // Unless ConfigLoader.ignoreNetworkType is set, the loop waits in 2 s steps until the
            // network type is 1.
            if (netType != 1 && !ConfigLoader.ignoreNetworkType) {
                waitMillis(2000);
                continue;
            }
            ServerAddress srv = nextServer();
            if (srv == null) {
                waitMillis(1000);
                continue;
            }
            // A server marked not available is passed over by moving the index on.
            if (!srv.available) {
                advanceServer();
                continue;
            }
            try {
                SocketHolder holder = openSocket(srv);
                if (sequence > 100000) {
                    sequence = 0;
                }
                // Both flags are cleared once the socket is open, so a later failure on this
                // connection can start a new connect and a new sync.
                fetchingNotify.set(0);
                connecting.set(0);
                // The encryption key is picked from encryptKeyMap by the server's online flag.
                encryptKey = encryptKeyMap.get(srv.online);
                logInfo("连接成功");
                if (statusListener != null) {
                    statusListener.onRefresh();
                }
                // Reading starts before the login is sent so that its reply can be received.
                startReading(holder);
            } catch (Exception ex) {
                logError("连接失败，主机地址：" + srv.ip + ", Exception:" + ex.getMessage());
                advanceServer();
                waitMillis(1000);
                continue;
            }
            // The send result is not checked; a failed login shows up as a missing reply that
            // checkTimeouts or readLoop deals with.
            sendLogin(true);
            return true;
        }
        return false;
    }

    /**
     * Only one shutdown runs at a time; a null holder means the current connection. Each stream
     * and the socket are closed in their own try so one failure does not stop the rest, and
     * closing is cleared before startConnect, which blocks the calling thread until a new
     * connection opens.
     */
    private void shutdown(boolean skipReconnect, SocketHolder holder) {
        if (!closing.compareAndSet(0, 1)) {
            return;
        }
        if (holder == null) {
            holder = connection;
        }
        logError("断开重连 shutDown: " + skipReconnect + ", isClosing: " + closing);
        lastCloseTime = System.currentTimeMillis();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

        try {
            OutputStream os = holder.outputStream;
            if (os != null) {
                os.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            InputStream dis = holder.dataInput;
            if (dis != null) {
                dis.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            InputStream is = holder.inputStream;
            if (is != null) {
                is.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Socket s = holder.socket;
        if (s != null && !s.isClosed()) {
            try {
                holder.socket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        closing.set(0);
        if (!skipReconnect) {
            startConnect();
        }
    }

    /**
     * Enables keepalive, sets the 360 s read timeout and a 1000 ms connect timeout, and replaces
     * connection, so isConnected and every send use the new socket from here on.
     */
    private SocketHolder openSocket(ServerAddress srv) throws IOException {
        logInfo("start connect " + srv.ip);
        Socket socket = new Socket();
        InetSocketAddress address = new InetSocketAddress(srv.ip, srv.port);
        socket.setKeepAlive(true);
        socket.setSoTimeout(CONN_TIMEOUT_MS);
        socket.connect(address, 1000);
        OutputStream outputStream = socket.getOutputStream();
        InputStream inputStream = socket.getInputStream();
        DataInputStream dataStream = new DataInputStream(inputStream);
        connection = new SocketHolder(socket, outputStream, inputStream, dataStream);
        return connection;
    }

    /**
     * Sleeps in 500 ms steps and checks stopped between them, so stop ends a wait within 500 ms;
     * 2000 gives 4 steps and any value under 500 gives none. An interrupt is printed and the wait
     * continues.
     */
    private void waitMillis(long totalMs) {
        long stepMs = 500L;
        for (long i = 0; i < totalMs / stepMs && !stopped; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void startConnect() {
        // A second caller returns at once while a connect is in progress; after a successful
        // connect, connectToServer has already cleared the flag.
        if (!connecting.compareAndSet(0, 1)) {
            return;
        }
        if (!connectToServer()) {
            connecting.set(0);
        }
    }

    /**
     * Empty input returns false. Old entries are kept only when the first new server's deviceId is
     * not excludedAddress, a test on that one entry, so all old entries are kept or all dropped.
     * New entries are appended only when the first is available, and serverIndex is moved to where
     * the old current server now sits, 0 if it is gone, or left at -1 if the list is empty.
     */
    public boolean updateServerList(List<ServerAddress> servers) {
        if (servers.size() <= 0) {
            return false;
        }
        ServerAddress first = servers.get(0);
        synchronized (serverList) {
            List<ServerAddress> finalList = new ArrayList<>();
            for (ServerAddress s : serverList) {
                if (!first.deviceId.equals(excludedAddress)) {
                    finalList.add(s);
                }
            }
            if (first.available) {
                for (ServerAddress s : servers) {
                    finalList.add(s);
                }
            }
            if (serverIndex != -1) {
                int idx = finalList.indexOf(serverList.get(serverIndex));
                if (idx == -1) {
                    if (!finalList.isEmpty()) {
                        idx = 0;
                    }
                }
                serverIndex = idx;
            }
            serverList = finalList;
            return true;
        }
    }

    /**
     * Returns a copy, so callers cannot change the list used for connecting.
     */
    public List<ServerAddress> getServerList() {
        synchronized (serverList) {
            return new ArrayList<>(this.serverList);
        }
    }

    /**
     * Returns null on an empty list, which makes connectToServer wait 1 s and try again.
     */
    private ServerAddress nextServer() {
        synchronized (serverList) {
            if (serverList.isEmpty()) {
                return null;
            }
            if (serverIndex == -1) {
                serverIndex = 0;
            }
            return findAvailableServer();
        }
    }

    /**
     * Wraps around, e.g. index 2 of 3 becomes 0; an empty list resets the index to -1.
     */
    private void advanceServer() {
        int count = serverList.size();
        if (count == 0) {
            serverIndex = -1;
        } else {
            serverIndex = (serverIndex + 1) % count;
        }
    }

    /**
     * Called only from nextServer with the list lock held and serverIndex set. If no entry is
     * usable, the loop stops back at the starting index and returns that entry, leaving
     * connectToServer to check only available.
     */
    private ServerAddress findAvailableServer() {
        ServerAddress current = serverList.get(serverIndex);
        int total = serverList.size();
        // With one server it is returned even when not usable. Otherwise the index advances past
        // unusable entries, for at most one full round.
        if (total <= 1) {
            return current;
        }
        for (int i = 0; i < total && !current.usable; i++) {
            serverIndex = (serverIndex + 1) % total;
            current = serverList.get(serverIndex);
        }
        return current;
    }

    /**
     * Every message from this class goes to ErrorReporter under the same tag.
     */
    private void logError(String msg) {
        ErrorReporter.getInstance().error("中餐分机>", msg);
    }

    private void logInfo(String msg) {
        ErrorReporter.getInstance().info("中餐分机>", msg);
    }

    /**
     * Groups one connection's socket and streams so readLoop and shutdown act on a single
     * connection; the no-argument form leaves them all null.
     */
    private class SocketHolder {
        public Socket socket;
        public OutputStream outputStream;
        public InputStream inputStream;
        public DataInputStream dataInput;
        public boolean isDefault;

        public SocketHolder() {
            this.isDefault = true;
        }

        public SocketHolder(Socket s, OutputStream os, InputStream is, DataInputStream dis) {
            this.socket = s;
            this.outputStream = os;
            this.inputStream = is;
            this.dataInput = dis;
            this.isDefault = false;
        }
    }

}
