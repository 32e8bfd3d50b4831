// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// One JSON request: lenient readers (strings vs numbers, missing = null) and lookups that fail with a reason.
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Req {
    /** Turns into {"resCode":code,"reason":message}. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String reason) { super(reason); this.code = code; }
    }

    interface Handler { JsonObject handle(Req r); }

    final JsonObject body;
    final Store db;
    final String base; // the server's own URL, for file links

    Req(JsonObject body, Store db, String base) { this.body = body; this.db = db; this.base = base; }

    /** Trimmed text of a key, or null when missing, JSON null or blank. */
    String str(String key) {
        String s = Store.text(body, key);
        return s == null || s.isBlank() ? null : s.trim();
    }

    String need(String key) {
        String s = str(key);
        if (s == null) throw new Fail(400, key + " is required");
        return s;
    }

    /** A number sent as number or text; 0 when missing or not a number. */
    double num(String key) {
        try { return str(key) == null ? 0 : Double.parseDouble(str(key)); } catch (NumberFormatException e) { return 0; }
    }

    boolean bool(String key) { String s = need(key); return "true".equalsIgnoreCase(s) || "1".equals(s); }

    int paged(String key, int dflt) { return str(key) == null ? dflt : (int) num(key); }

    /** Items [StartIndex, StartIndex+NoOfRecords) of a list. */
    JsonArray page(JsonArray all) {
        int from = Math.max(0, paged("StartIndex", 0)), n = Math.max(0, paged("NoOfRecords", all.size()));
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + n; i++) out.add(all.get(i));
        return out;
    }

    JsonObject user() { return user("UserId"); }

    JsonObject user(String key) { return db.get("users", "UserId", need(key), "user"); }

    JsonObject org() { return db.get("organisations", "OrganizationLink", need("OrganizationLink"), "organization"); }

    /** Records of a collection that belong to the posted organisation. */
    JsonArray orgList(String name) { return db.where(name, "OrganizationLink", Store.text(org(), "OrganizationLink")); }

    /** Android says "iw" for Hebrew; "he" is accepted as the same. */
    String lang() { String l = str("Language"); return l == null ? "en" : l.equals("he") ? "iw" : l; }

    static JsonObject list(JsonArray arr) { return Store.obj("arr", arr); }

    /** Copy of a record without the given internal keys. */
    static JsonObject view(JsonObject o, String... hide) {
        JsonObject c = o.deepCopy();
        for (String k : hide) c.remove(k);
        return c;
    }

    static JsonArray views(JsonArray arr, String... hide) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr) out.add(view(e.getAsJsonObject(), hide));
        return out;
    }
}
