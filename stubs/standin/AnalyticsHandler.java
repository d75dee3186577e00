/*
 * Stand-in for the analytics collector's "/pushData/mobile/{id}" path (part of the stand-in
 * server): records each posted event and answers with the event name and game id it read.
 */
package standin;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class AnalyticsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StandInServer.body(exchange);
        Log.d("AnalyticsHandler", exchange.getRequestMethod() + " " + path + " " + body);
        String prefix = "/pushData/mobile/";
        if (!path.startsWith(prefix) || !"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 404, "{\"code\":404,\"msg\":\"unknown path\"}");
            return;
        }
        String gameId = path.substring(prefix.length());
        try {
            JsonElement event = JsonParser.parseString(body).getAsJsonObject().get("event");
            if (event == null || event.isJsonNull() || event.getAsString().isEmpty()) {
                StandInServer.reply(exchange, 400, "{\"code\":400,\"msg\":\"no event\"}");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("gameId", gameId);
            answer.addProperty("event", event.getAsString());
            StandInServer.reply(exchange, 200, answer.toString());
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "{\"code\":400,\"msg\":\"bad json\"}");
        }
    }
}
