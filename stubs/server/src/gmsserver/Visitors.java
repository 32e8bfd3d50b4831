// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// Visitor appointments: invitations, scans at the gate, entrance and exit (server.md E36-E39, E52-E54).
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class Visitors {
    private Visitors() { }

    /** Text fields of CreateOrUpdateVisitorInvitation stored as they come (StartTime/EndTime go to sStartTime/sEndTime). */
    private static final String[] TEXT = {"MeetingTitle", "VisitorName", "VisitorCellPhone", "VisitorCarPlate", "VisitorIdNum", "MeetingNote",
            "TagNo", "VisitorEmail", "VisitorDestination"};

    static void register(Map<String, Req.Handler> m) {
        m.put("GetAppointmentDetails", r -> {
            r.user();
            JsonObject a = r.db.get("appointments", "VisitorScanToken", r.need("VisitorScanToken"), "visitor");
            if (ended(a)) throw new Req.Fail(410, "The appointment ended at " + Store.text(a, "sEndTime"));
            return view(r.db, a);
        });
        m.put("GetAppointmentDetailsById", r -> {
            r.user();
            return view(r.db, r.db.get("appointments", "AppointmentId", r.need("AppointmentId"), "appointment"));
        });
        m.put("ReportVisitorEntrance", r -> {
            JsonObject u = r.user(), a = r.db.get("appointments", "AppointmentId", r.need("AppointmentId"), "appointment");
            a.addProperty("VisitorHaveEntered", true);
            r.db.add("visits", Store.obj("AppointmentId", a.get("AppointmentId"), "VisitorIdNum", a.get("VisitorIdNum"), "UserId", u.get("UserId"), "sEntranceTime", Store.now()));
            return view(r.db, a);
        });
        m.put("ReportVisitorExit", r -> {
            JsonObject u = r.user(), a = r.db.get("appointments", "VisitorScanToken", r.need("VisitorScanToken"), "visitor");
            if (!Store.flag(a, "VisitorHaveEntered")) throw new Req.Fail(409, "The visitor has not entered");
            a.addProperty("VisitorHaveExited", true);
            a.addProperty("sExitTime", Store.now());
            a.add("ExitUserId", u.get("UserId"));
            return view(r.db, a);
        });
        m.put("CancelVisitorInvitation", r -> {
            JsonObject a = r.db.get("appointments", "AppointmentId", r.need("AppointmentId"), "appointment");
            r.db.arr("appointments").remove(a);
            return Store.obj("AppointmentId", a.get("AppointmentId"));
        });
        m.put("CreateOrUpdateVisitorInvitation", Visitors::upsert);
        m.put("GetUserAppointments", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.db.where("appointments", "HostUserId", Store.text(r.user(), "UserId"))) out.add(view(r.db, e.getAsJsonObject()));
            return Req.list(out);
        });
    }

    private static boolean ended(JsonObject a) {
        try {
            return new SimpleDateFormat(Store.DATE).parse(Store.text(a, "sEndTime")).before(new Date());
        } catch (ParseException | NullPointerException e) {
            return false; // an end time the app wrote in another form never expires
        }
    }

    /** The appointment object the app reads: the record plus HostUserName and PastVisitorVisitsCount. */
    static JsonObject view(Store db, JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject host = db.find("users", "UserId", Store.text(a, "HostUserId"));
        v.addProperty("HostUserName", host == null ? "" : Store.text(host, "holderName"));
        int past = 0;
        for (JsonElement e : db.where("visits", "VisitorIdNum", Store.text(a, "VisitorIdNum")))
            if (!Store.text(a, "AppointmentId").equals(Store.text(e.getAsJsonObject(), "AppointmentId"))) past++;
        v.addProperty("PastVisitorVisitsCount", String.valueOf(past));
        return v;
    }

    /** Without AppointmentId: a new appointment (the host must be allowed to invite) with a fresh scan token; with one: an update. */
    private static JsonObject upsert(Req r) {
        JsonObject host = r.user("HostUserId"), a;
        if (r.str("AppointmentId") == null) {
            if (!Store.flag(host, "CanInviteGuests")) throw new Req.Fail(403, "This user may not invite guests");
            String id = String.valueOf(r.db.newId());
            a = r.db.add("appointments", Store.obj("AppointmentId", id, "OrganizationLink", host.get("OrganizationLink"), "VisitorScanToken", "VIS-" + id,
                    "VisitorName", r.need("VisitorName"), "sStartTime", r.need("StartTime"), "sEndTime", r.need("EndTime"), "AuthorizationType", 1,
                    "isCarAllowed", false, "VisitorHaveSigned", false, "VisitorHaveEntered", false, "ContractorSignDocumentUrl", "", "VisitorImageUrl", null));
            for (String k : TEXT) a.addProperty(k, "");
        } else a = r.db.get("appointments", "AppointmentId", r.str("AppointmentId"), "appointment");
        for (String k : TEXT) if (r.str(k) != null) a.addProperty(k, r.str(k));
        if (r.str("StartTime") != null) a.addProperty("sStartTime", r.str("StartTime"));
        if (r.str("EndTime") != null) a.addProperty("sEndTime", r.str("EndTime"));
        a.add("HostUserId", host.get("UserId"));
        a.addProperty("CanAccessSensativeAria", r.str("CanAccessSensativeAria") != null && r.bool("CanAccessSensativeAria"));
        if (r.str("isCarAllowed") != null) a.addProperty("isCarAllowed", r.bool("isCarAllowed"));
        if (r.str("EdifcationId") != null) a.add("EdifcationId", r.db.get("edifications", "EdifcationId", r.str("EdifcationId"), "edification").get("EdifcationId"));
        return Store.obj("Response", Store.text(a, "AppointmentId"));
    }
}
