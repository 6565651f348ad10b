package com.dranetia.kotdisplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests share: KOTs as a POS terminal sends them, a device that plays sounds, waiting, reading a screen. */
final class TestSupport {

    /** A KOT from terminal POS-A at 127.0.0.1; items are "lineId:name:newItem:cancelItem[:note]", addons "lineId:name". */
    static String kot(String kotNumber, int cancelOrder, String[] items, String... addons) throws JSONException {
        JSONObject order = new JSONObject().put("kotNumber", kotNumber).put("orderId", "").put("uniqueId", "U" + kotNumber)
                .put("cashier", "Anna").put("orderFrom", "POS 1").put("kotTableName", "Table 4").put("discription", "No nuts")
                .put("masterKey", "POS-A").put("orderType", "Dine In").put("cancelOrder", cancelOrder).put("posIp", "127.0.0.1");
        JSONArray itemArray = new JSONArray();
        for (String item : items) {
            String[] f = item.split(":");
            itemArray.put(new JSONObject().put("kotNumber", kotNumber).put("lineId", f[0]).put("itemCode", "C" + f[0])
                    .put("itemName", f[1]).put("qty", 2).put("kotNote", f.length > 4 ? f[4] : "").put("addon", "")
                    .put("newItem", Integer.parseInt(f[2])).put("cancelItem", Integer.parseInt(f[3])));
        }
        JSONArray addonArray = new JSONArray();
        for (String addon : addons) {
            String[] f = addon.split(":");
            addonArray.put(new JSONObject().put("kotNumber", kotNumber).put("addonCode", f[1]).put("addonName", f[1])
                    .put("lineId", f[0]).put("addonQty", 1).put("addonPrice", 0.5));
        }
        return new JSONObject().put("result", new JSONObject().put("order", order).put("itemCount", items.length)
                .put("items", itemArray).put("addonsCount", addons.length).put("addons", addonArray)).toString();
    }

    /** A cloud API on the port that the pom gives the tests: records each request's form and answers it. */
    static HttpServer startApi(List<Map<String, String>> requests, Function<Map<String, String>, String> answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18480), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            requests.add(params);
            byte[] body = answer.apply(params).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** A device's media player plays the sounds that the app picks; Robolectric's has none until told. */
    static void playableSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper, in 20-ms steps of the clock, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The visible texts under a view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
