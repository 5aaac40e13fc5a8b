/*
 * Serves stored files by Base64-decoding their data field. The getUploadedImage route gives only
 * files without a patientId, and the thumbnail route gives only image content types. The file
 * routes match a patientId parameter instead of a token. Collection and comment routes go through
 * ownCollection, which returns a collection only when it belongs to the token's patient. Those
 * handlers test r.done so that an error reply already sent by patient() is not followed by a
 * second reply.
 */
package server;

// Stand-in backend: uploaded files, report/prescription collections and their comments,
// and the patient's list of collections.

import static server.StubServer.*;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class RecordEndpoints {

    static void register(StubServer s) {
        s.on("/webservices/getUploadedImage/*", r -> {
            Map<String, Object> f = find(maps(r.db(), "files"), "id", num(r.path.substring(r.path.lastIndexOf('/') + 1)));
            file(r, f != null && f.get("patientId") == null ? f : null);
        });
        s.on("/patientWebservices/getImageThumbnail", r -> {
            Map<String, Object> f = patientFile(r);
            file(r, f != null && str(f, "contentType").startsWith("image/") ? f : null);
        });
        s.on("/webservices/getPatientAttachment", r -> file(r, patientFile(r)));
        s.on("/patientFileCollection/get", RecordEndpoints::collection);
        s.on("/patientFileCollection/list", RecordEndpoints::collections);
        s.on("/recordComments/list", RecordEndpoints::comments);
        s.on("/recordComments/addComment", RecordEndpoints::addComment);
        s.on("/recordComments/noOfComments", r -> {
            Map<String, Object> c = ownCollection(r);
            if (c != null) {
                r.text(200, String.valueOf(commentsOf(r.db(), num(c, "id")).size()));
            } else if (!r.done) {
                r.text(200, "0");
            }
        });
    }

    /** A file the patientId parameter owns (or a public one); no Authorization is sent for these. */
    static Map<String, Object> patientFile(Req r) {
        Map<String, Object> f = find(maps(r.db(), "files"), "id", r.l("id"));
        return f != null && (f.get("patientId") == null || num(f, "patientId") == r.l("patientId")) ? f : null;
    }

    static void file(Req r, Map<String, Object> f) {
        if (f == null) {
            r.text(404, "File not found");
        } else {
            r.send(200, str(f, "contentType"), Base64.getDecoder().decode(str(f, "data")));
        }
    }

    /** The token patient's collection named by patientFileCollectionId or id; null (and a reply) otherwise. */
    static Map<String, Object> ownCollection(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return null;
        }
        long id = r.p("patientFileCollectionId") != null ? r.l("patientFileCollectionId") : r.l("id");
        Map<String, Object> c = find(maps(r.db(), "fileCollections"), "id", id);
        return c != null && num(c, "patientId") == num(a, "patientId") ? c : null;
    }

    static List<Map<String, Object>> commentsOf(Map<String, Object> db, long collectionId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : maps(db, "comments")) {
            if (num(c, "collectionId") == collectionId) {
                out.add(c);
            }
        }
        return out;
    }

    static void collection(Req r) {
        Map<String, Object> c = ownCollection(r);
        if (c == null) {
            if (!r.done) {
                r.text(404, "Not found");
            }
            return;
        }
        r.json(200, view(r.db(), c));
    }

    /** The token patient's collections, last added first. */
    static void collections(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : maps(r.db(), "fileCollections")) {
            if (num(c, "patientId") == num(a, "patientId")) {
                out.add(0, view(r.db(), c));
            }
        }
        r.json(200, out);
    }

    static Map<String, Object> view(Map<String, Object> db, Map<String, Object> c) {
        Map<String, Object> f = find(maps(db, "files"), "id", num(c, "fileId"));
        String name = str(f, "name");
        return obj("id", c.get("id"), "patientId", str(c, "patientId"), "fileId", c.get("fileId"),
                "tags", c.get("tags"), "createdByUsername", c.get("createdByUsername"), "dateCreated", c.get("dateCreated"),
                "file", obj("id", f.get("id"), "displayName", name, "name", name, "contentType", f.get("contentType"),
                        "extention", name.substring(name.lastIndexOf('.') + 1)));
    }

    static void comments(Req r) {
        Map<String, Object> c = ownCollection(r);
        if (c != null && !commentsOf(r.db(), num(c, "id")).isEmpty()) {
            r.json(200, commentsOf(r.db(), num(c, "id")));
        } else if (!r.done) {
            r.text(200, "Comments not found");
        }
    }

    static void addComment(Req r) {
        Map<String, Object> c = ownCollection(r);
        if (r.done) {
            return;
        }
        if (c == null || empty(r.p("recordComment"))) {
            r.text(200, "Error in saving comment");
            return;
        }
        Map<String, Object> a = r.account();
        Map<String, Object> comment = obj("id", nextId(r.db()), "collectionId", c.get("id"),
                "comment", r.p("recordComment").trim(), "commentedDate", System.currentTimeMillis(),
                "userName", a.get("firstName") + " " + a.get("lastName"), "profilePicId", 0L, "roleId", 16L);
        maps(r.db(), "comments").add(comment);
        r.json(200, comment);
    }
}
