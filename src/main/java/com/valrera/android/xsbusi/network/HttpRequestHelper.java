/*
 * Routes app API calls by matching the end of the action string, or a fragment of it. Some actions
 * are dropped, some are answered at once from fixed JSON strings held in this class, and the rest
 * are mapped to a target URL and posted on a new background thread. post sends a JSON body and
 * postNoJson sends a bodyless POST; both join a base URL and a suffix, pass the result through
 * toServer so the xs.server system property can reroute it, and report through RequestCallback.
 * The withdraw branch of post builds its own encrypted body with getLongToDate and
 * reporteDataWithdraw. getSign and the Wi-Fi proxy check are standalone helpers, and no mutable
 * state is shared between calls.
 */
package com.valrera.android.xsbusi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.my.app.sdk.AppLogUtils;
import com.my.common.data.CommonData;
import com.qq.e.R;
import com.taoni.android.answer.AppApplication;
import com.taoni.android.answer.utils.AcsAppAES;
import com.taoni.android.answer.utils.CommonUtil;
import com.taoni.android.answer.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.Panda;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.GameDataService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no mutable fields, so each request depends only on
 * its arguments, stored preferences and system properties read when it runs.
 */
public class HttpRequestHelper {
    private static final String TAG = "HttpRequestHelper";

    /**
     * For network requests both methods run on the worker thread, not the caller's. For actions
     * answered locally, onRequestOk runs synchronously on the caller's thread before post returns.
     * If onRequestOk throws inside a network request, the exception is caught and onRequestError
     * follows, so an implementation can see both calls.
     */
    public interface RequestCallback {
        void onRequestOk(String resp);

        void onRequestError();
    }

    public static void post(String action, String params, RequestCallback callback) {
        // The caller's params are logged before any branch runs, so the withdraw branch's original
        // body is logged too, and its replacement is logged again after encryption.
        AppLogUtils.log(TAG, "action : " + action);
        AppLogUtils.log(TAG, "reqData : " + params);
        // These actions are not sent at all
        if (action.endsWith("dfdrAd/tkio/pay/v3") || action.endsWith("gate/num/v4")) {
            return;
        }
        // This action never reaches the network. CheckConfigResultJson is a complete JSON object
        // and is delivered as is, without a timestamp.
        if (action.endsWith("check/conf")) {
            callback.onRequestOk(CheckConfigResultJson);
            return;
        }
        // An empty urlSuffix means postUrl is used as is; otherwise urlSuffix is appended to it to
        // form the request URL.
        final String postUrl;
        final String urlSuffix;
        // Every mapped branch here leaves urlSuffix empty, so the thread posts to exactly the
        // fixed URL, whatever path prefix the action carried.
        if (action.endsWith("dfdr/gate/reportV3")) {
            postUrl = "https://biz.example/biz/report";
            urlSuffix = "";
        } else if (action.endsWith("dfdr/gate/reward")) {
            postUrl = "https://biz.example/biz/reward";
            urlSuffix = "";
        } else if (action.endsWith("dfdr/logon/user")) {
            postUrl = "https://biz.example/loginyc/RegisterV2";
            urlSuffix = "";
        } else if (action.endsWith("base/tv/config/v4")) {
            postUrl = "https://biz.example/biz/config";
            urlSuffix = "";
        } else if (action.endsWith("dfdr/rewardExplain/v2")) {
            postUrl = "https://biz.example/biz/rewardExplain";
            urlSuffix = "";
        } else if (action.endsWith("dtbsf/configs/v2")) {
            // Answered locally with a fixed configuration
            callback.onRequestOk(config);
            return;
        } else if (action.endsWith("dfdr/redpack/chai/reward")) {
            postUrl = "https://biz.example/biz/RewardChai";
            urlSuffix = "";
        } else if (action.endsWith("dfdr/redpack/task/show")) {
            postUrl = "https://biz.example/biz/taskShow";
            urlSuffix = "";
        } else if (action.endsWith("dfdr/redpack/task/reward")) {
            postUrl = "https://biz.example/biz/taskReward";
            urlSuffix = "";
        } else if (action.endsWith("dfdr/receive/v3")) {
            postUrl = "https://biz.example/biz/chou";
            urlSuffix = "";
        } else if (action.contains("login/Wxlogin")) {
            postUrl = "https://biz.example/loginyc/WxloginV2";
            urlSuffix = "";
        } else if (action.endsWith("withdraw")) {
            // The withdraw request body is replaced by an encrypted payload
            postUrl = "https://biz.example/biz/withdraw03";
            urlSuffix = "";
            // The caller's params are discarded on success: the fields below are gathered from
            // stored preferences, services and the device, and they replace the whole body.
            JSONObject object = new JSONObject();
            try {
                object.put("mch_appid", "YOUR_WX_APP_ID");
                object.put("openid", SPUtil.getWxOpenID());
                // The amount comes from GameDataService as an integer, not from the caller's
                // request.
                object.put("amount", ServiceManager.getService(GameDataService.class).getAmountInt());
                object.put("desc", "\u63d0\u73b0");
                object.put("app_name", AppApplication.getContext().getString(R.string.app_name));
                object.put("user_name", UnityNative.getUserWxName());

                // The registration time is formatted as an eight-digit yyyyMMdd string and parsed
                // back as an Integer. The largest such value, 99991231, is well below 2147483647,
                // so the parse cannot overflow.
                object.put("register_date", Integer.valueOf(getLongToDate(SPUtil.getAcsRegisterTimer())));
                object.put("mobile_brand", Build.BRAND);
                // Concatenating with "" means a null IMEI is sent as the four-character text
                // "null" rather than being left out.
                object.put("imei", "" + UtilsHelper.getImei(AppApplication.getContext()));
                // reporteDataWithdraw already returns an AES-encoded string, and the whole outer
                // object is encoded again below, so this part is encoded twice.
                object.put("withdraw_report", reporteDataWithdraw());
                // phoneId and userId both carry the same value from getPhoneID.
                object.put("phoneId", UnityNative.getPhoneID());
                object.put("userId", UnityNative.getPhoneID());
                object.put("pkg", AppApplication.getContext().getPackageName());
                object.put("vn", CommonUtil.getVersion(AppApplication.getContext()));
                object.put("channel", CommonUtil.getUmChannel(AppApplication.getContext()));
                object.put("nature", CommonData.getInstance().getIsNature());

                // The final body is the single-key object {"param": "<encoded>"}. Reassigning
                // params is what lets reqData below pick up the replacement.
                Map<String, String> map = new HashMap<>();
                String encode = AcsAppAES.encodeData(object.toString(), "YOUR_AES_KEY");
                map.put("param", encode);
                JSONObject jsonObject = new JSONObject(map);
                params = jsonObject.toString();
                AppLogUtils.log(TAG, "body : " + params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.contains("acs/login")) {
            // The URL becomes the base followed by urlSuffix, so the base must keep its trailing
            // slash.
            postUrl = "https://register.example/";
            urlSuffix = "acs/app/sample/register";
        } else if (action.endsWith("dfdr/kfConfig/v2")) {
            // ConfigKfResultJson stops right after "timeStamp":, so appending the current
            // milliseconds and a closing brace is what makes it valid JSON, ending for instance in
            // "timeStamp":12345}.
            String strConfig = ConfigKfResultJson + System.currentTimeMillis() + "}";
            callback.onRequestOk(strConfig);
            return;
        } else if (action.contains("report/event")) {
            postUrl = "https://biz.example/report/event";
            urlSuffix = "";
        } else if (action.contains("/login/conf")) {
            postUrl = "https://biz.example/login/conf";
            urlSuffix = "";
        } else {
            postUrl = "https://gateway.example/xs/";
            urlSuffix = action;
        }
        AppLogUtils.log(TAG, "postUrl : " + postUrl);
        // The Runnable can only capture effectively final locals, and params may have been
        // reassigned above, so it gets a final copy here.
        final String reqData = params;
        // Each call starts its own unpooled thread, so concurrent posts run in parallel and their
        // callbacks may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String sspurl;
                    // TextUtils.isEmpty also treats null as empty, but every branch that reaches
                    // this point assigns a non-null suffix.
                    if (TextUtils.isEmpty(urlSuffix)) {
                        sspurl = postUrl;
                    } else {
                        sspurl = postUrl + urlSuffix;
                    }
                    // Any rerouting by xs.server happens here, after the base and suffix have been
                    // joined, so the Umeng event below records the unrouted sspurl.
                    URL url = toServer(sspurl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Both timeouts are 45 seconds, so a dead host can hold this thread for up to
                    // about 90 seconds before onRequestError runs.
                    connection.setReadTimeout(45000);
                    connection.setConnectTimeout(45000);
                    connection.setRequestProperty("Connection",
                            "keep-alive");
                    // The host is taken from the routed URL, so with xs.server set this header
                    // names that server, not the original host.
                    connection.setRequestProperty("X-Online-Host", url.getHost());
                    connection.setRequestProperty("x-ct-ETag", "answerv3");
                    // The timestamp header is the milliseconds when the thread builds the request,
                    // not when post was called.
                    connection.setRequestProperty("timestamp", System.currentTimeMillis() + "");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // The body is written with getBytes() in the platform default charset, which
                    // is UTF-8 on Android, so non-ASCII text in the JSON is sent as UTF-8.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.write(reqData.getBytes());
                    dos.close();
                    // getResponseCode blocks until the response headers arrive. A connection or
                    // timeout failure throws here and ends in onRequestError.
                    int resp = connection.getResponseCode();
                    AppLogUtils.log(TAG, "responseCode : " + resp);
                    // The analytics call is wrapped on its own, so a failure to report the event
                    // does not stop the response from being read.
                    try {
                        Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("url", sspurl);
                        mapParams.put("response_code", "" + resp);
                        MobclickAgent.onEvent(ValreRaApplication.mApplication, "api_info", mapParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only status 200 counts as success. Any other code, including other 2xx codes
                    // and redirects that are not followed, falls through to onRequestError.
                    if (resp == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The body is read in 1024-byte chunks and held whole in memory before it
                        // is decoded.
                        byte buffer[] = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        is.close();
                        baos.close();
                        // Decoding uses the default charset, which matches the UTF-8 responses the
                        // fixed strings in this class assume.
                        String result = new String(baos.toByteArray());
                        AppLogUtils.log(TAG, "resp:" + result);
                        // With a null callback the success is not delivered, control falls out of
                        // the try, and the error block's null check keeps it silent too.
                        if (callback != null) {
                            callback.onRequestOk(result);
                            // This return still runs the finally block, so the connection is
                            // disconnected after onRequestOk completes.
                            return;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Every way out, a delivered success included, lets the connection go.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached on a non-200 status, on any exception (including one thrown by
                // onRequestOk), or when the callback is null. Exceptions from onRequestError are
                // swallowed.
                try {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception ee) {

                }
            }
        }).start();
    }

    /**
     * The common fields are built as a Gson JsonObject, wrapped in a hand-built JSON text with a
     * fixed action and extendParam, and then AES-encoded with the same key used for the outer
     * withdraw body.
     */
    private static String reporteDataWithdraw() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appCode", "zytt");
        jsonObject.addProperty("vn", CommonUtil.getVersion(AppApplication.getContext()));
        jsonObject.addProperty("userId", SPUtil.getAcsRequestUserID());
        jsonObject.addProperty("oaid", IDT.getDeviceID(AppApplication.getContext()));
        jsonObject.addProperty("vc", CommonUtil.getCurrentVersionCode());
        // This reads the ANDROID_ID key and sends whatever string the platform returns, which may
        // be null.
        jsonObject.addProperty("androidId", Settings.System.getString(AppApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        jsonObject.addProperty("adSdk", 1000);
        jsonObject.addProperty("registerTime", SPUtil.getAcsRegisterTimer());
        jsonObject.addProperty("deVersion", "Android" + Build.VERSION.RELEASE);
        jsonObject.addProperty("secret", SPUtil.getAcsSecret());
        jsonObject.addProperty("brand", Build.BRAND);
        jsonObject.addProperty("lv", "V0");
        jsonObject.addProperty("channel", CommonUtil.getUmChannel(AppApplication.getContext()));
        // requestTime is the milliseconds at the moment the report is built, inside the withdraw
        // branch of post, before the thread starts.
        jsonObject.addProperty("requestTime", System.currentTimeMillis());
        jsonObject.addProperty("model", Build.MODEL);
        // Only jsonObject varies, and its toString already yields valid JSON, so plain
        // concatenation needs no escaping. The other text is fixed.
        String encodeString = "{" +
                "\"commonInfo\":" + jsonObject + "," +
                "\"action\":\"take_money\"," +
                "\"extendParam\":{\"event\":\"take_money\",\"money\":\"0.30\"}}";
        return AcsAppAES.encodeData(encodeString, "YOUR_AES_KEY");
    }

    /**
     * baseUrl is read only for actions ending in client/req_ad and is ignored otherwise. Unlike
     * post, nothing here answers locally, and every call starts a thread.
     */
    public static void postNoJson(String action, String baseUrl, final RequestCallback callback) {
        final String postUrl;
        final String urlSuffix;
        if (action.contains("sns/userinfo")) {
            urlSuffix = "access_token=" + SPUtil.getWxTokenData() + "&openid=" + SPUtil.getWxOpenID();
            // With urlSuffix appended, this gives a URL of the form
            // .../sns/userinfo?access_token=<token>&openid=<openid>. Both values are inserted
            // exactly as stored.
            postUrl = "https://api.weixin.qq.com/sns/userinfo" + "?";
        } else if (action.endsWith("client/req_ad")){
            postUrl = baseUrl;
            urlSuffix = "";
        }else{
            // With an empty base, the action itself must be a full absolute URL. A relative path
            // makes new URL throw, and the caller gets onRequestError.
            postUrl = "";
            urlSuffix = action;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String sspurl;
                    // For the userinfo branch the suffix holds the token query, so sspurl is the
                    // base ending in "?" followed by that query.
                    if (TextUtils.isEmpty(urlSuffix)) {
                        sspurl = postUrl;
                    } else {
                        sspurl = postUrl + urlSuffix;
                    }
                    // The query may carry an access token, so only the base url is logged
                    AppLogUtils.log(TAG, "sspurl=" + postUrl);
                    // toServer keeps the query when it reroutes, so the token parameters survive a
                    // redirect to the xs.server host.
                    URL url = toServer(sspurl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(45000);
                    connection.setConnectTimeout(45000);
                    connection.setRequestProperty("Connection",
                            "keep-alive");
                    connection.setRequestProperty("X-Online-Host", url.getHost());
                    connection.setRequestProperty("x-ct-ETag", "answerv3");
                    connection.setRequestProperty("timestamp", System.currentTimeMillis() + "");
                    // Output is enabled but nothing is written, so the POST goes out with an empty
                    // body when getResponseCode triggers the request.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Only status 200 delivers success. The second getResponseCode in the else
                    // branch returns the cached code without a new request.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte buffer[] = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        is.close();
                        baos.close();
                        // The response is decoded in the default charset and logged in full.
                        String result = new String(baos.toByteArray());
                        AppLogUtils.log(TAG, " sspData:" + result);
                        if (callback != null) {
                            callback.onRequestOk(result);
                            // As in post, returning here still runs the finally block and
                            // disconnects.
                            return;
                        }
                    }else{
                        AppLogUtils.log(TAG, " sspData:" + connection.getResponseCode());
                    }
                } catch (Exception e) {
                    // Only the exception message is logged, and control then continues to
                    // onRequestError.
                    AppLogUtils.log(TAG, " sspData:" + e.getMessage());
                } finally {
                    // Every way out, a delivered success included, lets the connection go.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached on a non-200 status, on any exception, or on a null callback. Exceptions
                // from onRequestError are ignored.
                try {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception ee) {

                }
            }
        }).start();
    }

    /**
     * The xs.server setting (e.g. http://127.0.0.1:8089) sends every request to that scheme, host
     * and port, keeping the path and query; unset, the URL stays as written.
     */
    private static URL toServer(String spec) throws MalformedURLException {
        URL url = new URL(spec);
        String server = System.getProperty("xs.server");
        // getFile starts with "/", so it replaces any path in the server value, and a #fragment in
        // spec is dropped because getFile excludes it.
        return TextUtils.isEmpty(server) ? url : new URL(new URL(server), url.getFile());
    }

    /**
     * The data's keys and the timestamp go into a TreeMap, sorted case-sensitively with uppercase
     * before lowercase, and are joined as key+value with no separators. For data {"b":2,"a":"x"}
     * and timestamp 5, the input is "axb2timestamp5", which is then passed to Panda.panda2.
     */
    public static String getSign(String data, long timestamp) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Map<String, Object> rankResult = new TreeMap<String, Object>();
            // The timestamp goes in before the data's keys, so a "timestamp" key inside data
            // overwrites the argument.
            rankResult.put("timestamp", timestamp);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Nested objects and arrays are appended as their JSON text, and a JSON null
                // appears as "null".
                rankResult.put(key, jsonObject.get(key));
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : rankResult.entrySet()) {
                sb.append(entry.getKey() + entry.getValue());
            }
            return Panda.panda2(sb.toString());
        } catch (Exception e) {
            return "wszbd";
        }
    }


    /**
     * The date is formatted in the device's default time zone, so the same millis can give
     * different days on differently configured devices. A new formatter per call means
     * SimpleDateFormat, which is not thread-safe, is never shared.
     */
    public static String getLongToDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * True only when Wi-Fi is connected and the http.proxyHost system property is
     * non-empty. The port is logged but not required, and any exception yields false.
     */
    public static boolean checkWifiProxy() {
        try {
            if (!isWifi()) {
                return false;
            }
            // Only the JVM-level proxy properties are read, and they are read at call time. The
            // port does not affect the result.
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            boolean hasProxy = !TextUtils.isEmpty(proxyHost);
            if (hasProxy) {
                Log.e("test", "proxyAddress=" + proxyHost + "; proxyPort=" + proxyPort);
            }
            return hasProxy;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only while the Wi-Fi link is connected. A missing ConnectivityManager yields false.
     */
    private static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Only the Wi-Fi network is inspected, so checkWifiProxy returns false on mobile data even
        // when a proxy property is set.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Returned as is for actions ending in dtbsf/configs/v2. Unlike the Kf response, it is
     * complete JSON and carries a fixed timeStamp rather than the current time.
     */
    private static final String config = "{\n" +
            "  \"code\": \"0\",\n" +
            "  \"msg\": \"success\",\n" +
            "  \"data\": {\n" +
            "    \"rewards\": [\n" +
            "      {\n" +
            "        \"rewardId\": 1,\n" +
            "        \"info\": \"\u63d0\u73b0\u989d\u5ea6\",\n" +
            "        \"rewardType\": 2,\n" +
            "        \"rewardValue\": 1\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 2,\n" +
            "        \"info\": \"\u73b0\u91d1\u7ea2\u5305\",\n" +
            "        \"rewardType\": 1,\n" +
            "        \"rewardValue\": 0\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 3,\n" +
            "        \"info\": \"\u63d0\u73b0\u989d\u5ea6\",\n" +
            "        \"rewardType\": 2,\n" +
            "        \"rewardValue\": 0.3\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 4,\n" +
            "        \"info\": \"\u63d0\u73b0\u989d\u5ea6\",\n" +
            "        \"rewardType\": 2,\n" +
            "        \"rewardValue\": 0\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 5,\n" +
            "        \"info\": \"\u63d0\u73b0\u989d\u5ea6\",\n" +
            "        \"rewardType\": 2,\n" +
            "        \"rewardValue\": 0\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 6,\n" +
            "        \"info\": \"\u63d0\u73b0\u989d\u5ea6\",\n" +
            "        \"rewardType\": 2,\n" +
            "        \"rewardValue\": 50\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 7,\n" +
            "        \"info\": \"\u73b0\u91d1\u7ea2\u5305\",\n" +
            "        \"rewardType\": 1,\n" +
            "        \"rewardValue\": 0\n" +
            "      },\n" +
            "      {\n" +
            "        \"rewardId\": 8,\n" +
            "        \"info\": \"\u63d0\u73b0\u989d\u5ea6\",\n" +
            "        \"rewardType\": 2,\n" +
            "        \"rewardValue\": 400\n" +
            "      }\n" +
            "    ],\n" +
            "    \"rewardLuckDrawCfg\": {\n" +
            "      \"first\": 5,\n" +
            "      \"rate\": 20,\n" +
            "      \"ncfg\": [\n" +
            "        {\n" +
            "          \"times\": [\n" +
            "            -1,\n" +
            "            5\n" +
            "          ],\n" +
            "          \"rate\": 20\n" +
            "        },\n" +
            "        {\n" +
            "          \"times\": [\n" +
            "            6,\n" +
            "            10\n" +
            "          ],\n" +
            "          \"rate\": 30\n" +
            "        },\n" +
            "        {\n" +
            "          \"times\": [\n" +
            "            11,\n" +
            "            -1\n" +
            "          ],\n" +
            "          \"rate\": 50\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  },\n" +
            "  \"timeStamp\": 1657852861486\n" +
            "}";
    private static final String ConfigV2ResultJson = "{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"rewards\":[{\"rewardId\":1,\"info\":\"\u63d0\u73b0\u989d\u5ea6\",\"rewardType\":2,\"rewardValue\":1},{\"rewardId\":2,\"info\":\"\u73b0\u91d1\u7ea2\u5305\",\"rewardType\":1,\"rewardValue\":0},{\"rewardId\":3,\"info\":\"\u63d0\u73b0\u989d\u5ea6\",\"rewardType\":2,\"rewardValue\":0.3},{\"rewardId\":4,\"info\":\"\u63d0\u73b0\u989d\u5ea6\",\"rewardType\":2,\"rewardValue\":0},{\"rewardId\":5,\"info\":\"\u63d0\u73b0\u989d\u5ea6\",\"rewardType\":2,\"rewardValue\":0},{\"rewardId\":6,\"info\":\"\u63d0\u73b0\u989d\u5ea6\",\"rewardType\":2,\"rewardValue\":50},{\"rewardId\":7,\"info\":\"\u73b0\u91d1\u7ea2\u5305\",\"rewardType\":1,\"rewardValue\":0},{\"rewardId\":8,\"info\":\"\u63d0\u73b0\u989d\u5ea6\",\"rewardType\":2,\"rewardValue\":400}],\"rewardLuckDrawCfg\":{\"first\":5,\"rate\":20,\"ncfg\":[{\"times\":[-1,5],\"rate\":20},{\"times\":[6,10],\"rate\":30},{\"times\":[11,-1],\"rate\":50}]}},\"timeStamp\":";
    private static final String ConfigV4ResultJson = "{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"reward1Cfg\":[{\"times\":[1,1],\"reward\":[18,18]},{\"times\":[2,5],\"reward\":[6,8]},{\"times\":[6,10],\"reward\":[5,7]},{\"times\":[11,15],\"reward\":[2,5]},{\"times\":[16,20],\"reward\":[1,3]},{\"times\":[21,30],\"reward\":[1,2]},{\"times\":[31,40],\"reward\":[0.8,1.5]},{\"times\":[41,50],\"reward\":[0.6,1.5]},{\"times\":[51,90],\"reward\":[0.5,1]},{\"times\":[91,105],\"reward\":[0.3,1]},{\"times\":[106,140],\"reward\":[0.3,0.5]},{\"times\":[141,-1],\"reward\":[0.1,0.3]}],\"antiConfig\":{\"dailyCount\":150,\"antiReward\":0.01,\"doubleValue\":1},\"fullvideo\":25,\"playTime\":10,\"doublevalue\":[3,3],\"reward5Cfg\":{\"first\":5,\"rate\":5,\"reward\":[1,2],\"forceCfgs\":[{\"times\":[-1,60],\"rate\":[5,5]},{\"times\":[61,160],\"rate\":[4,5]},{\"times\":[161,-1],\"rate\":[4,4]}]},\"chaiCfg\":{\"reward\":[0.3,0.5],\"cd\":600},\"dailyTaskReward\":[0.3,0.4],\"achiveTaskReward\":[0.6,1.0,0.3,0.5,0.5,0.5,1.0,0.5,0.5,5.0,1.0,0.6,0.6,0.6,0.6,1.2,0.6,0.6,0.6,5.0,1.2,0.6,0.6,0.6,0.6,0.6,5.0,5.0,5.0,5.0]},\"timeStamp\":";
    private static final String ReV2ResultJson = "{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"level\":0,\"tipBarList\":[\"1.\u7531\u4e8e\u5fae\u4fe1\u63d0\u73b0\u652f\u4ed8\u9700\u5b9e\u540d\u5236\uff0c\u975e\u5b9e\u540d\u7528\u6237\u8d26\u53f7\u65e0\u6cd5\u652f\u6301\u63d0\u73b0\uff0c\u8bf7\u52a1\u5fc5\u5c06\u63d0\u73b0\u5fae\u4fe1\u53f7\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u3002\",\"2.\u5355\u7b14\u63d0\u73b0\u91d1\u989d\u6700\u4f4e0.3\u5143\uff0c\u6700\u9ad82000\u5143\u3002\",\"3.\u63d0\u73b0\u7533\u8bf7\u901a\u5e381\uff5e3\u4e2a\u5de5\u4f5c\u65e5\u5ba1\u6838\u5230\u8d26\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85\uff0c\u4f53\u8c05\u4e00\u4e0b\u5ba2\u670d\u59b9\u5b50\u3002\",\"4.0.3\u5143\u662f\u65b0\u4eba\u4e13\u4eab\u798f\u5229\uff0c\u6bcf\u4e2a\u8d26\u53f7\u53ef\u4eab\u53d7\u4e00\u6b21\",\"5.\u5982\u53d1\u73b0\u4f5c\u5f0a\u3001\u5916\u6302\u7b49\u8fdd\u89c4\u624b\u6bb5\u83b7\u53d6\u5956\u52b1\uff0c\u6b22\u4e50\u7b54\u9898\u5b9d\u6709\u6743\u5224\u5b9a\u5956\u52b1\u65e0\u6548\u3002\",\"6.\u5b8c\u6210\u63d0\u73b0\u91d1\u989d\u76f8\u5e94\u6761\u4ef6\uff0c\u65b9\u53ef\u8fdb\u884c\u63d0\u73b0\uff0c\u5404\u63d0\u73b0\u91d1\u989d\u5b8c\u6574\u63d0\u73b0\u6761\u4ef6\u8bf7\u67e5\u770b\u7528\u6237\u534f\u8bae\u7b2c9\u6761\u3002\"],\"withdrawConfigs\":[{\"id\":1,\"balance\":\"0.3\",\"info\":\"\u7ea2\u5305\u5e01\u4f59\u989d3000\",\"redBeans\":3000,\"type\":1,\"residue\":-1,\"total\":1,\"daysUp\":0,\"tipBar1\":\"\u65b0\u4eba\u4e13\u4eab\uff0c\u7d2f\u8ba1\u7b54\u5bf95\u9053\u9898\u5373\u53ef\u63d0\u73b0\u3002\",\"totalDdays\":0,\"totalLevel\":0,\"daysLogin\":0},{\"id\":2,\"balance\":\"300\",\"type\":2,\"residue\":-1,\"daysUp\":0,\"tipBar1\":\"\u8d26\u6237\u4f59\u989d\u6ee1\u8db3300\u5143\u5373\u53ef\u63d0\u73b0\",\"totalDdays\":3,\"totalLevel\":30,\"daysLogin\":0},{\"id\":3,\"balance\":\"500\",\"type\":2,\"residue\":-1,\"daysUp\":0,\"tipBar1\":\"\u8d26\u6237\u4f59\u989d\u6ee1\u8db3500\u5143\u5373\u53ef\u63d0\u73b0\",\"totalDdays\":10,\"totalLevel\":31,\"daysLogin\":0},{\"id\":4,\"balance\":\"1000\",\"type\":2,\"residue\":-1,\"daysUp\":0,\"tipBar1\":\"\u8d26\u6237\u4f59\u989d\u6ee1\u8db31000\u5143\u5373\u53ef\u63d0\u73b0\",\"totalDdays\":15,\"totalLevel\":32,\"daysLogin\":0},{\"id\":5,\"balance\":\"2000\",\"type\":2,\"residue\":-1,\"daysUp\":0,\"tipBar1\":\"\u8d26\u6237\u4f59\u989d\u6ee1\u8db32000\u5143\u5373\u53ef\u63d0\u73b0\",\"totalDdays\":0,\"totalLevel\":35,\"daysLogin\":0}],\"balance\":\"0\",\"nextLevelTitleCount\":10,\"titleCountConfig\":\"80\"},\"timeStamp\":";

    /**
     * Returned unchanged for check/conf. It is a complete object with no code, msg or data
     * wrapper.
     */
    private static final String CheckConfigResultJson = "{\"biddingOpen\":true,\"beforead\":100,\"afterad\":100,\"rewardpage\":100,\"adInterval\":0,\"interInterval\":10,\"floatOpen\":true,\"bannerOpen\":true,\"fullInterval\":40,\"splashOpen\":true,\"bonusOpen\":true,\"fakeFullInterval\":15,\"deepHours\":24,\"deepCPMHour\":24,\"busic\":\"HUAWEIN-182313,OPPON-182109,MIN-182313,VIVON-182313,YYB-182107\",\"withdrawMode\":0,\"dayOnly\":false,\"logonLimit\":0,\"abMode\":2,\"dTInterval\":false,\"RTOpen\":false,\"RTDTPop\":false,\"RTLDPop\":false,\"RTCLPop\":false,\"anonn\":true,\"rewardTip\":8,\"GDTPOP\":true,\"isBuffer\":true,\"isInsertion\":true,\"insertionConfig\":\"60_30,160_20,1000000_10\",\"isTabInsertion\":false,\"isDrawInsertion\":true,\"isTaskInsertion\":true,\"isAnswerInsertion\":true,\"channles\":\"MARKET-OPPO-01,MARKET-VIVO-01,MARKET-HUAWEI-01,MARKET-MI-01\",\"marketcity\":1,\"rnChannels\":\"OPPON-182117\",\"realName\":2,\"realCity\":1,\"OPPOTrack\":false,\"OPPORandom\":100,\"OPPOKeyEvent\":false,\"OPPOLtv\":0,\"OPPOCpm\":0,\"OPPOArpu\":0,\"OPPODayOnly\":false,\"OPPODeepHour\":0,\"avgCpm\":true,\"optimizePop\":true,\"optimizeLuckyDraw\":false,\"isWithdrawalPrice\":false,\"mediation\":0}";
    /**
     * The text stops after "timeStamp":, so it is not valid JSON until a number and a closing
     * brace are appended, as the kfConfig branch of post does.
     */
    private static final String ConfigKfResultJson = "{\"code\":\"0\",\"msg\":\"success\",\"data\":[" +
            "{\"dfdrKfConfigChildResList\":[{\"content\":\"\u7b54\uff1a\u76ee\u524d\u4ec5\u652f\u6301\u5fae\u4fe1\u63d0\u73b0\",\"question\":\"\u95ee\uff1a\u63d0\u73b0\u65b9\u5f0f\"},{\"content\":\"\u7b54\uff1a\u5982\u679c\u60a8\u62bd\u53d6\u5230\u4e86\u62bd\u5956\u673a\u4f1a\uff0c\u5728\u65f6\u95f4\u9650\u5236\u5185\uff0c\u4f59\u989d\u6ee1\u8db3\u7684\u60c5\u51b5\u4e0b\uff0c\u5373\u53ef\u8fdb\u884c\u63d0\u73b0\uff0c\u5982\u7cfb\u7edf\u5224\u5b9a\u60a8\u8d26\u53f7\u6682\u65f6\u4e3a\u5f02\u5e38\u8d26\u53f7\u65f6\uff0c\u5219\u9700\u8981\u60a8\u6ee1\u8db330\u7ea7\u624d\u53ef\u63d0\u73b0\",\"question\":\"\u95ee\uff1a\u62bd\u5956\u63d0\u73b0\u8bf4\u660e\"},{\"content\":\"\u7b54\uff1a\u4e00\u822c\u60a8\u63d0\u4ea4\u7533\u8bf7\u540e\uff0c\u4f1a\u8fdb\u5165\u540e\u53f0\u5ba1\u6838\uff0c\u5982\u5224\u5b9a\u60a8\u4e0d\u5b58\u5728\u4efb\u4f55\u5f02\u5e38\u884c\u4e3a\uff0c\u5219\u4f1a\u8fdb\u884c\u6d3b\u52a8\u5956\u52b1\u53d1\u653e\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5019\u76f8\u5173\u7ed3\u679c\uff0c\u6839\u636e\u4e0d\u540c\u7684\u884c\u4e3a\uff0c\u5230\u8d26\u65f6\u95f4\u4e5f\u5404\u4e0d\u4e00\u81f4\u3002\",\"question\":\"\u95ee\uff1a\u63d0\u73b0\u5230\u8d26\u65f6\u95f4\"}],\"questionItem\":\"\u63d0\u73b0\u95ee\u9898\"}," +
            "{\"dfdrKfConfigChildResList\":[{\"content\":\"\u7b54\uff1a\u60a8\u9700\u8981\u6bcf\u5929\u767b\u5f55\u7b54\u9898\uff0c\u8fbe\u5230\u624d\u5bf9\u9898\u76ee\u6570\u91cf\u8981\u6c42\uff0c\u5929\u6570\u4f1a\u81ea\u52a8\u7d2f\u8ba1\uff0c\u5982\u672a\u5230\u8fbe\u6216\u671f\u95f4\u4e2d\u65ad\uff0c\u5929\u6570\u4f1a\u6e05\u96f6\u3002\",\"question\":\"\u95ee\uff1a\u5982\u4f55\u8fde\u7eed\u767b\u5f55?\"},{\"content\":\"\u7b54\uff1aTAbbar \u6211\u7684->\u8bbe\u7f6e->\u9000\u51fa\u767b\u5f55\",\"question\":\"\u95ee\uff1a\u5982\u4f55\u9000\u51fa\u5f53\u524d\u8d26\u53f7?\"},{\"content\":\"\u7b54\uff1a\u8bf7\u6838\u5b9e\u60a8\u5728\u5f53\u5929/\u524d\u4e00\u5929\u662f\u5426\u7b54\u5bf9\u4e86\u6307\u5b9a\u9898\u76ee\u6570\uff08\u5982\uff1a80\u9898\uff09\",\"question\":\"\u95ee\uff1a\u8fde\u7eed\u767b\u5f55\u5929\u6570\u5f02\u5e38\u3002\"}],\"questionItem\":\"\u767b\u5f55\u95ee\u9898\"}," +
            "{\"dfdrKfConfigChildResList\":[{\"content\":\"\u7b54\uff1a\u5f02\u5e38\u60c5\u51b5\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u4f7f\u7528\u591a\u4e2a\u8bbe\u5907\u767b\u5f55\u540c\u4e00\u8d26\u53f7\uff0c\u7531\u6b64\u5230\u8d26\u8d26\u53f7\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u65f6\uff0c\u60a8\u9700\u81ea\u884c\u627f\u62c5\u540e\u679c\uff0c\u5dc5\u5cf0\u7b54\u4eba\u6709\u6743\u4fdd\u7559\u6700\u7ec8\u89e3\u91ca\u6743\",\"question\":\"\u95ee\uff1a\u8d26\u53f7\u5f02\u5e38\"},{\"content\":\"\u7b54\uff1aTAbbar \u6211\u7684->\u53f3\u4e0a\u89d2(\u8bbe\u7f6e)->ID\",\"question\":\"\u95ee\uff1a\u5982\u4f55\u67e5\u770b\u81ea\u5df1ID?\"},{\"content\":\"\u7b54\uff1a\u76ee\u524d\u6682\u65f6\u4e0d\u652f\u6301\u89e3\u7ed1\u529f\u80fd\uff0c\u540c\u4e00\u4e2a\u5fae\u4fe1\u53ea\u80fd\u5728\u4e00\u4e2a\u8bbe\u5907\u4e0a\u8fdb\u884c\u767b\u5f55\",\"question\":\"\u95ee\uff1a\u5fae\u4fe1\u7ed1\u5b9a\u8d26\u53f7\u95ee\u9898\"}],\"questionItem\":\"\u8d26\u53f7\u95ee\u9898\"}," +
            "{\"dfdrKfConfigChildResList\":[{\"content\":\"\u7b54\uff1a\u5728TAbbar \u9996\u9875 \u7b54\u9898\u9875\u9762\u4e0a\u65b9\u53ef\u4ee5\u770b\u5230 \u7b54\u9898\u6570 (\u53ca) \u7b54\u5bf9\u6570\",\"question\":\"\u95ee\uff1a\u5982\u4f55\u67e5\u770b\u7b54\u9898\u8fdb\u5ea6?\"},{\"content\":\"\u7b54\uff1a\u8be6\u60c5\u8bf7\u53c2\u8003\u7528\u6237\u534f\u8bae9.3\u6761\u6b3e\uff0c\u63d0\u73b0\u9700\u6ee1\u8db3\u534f\u8bae\u4e2d\u7684\u76ee\u6807\u3002\",\"question\":\"\u95ee\uff1a\u6e38\u620f\u89c4\u5219\u662f\u4ec0\u4e48\uff1f\"},{\"content\":\"\u7b54\uff1a\u6839\u636e\u4e0d\u540c\u7b49\u7ea7\u6240\u9700\u8981\u7b54\u5bf9\u7684\u9898\u76ee\u6570\u4e5f\u4e0d\u4e00\u81f4\u3002\",\"question\":\"\u95ee\uff1a\u7b54\u591a\u5c11\u9898\u53ef\u4ee5\u5347\u7ea7\uff1f\"},{\"content\":\"\u7b54\uff1a\u6211\u4eec\u5df2\u6536\u5230\u60a8\u7684\u610f\u89c1\u4e0e\u53cd\u9988\uff0c\u6211\u4eec\u4f1a\u914c\u60c5\u8fdb\u884c\u8c03\u6574\uff0c\u611f\u8c22\u60a8\u7684\u53c2\u4e0e\",\"question\":\"\u95ee\uff1a\u7b54\u9898\u6761\u4ef6\u592a\u82db\u523b\uff0c\u80fd\u5426\u8c03\u6574?\"},{\"content\":\"\u7b54\uff1a\u53ea\u6709\u60a8\u5728\u8fbe\u6210\u5f53\u5929\u7b54\u5bf980\u9898\u540e\uff0c\u5f53\u5929\u5929\u6570\u624d\u4f1a\u7d2f\u8ba1\u589e\u52a0\uff0c\u6211\u4eec\u5df2\u6536\u5230\u53cd\u9988\uff0c\u6211\u4eec\u4f1a\u5bf9\u6b64\u8fdb\u884c\u6837\u5f0f\u8c03\u6574\u3002\",\"question\":\"\u95ee\uff1a\u7d2f\u8ba1\u767b\u5f55\u5929\u6570\u6709\u8bef\uff1f\"},{\"content\":\"\u7b54\uff1a\u6211\u4eec\u8003\u8651\u5230\u901a\u5173\u7387\u7b49\u56e0\u7d20\uff0c\u6240\u4ee5\u5c06\u9898\u76ee\u8bbe\u7f6e\u96be\u5ea6\u548c\u91cd\u590d\u5ea6\u8bbe\u7f6e\u7684\u8f83\u9ad8\uff0c\u540e\u7eed\u6211\u4eec\u4f1a\u6839\u636e\u4e0d\u540c\u7684\u73a9\u5bb6\u7fa4\u4f53\u5c55\u793a\u4e0d\u540c\u7684\u9898\u76ee\u7c7b\u578b\u53ca\u96be\u5ea6\",\"question\":\"\u95ee\uff1a\u540e\u9762\u5b58\u5728\u91cd\u590d\u9898\u76ee\u8f83\u591a\uff1f\"}],\"questionItem\":\"\u6e38\u620f\u95ee\u9898\"}],\"timeStamp\":";
}
