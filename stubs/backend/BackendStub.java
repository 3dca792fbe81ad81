/*
 * Stand-in for the app's business backend and the WeChat API, which cannot be had here: a small
 * HTTP server on loopback that answers the paths HttpRequestHelper names with 200 and a JSON echo
 * of what it received, and any other path with 404. It holds no business data.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStub {
    private static final List<String> PATHS = Arrays.asList("/biz/report", "/biz/reward",
            "/loginyc/RegisterV2", "/biz/config", "/biz/rewardExplain", "/biz/RewardChai",
            "/biz/taskShow", "/biz/taskReward", "/biz/chou", "/loginyc/WxloginV2", "/biz/withdraw03",
            "/acs/app/sample/register", "/report/event", "/login/conf", "/sns/userinfo",
            "/client/req_ad");
    /**
     * The gateway takes any action below it.
     */
    private static final String GATEWAY = "/xs/";

    /**
     * The echo of every request answered, oldest first.
     */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * Serves on 127.0.0.1 at the port (0: any free one) until stopped.
     */
    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * The value for the xs.server setting, e.g. http://127.0.0.1:8089.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject echo = new JsonObject();
        echo.addProperty("method", exchange.getRequestMethod());
        echo.addProperty("path", path);
        echo.addProperty("query", exchange.getRequestURI().getRawQuery());
        JsonObject headers = new JsonObject();
        exchange.getRequestHeaders().forEach((name, values) -> headers.addProperty(name, String.join(",", values)));
        echo.add("headers", headers);
        echo.addProperty("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean known = PATHS.contains(path) || path.startsWith(GATEWAY);
        System.out.println("backend stub: " + (known ? 200 : 404) + " " + echo);
        byte[] reply = known ? echo.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        if (known) {
            received.add(echo);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(known ? 200 : 404, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stub at " + stub.url() + " (set -Dxs.server=" + stub.url() + ")");
    }
}
