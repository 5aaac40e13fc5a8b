package server;

// Stand-in backend: doctors, practice locations, slots, appointments, payment order and feedback,
// and the feedback questions.

import static server.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AppointmentEndpoints {

    static final String NO_LOCATION = "No Practice Location Found for the given details";

    static void register(StubServer s) {
        s.on("/patientWebservices/getPatientAppointmentsList", AppointmentEndpoints::appointments);
        s.on("/rest/userPracticeLocation/list", AppointmentEndpoints::locations);
        s.on("/userPracticeLocation/getUnAvailableDays", AppointmentEndpoints::leaveDays);
        s.on("/userPracticeLocation/getAvailableSlots", AppointmentEndpoints::availableSlots);
        s.on("/patientWebservices/saveAppointmentFromMobile", AppointmentEndpoints::save);
        s.on("/patientWebservices/updateAppointmentStatus", AppointmentEndpoints::updateStatus);
        s.on("/paytmPayment/generateMobileRequest", AppointmentEndpoints::paymentRequest);
        s.on("/appointmentFeedbackResponse/saveResponse", AppointmentEndpoints::feedback);
        s.on("/appointmentFeedbackQuestion/list", AppointmentEndpoints::feedbackQuestions);
        s.on("/webservices/getOrgMemberList", AppointmentEndpoints::members);
    }

    static Map<String, Object> location(Map<String, Object> doctor, long branchId) {
        return doctor == null ? null : find(maps(doctor, "practiceLocations"), "branchId", branchId);
    }

    static Map<String, Object> branch(Map<String, Object> db, long id) {
        return find(maps(db, "branches"), "id", id);
    }

    /** The day's slots from the location's hours; none on a leave day; less what is booked. */
    static List<Map<String, Object>> slots(Map<String, Object> db, Map<String, Object> doctor,
                                           Map<String, Object> loc, long day) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object leave : list(loc, "dateOfLeaves")) {
            if (day(num(leave)) == day) {
                return out;
            }
        }
        for (long t = clock(str(loc, "fromTime")); t < clock(str(loc, "toTime")); t += num(loc, "slotMinutes") * 60000) {
            long booked = 0;
            for (Map<String, Object> ap : maps(db, "appointments")) {
                if (num(ap, "doctorId") == num(doctor, "userProfileId") && num(ap, "branchId") == num(loc, "branchId")
                        && day(num(ap, "timeOfAppointment")) == day && num(ap, "slotTime") == t && num(ap, "status") != 4) {
                    booked++;
                }
            }
            out.add(obj("slotTime", t, "slotTiming", ampm(t, true),
                    "noOfApptsAvailable", Math.max(0, num(loc, "perSlot") - booked)));
        }
        return out;
    }

    static void appointments(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> ap : maps(r.db(), "appointments")) {
            if (num(ap, "patientId") == num(a, "patientId") && num(ap, "status") != 4) { // 4: cancelled
                mine.add(ap);
            }
        }
        mine.sort((x, y) -> Long.compare(num(x, "timeOfAppointment"), num(y, "timeOfAppointment")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ap : mine) {
            Map<String, Object> o = new LinkedHashMap<>(ap), b = branch(r.db(), num(ap, "branchId"));
            Map<String, Object> doc = PlanEndpoints.doctor(r.db(), num(ap, "doctorId"));
            o.put("firstName", a.get("firstName"));
            o.put("lastName", a.get("lastName"));
            o.put("gender", a.get("gender"));
            o.put("phoneNumber", a.get("phoneNumber"));
            o.put("appointmentWithDisplayName", doc.get("displayName"));
            o.put("orgBranch", obj("displayName", b.get("displayName"), "telephone", b.get("telephone"),
                    "address", b.get("address")));
            out.add(o);
        }
        Map<String, Object> reply = rvo(0, "Success");
        reply.put("appointments", out);
        r.json(200, reply);
    }

    static void locations(Req r) {
        if (user(r) == null) {
            return;
        }
        Map<String, Object> doctor = PlanEndpoints.doctor(r.db(), r.l("profileId")), org = m(r.db().get("organization"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> loc : doctor == null ? new ArrayList<Map<String, Object>>() : maps(doctor, "practiceLocations")) {
            Map<String, Object> b = branch(r.db(), num(loc, "branchId"));
            out.add(obj("id", loc.get("id"), "fromTime", clock(str(loc, "fromTime")), "toTime", clock(str(loc, "toTime")),
                    "orgBranch", obj("id", b.get("id"), "displayName", b.get("displayName"),
                            "organization", obj("id", org.get("id"), "name", org.get("name")), "address", b.get("address"))));
        }
        r.json(200, out);
    }

    static void leaveDays(Req r) {
        if (user(r) == null) {
            return;
        }
        Map<String, Object> loc = location(PlanEndpoints.doctor(r.db(), r.l("profileId")), r.l("orgBranchId"));
        if (loc == null) {
            r.text(200, NO_LOCATION);
        } else {
            r.json(200, obj("dateOfLeaves", list(loc, "dateOfLeaves")));
        }
    }

    static void availableSlots(Req r) {
        if (user(r) == null) {
            return;
        }
        Map<String, Object> doctor = PlanEndpoints.doctor(r.db(), r.l("profileId"));
        Map<String, Object> loc = location(doctor, r.l("orgBranchId"));
        Long date = date(r.p("appointmentDate"));
        if (loc == null || date == null) {
            r.text(loc == null ? 404 : 400, loc == null ? NO_LOCATION : "Bad appointmentDate");
            return;
        }
        Map<String, Object> sessions = obj("Morning", new ArrayList<>(), "Afternoon", new ArrayList<>(),
                "Evening", new ArrayList<>());
        for (Map<String, Object> slot : slots(r.db(), doctor, loc, day(date))) {
            long t = num(slot, "slotTime");
            list(sessions, t < clock("12:00") ? "Morning" : t < clock("16:00") ? "Afternoon" : "Evening").add(slot);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : sessions.entrySet()) {
            out.add(obj("session", e.getKey(), "slotsVOList", e.getValue()));
        }
        r.json(200, out);
    }

    /** Local midnight of the day in a Date.toString() text ("Mon Jan 06 10:15:30 IST 2020"). */
    static Long dayOf(String s) {
        Matcher mt = Pattern.compile("^\\w{3} (\\w{3}) (\\d{1,2}) \\d\\d:\\d\\d:\\d\\d .*(\\d{4})$").matcher(String.valueOf(s));
        if (mt.matches()) {
            int month = "JanFebMarAprMayJunJulAugSepOctNovDec".indexOf(mt.group(1)) / 3 + 1;
            return date(String.format("%02d/%02d/%s", Integer.parseInt(mt.group(2)), month, mt.group(3)));
        }
        Long d = date(s);
        return d == null ? null : day(d);
    }

    static void save(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> doctor = PlanEndpoints.doctor(r.db(), r.l("appointmentWith.id"));
        Map<String, Object> loc = location(doctor, r.l("orgLocationId"));
        Long day = dayOf(r.p("timeOfAppointment"));
        long slotTime = r.l("slotTime");
        Map<String, Object> slot = null;
        if (loc != null && day != null) {
            for (Map<String, Object> s : slots(r.db(), doctor, loc, day)) {
                slot = num(s, "slotTime") == slotTime ? s : slot;
            }
        }
        if (slot == null || r.l("appointmentType") < 1 || day + slotTime < System.currentTimeMillis()) {
            r.json(200, rvo(-1, "The slot is not available"));
        } else if (num(slot, "noOfApptsAvailable") == 0) {
            r.json(200, rvo(222, "Appointment already exists"));
        } else {
            long id = nextId(r.db()), now = System.currentTimeMillis();
            maps(r.db(), "appointments").add(obj("appointmentId", id, "patientId", a.get("patientId"),
                    "doctorId", doctor.get("userProfileId"), "orgId", branch(r.db(), num(loc, "branchId")).get("orgId"),
                    "branchId", loc.get("branchId"), "timeOfAppointment", day + slotTime, "slotTime", slotTime,
                    "slotTiming", slot.get("slotTiming"), "status", 0L, "appointmentType", r.l("appointmentType"),
                    "remarks", r.p("remarks"), "paymentRefId", r.p("paymentRefId"), "orderStatus", 0L,
                    "dateCreated", now, "lastUpdated", now));
            Map<String, Object> reply = rvo(0, "Appointment saved");
            reply.put("appointmentId", id);
            r.json(200, reply);
        }
    }

    static Map<String, Object> appointment(Map<String, Object> db, long id, long patientId) {
        Map<String, Object> ap = find(maps(db, "appointments"), "appointmentId", id);
        return ap != null && num(ap, "patientId") == patientId ? ap : null;
    }

    static void updateStatus(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> ap = appointment(r.db(), r.l("id"), num(a, "patientId"));
        if (ap == null || r.l("status") < -1 || r.l("status") > 4) {
            r.json(200, rvo(-1, "Appointment not found"));
        } else {
            ap.put("status", r.l("status"));
            ap.put("lastUpdated", System.currentTimeMillis());
            r.json(200, rvo(0, "Status updated"));
        }
    }

    /** Paytm order for an appointment (no Authorization is sent); the hash covers the fields. */
    static void paymentRequest(Req r) throws Exception {
        Map<String, Object> a = accountByPatient(r.db(), r.l("targetProfileId"));
        Map<String, Object> ap = a == null ? null : appointment(r.db(), r.l("txnRefId"), num(a, "patientId"));
        if (ap == null || r.l("TXN_AMOUNT") <= 0) {
            r.json(400, obj("error", "Unknown appointment or amount"));
            return;
        }
        Map<String, Object> paytm = m(r.db().get("paytm"));
        String orderId = "ORD" + ap.get("appointmentId") + "-" + nextId(r.db());
        Map<String, Object> order = new TreeMap<>(paytm);
        order.remove("key");
        order.put("ORDER_ID", orderId);
        order.put("CALLBACK_URL", paytm.get("CALLBACK_URL") + orderId);
        order.put("CUST_ID", r.p("CUST_ID"));
        order.put("ORDER_DETAILS", r.p("ORDER_DETAILS"));
        order.put("TXN_AMOUNT", r.p("TXN_AMOUNT"));
        order.put("EMAIL", a.get("email"));
        order.put("MOBILE_NO", a.get("username"));
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((order + "|" + paytm.get("key"))
                .getBytes(StandardCharsets.UTF_8));
        order.put("CHECKSUMHASH", Base64.getEncoder().encodeToString(hash));
        maps(r.db(), "orders").add(obj("orderId", orderId, "appointmentId", ap.get("appointmentId"),
                "amount", r.p("TXN_AMOUNT"), "status", "PENDING"));
        ap.put("orderRefId", orderId);
        r.json(200, order);
    }

    static void feedback(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        if (r.l("appointmentFeedbackQuestionId") < 0 || (r.p("rating") == null && empty(r.p("comment")))) {
            r.json(200, rvo(-1, "Nothing to save"));
            return;
        }
        maps(r.db(), "feedback").add(obj("appointmentId", r.l("appointmentId"), "patientId", a.get("patientId"),
                "questionId", r.l("appointmentFeedbackQuestionId"), "doctorProfileId", r.l("doctorProfileId"),
                "rating", r.p("rating"), "comment", r.p("comment"), "date", System.currentTimeMillis()));
        r.json(200, rvo(0, "Response saved"));
    }

    static void feedbackQuestions(Req r) {
        if (user(r) != null) {
            r.json(200, list(r.db(), "feedbackQuestions"));
        }
    }

    static void members(Req r) {
        if (user(r) == null) {
            return;
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : maps(r.db(), "doctors")) {
            if (num(d, "orgId") == r.l("orgId")) {
                out.add(obj("userProfileId", d.get("userProfileId"), "displayName", d.get("displayName"),
                        "speciality", d.get("speciality"), "profilePicId", d.get("profilePicId")));
            }
        }
        r.json(200, out);
    }
}
