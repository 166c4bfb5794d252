// Stand-in for the backend's tuition paths (pay module): fees and payment records of the signed-in student.
package ztcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class PayApi {

    static final String CURRENT = "/phone/tuition/current";
    static final String OTHERS = "/phone/tuition/others";
    static final String HISTORY = "/phone/tuition/history";

    static void register(ZtcServer s) {
        // unpaid fees, the earliest closing date first: kind "tuition" is the current fee, "other" the other fees
        s.route(CURRENT, true, r -> fees(s, r, "tuition"));
        s.route(OTHERS, true, r -> fees(s, r, "other"));
        // payments, newest first, paged by lastId / pageSize
        s.route(HISTORY, true, r -> ZtcServer.page(mine(s.list("payments"), r), r));
    }

    private static JsonArray fees(ZtcServer s, ZtcServer.Req r, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : mine(s.list("fees"), r)) {
            if (f.get("kind").getAsString().equals(kind) && !f.get("paid").getAsBoolean()) {
                rows.add(f);
            }
        }
        rows.sort((a, b) -> a.get("closingDateStr").getAsString().compareTo(b.get("closingDateStr").getAsString()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static List<JsonObject> mine(JsonArray all, ZtcServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("userId").getAsInt() == r.user.get("id").getAsInt()) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }
}
