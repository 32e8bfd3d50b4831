// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// Holds all state as named JSON arrays ("collections"), loaded from the seed file; callers synchronize on it.
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class Store {
    static final String DATE = "dd/MM/yyyy HH:mm";
    private final JsonObject db;
    final Map<String, byte[]> bytes = new HashMap<>(); // uploaded file contents by file name
    private long nextId;

    /** "{today}" and "{tomorrow}" in the seed become those dates (dd/MM/yyyy), so seeded appointments are current. */
    Store(Path seed) throws IOException {
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        String text = Files.readString(seed, StandardCharsets.UTF_8)
                .replace("{today}", day.format(new Date()))
                .replace("{tomorrow}", day.format(new Date(System.currentTimeMillis() + 86400000L)));
        db = JsonParser.parseString(text).getAsJsonObject();
        nextId = maxId(db) + 1;
    }

    private static long maxId(JsonElement e) {
        long max = 0;
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) max = Math.max(max, maxId(c));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            max = Math.max(max, maxId(c.getValue()));
            if (c.getKey().endsWith("Id") && c.getValue().isJsonPrimitive())
                try { max = Math.max(max, Long.parseLong(c.getValue().getAsString())); } catch (NumberFormatException ignored) { }
        }
        return max;
    }

    long newId() { return nextId++; }

    static String now() { return new SimpleDateFormat(DATE).format(new Date()); }

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first record of the collection whose key equals value (compared as text), or null. */
    JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(name)) if (value.equals(text(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** Like find, but an unknown value fails with a reason naming what was looked for. */
    JsonObject get(String name, String key, String value, String what) {
        JsonObject o = find(name, key, value);
        if (o == null) throw new Req.Fail(404, "Unknown " + what + ": " + value);
        return o;
    }

    JsonArray where(String name, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(name)) if (value != null && value.equals(text(e.getAsJsonObject(), key))) out.add(e);
        return out;
    }

    JsonObject add(String name, JsonObject record) { arr(name).add(record); return record; }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String key) { return "true".equalsIgnoreCase(text(o, key)); }

    /** A JSON object from key/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
