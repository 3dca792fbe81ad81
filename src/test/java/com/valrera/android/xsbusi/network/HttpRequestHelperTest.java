/*
 * Robolectric tests that drive HttpRequestHelper against the loopback BackendStub server from
 * TestApp, which echoes each request it serves as JSON so a test can read back the path, query,
 * headers and body that arrived. A Reply callback records the answer or the error, notes the
 * answering thread and releases a latch, so a test can block until the answer comes. Some actions
 * are expected to be answered locally with no request, and others dropped with no answer at all.
 * The withdraw body is decrypted twice to reach the report nested inside it. Tests that change the
 * xs.server or http.proxyHost system properties restore them in finally, because every test shares
 * them.
 */
package com.valrera.android.xsbusi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.taoni.android.answer.AppApplication;
import com.taoni.android.answer.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
    /**
     * Comes from TestApp.backend() rather than being built per test, so its received list may hold
     * echoes from earlier tests.
     */
    private BackendStub backend;

    /**
     * Used once per call: the latch counts down a single time, so a second answer would go
     * unnoticed.
     */
    private static class Reply implements HttpRequestHelper.RequestCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String resp;
        boolean error;
        Thread thread;

        @Override
        public void onRequestOk(String resp) {
            this.resp = resp;
            // Only a successful answer records its thread; on error the field stays null.
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onRequestError() {
            error = true;
            done.countDown();
        }

        /**
         * The echo the backend stand-in answered with.
         */
        JsonObject echo() throws InterruptedException {
            // Bounds the wait at ten seconds, so a request that is never answered fails the test
            // instead of hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(error);
            return JsonParser.parseString(resp).getAsJsonObject();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestApp.backend();
    }

    @Test
    public void postSendsRoutedActionsToTheirPathsAndAnswersOnTheWorkerThread() throws Exception {
        // Each pair is an action and the server path it must reach; the third pair checks that an
        // action with no fixed route goes under the /xs/ gateway prefix.
        String[][] routes = {{"dfdr/gate/reward", "/biz/reward"}, {"dfdr/logon/user", "/loginyc/RegisterV2"},
                {"dfdr/answer/level", "/xs/dfdr/answer/level"}};
        for (String[] route : routes) {
            Reply reply = new Reply();
            HttpRequestHelper.post(route[0], "{\"level\":3}", reply);
            JsonObject echo = reply.echo();
            assertEquals(route[1], echo.get("path").getAsString());
            assertEquals("{\"level\":3}", echo.get("body").getAsString());
            assertEquals("application/json", echo.getAsJsonObject("headers").get("Content-type").getAsString());
            assertEquals("answerv3", echo.getAsJsonObject("headers").get("X-ct-etag").getAsString());
            // The answer must arrive on a worker thread, not on the main looper's thread.
            assertNotEquals(Looper.getMainLooper().getThread(), reply.thread);
        }
    }

    @Test
    public void postReportsAReplyOtherThan200AsAnError() throws Exception {
        // Port 0 lets the system pick any free port, read back below through getAddress().
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            // A length of -1 sends the 503 status with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        // Points the helper at the failing server for this test only.
        System.setProperty("xs.server", "http://127.0.0.1:" + down.getAddress().getPort());
        try {
            Reply reply = new Reply();
            HttpRequestHelper.post("dfdr/gate/reward", "{}", reply);
            assertTrue(reply.done.await(10, TimeUnit.SECONDS));
            assertTrue(reply.error);
        } finally {
            // Restored in finally, so later tests reach the BackendStub again even when an
            // assertion fails.
            System.setProperty("xs.server", backend.url());
            down.stop(0);
        }
    }

    @Test
    public void localActionsAnswerAtOnceAndDroppedActionsAreNeitherSentNorAnswered() throws Exception {
        Reply conf = new Reply();
        HttpRequestHelper.post("check/conf", "{}", conf);
        // resp is read without waiting on the latch, so local actions must answer on the calling
        // thread before post returns.
        assertTrue(JsonParser.parseString(conf.resp).getAsJsonObject().get("biddingOpen").getAsBoolean());

        Reply configs = new Reply();
        HttpRequestHelper.post("dtbsf/configs/v2", "{}", configs);
        assertEquals(8, JsonParser.parseString(configs.resp).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("rewards").size());

        long before = System.currentTimeMillis();
        Reply kf = new Reply();
        HttpRequestHelper.post("dfdr/kfConfig/v2", "{}", kf);
        // The timestamp must fall between the clock readings taken before and after the call, so
        // it is made at call time.
        long timeStamp = JsonParser.parseString(kf.resp).getAsJsonObject().get("timeStamp").getAsLong();
        assertTrue(timeStamp >= before && timeStamp <= System.currentTimeMillis());

        Reply pay = new Reply();
        Reply num = new Reply();
        HttpRequestHelper.post("dfdrAd/tkio/pay/v3", "{}", pay);
        HttpRequestHelper.post("gate/num/v4", "{}", num);
        // The one-second wait covers both requests, since they were posted together; the zero wait
        // then only checks whether num has already answered.
        assertFalse(pay.done.await(1, TimeUnit.SECONDS) || num.done.await(0, TimeUnit.SECONDS));
        // No request for these actions may reach the gateway prefix among the echoes the server
        // recorded.
        assertTrue(backend.received.stream().noneMatch(echo -> echo.get("path").getAsString().startsWith("/xs/")));
    }

    @Test
    public void withdrawSendsTheEncryptedRequestWithTheEncryptedReport() throws Exception {
        Context context = AppApplication.getContext();
        // Calendar months count from zero, so month 2 is March and register_date below is expected
        // as 20240305.
        long registered = new GregorianCalendar(2024, 2, 5, 10, 0).getTimeInMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wx_open_id", "open-1").putInt("amount", 30).putString("wx_user_name", "Lin")
                .putLong("acs_register_timer", registered).putBoolean("is_nature", true)
                .putString("acs_request_user_id", "u-9").putString("acs_secret", "s3").commit();
        // The same id must show up as phoneId in the request and as oaid in the nested report.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");

        Reply reply = new Reply();
        HttpRequestHelper.post("dfdr/gate/withdraw", "{}", reply);
        JsonObject echo = reply.echo();
        assertEquals("/biz/withdraw03", echo.get("path").getAsString());
        JsonObject body = JsonParser.parseString(echo.get("body").getAsString()).getAsJsonObject();
        // The plain body carries only the encrypted param field.
        assertEquals(1, body.size());

        JsonObject withdraw = decrypt(body.get("param").getAsString());
        assertEquals("open-1", withdraw.get("openid").getAsString());
        assertEquals(30, withdraw.get("amount").getAsInt());
        assertEquals("Answer", withdraw.get("app_name").getAsString());
        assertEquals("Lin", withdraw.get("user_name").getAsString());
        // Tracing the date: 5 March 2024 at 10:00 becomes the yyyyMMdd number 20240305.
        assertEquals(20240305, withdraw.get("register_date").getAsInt());
        assertEquals("aid-1", withdraw.get("phoneId").getAsString());
        assertEquals("", withdraw.get("imei").getAsString());
        assertEquals("com.taoni.android.answer", withdraw.get("pkg").getAsString());
        assertEquals("1.0.0", withdraw.get("vn").getAsString());
        assertEquals("official", withdraw.get("channel").getAsString());
        assertTrue(withdraw.get("nature").getAsBoolean());

        // The report is itself encrypted and sent as a string field inside the already encrypted
        // request.
        JsonObject report = decrypt(withdraw.get("withdraw_report").getAsString());
        assertEquals("take_money", report.get("action").getAsString());
        JsonObject common = report.getAsJsonObject("commonInfo");
        assertEquals("u-9", common.get("userId").getAsString());
        assertEquals("aid-1", common.get("oaid").getAsString());
        assertEquals(1, common.get("vc").getAsInt());
        assertEquals("s3", common.get("secret").getAsString());
        assertEquals(registered, common.get("registerTime").getAsLong());
    }

    private static JsonObject decrypt(String param) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES needs a key of exactly 16 bytes here, so the UTF-8 bytes are cut or zero-padded to
        // that length.
        byte[] key = Arrays.copyOf("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8), 16);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Reverses the request encoding: Base64 text to cipher bytes, AES to UTF-8 text, then
        // JSON.
        String text = new String(cipher.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void postNoJsonReachesWeChatTheAdBaseAndFullUrls() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(AppApplication.getContext()).edit()
                .putString("wx_token_data", "tok").putString("wx_open_id", "open-1").commit();
        Reply user = new Reply();
        // With a null second argument, the query must be built from the token and open id stored
        // in preferences.
        HttpRequestHelper.postNoJson("sns/userinfo", null, user);
        JsonObject echo = user.echo();
        assertEquals("/sns/userinfo", echo.get("path").getAsString());
        assertEquals("access_token=tok&openid=open-1", echo.get("query").getAsString());

        Reply ad = new Reply();
        // The request is still expected to arrive at the local server, with the path
        // /client/req_ad.
        HttpRequestHelper.postNoJson("client/req_ad", "https://ssp.example/client/req_ad", ad);
        assertEquals("/client/req_ad", ad.echo().get("path").getAsString());

        Reply full = new Reply();
        // A full URL keeps its path, so only /login/conf must reach the server.
        HttpRequestHelper.postNoJson("https://biz.example/login/conf", null, full);
        assertEquals("/login/conf", full.echo().get("path").getAsString());

        Reply unknown = new Reply();
        // The server answers 404 for a path not on its list, and the helper must report that as an
        // error.
        HttpRequestHelper.postNoJson("https://biz.example/nowhere", null, unknown);
        assertTrue(unknown.done.await(10, TimeUnit.SECONDS));
        assertTrue(unknown.error);
    }

    @Test
    public void signDateAndProxyHelpers() {
        // Valid JSON gives a 32-character hex digest, while text that does not parse gives a short
        // fixed string.
        assertEquals("11b4a4c2041ebe0d8cab7b94e6e21bfc", HttpRequestHelper.getSign("{\"b\":2,\"a\":\"x\"}", 5));
        assertEquals("wszbd", HttpRequestHelper.getSign("not json", 5));
        // Even at 23:59 the date stays 2 January, so the result is that day's yyyyMMdd form.
        assertEquals("20240102", HttpRequestHelper.getLongToDate(new GregorianCalendar(2024, 0, 2, 23, 59).getTimeInMillis()));

        // Without the http.proxyHost property no proxy is reported.
        assertFalse(HttpRequestHelper.checkWifiProxy());
        System.setProperty("http.proxyHost", "proxy.example");
        try {
            // A proxy counts only while Wi-Fi is connected.
            assertFalse(HttpRequestHelper.checkWifiProxy());
            ConnectivityManager manager = AppApplication.getContext().getSystemService(ConnectivityManager.class);
            // The Robolectric shadow marks Wi-Fi as connected, which turns the proxy check true.
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(HttpRequestHelper.checkWifiProxy());
        } finally {
            // Cleared in finally so no other test sees a proxy.
            System.clearProperty("http.proxyHost");
        }
    }
}
