// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// Raw-body uploads under /gmsfileupload.svc/<Name>/<id...> (server.md E55-E61 and the picture-message upload).
package gmsserver;

import com.google.gson.JsonObject;

final class Uploads {
    private Uploads() { }

    /** Stores the body as a file, links it to the record the path names and returns the file's reference (its name). */
    static String upload(Store db, String base, String name, String[] ids, byte[] body, String type) {
        if (body.length == 0) throw new Req.Fail(400, "Empty upload");
        String id = ids.length > 0 ? ids[0] : "";
        JsonObject target = switch (name) {
            case "UploadUserImage", "UploadWeaponOwnerSiginiture" -> db.get("users", "UserId", id, "user");
            case "UploadVoiceFile" -> db.get("organisations", "OrganizationLink", id, "organization");
            case "UploadContractorDocSiginiture", "UploadVisitoreSiginiture" -> db.get("appointments", "VisitorScanToken", id, "visitor");
            case "UploadVisitorImage" -> db.get("appointments", "AppointmentId", id, "appointment");
            case "UploadComputedPresetReportImage" -> db.get("reports", "ReportId", id, "report");
            default -> null; // e.g. UploadMessageImage/<UserId>: a free-standing file, referenced later by SendMessage
        };
        String ext = type == null ? "bin" : type.contains("jpeg") ? "jpg" : type.contains("png") ? "png" : type.startsWith("audio") ? "mp3" : "bin";
        long fileId = db.newId();
        String file = "f" + fileId + "." + ext, url = base + "/files/" + file;
        db.bytes.put(file, body);
        db.add("files", Store.obj("FileId", fileId, "Name", file, "Kind", name, "Ids", String.join("/", ids),
                "ContentType", type == null ? "application/octet-stream" : type, "Size", body.length, "Url", url));
        switch (name) {
            case "UploadUserImage" -> {
                remove(db, Store.text(target, "UserImageURI"));
                target.addProperty("UserImageURI", url);
            }
            case "UploadContractorDocSiginiture" -> target.addProperty("ContractorSignDocumentUrl", url);
            case "UploadVisitoreSiginiture" -> {
                target.addProperty("VisitorHaveSigned", true);
                target.addProperty("VisitorSignatureUrl", url);
            }
            case "UploadVisitorImage" -> target.addProperty("VisitorImageUrl", url);
            case "UploadComputedPresetReportImage" -> target.getAsJsonArray("Images").add(url);
            default -> { } // the voice file, weapon-owner signature and message picture are kept as files only
        }
        return file;
    }

    /** Forgets the stored file behind one of the server's file URLs. */
    static void remove(Store db, String url) {
        if (url == null || !url.contains("/files/")) return;
        JsonObject f = db.find("files", "Url", url);
        if (f == null) return;
        db.bytes.remove(Store.text(f, "Name"));
        db.arr("files").remove(f);
    }
}
