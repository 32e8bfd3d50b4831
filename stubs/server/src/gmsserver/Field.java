// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// Field work: routes and scan points, equipment, shifts, custom missions, logistic missions, computed reports
// (server.md E31, E34, E35, E40-E51).
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Map;

final class Field {
    private Field() { }

    static void register(Map<String, Req.Handler> m) {
        m.put("GetGuardRoutePointsWN", r -> {
            r.user();
            JsonArray points = new JsonArray();
            for (JsonElement p : r.db.get("routes", "GuardRouteId", r.need("GuardRouteId"), "route").getAsJsonArray("Points"))
                points.add(Req.view(p.getAsJsonObject(), "QrCodeToken"));
            return Store.obj("Res", points.toString()); // the app parses Res as text holding a JSON array
        });
        m.put("ReportScanPoint", Field::scan);
        m.put("ReportScanPointRouteTimeOut", Field::routeDone);
        m.put("GetManagedEquipmnetDetails", r -> Req.view(r.db.get("equipment", "EquipmentScanToken", r.need("EquipmentScanToken"), "equipment"), "OrganizationLink"));
        m.put("ReportUserShift", r -> {
            JsonObject u = r.user();
            boolean in = r.bool("IsEntrance");
            if (in == Store.flag(u, "IsInShift")) throw new Req.Fail(409, in ? "Shift already started" : "No shift in progress");
            u.addProperty("IsInShift", in);
            String at = Store.now();
            r.db.add("shifts", Store.obj("UserId", u.get("UserId"), "IsEntrance", in, "Lat", r.num("Lat"), "Lng", r.num("Lng"), "sTime", at));
            return Store.obj("Res", (in ? "Shift started " : "Shift ended ") + at);
        });
        m.put("GetAssignedMissions", Field::assigned);
        m.put("GetCustomMission", r -> {
            r.user();
            return Req.view(r.db.get("missions", "MissionId", r.need("CustomMissionId"), "mission"), "OrganizationLink");
        });
        m.put("SetStartCustomMission", r -> {
            JsonObject a = assignment(r);
            if (Store.flag(a, "Started")) throw new Req.Fail(409, "Mission already started");
            a.addProperty("Started", true);
            a.add("Start", Store.obj("sTime", Store.now(), "Lat", r.num("latitude"), "Lng", r.num("longitude")));
            return Store.obj("Res", "Started " + missionName(r.db, a));
        });
        m.put("SetEndCustomMission", r -> {
            JsonObject a = assignment(r);
            a.addProperty("Ended", true);
            if (r.str("Remark") != null) a.addProperty("Remark", r.str("Remark"));
            a.add("End", Store.obj("sTime", Store.now(), "Lat", r.num("latitude"), "Lng", r.num("longitude")));
            return Store.obj("Res", "Ended " + missionName(r.db, a));
        });
        m.put("ReportMissionEqipment", r -> {
            JsonObject a = assignment(r);
            a.getAsJsonArray("Equipment").add(r.need("EquipmentDescription"));
            return Store.obj("Res", a.getAsJsonArray("Equipment").size() + " equipment notes on " + missionName(r.db, a));
        });
        m.put("CreateLogisticMission", r -> {
            JsonObject u = r.user(), g = inOrg(r, u, "groups", "GroupId", "group"), f = inOrg(r, u, "facilities", "FacilityId", "facility");
            long id = r.db.newId();
            r.db.add("logisticMissions", Store.obj("LogisticMissionId", id, "UserId", u.get("UserId"), "GroupId", g.get("GroupId"),
                    "FacilityId", f.get("FacilityId"), "IntervationLocation", r.str("IntervationLocation"),
                    "IntervationDescription", r.need("IntervationDescription"), "Open", true, "sCreated", Store.now()));
            return Store.obj("Res", String.valueOf(id));
        });
        m.put("ScanLogisticFacility", r -> {
            JsonObject f = r.db.get("facilities", "QrCodeToken", r.need("QrCodeToken"), "logistic facility");
            JsonArray open = new JsonArray();
            for (JsonElement e : r.db.where("logisticMissions", "FacilityId", Store.text(f, "FacilityId")))
                if (Store.flag(e.getAsJsonObject(), "Open")) open.add(Store.obj("LogisticMissionId", e.getAsJsonObject().get("LogisticMissionId"),
                        "IntervationDescription", e.getAsJsonObject().get("IntervationDescription")));
            return Store.obj("LogisticFaciltyId", Store.text(f, "FacilityId"), "Description", f.get("Description"), "OpenMissions", open);
        });
        m.put("ResolveLogisticMission", r -> {
            JsonObject u = r.user(), lm = r.db.get("logisticMissions", "LogisticMissionId", r.need("LogisticMissionId"), "logistic mission");
            if (!Store.flag(lm, "Open")) throw new Req.Fail(409, "Logistic mission already resolved");
            lm.addProperty("Open", false);
            lm.add("ResolvedBy", u.get("UserId"));
            lm.addProperty("Remark", r.str("Remark") == null ? "" : r.str("Remark"));
            lm.addProperty("sResolved", Store.now());
            return Store.obj("LogisticMissionId", lm.get("LogisticMissionId"));
        });
        m.put("CreateReport", Field::report);
        m.put("SendPresetReportAnswers", Field::answers);
    }

    /** A record of the user's organisation by the posted id. */
    private static JsonObject inOrg(Req r, JsonObject u, String coll, String key, String what) {
        JsonObject o = r.db.get(coll, key, r.need(key), what);
        if (!Store.text(u, "OrganizationLink").equals(Store.text(o, "OrganizationLink"))) throw new Req.Fail(404, "Unknown " + what + ": " + r.str(key));
        return o;
    }

    private static JsonObject findPoint(Store db, String token) {
        for (JsonElement route : db.arr("routes"))
            for (JsonElement p : route.getAsJsonObject().getAsJsonArray("Points"))
                if (token.equals(Store.text(p.getAsJsonObject(), "QrCodeToken"))) {
                    JsonObject point = p.getAsJsonObject().deepCopy();
                    point.add("GuardRouteId", route.getAsJsonObject().get("GuardRouteId"));
                    return point;
                }
        throw new Req.Fail(404, "Unknown scan point: " + token);
    }

    private static JsonObject scan(Req r) {
        JsonObject u = r.user(), p = findPoint(r.db, r.need("QrCodeToken"));
        r.db.add("scans", Store.obj("ScanId", r.db.newId(), "UserId", u.get("UserId"), "ScanPointId", p.get("ScanPointId"),
                "GuardRouteId", p.get("GuardRouteId"), "QrCodeToken", p.get("QrCodeToken"), "Latitude", r.num("latitude"),
                "Longitude", r.num("longitude"), "sScanTime", Store.now(), "Time", System.currentTimeMillis()));
        return Store.obj("Res", Store.text(p, "Name"));
    }

    /** The user's active route (of the latest scan, else of the latest route message) is done when every point was scanned within its time limit. */
    private static JsonObject routeDone(Req r) {
        String uid = Store.text(r.user(), "UserId"), routeId = null;
        for (JsonElement e : r.db.where("scans", "UserId", uid)) routeId = Store.text(e.getAsJsonObject(), "GuardRouteId");
        for (JsonElement e : r.db.arr("messages"))
            if (routeId == null && "20".equals(Store.text(e.getAsJsonObject(), "MessageTypeId")) && e.getAsJsonObject().getAsJsonArray("Recipients").contains(new JsonPrimitive(uid)))
                routeId = Store.text(e.getAsJsonObject(), "GuardRouteId");
        if (routeId == null) throw new Req.Fail(404, "No active route for this user");
        JsonObject route = r.db.get("routes", "GuardRouteId", routeId, "route");
        long since = System.currentTimeMillis() - route.get("TimeLimitMinutes").getAsLong() * 60000;
        boolean all = true;
        for (JsonElement p : route.getAsJsonArray("Points")) {
            boolean seen = false;
            for (JsonElement s : r.db.where("scans", "ScanPointId", Store.text(p.getAsJsonObject(), "ScanPointId")))
                seen |= uid.equals(Store.text(s.getAsJsonObject(), "UserId")) && s.getAsJsonObject().get("Time").getAsLong() >= since;
            all &= seen;
        }
        return Store.obj("CompletedSuccesfully", all, "GuardRouteId", route.get("GuardRouteId"));
    }

    private static JsonObject assignment(Req r) {
        JsonObject u = r.user(), a = r.db.get("assignments", "CustomAssignmentId", r.need("CustomAssignmentId"), "assignment");
        if (!Store.text(u, "UserId").equals(Store.text(a, "UserId"))) throw new Req.Fail(403, "Assignment " + r.str("CustomAssignmentId") + " is not this user's");
        if (Store.flag(a, "Ended")) throw new Req.Fail(409, "Mission already ended");
        return a;
    }

    private static String missionName(Store db, JsonObject a) {
        return Store.text(db.get("missions", "MissionId", Store.text(a, "MissionId"), "mission"), "Name");
    }

    /** The user's assignments not yet ended (only started ones when OnlyStarted), each with its Mission. */
    private static JsonObject assigned(Req r) {
        boolean onlyStarted = r.str("OnlyStarted") != null && r.bool("OnlyStarted");
        JsonArray out = new JsonArray();
        for (JsonElement e : r.db.where("assignments", "UserId", Store.text(r.user(), "UserId"))) {
            JsonObject a = e.getAsJsonObject();
            if (Store.flag(a, "Ended") || onlyStarted && !Store.flag(a, "Started")) continue;
            JsonObject item = a.deepCopy();
            item.add("Mission", Req.view(r.db.get("missions", "MissionId", Store.text(a, "MissionId"), "mission"), "OrganizationLink"));
            out.add(item);
        }
        return Req.list(out);
    }

    private static JsonObject report(Req r) {
        JsonObject u = r.user("ReporterId"), f = inOrg(r, u, "facilities", "FacilityId", "facility");
        JsonObject preset = r.db.get("presetReports", "ReportId", r.need("PresetReportId"), "preset report");
        long id = r.db.newId();
        JsonObject rep = Store.obj("ReportId", id, "ReporterId", u.get("UserId"), "FacilityId", f.get("FacilityId"), "PresetReportId", preset.get("ReportId"),
                "ReportName", preset.get("ReportName"), "Latitude", r.num("Latitude"), "Longitude", r.num("Longitude"), "sCreated", Store.now(),
                "Answers", new JsonArray(), "Images", new JsonArray());
        for (String k : new String[]{"DirectorName", "TypeOfInspection", "TypeOfJob", "ReportSubjectType", "QuestionedName", "QuestionedTz"})
            rep.addProperty(k, r.str(k) == null ? "" : r.str(k));
        r.db.add("reports", rep);
        return Store.obj("Res", String.valueOf(id));
    }

    /** The body's shape is the app's own: it is kept whole against the computed report named by any *ReportId key in it. */
    private static JsonObject answers(Req r) {
        for (String k : r.body.keySet()) {
            JsonObject rep = k.toLowerCase().contains("reportid") ? r.db.find("reports", "ReportId", r.str(k)) : null;
            if (rep == null) continue;
            JsonObject a = r.body.deepCopy();
            a.addProperty("sReceived", Store.now());
            rep.getAsJsonArray("Answers").add(a);
            return Store.obj("ReportId", rep.get("ReportId"), "Answers", rep.getAsJsonArray("Answers").size());
        }
        throw new Req.Fail(404, "No known ReportId in the answers");
    }
}
