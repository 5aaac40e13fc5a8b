package server;

// Stand-in backend: the patient's chat with a doctor. The first commit names no chat endpoint;
// these follow its style (/patientFileCollection/get, /recordComments/addComment).

import static server.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatEndpoints {

    static void register(StubServer s) {
        s.on("/patientChat/list", ChatEndpoints::list);
        s.on("/patientChat/addMessage", ChatEndpoints::addMessage);
    }

    /** The token's patient id when userProfileId names a doctor; -1 (and a reply) otherwise. */
    static long patientWithDoctor(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return -1;
        }
        if (find(maps(r.db(), "doctors"), "userProfileId", r.l("userProfileId")) == null) {
            r.text(404, "Doctor not found");
            return -1;
        }
        return num(a, "patientId");
    }

    /** The messages between the patient and the doctor, oldest first. */
    static void list(Req r) {
        long patientId = patientWithDoctor(r);
        if (patientId < 0) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : maps(r.db(), "chats")) {
            if (num(m, "patientId") == patientId && num(m, "userProfileId") == r.l("userProfileId")) {
                out.add(m);
            }
        }
        r.json(200, out);
    }

    static void addMessage(Req r) {
        long patientId = patientWithDoctor(r);
        if (patientId < 0) {
            return;
        }
        if (empty(r.p("message"))) {
            r.text(400, "Message is empty");
            return;
        }
        Map<String, Object> m = obj("id", nextId(r.db()), "patientId", patientId, "userProfileId", r.l("userProfileId"),
                "message", r.p("message").trim(), "isPatient", true, "dateCreated", System.currentTimeMillis(),
                "patientFileCollectionId", 0L, "fileId", 0L);
        maps(r.db(), "chats").add(m);
        r.json(200, m);
    }
}
