/*
 * Stand-in for the OneSDK server (not served): answers every path GetDataImpl calls
 * (/gameid/{id} + /common/getAppChannelDefine, /common/acitivation, /login/getSession,
 * /pay/addOrder, /risk/roleUpload, /user/userinfo/upload) with JSON built from each request, in the
 * shapes the app's response entities parse. Session ids, user ids and order numbers are made per
 * call. Rules: a request without oneId is refused with 203; a session needs a channel user and
 * token; an order above SINGLE_ORDER_LIMIT yuan is refused with 2006 (single-order limit); a role
 * upload needs user id and role id.
 */
package standin;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class OneServerHandler implements HttpHandler {
    private static final String TAG = "OneServerHandler";

    /** Largest amount (yuan) one order may carry. */
    public static final double SINGLE_ORDER_LIMIT = 5000;

    /** The channel define stays fresh this many seconds. */
    private static final int DEFINE_INTERVAL = 3600;

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StandInServer.body(exchange);
        Log.i(TAG, path + " " + body);
        JsonObject req;
        try {
            JsonElement element = JsonParser.parseString(body);
            req = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }

        JsonObject resp;
        if (path.endsWith("/common/getAppChannelDefine") || path.endsWith("/common/acitivation")) {
            resp = channelDefine(req);
        } else if (path.endsWith("/login/getSession")) {
            resp = session(req);
        } else if (path.endsWith("/pay/addOrder")) {
            resp = addOrder(req, exchange);
        } else if (path.endsWith("/risk/roleUpload")) {
            JsonObject r = new JsonObject();
            r.add("result", isEmpty(req, "userId") || isEmpty(req, "roleId")
                    ? result(203, "userId and roleId required") : result(200, "success"));
            resp = r;
        } else if (path.endsWith("/user/userinfo/upload")) {
            // parsed by the app as a bare CommonResult
            resp = isEmpty(req, "platformUserId") ? result(203, "platformUserId required") : result(200, "success");
        } else {
            StandInServer.reply(exchange, 404, "{\"error\":\"unknown path " + path + "\"}");
            return;
        }
        StandInServer.reply(exchange, 200, resp.toString());
    }

    private static JsonObject channelDefine(JsonObject req) {
        JsonObject resp = new JsonObject();
        int oneId = intOf(req, "oneId");
        if (oneId <= 0) {
            resp.add("result", result(203, "oneId required"));
            return resp;
        }
        String channel = String.valueOf(intOf(req, "platformIdSecond"));
        JsonObject define = new JsonObject();
        define.addProperty("oneId", oneId);
        define.addProperty("appExt1", channel);
        define.addProperty("platformId", channel);
        define.addProperty("defineInterval", DEFINE_INTERVAL);
        JsonObject bizSwitch = new JsonObject();
        bizSwitch.addProperty("platformId", intOf(req, "platformIdSecond"));
        bizSwitch.addProperty("forceRealNameAuth", false);
        bizSwitch.addProperty("openRealNameWindow", false);
        resp.add("appChannelDefine", define);
        resp.add("bizSwitch", bizSwitch);
        resp.add("result", result(200, "success"));
        return resp;
    }

    private static JsonObject session(JsonObject req) {
        JsonObject resp = new JsonObject();
        if (isEmpty(req, "userId") || isEmpty(req, "token")) {
            resp.add("result", result(201, "channel user or token missing"));
            return resp;
        }
        if (intOf(req, "oneId") <= 0) {
            resp.add("result", result(203, "oneId required"));
            return resp;
        }
        String channelUser = req.get("userId").getAsString();
        JsonObject user = new JsonObject();
        user.addProperty("oneId", intOf(req, "oneId"));
        // the same channel user always maps to the same OneSDK user
        user.addProperty("userId", "1" + Math.abs((long) channelUser.hashCode()));
        user.addProperty("userName", channelUser);
        user.addProperty("nickName", channelUser);
        user.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        user.addProperty("userType", 99);
        resp.addProperty("sessionId", "S" + SEQUENCE.incrementAndGet() + "-" + channelUser);
        resp.add("userInfo", user);
        resp.add("result", result(200, "login success"));
        return resp;
    }

    private static JsonObject addOrder(JsonObject req, HttpExchange exchange) {
        JsonObject resp = new JsonObject();
        JsonObject charge = req.has("chargeData") && req.get("chargeData").isJsonObject()
                ? req.getAsJsonObject("chargeData") : new JsonObject();
        double money = charge.has("money") ? charge.get("money").getAsDouble() : 0;
        if (intOf(req, "oneId") <= 0 || money <= 0) {
            resp.add("result", result(203, "oneId and a positive money required"));
            return resp;
        }
        if (money > SINGLE_ORDER_LIMIT) {
            resp.add("result", result(2006, "已达单次消费限额"));
            return resp;
        }
        String orderId = "O" + SEQUENCE.incrementAndGet();
        String host = exchange.getRequestHeaders().getFirst("Host");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("notifyUrl", "http://" + host + "/pay/notify/" + orderId);
        JsonObject ext = new JsonObject();
        ext.addProperty("arg1", String.valueOf(intOf(req, "oneId")));
        resp.add("orderInfo", order);
        resp.add("extData", ext);
        resp.add("result", result(200, "success"));
        return resp;
    }

    private static JsonObject result(int code, String descr) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultDescr", descr);
        return r;
    }

    private static int intOf(JsonObject req, String key) {
        try {
            return req.has(key) ? req.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isEmpty(JsonObject req, String key) {
        return !req.has(key) || req.get(key).isJsonNull() || req.get(key).getAsString().isEmpty();
    }
}
