// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// Messages, alarms and guard positions (server.md E9-E16, E30, E32, E33).
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Messages {
    private Messages() { }

    private static final String[] INTERNAL = {"Recipients", "Delivered"};
    private static final String[] ALARM_TYPES = {"Panic", "Timer", "Gyro", "Volume"}; // AlarmType 1..4

    static void register(Map<String, Req.Handler> m) {
        m.put("SendMessage", Messages::send);
        m.put("GetSentMessages", r -> Req.list(r.page(sorted(r.db, "SenderId", r.user()))));
        m.put("GetIncomingMessages", r -> Req.list(r.page(sorted(r.db, "Recipients", r.user()))));
        m.put("GetIncomingMessageDetails", r -> Req.view(message(r, "Recipients"), INTERNAL));
        m.put("GetSentMessagesDetails", r -> Req.view(message(r, "SenderId"), INTERNAL));
        m.put("ConfirmMessageArrivale", r -> {
            JsonObject msg = message(r, "Recipients");
            JsonArray d = msg.getAsJsonArray("Delivered");
            JsonPrimitive uid = new JsonPrimitive(r.need("UserId"));
            if (!d.contains(uid)) d.add(uid);
            return Store.obj("MessageId", msg.get("MessageId"), "sDeliveredDate", Store.now());
        });
        m.put("GetPredefinedMessages", r -> {
            JsonArray texts = texts(r.orgList("predefinedMessages"), r.lang());
            return Req.list(texts.isEmpty() ? texts(r.orgList("predefinedMessages"), "en") : texts);
        });
        m.put("SendAlarmPn", r -> Store.obj("PushId", r.db.add("pushes",
                Store.obj("PushId", r.db.newId(), "msg", r.need("msg"), "DeviceTypeId", r.str("DeviceTypeId"), "sSentDate", Store.now())).get("PushId")));
        m.put("SendAlarm", Messages::alarm);
        m.put("GetAlarmDetails", r -> {
            r.user();
            return r.db.get("alarms", "AlarmId", r.need("AlarmId"), "alarm").deepCopy();
        });
        m.put("SendGuardLocation", Messages::locations);
    }

    private static JsonArray texts(JsonArray items, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) if (lang.equals(Store.text(e.getAsJsonObject(), "Language"))) out.add(e.getAsJsonObject().get("Text"));
        return out;
    }

    /** Messages whose key (sender id, or the recipients list) holds the user, newest first. */
    private static JsonArray sorted(Store db, String key, JsonObject user) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : db.arr("messages")) if (involves(e.getAsJsonObject(), key, Store.text(user, "UserId"))) hits.add(e.getAsJsonObject());
        hits.sort(Comparator.comparingLong((JsonObject o) -> o.get("MessageId").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : hits) out.add(Req.view(o, INTERNAL));
        return out;
    }

    private static boolean involves(JsonObject msg, String key, String userId) {
        JsonElement v = msg.get(key);
        return v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(userId)) : userId.equals(v.getAsString());
    }

    /** The posted MessageId, if the posted user is its sender (key SenderId) or one of its recipients. */
    private static JsonObject message(Req r, String key) {
        String uid = Store.text(r.user(), "UserId");
        JsonObject msg = r.db.get("messages", "MessageId", r.need("MessageId"), "message");
        if (!involves(msg, key, uid)) throw new Req.Fail(403, "Message " + r.str("MessageId") + " is not " + (key.equals("SenderId") ? "from" : "for") + " this user");
        return msg;
    }

    /** Everyone else in the sender's organisation, or the members of the posted group. */
    private static JsonArray recipients(Req r, JsonObject sender) {
        String org = Store.text(sender, "OrganizationLink"), group = r.str("OrganizationGroupId");
        JsonArray ids = new JsonArray();
        if (group == null || group.equals("0")) {
            for (JsonElement e : r.db.where("users", "OrganizationLink", org)) ids.add(e.getAsJsonObject().get("UserId"));
        } else {
            JsonObject g = r.db.get("groups", "GroupId", group, "group");
            if (!org.equals(Store.text(g, "OrganizationLink"))) throw new Req.Fail(404, "Unknown group: " + group);
            ids = g.getAsJsonArray("Members").deepCopy();
        }
        while (ids.remove(sender.get("UserId"))) { }
        return ids;
    }

    /** The URL of an uploaded file from the reference its upload replied with (quotes and blanks trimmed). */
    private static String fileUrl(Req r, String key) {
        String ref = r.str(key);
        if (ref == null || (ref = ref.replaceAll("^[\\s\"]+|[\\s\"]+$", "")).isEmpty()) return "";
        return Store.text(r.db.get("files", "Name", ref, "file reference"), "Url");
    }

    static JsonObject newMessage(Req r, JsonObject sender, JsonArray to, String type, String subject, String text) {
        return r.db.add("messages", Store.obj("MessageId", String.valueOf(r.db.newId()), "OrganizationLink", sender.get("OrganizationLink"),
                "SenderId", sender.get("UserId"), "SenderName", sender.get("holderName"), "Recipients", to, "Delivered", new JsonArray(),
                "MessageTypeId", type, "MessageSubject", subject, "MessageText", text, "sSentDate", Store.now(), "HaveAttachment", false,
                "ImageUrl", "", "VoiceFileUrl", "", "Latitude", r.num("latitude"), "Longitude", r.num("longitude"), "Radius", 0));
    }

    private static JsonObject send(Req r) {
        JsonObject u = r.user();
        String image = fileUrl(r, "ImageRefernce"), voice = fileUrl(r, "VoiceFileRefernce"), text = r.str("MessageText");
        if (text == null && image.isEmpty() && voice.isEmpty()) throw new Req.Fail(400, "MessageText is required");
        JsonObject msg = newMessage(r, u, recipients(r, u), voice.isEmpty() ? "1" : "300",
                "Message from " + Store.text(u, "holderName"), text == null ? "" : text);
        msg.addProperty("ImageUrl", image);
        msg.addProperty("VoiceFileUrl", voice);
        msg.addProperty("HaveAttachment", !image.isEmpty() || !voice.isEmpty());
        msg.addProperty("OrganizationGroupId", r.str("OrganizationGroupId") == null ? "0" : r.str("OrganizationGroupId"));
        return Store.obj("MessageId", msg.get("MessageId"));
    }

    /** Stores the alarm and puts it, as a type "7" message with the same id, in the inbox of the organisation's other users. */
    private static JsonObject alarm(Req r) {
        JsonObject u = r.user();
        int type = (int) r.num("AlarmType");
        if (type < 1 || type > ALARM_TYPES.length) throw new Req.Fail(400, "Unknown AlarmType: " + r.str("AlarmType"));
        String name = ALARM_TYPES[type - 1] + " alarm";
        JsonObject msg = newMessage(r, u, recipients(r, u), "7", name, name + " from " + Store.text(u, "holderName"));
        r.db.add("alarms", Store.obj("AlarmId", msg.get("MessageId"), "UserId", u.get("UserId"), "UserName", u.get("holderName"),
                "OrganizationLink", u.get("OrganizationLink"), "AlarmType", type, "AlarmTypeName", ALARM_TYPES[type - 1],
                "DeviceTypeId", r.str("DeviceTypeId"), "Latitude", r.num("latitude"), "Longitude", r.num("longitude"), "sAlarmTime", Store.now()));
        return Store.obj("AlarmId", msg.get("MessageId"));
    }

    /** One position (latitude/longitude) or a batch under "locs" whose items carry lat.../lng or lon... keys. */
    private static JsonObject locations(Req r) {
        JsonObject u = r.user();
        JsonArray batch = r.body.has("locs") && r.body.get("locs").isJsonArray() ? r.body.getAsJsonArray("locs") : null;
        if (batch == null) {
            if (!r.body.has("latitude") || !r.body.has("longitude")) throw new Req.Fail(400, "latitude and longitude (or locs) are required");
            batch = new JsonArray();
            batch.add(Store.obj("lat", r.num("latitude"), "lng", r.num("longitude")));
        }
        for (JsonElement e : batch) {
            if (!e.isJsonObject()) throw new Req.Fail(400, "locs items must be objects");
            Req item = new Req(e.getAsJsonObject(), r.db, r.base);
            r.db.add("locations", Store.obj("UserId", u.get("UserId"), "Latitude", item.num(key(item, "lat")),
                    "Longitude", item.num(key(item, "lng", "lon")), "sTime", Store.now()));
        }
        return Store.obj("Count", batch.size());
    }

    private static String key(Req item, String... prefixes) {
        for (String k : item.body.keySet()) for (String p : prefixes) if (k.toLowerCase().startsWith(p)) return k;
        return "";
    }
}
