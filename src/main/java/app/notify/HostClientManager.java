/*
 * Registers this device as an extension with a host server over HTTP, then builds and starts a
 * HostClient connection from the returned server description. It keeps that connection's server
 * list current from JSON datagrams received on UDP port 9317. start() records the user id,
 * requests registration and launches the UDP receiver thread. stop() drops the connection and
 * closes the socket so the blocking receive ends. Commands and forwarded messages are handed to
 * TaskExecutor and sent through whatever connection exists when they run. The connection,
 * extensionId, userId and stopped fields are shared between callers, the HTTP callback and the UDP
 * thread.
 */
package app.notify;

import android.text.TextUtils;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HostClientLoginEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.hostclient.communication.common.NotifyOptions;

import app.hang.ErrorReporter;
import app.hang.Startable;
import app.hostclient.HostCommand;
import app.hostclient.HostServer;
import app.hostclient.ErrorMessage;
import app.operatelog.AppSettings;
import app.logging.DebugLog;
import app.pendingorder.OrderLockManager;
import app.config.RamStatic;
import api.ApiConfig;
import app.executor.TaskExecutor;
import api.TokenRefresher;
import login.RequestSender;
import login.ApiCallback;
import tcp.ServerAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HostClientManager implements Startable {

    /**
     * Single shared manager, created on the first getInstance call.
     */
    private static HostClientManager instance;
    /**
     * Null until registration succeeds and again after stop. Senders copy it into a local before
     * use so a concurrent stop cannot null it mid-call.
     */
    private HostClient connection;
    private OrderLockManager orderLockManager;
    /**
     * Device id returned by registration; UDP updates carrying any other device id are ignored.
     */
    private String extensionId;
    /**
     * Read by applyClientRules; while null or empty, device silent flags are left as they arrive.
     */
    private List<NotifyOptions> clientRules;
    /**
     * Taken from the account in start; UDP updates must carry this user id unless they carry user
     * id 1.
     */
    private int userId;
    /**
     * Remaining re-registration attempts after error code 1033; restored to 3 after a successful
     * registration.
     */
    private int retryCount = 3;
    /**
     * 0 when idle, 1 while a registration request is pending. compareAndSet in registerExtension
     * rejects overlapping requests.
     */
    private AtomicInteger registerInProgress; // 注册中
    /**
     * Kept so stopUdpReceiver can close it from another thread and break the receiver out of its
     * blocking receive.
     */
    private  DatagramSocket udpSocket;
    /**
     * Loop condition of receiveUdp; cleared in start before the receiver thread is launched.
     */
    private boolean stopped = false;

    private HostClientManager() {
        userId = 0;
        orderLockManager = new OrderLockManager();
        registerInProgress = new AtomicInteger(0);
    }

    /**
     * Replaces the connection with a new HostClient configured from account, device and token data
     * plus the server's status map, seeds its server list and installs the status listener. It
     * does not start the connection; the registration callback does that afterwards.
     */
    private void connectHost(HostServer server) {

        var account = RamStatic.valririoAccount.getAccount();
        var deviceKind = ClickGuard.getDeviceKind();
        var clientVersion = ClickGuard.getClientVersion();
        var deviceUid = ClickGuard.getDeviceUid();
        var accessToken = RamStatic.valririoAccount.getValririoTocken().getAccessToken();

        connection = HostClient.newInstance();
        connection.configure(account, deviceKind, clientVersion, (byte) 2,
                        deviceUid, AppSettings.getDeviceName(),
                        accessToken, server.toStatusMap());
        connection.setExcludedAddress(server.getDeviceId());

        List<ServerAddress> devices = server.collectEntries();
        // Rules are applied before updateServerList, so the list is given devices that already
        // carry their silent flags.
        if (CollectionUtil.isNotEmpty(devices)) {
            applyClientRules(devices);
            connection.updateServerList(devices);
        }

        connection.setStatusListener(new HostClientCallback() {

            @Override
            public void onLoginSuccess() {

                // Unlock failures are logged and swallowed so the login event below is still
                // posted.
                try {

                    orderLockManager.unlockBothOnAppStart();

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().error("分机onLogined()Exception: " + e.getMessage());
                }

                BusProvider.getInstance().post(new HostClientLoginEvent());
            }

            @Override
            public void onLoginFailure() {
                // The token is refreshed synchronously first. A re-login is attempted only if the
                // refresh succeeded and the connection still reports connected; otherwise the
                // failure is only logged.
                try {

                    boolean refreshed = refreshToken();

                    if (refreshed) {

                        if (isConnected()) {
                            ErrorReporter.getInstance().debug("分机重新登录");
                            // Runs on a new thread so this callback returns without waiting on the
                            // login.
                            new Thread(this::reloginWithToken).start();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().error("分机onLoginFail()Exception: " + e.getMessage());
                }
            }

            // Reads the access token only now, so the value just refreshed is sent. The connection
            // is copied first because stop may null the field meanwhile.
            private void reloginWithToken() {
                HostClient current = connection;
                if (current != null) {
                    current.loginWithPassword(RamStatic.valririoAccount.getValririoTocken().getAccessToken());
                }
            }

            // Refresh and logout notifications are not acted on here.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLogout() {
            }
        });
    }

    /**
     * Posts the local IP list, device uid and client version, along with the base parameters, to
     * the RegisterExtension endpoint, expecting a HostServer result. On success it connects and
     * starts the client; on failure it shows an error or retries.
     */
    private void registerExtension() {

        DebugLog.info("HostClient", "===startExtensionService");

        // A call made while a request is pending returns at once. Each completing branch of the
        // callback puts the flag back to 0.
        if (!registerInProgress.compareAndSet(0, 1)) {
            return;
        }

        var localIps = ClickGuard.getIpList();
        var registerUrl = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/HostExtension/RegisterExtension");
        // Copies baseParams so the entries added below do not leak into the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ipList", localIps);
        params.put("deviceUid", ClickGuard.getDeviceUid());
        params.put("clientVersion", ClickGuard.getClientVersion());

        RequestSender.post(registerUrl, ManagerApp.getInstance(), params, HostServer.class, null, new ApiCallback() {

            @Override
            public void error(ApiRespondData apiRespondData) {
                DebugLog.printChunked(apiRespondData.getAllErrorMessage());
                showError("注册分机：" + apiRespondData.getAllErrorMessage());
                ErrorReporter.getInstance().info("中餐注册分机错误>>>", apiRespondData.getAllErrorMessage());
                registerInProgress.set(0);
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {

                    ErrorReporter.getInstance().info("中餐注册分机成功>>>", apiRespondData.getRaw());
                    // The result is a HostServer because that class is passed to post. Its device
                    // id is stored as extensionId so later UDP broadcasts can be matched against
                    // it.
                    var server = (HostServer) apiRespondData.getResult();
                    server.setHostServer(true);
                    extensionId = server.getDeviceId();
                    HostClientManager.this.connectHost(server);
                    if (connection != null) {
                        connection.start();
                    }

                    // Resetting here gives the next registration a full set of 1033 retries.
                    retryCount = 3;
                    registerInProgress.set(0);
                } else {

                    DebugLog.printChunked(apiRespondData.getAllErrorMessage());

                    ErrorReporter.getInstance().info("中餐注册分机失败>>>", apiRespondData.getAllErrorMessage());
                    // Code 1033 triggers re-registration while retries remain. Starting from 3,
                    // three 1033 replies in a row cause three more requests, and a fourth 1033
                    // falls through to showError. The flag is set to 0 before the recursive call
                    // because compareAndSet would otherwise reject it.
                    if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 1033) {

                        if (retryCount > 0) {
                            // try again
                            retryCount--;
                            registerInProgress.set(0);
                            registerExtension();
                            return;
                        }

                    }

                    showError("注册分机：" + apiRespondData.getAllErrorMessage());
                    registerInProgress.set(0);
                }
            }
        });
    }

    private void startReceiverThread() {
        // Returns immediately; receiveUdp blocks on the new thread until stopped or the socket
        // closes.
        new Thread(this::receiveUdp).start();
    }


    /**
     * Closing the socket makes a blocked receive throw, which ends receiveUdp through its finally
     * block.
     */
    private void stopUdpReceiver() {
        DebugLog.printChunked("HostClient stopUdpReceiver>>>");
        if (udpSocket!=null){
            udpSocket.close();
        }
    }

    /**
     * The last enabled rule's silent value goes to every enabled device, and the last disabled
     * rule's value to every disabled device; both default to false. For example, rules [enabled
     * and silent, disabled and not silent] make enabled devices silent and disabled ones not.
     */
    private void applyClientRules(List<ServerAddress> devices) {
        if (clientRules != null && !clientRules.isEmpty()) {
            boolean deviceOnSilent = false;
            boolean deviceOffSilent = false;

            for (var notifyOptions : clientRules) {
                if (notifyOptions.isEnabled()) {
                    deviceOnSilent = notifyOptions.isSilent();
                    continue;
                }

                deviceOffSilent = notifyOptions.isSilent();
            }

            for (var device : devices) {
                if (device.enabled) {
                    device.silent = deviceOnSilent;
                    continue;
                }

                device.silent = deviceOffSilent;
            }

        }
    }

    /**
     * Logs the text, substitutes the connect_host_fail string when it is null or empty, and posts
     * it on the bus as a RefreshEvent of type 45.
     */
    private void showError(String content) {

        DebugLog.info("HostClient>>>", content);

        if (StringUtil.isNullOrEmpty(content)) {
            content = ManagerApp.getInstance().getString(R.string.connect_host_fail);
        }

        var event = new RefreshEvent();
        event.setContent(content);
        event.setType(45);
        BusProvider.getInstance().post(event);
    }

    public static HostClientManager getInstance() {

        if (null == instance) {
            instance = new HostClientManager();
        }

        return instance;
    }

    /**
     * Handles one datagram-decoded HostServer. Nothing happens if it has no devices, a blank
     * device id, a device id other than extensionId, or a user id that is neither 1 nor the user
     * recorded in start. For example, user id 1 passes for any user, while user id 7 passes only
     * when userId is 7.
     */
    private void handleRegisterResult(HostServer newHostServer) {

        List<ServerAddress> devices = newHostServer.collectEntries();
        if (devices != null && !devices.isEmpty()) {
            String deviceId = newHostServer.getDeviceId();

            if (!TextUtils.isEmpty(deviceId)) {

                if (!deviceId.equals(extensionId)) {
                    return;
                }

                if (newHostServer.getUserId() != 1) {
                    if (newHostServer.getUserId() != userId) {
                        return;
                    }
                }

                if (connection != null) {
                    // 找出原始主机端，保留用户选择的配置信息
                    String tmpDeviceId = newHostServer.getDeviceId();
                    ServerAddress oldHostServer = null;
                    for (var tmp : connection.getServerList()) {
                        if (tmpDeviceId.equals(tmp.deviceId)) {
                            oldHostServer = tmp;
                            break;
                        }
                    }

                    if (oldHostServer != null) {
                        // Every new entry receives the old host entry's userSetting and silent
                        // values, so the user's choices survive the list replacement.
                        for (var tmp : devices) {
                            tmp.userSetting = oldHostServer.userSetting;
                            tmp.silent = oldHostServer.silent;
                        }
                    }

                    connection.updateServerList(devices);
                }

            }

        }
    }

    /**
     * Attaches the callback to the command and sends it with the cashier uid; with no connection
     * the command is dropped.
     */
    private void dispatchCommand(HostCommand command, NotifyListener callback, Object payload, long cashierUid) {
        HostClient current = connection;
        if (current == null) {
            return;
        }
        command.setCallback(callback);
        current.sendAction(command, payload, cashierUid);
    }

    public boolean isConnected() {
        if (connection != null) {
            return connection.isConnected();
        }

        return false;
    }

    @Override
    public void start() {

        ErrorReporter.getInstance().info("启动中餐分机");

        // userId is read before registration so UDP filtering uses the current account.
        userId = RamStatic.valririoAccount.getUserId();
        registerExtension();
        // Must be false before the receiver thread starts, or its loop would exit at once.
        stopped = false;
        startReceiverThread();
    }

    @Override
    public void stop() {
        DebugLog.info("HostClient", "===stop");
        ErrorReporter.getInstance().info("停止中餐分机");
        // Nulling the connection makes later sendCommand and sendMessage calls do nothing until a
        // new registration succeeds.
        if (connection != null) {
            connection.stop();
            connection = null;
        }
        stopped = true;
        stopUdpReceiver();
    }

    /**
     * The logged-in cashier's uid, or 0 when there is none, is read on the caller's thread.
     * Sending then happens on TaskExecutor, where dispatchCommand checks the connection again
     * because stop may have run in between.
     */
    public void sendCommand(HostCommand command, Object payload, NotifyListener callback) {
        if (connection != null) {

            long cashierUid = 0;
            if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                cashierUid = RamStatic.cashierData.getLoginCashier().getUid();
            }

            // Effectively final copy required for use inside the lambda.
            long finalCashierUid = cashierUid;
            TaskExecutor.getInstance().execute(()->
                    dispatchCommand(command, callback, payload, finalCashierUid));
        }
    }

    /**
     * Like sendCommand but with no callback or cashier uid; the connection is checked again when
     * the task runs.
     */
    public void sendMessage(ErrorMessage message) {
        if (connection != null) {
            TaskExecutor.getInstance().execute(()->
                    dispatchMessage(message));
        }
    }

    public void send(ErrorMessage message) {
        sendMessage(message);
    }

    private void dispatchMessage(ErrorMessage message) {
        HostClient current = connection;
        if (current != null) {
            current.sendForward(message);
        }
    }

    /**
     * 不需要对方的回传值时调用这个函数
     */
    public void sendSimpleCommand(HostCommand command, Object payload) {
        sendCommand(command, payload, null);
    }

    /**
     * The socket is created unbound so setReuseAddress can be applied before bind, as the option
     * has to be set before binding. Each datagram is decoded as JSON into a HostServer and passed
     * to handleRegisterResult.
     */
    private void receiveUdp() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(null);
            udpSocket = socket;
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9317));

            while (!stopped) {
                // A fresh 1024-byte buffer per datagram; bytes beyond that length in a larger
                // datagram are discarded by receive.
                byte[] receiveBuffer = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                String data;
                logUdp(" startUdpReceiver>>>while11111 ");
                socket.receive(receivePacket);
                data = new String(receivePacket.getData(), 0, receivePacket.getLength());
                logUdp(" startUdpReceiver data>>>" + data);

                if (!TextUtils.isEmpty(data)) {
                    try {
                        var newHostServer = GsonUtil.getGson().fromJson(data, HostServer.class);
                        handleRegisterResult(newHostServer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().warn("HostClient>>>data:" + data);
                        ErrorReporter.getInstance().warn("HostClient>>>" + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            DebugLog.printChunked("HostClient startUdpReceiver>>>finally");
            if (socket != null) {
                socket.close();
                // The field is cleared only if it still holds this socket, so a socket opened by a
                // later receiver thread is not lost.
                if (udpSocket == socket) {
                    udpSocket = null;
                }
            }
        }
    }

    private void logUdp(String message){
        DebugLog.info("HostClient>>>>", message);
    }

    /**
     * Returns true only for a non-null, successful refresh response; the two failure cases are
     * logged separately.
     */
    private boolean refreshToken() {
        ApiRespondData apiRespondData = TokenRefresher.refreshToken();
        if (apiRespondData != null) {
            if (apiRespondData.isSuccess()) {
                ErrorReporter.getInstance().debug( "分机刷新token成功");
                return true;
            } else {
                ErrorReporter.getInstance().debug("分机刷新token失败，" + apiRespondData.getAllErrorMessage());
            }
        } else {
            ErrorReporter.getInstance().debug( "分机刷新token失败");
        }

        return false;
    }
}
