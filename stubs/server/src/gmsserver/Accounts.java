// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// Organisation lookup, login, sign-up and profile endpoints (server.md E1-E8).
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

final class Accounts {
    private Accounts() { }

    /** User keys never sent to the app ("pass"-like secrets and device data). */
    private static final String[] HIDDEN = {"password", "approved", "email", "PNToken", "DeviceId", "AppVersion", "Language", "LoggedIn"};
    private static final String[] ORG_KEYS = {"OrganizationLink", "OrganizationId", "OrganizationName", "orgEmerPhone", "OrganizationVideoChatAccount"};
    /** Profile keys the app may change through UpdateUserDetails; the rest it sends back are read-only. */
    private static final String[] EDITABLE = {"holderWaddress", "holderPaddress", "holderPphone", "holderContactEmer", "FirstName", "LastName",
            "holderRemarks", "holderEmail", "holderListOfPeels", "Height", "EyeColor", "HairColor", "FacebookAccount", "TZ"};

    static void register(Map<String, Req.Handler> m) {
        m.put("GetApiUrl", r -> Store.obj("Response", r.base, "OrganizationName", Store.text(r.org(), "OrganizationName")));
        m.put("Login", Accounts::login);
        m.put("SignUpRequest", Accounts::signUp);
        m.put("UserEnabled", r -> {
            JsonObject u = r.user();
            device(r, u);
            return Store.obj("Response", Store.flag(u, "approved"));
        });
        m.put("GetUserDetails", r -> profile(r.db, r.user()));
        m.put("UpdateUserDetails", Accounts::update);
        m.put("RemoveUserImage", r -> {
            JsonObject u = r.user();
            Uploads.remove(r.db, Store.text(u, "UserImageURI"));
            u.addProperty("UserImageURI", "");
            return profile(r.db, u);
        });
        m.put("Logout", r -> {
            JsonObject u = r.user();
            u.addProperty("LoggedIn", false);
            u.addProperty("PNToken", "");
            return Store.obj("UserId", Store.text(u, "UserId"));
        });
    }

    /** The GetUserDetails object: the stored profile plus its organisation's fields. */
    static JsonObject profile(Store db, JsonObject u) {
        JsonObject p = Req.view(u, HIDDEN);
        JsonObject org = db.get("organisations", "OrganizationLink", Store.text(u, "OrganizationLink"), "organization");
        for (String k : ORG_KEYS) p.add(k, org.get(k));
        return p;
    }

    private static void device(Req r, JsonObject u) {
        for (String k : new String[]{"PNToken", "DeviceId", "AppVersion"}) if (r.str(k) != null) u.addProperty(k, r.str(k));
        u.addProperty("Language", r.lang());
    }

    private static JsonObject byEmail(Store db, String org, String email) {
        for (JsonElement e : db.where("users", "OrganizationLink", org))
            if (email.equalsIgnoreCase(Store.text(e.getAsJsonObject(), "email"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject login(Req r) {
        String org = Store.text(r.org(), "OrganizationLink");
        JsonObject u = byEmail(r.db, org, r.need("UserName"));
        String pass = r.need("Password");
        if (u == null) throw new Req.Fail(404, "Unknown user: " + r.str("UserName"));
        if (!pass.equals(Store.text(u, "password"))) throw new Req.Fail(401, "Wrong password");
        if (!Store.flag(u, "approved")) throw new Req.Fail(403, "User not approved yet");
        device(r, u);
        u.addProperty("LoggedIn", true);
        JsonObject p = profile(r.db, u);
        JsonArray sms = u.getAsJsonArray("EmergencySms");
        for (int i = 0; i < 6; i++) p.addProperty("sms" + (i + 1), i < sms.size() ? sms.get(i).getAsString() : "");
        return p;
    }

    /** New users take their organisation's NewUserDefaults and are approved at once when its AutoApprove is true. */
    private static JsonObject signUp(Req r) {
        JsonObject org = r.org();
        String email = r.need("email"), pass = r.need("password");
        if (byEmail(r.db, Store.text(org, "OrganizationLink"), email) != null) throw new Req.Fail(409, "A user with this email already exists");
        JsonObject u = org.getAsJsonObject("NewUserDefaults").deepCopy();
        String first = r.need("FirstName"), last = r.str("LastName") == null ? "" : r.str("LastName"), id = String.valueOf(r.db.newId());
        u.add("OrganizationLink", org.get("OrganizationLink"));
        String[][] fields = {{"UserId", id}, {"email", email}, {"password", pass}, {"FirstName", first}, {"LastName", last},
                {"holderName", (first + " " + last).trim()}, {"holderEmail", email}, {"holderPphone", r.str("Phone")}, {"TZ", r.str("TZ")},
                {"RequestDate", Store.now()}, {"UserImageURI", ""}};
        for (String[] kv : fields) u.addProperty(kv[0], kv[1] == null ? "" : kv[1]);
        u.addProperty("IsInShift", false);
        u.addProperty("approved", Store.flag(org, "AutoApprove"));
        JsonArray sms = new JsonArray();
        for (int i = 0; i < 6; i++) sms.add("");
        u.add("EmergencySms", sms);
        device(r, u);
        r.db.add("users", u);
        return Store.obj("RequestUserId", id);
    }

    private static JsonObject update(Req r) {
        JsonObject u = r.user();
        String pass = r.need("NewPassword");
        JsonElement sms = r.body.get("EmergencySms");
        if (sms == null || !sms.isJsonArray() || sms.getAsJsonArray().size() != 6) throw new Req.Fail(400, "EmergencySms must hold 6 entries");
        for (String k : EDITABLE) if (r.body.has(k)) u.addProperty(k, r.str(k) == null ? "" : r.str(k));
        u.addProperty("holderName", (Store.text(u, "FirstName") + " " + Store.text(u, "LastName")).trim());
        u.addProperty("password", pass);
        JsonArray copy = new JsonArray();
        for (JsonElement e : sms.getAsJsonArray()) copy.add(e.isJsonNull() ? "" : e.getAsString().trim());
        u.add("EmergencySms", copy);
        return profile(r.db, u);
    }
}
