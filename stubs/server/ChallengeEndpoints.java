/*
 * Registers four group-challenge routes and a forum page route on the StubServer; each handler
 * reads and changes the shared in-memory db map. Fetching challenges first adds a log with status
 * 1 for each joined group that exists, has challenges and has no log for today. That log's
 * challenge is picked by local midnight divided by a day's millis, modulo the group's challenge
 * count. The handler then tallies, per group id, all logs, those with status 5 and the integer
 * percentage of the two. Status updates accept only 2 to 5, on a log of the patient whose groupId
 * matches. Joining adds the group id once and raises its subscriber count. The forum page takes
 * the forum id from the path segment before the last and escapes &, < and > in the text it writes.
 */
package server;

// Stand-in backend: group challenges and the Q&A forum page.

import static server.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChallengeEndpoints {

    static void register(StubServer s) {
        s.on("/groupChallenge/getPatientChallenges", ChallengeEndpoints::challenges);
        s.on("/groupChallenge/updateStatus", ChallengeEndpoints::updateStatus);
        s.on("/groupChallenge/searchGroups", ChallengeEndpoints::searchGroups);
        s.on("/groupChallenge/joinGroup", ChallengeEndpoints::joinGroup);
        s.on("/*/questions", ChallengeEndpoints::forumPage);
    }

    /** Each joined group gets one challenge a day (taken in turn), logged with status 1 (new). */
    static void challenges(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        long today = today(), dayNo = today / DAY;
        for (Object gid : list(a, "groups")) {
            Map<String, Object> g = find(maps(r.db(), "groups"), "id", num(gid));
            boolean logged = false;
            for (Map<String, Object> log : maps(a, "challengeLogs")) {
                logged |= num(log, "groupId") == num(gid) && num(log, "date") == today;
            }
            if (g != null && !logged && !list(g, "challenges").isEmpty()) {
                List<Map<String, Object>> all = maps(g, "challenges");
                list(a, "challengeLogs").add(obj("id", nextId(r.db()), "date", today, "groupId", g.get("id"),
                        "challengeId", all.get((int) (dayNo % all.size())).get("id"), "status", 1L));
            }
        }
        List<Object> logs = new ArrayList<>();
        Map<String, Object> total = new LinkedHashMap<>(), done = new LinkedHashMap<>(), percent = new LinkedHashMap<>(),
                questions = new LinkedHashMap<>();
        for (Map<String, Object> log : maps(a, "challengeLogs")) {
            Map<String, Object> g = find(maps(r.db(), "groups"), "id", num(log, "groupId"));
            String k = str(g, "id");
            total.put(k, num(total, k) + 1);
            done.put(k, num(done, k) + (num(log, "status") == 5 ? 1 : 0));
            percent.put(k, num(done, k) * 100 / num(total, k));
            questions.put(k, (long) maps(forum(r.db(), num(g, "forumId")), "questions").size());
            logs.add(obj("id", log.get("id"), "date", log.get("date"), "status", log.get("status"),
                    "dailyChallenge", obj("id", num(g, "id") * 100000 + num(log, "date") / DAY % 100000,
                            "date", log.get("date"), "challenge", find(maps(g, "challenges"), "id", num(log, "challengeId")),
                            "group", group(r.db(), g))));
        }
        r.json(200, obj("patientChallenges", logs, "groupTotalChallengeCount", total,
                "groupCompletedChallengeCount", done, "groupPercentile", percent, "groupForumQuestionsCount", questions));
    }

    static Map<String, Object> forum(Map<String, Object> db, long id) {
        Map<String, Object> f = find(maps(db, "forums"), "id", id);
        return f == null ? new LinkedHashMap<>() : f;
    }

    static Map<String, Object> group(Map<String, Object> db, Map<String, Object> g) {
        Map<String, Object> doc = PlanEndpoints.doctor(db, num(g, "ownerId")), org = m(db.get("organization"));
        Map<String, Object> logo = find(maps(db, "files"), "id", num(org, "logoFileId")), f = forum(db, num(g, "forumId"));
        return obj("id", g.get("id"), "name", g.get("name"), "description", g.get("description"),
                "complexity", g.get("complexity"), "type", 1L, "subscribersCount", g.get("subscribersCount"),
                "forumQuestionsCount", (long) maps(f, "questions").size(),
                "owner", obj("id", doc.get("userProfileId"), "displayName", doc.get("displayName"),
                        "firstName", doc.get("firstName"), "lastName", doc.get("lastName")),
                "organization", obj("id", org.get("id"), "name", org.get("name"), "type", org.get("type"),
                        "orgType", obj("id", 1L, "name", org.get("type")), "email", org.get("email"),
                        "phone", org.get("phone"), "orgLogo", logo == null ? null : obj("id", logo.get("id"),
                                "displayName", logo.get("name"), "contentType", logo.get("contentType"))),
                "forum", f.isEmpty() ? null : obj("id", f.get("id"), "displayName", f.get("displayName"), "isLive", true));
    }

    static void updateStatus(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> log = find(maps(a, "challengeLogs"), "id", r.l("challengeLogId"));
        if (log == null || num(log, "groupId") != r.l("groupId") || r.l("status") < 2 || r.l("status") > 5) {
            r.json(400, rvo(-1, "Challenge not found"));
        } else {
            log.put("status", r.l("status"));
            r.json(200, rvo(0, "Status updated"));
        }
    }

    /** Groups whose name or description holds {@code name} (any case), with this patient's membership. */
    static void searchGroups(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        String q = r.p("name") == null ? "" : r.p("name").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : maps(r.db(), "groups")) {
            if ((str(g, "name") + " " + str(g, "description")).toLowerCase().contains(q)) {
                out.add(obj("group", group(r.db(), g), "isJoined", has(list(a, "groups"), num(g, "id")),
                        "subscribersCount", g.get("subscribersCount")));
            }
        }
        r.json(200, out);
    }

    static void joinGroup(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> g = find(maps(r.db(), "groups"), "id", r.l("groupId"));
        if (g == null) {
            r.json(400, rvo(-1, "Group not found"));
            return;
        }
        if (!has(list(a, "groups"), num(g, "id"))) {
            list(a, "groups").add(g.get("id"));
            g.put("subscribersCount", num(g, "subscribersCount") + 1);
        }
        r.json(200, rvo(0, "Joined"));
    }

    /** The forum's questions and answers as a plain page (the app shows it in a WebView). */
    static void forumPage(Req r) {
        String[] parts = r.path.split("/");
        Map<String, Object> f = find(maps(r.db(), "forums"), "id", num(parts[parts.length - 2]));
        if (f == null) {
            r.text(404, "Not found");
            return;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(f, "displayName"))).append("</title></head><body><h1>")
                .append(esc(str(f, "displayName"))).append("</h1>");
        for (Map<String, Object> q : maps(f, "questions")) {
            b.append("<h3>").append(esc(str(q, "question"))).append("</h3><p>").append(esc(str(q, "answer"))).append("</p>");
        }
        r.send(200, "text/html; charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
