// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// The organisation's reference lists and preset reports (server.md E17-E29).
package gmsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Lookups {
    private Lookups() { }

    static void register(Map<String, Req.Handler> m) {
        m.put("GetOrganizationContacts", r -> Req.list(r.page(r.orgList("contacts"))));
        m.put("GetOrganizationGroups", r -> Req.list(Req.views(r.orgList("groups"), "Members")));
        m.put("GetOrganizationFacilities", r -> Req.list(Req.views(r.orgList("facilities"), "QrCodeToken")));
        m.put("GetOrganizationEdifications", r -> Req.list(r.orgList("edifications")));
        m.put("GetOrganizationRemoteDialNums", r -> Req.list(r.orgList("remoteDials")));
        m.put("DialOrganizationRemoteDial", r -> {
            JsonObject u = r.user(), dial = r.db.get("remoteDials", "RemoteDialId", r.need("RemoteDialId"), "remote dial");
            if (!Store.text(u, "OrganizationLink").equals(Store.text(dial, "OrganizationLink"))) throw new Req.Fail(404, "Unknown remote dial: " + r.str("RemoteDialId"));
            r.db.add("dials", Store.obj("RemoteDialId", dial.get("RemoteDialId"), "UserId", u.get("UserId"), "sDialTime", Store.now()));
            return Store.obj("RemoteDialName", dial.get("RemoteDialName"));
        });
        m.put("GetOrderOperationalList", r -> Req.list(Req.views(r.orgList("orderOperations"), "OrderOperationDescription")));
        m.put("GetOrderOperational", r -> r.db.get("orderOperations", "OrderOperationId", r.need("OrderOperationId"), "order operation").deepCopy());
        m.put("GetSignificantLocationCategories", r -> Req.list(r.db.arr("placeCategories").deepCopy()));
        m.put("GetSignificantLocations", Lookups::places);
        m.put("GetPresetReportCategories", r -> Req.list(r.orgList("reportCategories")));
        m.put("GetPresetReports", r -> Req.list(r.db.where("presetReports", "CategoryId",
                Store.text(r.db.get("reportCategories", "CategoryId", r.need("PresetReportCategoryId"), "report category"), "CategoryId"))));
        m.put("GetPresetReportQueries", r -> {
            JsonObject computed = r.db.find("reports", "ReportId", r.need("PresetReportId"));
            String preset = computed != null ? Store.text(computed, "PresetReportId") : r.str("PresetReportId");
            return Req.list(r.db.where("queries", "ReportId", Store.text(r.db.get("presetReports", "ReportId", preset, "preset report"), "ReportId")));
        });
    }

    /** The organisation's places with DistanceMeters from the posted position, nearest first. */
    private static JsonObject places(Req r) {
        if (!r.body.has("latitude") || !r.body.has("longitude")) throw new Req.Fail(400, "latitude and longitude are required");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.orgList("places")) {
            JsonObject p = e.getAsJsonObject().deepCopy(), geo = p.getAsJsonObject("GeoPos");
            p.addProperty("DistanceMeters", Math.round(meters(r.num("latitude"), r.num("longitude"), geo.get("Lat").getAsDouble(), geo.get("Lng").getAsDouble())));
            out.add(p);
        }
        out.sort(Comparator.comparingLong(p -> p.get("DistanceMeters").getAsLong()));
        JsonArray arr = new JsonArray();
        out.forEach(arr::add);
        return Req.list(arr);
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
