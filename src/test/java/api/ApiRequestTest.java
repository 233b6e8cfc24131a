/*
 * Sends requests through the app's request queue and RequestSender to an HttpServer on loopback.
 * The server answers from a queue of scripted replies and records each request's path, body and
 * signing headers. Each test queues one reply per request it expects the client to send, counting
 * token refresh and sign-in calls. It then runs the main looper until the answer reaches the bus
 * under its tag, or reaches a listener. The assertions compare the recorded requests with the
 * signatures the client must compute, and check the token held in memory and in the settings.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.config.RamStatic;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.CryptoUtil;
import login.ApiCallback;
import login.RequestSender;

/**
 * The request layer against a server on loopback: replies reach the bus by tag or a listener,
 * failures arrive as error replies, and rejected tokens are renewed before the request is sent
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class ApiRequestTest {
    /**
     * Sent without a leading slash; the server sees it as "/" + PATH.
     */
    private static final String PATH = "pos/v1/queueNumber/queryQueueNumberRecordPage";

    /** One sent request as the server saw it. */
    private static class Seen {
        /**
         * Header values are null when the request did not carry that header.
         */
        String path;
        String body;
        String timeStamp;
        String tokenSignature;
        String signature;
    }

    /**
     * Bound to port 0, so each test gets a free port, read back when the base URL is set.
     */
    private HttpServer server;
    /**
     * Pairs of HTTP status code and body, consumed one per request in arrival order, so a test
     * must queue exactly as many as the requests it expects.
     */
    private final ConcurrentLinkedQueue<String[]> replies = new ConcurrentLinkedQueue<>();
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private final List<Seen> seen = Collections.synchronizedList(new ArrayList<Seen>());
    /**
     * Filled only by onHttpRespond, which runs when await idles the main looper on the test
     * thread, so a plain list is enough.
     */
    private final List<ApiRespondData> onBus = new ArrayList<>();

    /**
     * Order matters: the database is ready before any request, the server is started before its
     * port goes into the base URL, and the account exists before the first signed request.
     */
    @Before
    public void setUp() throws Exception {
        // the start opens the database before any request (errors are logged to it)
        ManagerApp.getServiceManager().prepare();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the request before answering, so a test can inspect what was sent even when its
        // assertion on the reply fails.
        server.createContext("/", exchange -> {
            Seen s = new Seen();
            s.path = exchange.getRequestURI().getPath();
            s.body = read(exchange.getRequestBody());
            s.timeStamp = exchange.getRequestHeaders().getFirst("time-stamp");
            s.tokenSignature = exchange.getRequestHeaders().getFirst("data-token-signature");
            s.signature = exchange.getRequestHeaders().getFirst("data-signature");
            seen.add(s);
            // reply[0] is the status code and reply[1] the body.
            String[] reply = replies.poll();
            // The length is the count of UTF-8 bytes, not of characters, so the declared content
            // length matches what is written.
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // Backs AppSettings, where the expired-token test reads back the refreshed token that was
        // saved.
        KeyValueStore.init(RuntimeEnvironment.getApplication());

        // access-1 and refresh-1 are the values the tests check signatures and refresh bodies
        // against; "secret" is the password the sign-in signature uses.
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("access-1");
        token.setRefreshToken("refresh-1");
        ValririoAccount account = new ValririoAccount("shop1", "secret", true);
        account.setValririoTocken(token);
        RamStatic.valririoAccount = account;
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps later test instances from sharing bus events; stop(0) closes the
        // server without waiting.
        BusProvider.getInstance().unregister(this);
        server.stop(0);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Every ApiRespondData posted to the bus is kept; awaitBus picks the one carrying the tag
        // it wants.
        onBus.add(respondData);
    }

    @Test
    public void replyReachesTheSubscriberOfItsTagSignedWithTheToken() {
        replies.add(new String[]{"200", "{\"status\":\"success\",\"data\":{\"total\":3}}"});
        // A copy, so adding pageSize leaves the shared common parameters unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("pageSize", 200);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl(PATH), params, null, "records"));

        ApiRespondData reply = awaitBus("records");
        assertTrue(reply.isSuccess());
        // The reply carries back the parameter map the request was sent with.
        assertEquals(200, ((Number) reply.getRequestMap().get("pageSize")).intValue());
        Seen request = seen.get(0);
        assertEquals("/" + PATH, request.path);
        // The token signature is the digest of the raw body, then the time-stamp header, then the
        // access token, joined in that order.
        assertEquals(CryptoUtil.digest(request.body + request.timeStamp + "access-1"), request.tokenSignature);
    }

    @Test
    public void listenerGetsTheReplyAndBothGetFailures() {
        final List<ApiRespondData> successes = new ArrayList<>();
        final List<ApiRespondData> errors = new ArrayList<>();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                successes.add(response);
            }

            @Override
            public void error(ApiRespondData response) {
                errors.add(response);
            }
        };
        replies.add(new String[]{"200", "{\"status\":\"error\",\"messages\":[\"no such shop\"]}"});
        // A JSON error status with HTTP 200 still goes to success(), so callers must check
        // isSuccess themselves; the numeric tag 7 comes back as the string "7".
        RequestSender.send(ApiConfig.buildUrl(PATH), ManagerApp.getInstance(), new HashMap<String, Object>(), null, 7, callback);
        await(() -> successes.size() == 1);
        assertFalse(successes.get(0).isSuccess());
        assertEquals("no such shop", successes.get(0).getAllErrorMessage());
        assertEquals("7", successes.get(0).getTag());

        replies.add(new String[]{"500", "oops"});
        // This overload takes a retry policy; without retries the 500 is sent once, so the single
        // queued reply is enough.
        RequestSender.send(ApiConfig.buildUrl(PATH), null, ManagerApp.getInstance(), new HashMap<String, Object>(), null, 8,
                ApiRequest.fiveSecondNoRetryPolicy(), callback);
        await(() -> errors.size() == 1);
        assertEquals("error", errors.get(0).getStatus());
        assertNotNull(errors.get(0).getVolleyError());

        replies.add(new String[]{"500", "oops"});
        // The bus path gets the same failure: it is delivered under its tag with isSuccess false
        // and the Volley error attached.
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(PATH), new HashMap<String, Object>(), null, "failing");
        request.setRetryPolicy(ApiRequest.fiveSecondNoRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        ApiRespondData failure = awaitBus("failing");
        assertFalse(failure.isSuccess());
        assertNotNull(failure.getVolleyError());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() {
        // Three replies, in order: the rejection with code 1028, the refresh answer carrying new
        // tokens, and the answer to the resent request.
        replies.add(new String[]{"200", "{\"status\":\"error\",\"errorCode\":1028}"});
        replies.add(new String[]{"200", "{\"status\":\"success\",\"data\":{\"accessToken\":\"access-2\",\"refreshToken\":\"refresh-2\"}}"});
        replies.add(new String[]{"200", "{\"status\":\"success\",\"data\":[]}"});
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl(PATH), new HashMap<String, Object>(), null, "records"));

        assertTrue(awaitBus("records").isSuccess());
        assertEquals(3, seen.size());
        assertEquals("/" + TokenRefresher.REFRESH_PATH, seen.get(1).path);
        // The refresh request carries the old refresh token.
        assertTrue(seen.get(1).body.contains("refresh-1"));
        Seen resent = seen.get(2);
        // The resent request is signed with the new access token, not the one it was first sent
        // with.
        assertEquals(CryptoUtil.digest(resent.body + resent.timeStamp + "access-2"), resent.tokenSignature);
        assertEquals("access-2", RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        // The renewed token is saved to the settings as well as held in memory.
        assertEquals("refresh-2", AppSettings.getValririoToken().getRefreshToken());
    }

    @Test
    public void refusedRefreshDeliversTheServersAnswer() {
        replies.add(new String[]{"200", "{\"status\":\"error\",\"errorCode\":1028}"});
        // The refresh is refused, so the original request is not sent again; the tag still gets a
        // reply, carrying code 1028 and the refusal's message.
        replies.add(new String[]{"200", "{\"status\":\"error\",\"message\":\"refresh token expired\"}"});
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl(PATH), new HashMap<String, Object>(), null, "records"));

        ApiRespondData reply = awaitBus("records");
        assertFalse(reply.isSuccess());
        assertEquals(Integer.valueOf(1028), reply.getErrorCode());
        assertEquals("refresh token expired", reply.getMessage());
        assertEquals(2, seen.size());
    }

    @Test
    public void invalidTokenSignsInAgainWithThePassword() {
        replies.add(new String[]{"200", "{\"status\":\"error\",\"errorCode\":1027}"});
        // The sign-in answer holds the token as a JSON string inside the JSON body, hence the
        // double escaping.
        replies.add(new String[]{"200", "{\"status\":\"success\",\"token\":\"{\\\"accessToken\\\":\\\"access-3\\\",\\\"refreshToken\\\":\\\"refresh-3\\\"}\"}"});
        replies.add(new String[]{"200", "{\"status\":\"success\"}"});
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl(PATH), new HashMap<String, Object>(), null, "records"));

        assertTrue(awaitBus("records").isSuccess());
        Seen signIn = seen.get(1);
        assertEquals("/" + TokenRefresher.SIGN_IN_PATH, signIn.path);
        // The sign-in body is signed with the account password and sent in the data-signature
        // header, not with a token.
        assertEquals(CryptoUtil.sign(signIn.body, "secret"), signIn.signature);
        assertEquals("access-3", RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        Seen resent = seen.get(2);
        assertEquals(CryptoUtil.digest(resent.body + resent.timeStamp + "access-3"), resent.tokenSignature);
    }

    /**
     * found is a one-element array because the lambda cannot assign a local variable; the first
     * entry with the tag wins, and await throws if none arrives within 15 s.
     */
    private ApiRespondData awaitBus(String tag) {
        final ApiRespondData[] found = new ApiRespondData[1];
        await(() -> {
            for (ApiRespondData data : onBus) {
                if (tag.equals(data.getTag())) {
                    found[0] = data;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main thread, where Volley delivers, until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) {
        // Each round runs the main-looper tasks due on the test thread, where replies are
        // delivered, then sleeps 10 ms so the network threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no reply within 15 s");
    }

    /**
     * Reads until read returns -1 and decodes only once at the end, so a multibyte UTF-8 character
     * split across two buffers stays intact.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
